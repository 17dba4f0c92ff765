// Stand-in for Minecraft's abstract block (intermediary class_4970), here only the holder of the
// block settings: the game is not rebuilt here.
package net.minecraft;

public class class_4970 {
    public static final class class_2251 implements Cloneable {
        public class_5321 key;
        public float hardness;
        public float resistance;
        public boolean requiresTool;

        private class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_63500(class_5321 key) {
            this.key = key;
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            // A negative resistance is kept as given in this stub, unlike Minecraft, which raises
            // it to zero.
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_29292() {
            requiresTool = true;
            return this;
        }

        class_2251 copy() {
            try {
                return (class_2251) clone();
            } catch (CloneNotSupportedException exception) {
                throw new AssertionError(exception);
            }
        }

        @Override
        public String toString() {
            return "key=" + key + ", strength=" + hardness + "/" + resistance + ", requiresTool=" + requiresTool;
        }
    }
}
