// Stand-in for Fabric API's BiomeSelectionContext: the host is not rebuilt here. The host's biomes
// answer it.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_2960;

public interface BiomeSelectionContext {
    boolean canGenerateIn(class_2960 dimension);
}
