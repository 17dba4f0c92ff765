// Stand-in for Minecraft's tool material (intermediary class_9886): the game is not rebuilt here.
package net.minecraft;

public record class_9886(
        class_6862 incorrectBlocksForDrops,
        int durability,
        float speed,
        float attackDamageBonus,
        int enchantmentValue,
        class_6862 repairItems
) {
}
