// Stand-in for Minecraft's creative tabs (intermediary class_7706): the game is not rebuilt here.
// Each field holds the key of one tab, and no other field is a key.
package net.minecraft;

public final class class_7706 {
    public static final class_5321 field_40195 = tab("building_blocks");
    public static final class_5321 field_41059 = tab("colored_blocks");
    public static final class_5321 field_40743 = tab("natural_blocks");
    public static final class_5321 field_40197 = tab("functional_blocks");
    public static final class_5321 field_40198 = tab("redstone_blocks");
    public static final class_5321 field_40199 = tab("hotbar");
    public static final class_5321 field_40200 = tab("search");
    public static final class_5321 field_41060 = tab("tools_and_utilities");
    public static final class_5321 field_40202 = tab("combat");
    public static final class_5321 field_41061 = tab("food_and_drinks");
    public static final class_5321 field_41062 = tab("ingredients");
    public static final class_5321 field_40205 = tab("spawn_eggs");
    public static final class_5321 field_41063 = tab("op_blocks");
    public static final class_5321 field_40206 = tab("inventory");

    private class_7706() {
    }

    private static class_5321 tab(String path) {
        return class_5321.method_29179(class_5321.ofRegistry("item_group"), class_2960.method_60655("minecraft", path));
    }
}
