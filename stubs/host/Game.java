// Stand-in for the game: Minecraft 1.21.11 with Fabric Loader and Fabric API is not rebuilt here.
// This is the start that runs here. It loads the mod as Fabric Loader does, loads a world of a few
// biomes, builds the creative tabs, and prints what the mod set.
package host;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class Game {
    public static final List<Biome> BIOMES = List.of(
            new Biome("plains", "overworld"),
            new Biome("desert", "overworld"),
            new Biome("dripstone_caves", "overworld"),
            new Biome("nether_wastes", "the_nether"),
            new Biome("the_end", "the_end"));
    public static final Map<class_5321, List<class_1792>> TABS = new LinkedHashMap<>();

    private Game() {
    }

    public static void main(String[] args) throws Exception {
        start();
        class_7923.field_41175.entries.forEach((id, block) -> System.out.println(id + ": " + block));
        class_7923.field_41178.entries.forEach((id, item) -> System.out.println(id + ": " + item));
        BIOMES.forEach(biome -> System.out.println(biome.id + " features: " + biome.features));
        TABS.forEach((tab, items) -> System.out.println(tab.value() + " tab: "
                + items.stream().map(item -> item.settings.key.value().toString()).toList()));
    }

    public static void start() throws Exception {
        loadMods();
        loadWorld();
        buildTabs();
    }

    /** Creates each main entrypoint that fabric.mod.json names and initializes it, as Fabric Loader does. */
    private static void loadMods() throws Exception {
        JsonObject mod;
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("No fabric.mod.json on the class path");
            }
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    /** Applies the biome modifications; as at the game's world load, a missing placed feature fails it. */
    private static void loadWorld() {
        for (BiomeModifications.FeatureAddition addition : BiomeModifications.FEATURE_ADDITIONS) {
            class_2960 feature = addition.placedFeatureKey().value();
            String path = "data/" + feature.namespace() + "/worldgen/placed_feature/" + feature.path() + ".json";
            if (Game.class.getClassLoader().getResource(path) == null) {
                throw new IllegalStateException("Unbound placed feature " + feature + ": no " + path);
            }
            for (Biome biome : BIOMES) {
                if (addition.selector().test(biome)) {
                    biome.features.computeIfAbsent(addition.step(), step -> new ArrayList<>()).add(feature);
                }
            }
        }
    }

    /** Builds every creative tab by calling the listeners registered for its key. */
    private static void buildTabs() throws IllegalAccessException {
        for (Field field : class_7706.class.getFields()) {
            class_5321 tab = (class_5321) field.get(null);
            FabricItemGroupEntries entries = new FabricItemGroupEntries();
            ItemGroupEvents.modifyEntriesEvent(tab).listeners.forEach(listener -> listener.modifyEntries(entries));
            TABS.put(tab, entries.items);
        }
    }

    /** A biome of the host's world and the features that generate in it, by generation step. */
    public static final class Biome implements BiomeSelectionContext {
        public final class_2960 id;
        public final class_2960 dimension;
        public final Map<class_2893.class_2895, List<class_2960>> features = new EnumMap<>(class_2893.class_2895.class);

        Biome(String path, String dimension) {
            this.id = class_2960.method_60655("minecraft", path);
            this.dimension = class_2960.method_60655("minecraft", dimension);
        }

        @Override
        public boolean canGenerateIn(class_2960 dimension) {
            return this.dimension.equals(dimension);
        }
    }
}
