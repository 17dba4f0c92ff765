/*
 * Registers a ruby ore block, its block item, four material items and two tiers of six tools each,
 * adds the ore to overworld biome generation, and lists every new item in creative tabs, all from
 * a Fabric mod entry point. Every game class, method and field is reached through reflection: a
 * name in the intermediary namespace is turned into its runtime name by the loader's mapping
 * resolver, then looked up and invoked. onInitialize runs initializeReflection first because every
 * later helper depends on the resolver and the class and registry fields it fills. Content
 * registration must come before the creative step, which reads the item fields and tool lists it
 * populates.
 */
package com.evleto.rubymod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ModInitializer;

/**
 * Entry point: all state lives in instance fields filled once during onInitialize, and no helper
 * caches resolved names, so each call repeats its mapping and reflective lookup.
 */
public final class RubyMod implements ModInitializer {
    public static final String MOD_ID = "ruby";
    public static final String VERSION = "1.0.4";

    /**
     * Loader's mapping resolver, held as a plain Object; mc, mapMethod and mapField all call it
     * reflectively, so it must be set before any of them runs.
     */
    private Object mappingResolver;
    private Class<?> identifierClass;
    private Class<?> registryClass;
    private Class<?> registryKeyClass;
    private Class<?> tagKeyClass;
    private Class<?> itemClass;
    private Class<?> itemSettingsClass;
    private Class<?> blockClass;
    private Class<?> blockSettingsClass;
    private Class<?> toolMaterialClass;

    /**
     * Static registry instances and registry keys read in initializeReflection; the keys feed
     * registryKey and tag, the registries feed register.
     */
    private Object itemRegistry;
    private Object blockRegistry;
    private Object itemRegistryKey;
    private Object blockRegistryKey;

    /**
     * Registered content, kept so registerCreativeInventoryEntries can list these exact instances
     * afterwards.
     */
    private Object rubyOre;
    private Object rubyOreItem;
    private Object rawRuby;
    private Object ruby;
    private Object polishedRuby;
    private Object rubyUpgradeSmithingTemplate;

    /**
     * Tools in registration order, which is also the order they are appended to each creative tab.
     */
    private final List<Object> rubyTools = new ArrayList<>();
    private final List<Object> polishedTools = new ArrayList<>();

    @Override
    public void onInitialize() {
        // Any Throwable from any step is wrapped in a RuntimeException, so a failed lookup halts
        // mod loading instead of leaving content partly registered; only the creative step handles
        // its own failures and never reaches here.
        try {
            initializeReflection();
            registerContent();
            registerWorldGeneration();
            registerCreativeInventoryEntries();
            System.out.println("[Ruby Expansion] Loaded v" + VERSION + " for Minecraft 1.21.11.");
        } catch (Throwable throwable) {
            throw new RuntimeException("Ruby Expansion could not initialize. Verify Minecraft 1.21.11, Fabric Loader, Fabric API, and Java 21.", throwable);
        }
    }

    /**
     * Fills the class and registry fields in a fixed order: the resolver is fetched first because
     * mc and getMappedStaticField both use it.
     */
    private void initializeReflection() throws Exception {
        Class<?> fabricLoader = Class.forName("net.fabricmc.loader.api.FabricLoader");
        // The static getInstance is invoked with a null receiver; the resolver is then taken from
        // that loader instance.
        Object loader = fabricLoader.getMethod("getInstance").invoke(null);
        mappingResolver = fabricLoader.getMethod("getMappingResolver").invoke(loader);

        identifierClass = mc("net.minecraft.class_2960");
        registryClass = mc("net.minecraft.class_2378");
        registryKeyClass = mc("net.minecraft.class_5321");
        tagKeyClass = mc("net.minecraft.class_6862");
        itemClass = mc("net.minecraft.class_1792");
        itemSettingsClass = mc("net.minecraft.class_1792$class_1793");
        blockClass = mc("net.minecraft.class_2248");
        blockSettingsClass = mc("net.minecraft.class_4970$class_2251");
        toolMaterialClass = mc("net.minecraft.class_9886");

        // Each call resolves the field's runtime name from its owner, intermediary name and type
        // descriptor, then reads it as a static value.
        blockRegistry = getMappedStaticField("net.minecraft.class_7923", "field_41175", "Lnet/minecraft/class_2378;");
        itemRegistry = getMappedStaticField("net.minecraft.class_7923", "field_41178", "Lnet/minecraft/class_2378;");
        blockRegistryKey = getMappedStaticField("net.minecraft.class_7924", "field_41254", "Lnet/minecraft/class_5321;");
        itemRegistryKey = getMappedStaticField("net.minecraft.class_7924", "field_41197", "Lnet/minecraft/class_5321;");
    }

