// Stand-in for Fabric Loader's FabricLoader: the host is not rebuilt here.
package net.fabricmc.loader.api;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final MappingResolver mappingResolver = new MappingResolver();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public MappingResolver getMappingResolver() {
        return mappingResolver;
    }
}
