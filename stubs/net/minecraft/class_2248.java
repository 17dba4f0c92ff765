// Stand-in for Minecraft's block (intermediary class_2248): the game is not rebuilt here.
package net.minecraft;

public class class_2248 {
    public final class_4970.class_2251 settings;

    public class_2248(class_4970.class_2251 settings) {
        // As in the game, the settings are read once, here, and must carry the block's id.
        if (settings.key == null) {
            throw new NullPointerException("Block id not set");
        }
        this.settings = settings.copy();
    }

    @Override
    public String toString() {
        return "block " + settings;
    }
}
