/*
 * Holds two fixed, ordered tables that map skill keys to the German labels shown for them.
 * ATTRIBUTES is keyed by namespaced attribute ids and EFFECTS by bare effect names. The static
 * block fills both once, when the class loads, and the two lookup methods only read them. EFFECTS
 * uses the same seventeen keys as AttributeHandler's effect table, so a node whose attribute is
 * one of these keys is handled as a potion effect rather than an attribute modifier.
 */
package com.example.skilltree.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeList {

    /**
     * Keys are full namespaced ids that AttributeHandler parses and looks up in the attribute
     * registry. Insertion order is kept, so iteration follows the grouped order written below.
     */
    public static final Map<String, String> ATTRIBUTES = new LinkedHashMap<>();
    /**
     * Keys have no namespace; AttributeHandler.isEffect checks these same names to send a node to
     * potion effects.
     */
    public static final Map<String, String> EFFECTS = new LinkedHashMap<>();

    static {
        // === KAMPF ===
        ATTRIBUTES.put("minecraft:generic.attack_damage", "⚔ Angriffschaden");
        ATTRIBUTES.put("minecraft:generic.attack_speed", "⚡ Angriffsgeschwindigkeit");
        ATTRIBUTES.put("minecraft:generic.attack_knockback", "💥 Angriffs-Rückschlag");

        // === VERTEIDIGUNG ===
        ATTRIBUTES.put("minecraft:generic.max_health", "❤ Max. Herzen");
        ATTRIBUTES.put("minecraft:generic.armor", "🛡 Rüstung");
        ATTRIBUTES.put("minecraft:generic.armor_toughness", "🛡 Rüstungshärte");
        ATTRIBUTES.put("minecraft:generic.knockback_resistance", "🧱 Rückschlagresistenz");

        // === BEWEGUNG ===
        ATTRIBUTES.put("minecraft:generic.movement_speed", "👟 Bewegungsgeschwindigkeit");
        ATTRIBUTES.put("minecraft:generic.flying_speed", "🦅 Fluggeschwindigkeit");
        ATTRIBUTES.put("minecraft:generic.luck", "🍀 Glück");
        ATTRIBUTES.put("minecraft:generic.max_absorption", "💛 Max. Absorption");

        // === FALLSCHADEN ===
        ATTRIBUTES.put("minecraft:generic.safe_fall_distance", "🪂 Sichere Fallhöhe");
        ATTRIBUTES.put("minecraft:generic.fall_damage_multiplier", "💀 Fallschaden-Multiplikator");
        ATTRIBUTES.put("minecraft:generic.gravity", "🌍 Schwerkraft");

        // === SONSTIGE ===
        ATTRIBUTES.put("minecraft:generic.jump_strength", "🦘 Sprungkraft");
        ATTRIBUTES.put("minecraft:generic.scale", "📏 Größe");
        ATTRIBUTES.put("minecraft:generic.step_height", "🪜 Stufenhöhe");
        ATTRIBUTES.put("minecraft:generic.water_movement_efficiency", "🌊 Wasserbewegung");

        // === SPIELER ===
        ATTRIBUTES.put("minecraft:player.block_break_speed", "⛏ Abbaugeschwindigkeit");
        ATTRIBUTES.put("minecraft:player.block_interaction_range", "🖐 Block-Reichweite");
        ATTRIBUTES.put("minecraft:player.entity_interaction_range", "🖐 Entity-Reichweite");
        ATTRIBUTES.put("minecraft:player.mining_efficiency", "⛏ Abbaueffizienz");
        ATTRIBUTES.put("minecraft:player.sneaking_speed", "🐱 Schleichgeschwindigkeit");
        ATTRIBUTES.put("minecraft:player.submerged_mining_speed", "🌊 Unterwasser-Abbau");
        ATTRIBUTES.put("minecraft:player.sweeping_damage_ratio", "↔ Sweeping-Schaden");

        // === EFFEKTE ===
        EFFECTS.put("haste", "⛏ Eile (Haste)");
        EFFECTS.put("strength", "⚔ Stärke (Strength)");
        EFFECTS.put("speed", "👟 Schnelligkeit (Speed)");
        EFFECTS.put("regeneration", "❤ Regeneration");
        EFFECTS.put("resistance", "🛡 Resistenz");
        EFFECTS.put("fire_resistance", "🔥 Feuerresistenz");
        EFFECTS.put("water_breathing", "🌊 Wasseratmung");
        EFFECTS.put("night_vision", "👁 Nachtsicht");
        EFFECTS.put("jump_boost", "🦘 Sprungboost");
        EFFECTS.put("health_boost", "❤ Gesundheitsboost");
        EFFECTS.put("absorption", "💛 Absorption");
        EFFECTS.put("saturation", "🍖 Sättigung");
        EFFECTS.put("slow_falling", "🪂 Langsames Fallen");
        EFFECTS.put("dolphins_grace", "🐬 Delfinsgnade");
        EFFECTS.put("luck", "🍀 Glück (Effect)");
        EFFECTS.put("hero_of_the_village", "🏘 Dorfheld");
        EFFECTS.put("conduit_power", "💧 Kanalenergie");
    }

    /**
     * Builds a new combined map on each call, with attributes first and then effects, so a caller
     * can change the result without touching the static tables. A key present in both tables would
     * end up with the effect label, but no key appears in both.
     */
    public static Map<String, String> all() {
        Map<String, String> all = new LinkedHashMap<>();
        all.putAll(ATTRIBUTES);
        all.putAll(EFFECTS);
        return all;
    }

    /**
     * Attributes are checked before effects, and an unknown key comes back unchanged. For example,
     * "minecraft:generic.gravity" gives its label while "foo" gives "foo".
     */
    public static String getDisplayName(String key) {
        if (ATTRIBUTES.containsKey(key)) return ATTRIBUTES.get(key);
        if (EFFECTS.containsKey(key)) return EFFECTS.get(key);
        return key;
    }
}
