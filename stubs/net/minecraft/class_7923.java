// Stand-in for Minecraft's registries (intermediary class_7923): the game is not rebuilt here.
package net.minecraft;

public final class class_7923 {
    public static final class_2378 field_41175 = new class_2378(class_7924.field_41254);
    public static final class_2378 field_41178 = new class_2378(class_7924.field_41197);

    private class_7923() {
    }
}
