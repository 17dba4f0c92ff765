// Stand-in for Minecraft's item (intermediary class_1792) and its settings: the game is not rebuilt
// here.
package net.minecraft;

import java.util.Arrays;

public class class_1792 {
    public final class_1793 settings;

    public class_1792(class_1793 settings) {
        // As in the game, the settings are read once, here, and must carry the item's id.
        if (settings.key == null) {
            throw new NullPointerException("Item id not set");
        }
        this.settings = settings.copy();
    }

    @Override
    public String toString() {
        return "item " + settings;
    }

    public static final class class_1793 implements Cloneable {
        public class_5321 key;
        public boolean foil;
        public int enchantability;
        /** The kind of tool these settings make, or null. */
        public String tool;
        public class_9886 material;
        /** The tool's figures in the order they were passed. */
        public float[] toolValues;

        public class_1793 method_63686(class_5321 key) {
            this.key = key;
            return this;
        }

        public class_1793 method_24359() {
            foil = true;
            return this;
        }

        public class_1793 method_61649(int enchantability) {
            this.enchantability = enchantability;
            return this;
        }

        public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) {
            return tool("sword", material, attackDamage, attackSpeed);
        }

        public class_1793 method_66330(class_9886 material, float attackDamage, float attackSpeed) {
            return tool("pickaxe", material, attackDamage, attackSpeed);
        }

        public class_1793 method_75216(class_9886 material, float a, float b, float c, float d, float e, float f, float g, float h, float i) {
            return tool("spear", material, a, b, c, d, e, f, g, h, i);
        }

        class_1793 tool(String tool, class_9886 material, float... toolValues) {
            this.tool = tool;
            this.material = material;
            this.toolValues = toolValues;
            return this;
        }

        class_1793 copy() {
            try {
                return (class_1793) clone();
            } catch (CloneNotSupportedException exception) {
                throw new AssertionError(exception);
            }
        }

        @Override
        public String toString() {
            return "key=" + key + ", foil=" + foil + ", enchantability=" + enchantability
                    + (tool == null ? "" : ", " + tool + " " + Arrays.toString(toolValues) + " of " + material);
        }
    }
}
