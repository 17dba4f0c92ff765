/*
 * Starts the host once before any test, capturing what it prints, and then checks the state that
 * start left behind: the registries, the biomes, the creative tab lists and the listeners. Every
 * test reads that shared static state, and the mod's packaged JSON resources through the class
 * loader. None of the tests resets anything, so each one depends on startGame having run first.
 * The second-load test works only because the first load already holds ruby:ruby_ore in the block
 * registry.
 */
package com.evleto.rubymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Game;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1821;
import net.minecraft.class_2248;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9886;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the host's start once, since the registries are static, and checks each job through it. */
final class RubyModTest {
    /**
     * These are the live entry maps of the two registries, which keep registration order because
     * they are a LinkedHashMap.
     */
    private static final Map<class_2960, Object> BLOCKS = class_7923.field_41175.entries;
    private static final Map<class_2960, Object> ITEMS = class_7923.field_41178.entries;
    /**
     * The order matters: it is the order the tab test expects within each material, and each kind
     * is joined to a prefix to form an item path.
     */
    private static final List<String> TOOL_KINDS = List.of("sword", "spear", "shovel", "pickaxe", "axe", "hoe");
    /**
     * This holds everything the host printed during start, decoded as UTF-8.
     */
    private static String output;

    @BeforeAll
    static void startGame() throws Exception {
        PrintStream console = System.out;
        // Auto-flush is on and the charset is UTF-8, so toString(UTF_8) gets every printed line,
        // decoded the same way it was encoded.
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            Game.start();
        } finally {
            // The console is restored in finally, so a start that throws still leaves System.out
            // working for the other tests.
            System.setOut(console);
        }
        output = captured.toString(StandardCharsets.UTF_8);
    }

    @Test
    void loadsFromFabricModJson() throws Exception {
        // The whole log is the failure message, so a mismatch shows what was actually printed.
        assertTrue(output.contains("[Ruby Expansion] Loaded v1.0.4 for Minecraft 1.21.11."), output);
        JsonObject mod = json("fabric.mod.json");
        assertEquals(RubyMod.MOD_ID, mod.get("id").getAsString());
        assertEquals(RubyMod.VERSION, mod.get("version").getAsString());
    }

    @Test
    void registersRubyOreBlockAndItsItem() {
        class_2248 ore = assertInstanceOf(class_2248.class, BLOCKS.get(ruby("ruby_ore")));
        // Both sides are records, so this compares the registry id and the value id, here the
        // block registry and ruby:ruby_ore.
        assertEquals(class_5321.method_29179(class_7924.field_41254, ruby("ruby_ore")), ore.settings.key);
        assertEquals(3.0F, ore.settings.hardness);
        assertEquals(3.0F, ore.settings.resistance);
        assertTrue(ore.settings.requiresTool);
        class_1747 oreItem = assertInstanceOf(class_1747.class, ITEMS.get(ruby("ruby_ore")));
        // The block item must hold the same block instance that was registered, not an equal one.
        assertSame(ore, oreItem.block);
        assertEquals(itemKey("ruby_ore"), oreItem.settings.key);
    }

    @Test
    void registersMaterialsWithFoilOnPolishedRubyAlone() {
        for (String path : List.of("raw_ruby", "ruby", "polished_ruby", "ruby_upgrade_smithing_template")) {
            class_1792 item = (class_1792) ITEMS.get(ruby(path));
            // This is an exact class check, so a tool or block item subclass fails here.
            assertEquals(class_1792.class, item.getClass(), path);
            assertEquals(itemKey(path), item.settings.key);
            // For example, foil is expected true for polished_ruby and false for the other three.
            assertEquals(path.equals("polished_ruby"), item.settings.foil, path);
        }
    }

    @Test
    void registersTwelveToolsOnTheirMaterials() throws Exception {
        // The materials are records, so assertEquals later compares all six components, for
        // example durability 1800 against 3000.
        class_9886 rubyMaterial = new class_9886(blockTag("incorrect_for_diamond_tool"), 1800, 8.5F, 3.5F, 16, repairTag("repairs_ruby_tools"));
        class_9886 polishedMaterial = new class_9886(blockTag("incorrect_for_netherite_tool"), 3000, 11.0F, 5.5F, 22, repairTag("repairs_polished_ruby_tools"));
        for (class_9886 material : List.of(rubyMaterial, polishedMaterial)) {
            boolean polished = material == polishedMaterial;
            for (String kind : TOOL_KINDS) {
                String path = (polished ? "polished_ruby_" : "ruby_") + kind;
                class_1792 tool = (class_1792) ITEMS.get(ruby(path));
                // Axe, hoe and shovel have their own constructors, which set the kind. Sword,
                // spear and pickaxe get their kind from settings methods on a plain item, so their
                // exact class is the base one.
                Class<?> type = switch (kind) {
                    case "axe" -> class_1743.class;
                    case "hoe" -> class_1794.class;
                    case "shovel" -> class_1821.class;
                    default -> class_1792.class;
                };
                assertEquals(type, tool.getClass(), path);
                assertEquals(itemKey(path), tool.settings.key);
                assertEquals(kind, tool.settings.tool);
                assertEquals(material, tool.settings.material, path);
                // The enchantability comes from the material, for example 16 for ruby and 22 for
                // polished ruby.
                assertEquals(material.enchantmentValue(), tool.settings.enchantability, path);
                assertEquals(polished, tool.settings.foil, path);
            }
            // The repair tag names a tag file that holds the material's own item.
            String repairItem = polished ? "ruby:polished_ruby" : "ruby:ruby";
            // For example, repairs_ruby_tools resolves to
            // data/ruby/tags/item/repairs_ruby_tools.json, whose first value must be ruby:ruby.
            assertEquals(repairItem, json("data/ruby/tags/item/" + material.repairItems().id().path() + ".json").getAsJsonArray("values").get(0).getAsString());
        }
    }

    @Test
    void addsRubyOreToTheOverworldBiomesAlone() {
        for (Game.Biome biome : Game.BIOMES) {
            // Plains, desert and dripstone_caves are overworld. Nether_wastes and the_end have no
            // entry, so get returns null from the EnumMap.
            boolean overworld = biome.dimension.path().equals("overworld");
            List<class_2960> expected = overworld ? List.of(ruby("ruby_ore")) : null;
            assertEquals(expected, biome.features.get(class_2893.class_2895.field_13176), biome.id.toString());
            // The size check proves the ore was added under no other generation step.
            assertEquals(overworld ? 1 : 0, biome.features.size(), biome.id.toString());
        }
    }

    @Test
    void fillsEveryCreativeTabInTheModsOrder() {
        List<Object> expected = new ArrayList<>();
        for (String path : List.of("ruby_ore", "raw_ruby", "ruby", "polished_ruby", "ruby_upgrade_smithing_template")) {
            expected.add(ITEMS.get(ruby(path)));
        }
        for (String prefix : List.of("ruby_", "polished_ruby_")) {
            TOOL_KINDS.forEach(kind -> expected.add(ITEMS.get(ruby(prefix + kind))));
        }
        // The count is 5 items without tools plus 2 materials times 6 tool kinds, which is 17.
        assertEquals(17, expected.size());
        // Game.TABS has one entry for each public field, so every tab must have received the same
        // 17 items in this order.
        assertEquals(class_7706.class.getFields().length, Game.TABS.size());
        Game.TABS.forEach((tab, items) -> assertEquals(expected, items, tab.toString()));
    }

    @Test
    void failsASecondLoadNamingWhatItNeeds() {
        // startGame already ran onInitialize, so this registration of ruby:ruby_ore meets the
        // registry's duplicate check.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> new RubyMod().onInitialize());
        for (String needed : List.of("Minecraft 1.21.11", "Fabric Loader", "Fabric API", "Java 21")) {
            assertTrue(failure.getMessage().contains(needed), failure.getMessage());
        }
        Throwable cause = failure.getCause();
        // The refusal may be wrapped more than once, so the loop walks the cause chain until it
        // finds an IllegalStateException or reaches null.
        while (cause != null && !(cause instanceof IllegalStateException)) {
            cause = cause.getCause();
        }
        assertNotNull(cause, "the registry's refusal is inside");
        assertTrue(cause.getMessage().contains("ruby:ruby_ore"), cause.getMessage());
    }

    @Test
    void everyRegisteredItemHasItsDefinitionAndName() throws Exception {
        JsonObject names = json("assets/ruby/lang/en_us.json");
        for (Map.Entry<class_2960, Object> entry : ITEMS.entrySet()) {
            String path = entry.getKey().path();
            // Only the id path is used, so each registered item's model is looked for under the
            // ruby namespace.
            assertNotNull(RubyModTest.class.getClassLoader().getResource("assets/ruby/items/" + path + ".json"), path);
            // Block items need a block.ruby.<path> language key, and all other items need
            // item.ruby.<path>.
            String kind = entry.getValue() instanceof class_1747 ? "block" : "item";
            assertTrue(names.has(kind + ".ruby." + path), path);
        }
    }

    @Test
    void tabListenerAnswersObjectMethodsAndAddsTheWholeListEachCall() {
        // Exactly one listener must be registered on the building_blocks tab key.
        List<ItemGroupEvents.ModifyEntries> listeners = ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).listeners;
        assertEquals(1, listeners.size());
        ItemGroupEvents.ModifyEntries listener = listeners.get(0);
        assertEquals("RubyExpansionCreativeEntries", listener.toString());
        // hashCode must be the identity hash, which is consistent with equals being true for the
        // listener itself.
        assertEquals(System.identityHashCode(listener), listener.hashCode());
        assertTrue(listener.equals(listener));
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        listener.modifyEntries(entries);
        listener.modifyEntries(entries);
        // Each call adds all 17 items again, with no check against earlier calls, so two calls on
        // one entries object give 34.
        assertEquals(34, entries.items.size());
    }

    private static class_2960 ruby(String path) {
        // The identifier constructor throws IllegalArgumentException for a path outside
        // [a-z0-9_./-].
        return class_2960.method_60655("ruby", path);
    }

    private static class_5321 itemKey(String path) {
        return class_5321.method_29179(class_7924.field_41197, ruby(path));
    }

    private static class_6862 blockTag(String path) {
        // The incorrect-for-drops tags are block tags in the minecraft namespace, not the mod's.
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("minecraft", path));
    }

    private static class_6862 repairTag(String path) {
        return class_6862.method_40092(class_7924.field_41197, ruby(path));
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = RubyModTest.class.getClassLoader().getResourceAsStream(resource)) {
            // A missing resource fails here with its name, before parsing starts. The
            // try-with-resources then closes the stream.
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
