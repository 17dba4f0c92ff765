// Stand-in for Minecraft's registry keys (intermediary class_7924): the game is not rebuilt here.
package net.minecraft;

public final class class_7924 {
    public static final class_5321 field_41254 = class_5321.ofRegistry("block");
    public static final class_5321 field_41197 = class_5321.ofRegistry("item");
    public static final class_5321 field_41245 = class_5321.ofRegistry("worldgen/placed_feature");

    private class_7924() {
    }
}