    private void registerContent() throws Exception {
        // Block.
        Object oreId = id(MOD_ID, "ruby_ore");
        Object oreKey = registryKey(blockRegistryKey, oreId);
        Object blockSettings = newBlockSettings();
        // The block settings are given their registry key before construction. invokeMapped
        // discards the returned value, so each call relies on changing the settings object itself.
        invokeMapped(blockSettings, "net.minecraft.class_4970$class_2251", "method_63500", "(Lnet/minecraft/class_5321;)Lnet/minecraft/class_4970$class_2251;", oreKey);
        // Float literals are required here: invokeMapped matches a float parameter only to a Float
        // argument, so 3.0 without F would box to Double and find no method.
        invokeMapped(blockSettings, "net.minecraft.class_4970$class_2251", "method_9629", "(FF)Lnet/minecraft/class_4970$class_2251;", 3.0F, 3.0F);
        invokeMapped(blockSettings, "net.minecraft.class_4970$class_2251", "method_29292", "()Lnet/minecraft/class_4970$class_2251;");
        // The block is built only after its settings are fully configured, since the constructor
        // receives the settings object.
        rubyOre = blockClass.getConstructor(blockSettingsClass).newInstance(blockSettings);
        register(blockRegistry, oreId, rubyOre);

        // Ore item.
        Object oreItemSettings = newItemSettings("ruby_ore", false);
        // The ore item is built through a constructor taking the block and item settings, so
        // rubyOre must already exist; newItemSettings("ruby_ore") gives it a key whose path
        // matches oreId.
        rubyOreItem = mc("net.minecraft.class_1747").getConstructor(blockClass, itemSettingsClass).newInstance(rubyOre, oreItemSettings);
        register(itemRegistry, oreId, rubyOreItem);

        // Materials.
        rawRuby = registerSimpleItem("raw_ruby", false);
        ruby = registerSimpleItem("ruby", false);
        // Only polished_ruby gets the extra foil call on its settings; the other three materials
        // pass false.
        polishedRuby = registerSimpleItem("polished_ruby", true);
        rubyUpgradeSmithingTemplate = registerSimpleItem("ruby_upgrade_smithing_template", false);

        // Tier example: blocks tagged minecraft:incorrect_for_diamond_tool, 1800 durability, speed
        // 8.5, attack damage 3.5, enchantability 16, repaired by items in the
        // ruby:repairs_ruby_tools tag.
        Object rubyMaterial = createToolMaterial("minecraft", "incorrect_for_diamond_tool", 1_800, 8.5F, 3.5F, 16, MOD_ID, "repairs_ruby_tools");
        Object polishedMaterial = createToolMaterial("minecraft", "incorrect_for_netherite_tool", 3_000, 11.0F, 5.5F, 22, MOD_ID, "repairs_polished_ruby_tools");

        // Ruby progression tools.
        rubyTools.add(registerSword("ruby_sword", rubyMaterial, false, 16, 3.0F, -2.4F));
        rubyTools.add(registerSpear("ruby_spear", rubyMaterial, false, 16, 1.0F));
        rubyTools.add(registerShovel("ruby_shovel", rubyMaterial, false, 16, 1.5F, -3.0F));
        rubyTools.add(registerPickaxe("ruby_pickaxe", rubyMaterial, false, 16, 1.0F, -2.8F));
        rubyTools.add(registerAxe("ruby_axe", rubyMaterial, false, 16, 5.0F, -3.0F));
        // Hoe damage values are negative and passed through unchanged to the hoe constructor.
        rubyTools.add(registerHoe("ruby_hoe", rubyMaterial, false, 16, -3.0F, 0.0F));

        // Polished progression tools.
        polishedTools.add(registerSword("polished_ruby_sword", polishedMaterial, true, 22, 3.5F, -2.3F));
        polishedTools.add(registerSpear("polished_ruby_spear", polishedMaterial, true, 22, 1.15F));
        polishedTools.add(registerShovel("polished_ruby_shovel", polishedMaterial, true, 22, 2.0F, -2.9F));
        polishedTools.add(registerPickaxe("polished_ruby_pickaxe", polishedMaterial, true, 22, 1.5F, -2.7F));
        polishedTools.add(registerAxe("polished_ruby_axe", polishedMaterial, true, 22, 6.0F, -2.9F));
        polishedTools.add(registerHoe("polished_ruby_hoe", polishedMaterial, true, 22, -2.0F, 0.0F));
    }

