// Stand-in for Fabric API's BiomeModifications: the host is not rebuilt here. It keeps each added
// feature for the host to apply when it loads the world.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_2893;
import net.minecraft.class_5321;

public final class BiomeModifications {
    public static final List<FeatureAddition> FEATURE_ADDITIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321 placedFeatureKey) {
        FEATURE_ADDITIONS.add(new FeatureAddition(selector, step, placedFeatureKey));
    }

    public record FeatureAddition(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321 placedFeatureKey) {
    }
}
