// Stand-in for Fabric API's FabricItemGroupEntries: the host is not rebuilt here. It collects a
// creative tab's items in the order they are added.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;

public final class FabricItemGroupEntries {
    public final List<class_1792> items = new ArrayList<>();

    public void add(class_1792 item) {
        items.add(item);
    }
}