    private Object newBlockSettings() throws Exception {
        String method = mapMethod("net.minecraft.class_4970$class_2251", "method_9637", "()Lnet/minecraft/class_4970$class_2251;");
        Method factory = blockSettingsClass.getDeclaredMethod(method);
        factory.setAccessible(true);
        // The factory is static, so it is invoked with a null receiver and returns a new settings
        // object.
        return factory.invoke(null);
    }

    /**
     * Creates settings keyed to path, builds a plain item from them and registers it under
     * ruby:path; key and registration use the same path, so they always agree.
     */
    private Object registerSimpleItem(String path, boolean foil) throws Exception {
        Object settings = newItemSettings(path, foil);
        Object item = itemClass.getConstructor(itemSettingsClass).newInstance(settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object newItemSettings(String path, boolean foil) throws Exception {
        // Settings start from a public no-argument constructor; the registry key derived from path
        // is attached before any other setting is applied.
        Object settings = itemSettingsClass.getConstructor().newInstance();
        Object key = registryKey(itemRegistryKey, id(MOD_ID, path));
        invokeMapped(settings, "net.minecraft.class_1792$class_1793", "method_63686", "(Lnet/minecraft/class_5321;)Lnet/minecraft/class_1792$class_1793;", key);
        if (foil) {
            invokeMapped(settings, "net.minecraft.class_1792$class_1793", "method_24359", "()Lnet/minecraft/class_1792$class_1793;");
        }
        return settings;
    }

    private void makeEnchantable(Object settings, int value) throws Exception {
        // Applies the int value through the mapped setter; callers invoke this before the item is
        // constructed, because settings are read at construction.
        invokeMapped(settings, "net.minecraft.class_1792$class_1793", "method_61649", "(I)Lnet/minecraft/class_1792$class_1793;", value);
    }

    private Object createToolMaterial(
            String namespace,
            String name,
            int durability,
            float speed,
            float attackDamage,
            int enchantability,
            String repairNamespace,
            String repairName
    ) throws Exception {
        // The first tag lives in the block registry and the repair tag in the item registry; both
        // are tag keys only, and the tags' contents are not defined in this class.
        Object blockTag = tag(blockRegistryKey, namespace, name);
        Object repairTag = tag(itemRegistryKey, repairNamespace, repairName);
        // The constructor is looked up by its exact six-parameter signature, so the argument order
        // below must match it: block tag, durability, speed, attack damage, enchantability, repair
        // tag.
        Constructor<?> constructor = toolMaterialClass.getConstructor(
                tagKeyClass,
                int.class,
                float.class,
                float.class,
                int.class,
                tagKeyClass
        );
        return constructor.newInstance(blockTag, durability, speed, attackDamage, enchantability, repairTag);
    }

    private Object registerSword(String path, Object material, boolean foil, int enchantability, float damage, float speed) throws Exception {
        Object settings = newItemSettings(path, foil);
        // The sword's material, damage and speed go through one mapped settings method rather than
        // a tool-specific class; the item itself is a plain item built from these settings.
        invokeMapped(settings, "net.minecraft.class_1792$class_1793", "method_66333", "(Lnet/minecraft/class_9886;FF)Lnet/minecraft/class_1792$class_1793;", material, damage, speed);
        makeEnchantable(settings, enchantability);
        Object item = itemClass.getConstructor(itemSettingsClass).newInstance(settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object registerPickaxe(String path, Object material, boolean foil, int enchantability, float damage, float speed) throws Exception {
        Object settings = newItemSettings(path, foil);
        // Same shape as registerSword but with a different mapped settings method; for
        // ruby_pickaxe the call receives damage 1.0 and speed -2.8.
        invokeMapped(settings, "net.minecraft.class_1792$class_1793", "method_66330", "(Lnet/minecraft/class_9886;FF)Lnet/minecraft/class_1792$class_1793;", material, damage, speed);
        makeEnchantable(settings, enchantability);
        Object item = itemClass.getConstructor(itemSettingsClass).newInstance(settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object registerSpear(String path, Object material, boolean foil, int enchantability, float damage) throws Exception {
        Object settings = newItemSettings(path, foil);
        // Takes the material plus nine floats; only the second float comes from the caller (1.0
        // for ruby_spear, 1.15 for polished), and the other eight are the same literals for both
        // tiers.
        invokeMapped(
                settings,
                "net.minecraft.class_1792$class_1793",
                "method_75216",
                "(Lnet/minecraft/class_9886;FFFFFFFFF)Lnet/minecraft/class_1792$class_1793;",
                material,
                0.6F,
                damage,
                0.5F,
                0.75F,
                0.4F,
                0.75F,
                0.4F,
                1.25F,
                0.2F
        );
        makeEnchantable(settings, enchantability);
        Object item = itemClass.getConstructor(itemSettingsClass).newInstance(settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object registerAxe(String path, Object material, boolean foil, int enchantability, float damage, float speed) throws Exception {
        Object settings = newItemSettings(path, foil);
        // Foil and enchantability are set before construction because, unlike swords, the axe
        // passes material, damage and speed directly to a dedicated constructor together with the
        // finished settings.
        makeEnchantable(settings, enchantability);
        Object item = mc("net.minecraft.class_1743").getConstructor(toolMaterialClass, float.class, float.class, itemSettingsClass).newInstance(material, damage, speed, settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object registerHoe(String path, Object material, boolean foil, int enchantability, float damage, float speed) throws Exception {
        Object settings = newItemSettings(path, foil);
        makeEnchantable(settings, enchantability);
        // Hoe construction mirrors registerAxe with a different class; for ruby_hoe it receives
        // damage -3.0 and speed 0.0.
        Object item = mc("net.minecraft.class_1794").getConstructor(toolMaterialClass, float.class, float.class, itemSettingsClass).newInstance(material, damage, speed, settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private Object registerShovel(String path, Object material, boolean foil, int enchantability, float damage, float speed) throws Exception {
        Object settings = newItemSettings(path, foil);
        makeEnchantable(settings, enchantability);
        // Shovel construction mirrors registerAxe; for polished_ruby_shovel it receives damage 2.0
        // and speed -2.9.
        Object item = mc("net.minecraft.class_1821").getConstructor(toolMaterialClass, float.class, float.class, itemSettingsClass).newInstance(material, damage, speed, settings);
        register(itemRegistry, id(MOD_ID, path), item);
        return item;
    }

    private void registerWorldGeneration() throws Exception {
        // Only a registry key named ruby:ruby_ore is built here, in the registry named by
        // field_41245; addFeature receives that key, not a feature object.
        Object oreFeatureKey = registryKey(getMappedStaticField("net.minecraft.class_7924", "field_41245", "Lnet/minecraft/class_5321;"), id(MOD_ID, "ruby_ore"));
        Object overworldSelector = Class.forName("net.fabricmc.fabric.api.biome.v1.BiomeSelectors").getMethod("foundInOverworld").invoke(null);
        Object step = getMappedStaticField("net.minecraft.class_2893$class_2895", "field_13176", "Lnet/minecraft/class_2893$class_2895;");

        // addFeature is picked as the first public method with that name and three parameters; the
        // selector, step and key are passed in that order.
        Method addFeature = Arrays.stream(Class.forName("net.fabricmc.fabric.api.biome.v1.BiomeModifications").getMethods())
                .filter(method -> method.getName().equals("addFeature") && method.getParameterCount() == 3)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("BiomeModifications.addFeature"));

        addFeature.invoke(null, overworldSelector, step, oreFeatureKey);
    }

    /**
     * Builds one ordered list of all twelve tools and five other items and attaches it to every
     * creative group key found; a failure for one group is ignored and the rest still run.
     */
    private void registerCreativeInventoryEntries() {
        try {
            List<Object> entries = new ArrayList<>();
            entries.add(rubyOreItem);
            entries.add(rawRuby);
            entries.add(ruby);
            entries.add(polishedRuby);
            entries.add(rubyUpgradeSmithingTemplate);
            entries.addAll(rubyTools);
            entries.addAll(polishedTools);

            for (Object groupKey : getAllCreativeGroupKeys()) {
                try {
                    addCreativeEntries(groupKey, entries);
                } catch (Throwable ignored) {
                    // A creative tab can change across Minecraft versions. Safe-skip instead of crashing.
                }
            }
        } catch (Throwable throwable) {
            // Reached only when collecting keys or building the list fails; the error is printed
            // and loading continues without creative entries.
            System.err.println("[Ruby Expansion] Creative inventory integration was skipped: " + throwable);
        }
    }

    /**
     * Collects every static field of the group holder class whose type is assignable to the
     * registry key class; every collected key gets the full list of entries.
     */
    private List<Object> getAllCreativeGroupKeys() {
        List<Object> keys = new ArrayList<>();
        try {
            Class<?> itemGroups = mc("net.minecraft.class_7706");
            for (Field field : itemGroups.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && registryKeyClass.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object key = field.get(null);
                    // Null values are skipped and duplicates removed by equals, so a key exposed
                    // through two fields is registered only once.
                    if (key != null && !keys.contains(key)) {
                        keys.add(key);
                    }
                }
            }
        } catch (Throwable ignored) {
            // On failure, return whatever keys were collected so far.
        }
        return keys;
    }

    private void addCreativeEntries(Object groupKey, List<Object> entries) throws Exception {
        Class<?> itemGroupEvents = Class.forName("net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents");
        // The event factory is looked up again for each group key; it takes the group key and
        // returns that group's event.
        Method modifyEventFactory = Arrays.stream(itemGroupEvents.getMethods())
                .filter(method -> method.getName().equals("modifyEntriesEvent") && method.getParameterCount() == 1)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("ItemGroupEvents.modifyEntriesEvent"));

        Object event = modifyEventFactory.invoke(null, groupKey);
        Class<?> callbackInterface = Class.forName("net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents$ModifyEntries");

        // The proxy stands in for the callback interface: Object methods get identity-based
        // answers, and every other call is treated as the entries callback.
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "toString" -> "RubyExpansionCreativeEntries";
                    case "hashCode" -> System.identityHashCode(proxy);
                    // Equality is by reference, matching the identity hash code above.
                    case "equals" -> proxy == args[0];
                    default -> null;
                };
            }

            // The last argument is taken as the entries target; a call with no arguments adds
            // nothing.
            if (args != null && args.length >= 1) {
                Object entriesBuilder = args[args.length - 1];
                for (Object entry : entries) {
                    acceptCreativeEntry(entriesBuilder, entry);
                }
            }
            // The callback's return value is ignored here, so null is returned for every
            // non-Object method.
            return null;
        };

        Object listener = Proxy.newProxyInstance(RubyMod.class.getClassLoader(), new Class<?>[]{callbackInterface}, handler);
        // register is found on the event's runtime class as the first public one-argument method
        // of that name, and is given the proxy as the listener.
        Method registerMethod = Arrays.stream(event.getClass().getMethods())
                .filter(method -> method.getName().equals("register") && method.getParameterCount() == 1)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("Event.register"));
        registerMethod.invoke(event, listener);
    }

    /**
     * First pass: any public one-argument method that accepts the item and returns void or a type
     * the builder is assignable to, whatever its name. Second pass: only methods named add or
     * accept, with any return type, so an accept returning, for example, boolean is found only
     * there.
     */
    private void acceptCreativeEntry(Object entriesBuilder, Object item) throws Exception {
        Method exact = Arrays.stream(entriesBuilder.getClass().getMethods())
                .filter(method -> method.getParameterCount() == 1)
                .filter(method -> method.getParameterTypes()[0].isInstance(item))
                .filter(method -> method.getReturnType() == void.class || method.getReturnType().isAssignableFrom(entriesBuilder.getClass()))
                .findFirst()
                .orElse(null);

        if (exact != null) {
            exact.invoke(entriesBuilder, item);
            return;
        }

        Method fallback = Arrays.stream(entriesBuilder.getClass().getMethods())
                .filter(method -> method.getName().equals("add") || method.getName().equals("accept"))
                .filter(method -> method.getParameterCount() == 1)
                .filter(method -> method.getParameterTypes()[0].isInstance(item))
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("Creative entries add/accept method"));
        fallback.invoke(entriesBuilder, item);
    }

    /**
     * Builds an identifier from namespace and path through a static factory taking two strings;
     * ruby plus raw_ruby gives the identifier for raw_ruby in the ruby namespace.
     */
    private Object id(String namespace, String path) throws Exception {
        String method = mapMethod("net.minecraft.class_2960", "method_60655", "(Ljava/lang/String;Ljava/lang/String;)Lnet/minecraft/class_2960;");
        Method factory = identifierClass.getDeclaredMethod(method, String.class, String.class);
        factory.setAccessible(true);
        return factory.invoke(null, namespace, path);
    }

    /**
     * Combines a registry key and an identifier into a key for an entry of that registry; callers
     * pass blockRegistryKey or itemRegistryKey, or the world-generation registry key.
     */
    private Object registryKey(Object registry, Object identifier) throws Exception {
        String method = mapMethod("net.minecraft.class_5321", "method_29179", "(Lnet/minecraft/class_5321;Lnet/minecraft/class_2960;)Lnet/minecraft/class_5321;");
        Method factory = registryKeyClass.getDeclaredMethod(method, registryKeyClass, identifierClass);
        factory.setAccessible(true);
        return factory.invoke(null, registry, identifier);
    }

    private Object tag(Object registry, String namespace, String path) throws Exception {
        String method = mapMethod("net.minecraft.class_6862", "method_40092", "(Lnet/minecraft/class_5321;Lnet/minecraft/class_2960;)Lnet/minecraft/class_6862;");
        Method factory = tagKeyClass.getDeclaredMethod(method, registryKeyClass, identifierClass);
        factory.setAccessible(true);
        // The identifier is built inside, so callers pass only the namespace and path strings.
        return factory.invoke(null, registry, id(namespace, path));
    }

    private void register(Object registry, Object identifier, Object value) throws Exception {
        String method = mapMethod("net.minecraft.class_2378", "method_10230", "(Lnet/minecraft/class_2378;Lnet/minecraft/class_2960;Ljava/lang/Object;)Ljava/lang/Object;");
        Method factory = registryClass.getDeclaredMethod(method, registryClass, identifierClass, Object.class);
        factory.setAccessible(true);
        // The static register method's return value is discarded; callers keep the value they
        // passed in.
        factory.invoke(null, registry, identifier, value);
    }

    /**
     * The descriptor is used only to resolve the runtime name; the overload is then chosen by
     * argument count and runtime argument types.
     */
    private Object invokeMapped(Object target, String owner, String intermediaryMethod, String intermediaryDescriptor, Object... args) throws Exception {
        String mappedName = mapMethod(owner, intermediaryMethod, intermediaryDescriptor);
        Method method = findCompatibleMethod(target.getClass(), mappedName, args);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * Searches declared methods, including non-public ones, of type and then each superclass in
     * turn; interfaces are not searched. The first method with the right name, arity and
     * compatible arguments wins.
     */
    private static Method findCompatibleMethod(Class<?> type, String mappedName, Object[] args) throws NoSuchMethodException {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(mappedName) || method.getParameterCount() != args.length) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();
            boolean compatible = true;
            for (int i = 0; i < parameters.length; i++) {
                if (!isCompatible(parameters[i], args[i])) {
                    compatible = false;
                    break;
                }
            }

            if (compatible) {
                return method;
            }
        }

        Class<?> superClass = type.getSuperclass();
        if (superClass != null) {
            return findCompatibleMethod(superClass, mappedName, args);
        }

        // Reached once the chain ends at a class with no superclass; the message names the last
        // class searched, not the target class.
        throw new NoSuchMethodException(type.getName() + "." + mappedName + " with " + args.length + " arguments");
    }

    /**
     * null fits any reference parameter but no primitive one; a primitive parameter accepts only
     * its exact wrapper, with no widening, so Integer 16 does not fit a float or long parameter.
     */
    private static boolean isCompatible(Class<?> parameter, Object argument) {
        if (argument == null) {
            return !parameter.isPrimitive();
        }

        if (!parameter.isPrimitive()) {
            return parameter.isInstance(argument);
        }

        return (parameter == int.class && argument instanceof Integer)
                || (parameter == float.class && argument instanceof Float)
                || (parameter == double.class && argument instanceof Double)
                || (parameter == boolean.class && argument instanceof Boolean)
                || (parameter == long.class && argument instanceof Long)
                || (parameter == short.class && argument instanceof Short)
                || (parameter == byte.class && argument instanceof Byte)
                || (parameter == char.class && argument instanceof Character);
    }

    private Object getMappedStaticField(String intermediaryOwner, String intermediaryField, String intermediaryDescriptor) throws Exception {
        Class<?> owner = mc(intermediaryOwner);
        String mappedField = mapField(intermediaryOwner, intermediaryField, intermediaryDescriptor);
        Field field = owner.getDeclaredField(mappedField);
        field.setAccessible(true);
        // Checked after lookup so an instance field with the mapped name fails with a clear
        // message instead of field.get(null) raising a NullPointerException.
        if (!Modifier.isStatic(field.getModifiers())) {
            throw new IllegalStateException(owner.getName() + "." + mappedField + " is not static");
        }
        return field.get(null);
    }

    /**
     * Translates an intermediary class name into the runtime name, then loads it with
     * Class.forName; nested classes keep the $ separator, as in the settings class names.
     */
    private Class<?> mc(String intermediaryName) throws Exception {
        String mapped = (String) mappingResolver.getClass()
                .getMethod("mapClassName", String.class, String.class)
                .invoke(mappingResolver, "intermediary", intermediaryName);
        return Class.forName(mapped);
    }

    /**
     * Owner uses dotted class names, while the descriptor uses slash-separated JVM type notation,
     * as in every call in this class.
     */
    private String mapMethod(String owner, String name, String descriptor) throws Exception {
        return (String) mappingResolver.getClass()
                .getMethod("mapMethodName", String.class, String.class, String.class, String.class)
                .invoke(mappingResolver, "intermediary", owner, name, descriptor);
    }

    /**
     * Same translation as mapMethod for fields; the descriptor is the field's JVM type, such as
     * the registry key type for the registry key fields.
     */
    private String mapField(String owner, String name, String descriptor) throws Exception {
        return (String) mappingResolver.getClass()
                .getMethod("mapFieldName", String.class, String.class, String.class, String.class)
                .invoke(mappingResolver, "intermediary", owner, name, descriptor);
    }
}
