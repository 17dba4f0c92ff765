// Stand-in for Fabric Loader's ModInitializer: the host is not rebuilt here.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
