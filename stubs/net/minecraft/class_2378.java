// Stand-in for Minecraft's registry (intermediary class_2378): the game is not rebuilt here. It
// keeps its entries in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378 {
    public final class_5321 key;
    public final Map<class_2960, Object> entries = new LinkedHashMap<>();

    class_2378(class_5321 key) {
        this.key = key;
    }

    public static Object method_10230(class_2378 registry, class_2960 id, Object value) {
        // As in the game, an id is registered once in a registry.
        if (registry.entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key.value());
        }
        return value;
    }
}
