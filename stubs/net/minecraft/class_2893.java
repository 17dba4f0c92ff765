// Stand-in for Minecraft's generation steps (intermediary class_2893): the game is not rebuilt here.
package net.minecraft;

public final class class_2893 {
    private class_2893() {
    }

    public enum class_2895 {
        /** Underground ores. */
        field_13176
    }
}
