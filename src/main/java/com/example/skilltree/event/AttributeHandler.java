/*
 * Turns a player's socketed skill nodes into game effects: effect-named nodes become potion
 * effects and all other nodes become attribute modifiers. applyAll clears the modifier of every
 * node in every configured tree, then re-adds one for each socketed node with a positive level, so
 * a node taken out of its socket loses its bonus. tickEffects rebuilds the effect amplifiers from
 * the sockets and applies them for a short time, so the effects lapse unless it keeps being
 * called. Socket keys have the form treeId:nodeId.
 */
package com.example.skilltree.event;

import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.skill.PlayerSkillData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class AttributeHandler {

    // Effect-Attribute → Minecraft Effect IDs
    private static final Map<String, String> EFFECT_MAP = Map.ofEntries(
        Map.entry("haste", "minecraft:haste"),
        Map.entry("strength", "minecraft:strength"),
        Map.entry("speed", "minecraft:speed"),
        Map.entry("regeneration", "minecraft:regeneration"),
        Map.entry("resistance", "minecraft:resistance"),
        Map.entry("fire_resistance", "minecraft:fire_resistance"),
        Map.entry("water_breathing", "minecraft:water_breathing"),
        Map.entry("night_vision", "minecraft:night_vision"),
        Map.entry("jump_boost", "minecraft:jump_boost"),
        Map.entry("health_boost", "minecraft:health_boost"),
        Map.entry("absorption", "minecraft:absorption"),
        Map.entry("saturation", "minecraft:saturation"),
        Map.entry("slow_falling", "minecraft:slow_falling"),
        Map.entry("dolphins_grace", "minecraft:dolphins_grace"),
        Map.entry("luck", "minecraft:luck"),
        Map.entry("hero_of_the_village", "minecraft:hero_of_the_village"),
        Map.entry("conduit_power", "minecraft:conduit_power")
    );

    /**
     * Every method here branches on this: a key found in the map is a potion effect, and anything
     * else is taken as an attribute id.
     */
    public static boolean isEffect(String attribute) {
        return EFFECT_MAP.containsKey(attribute);
    }

    public static void applyAll(Player player, PlayerSkillData data) {
        for (SkillTree tree : SkillTreeConfig.trees) {
            for (SkillNode node : tree.nodes.values()) {
                if (!isEffect(node.attribute)) removeModifier(player, tree.id, node);
            }
        }
        // Splits on the first colon only, so "combat:x:y" gives tree "combat" and node "x:y". Keys
        // without a colon, unknown trees and unknown nodes are skipped.
        for (String socketKey : data.getSockets()) {
            String[] parts = socketKey.split(":", 2);
            if (parts.length != 2) continue;
            SkillTree tree = SkillTreeConfig.getTree(parts[0]);
            if (tree == null) continue;
            SkillNode node = tree.nodes.get(parts[1]);
            if (node == null) continue;
            int level = data.getLevel(parts[0], parts[1]);
            if (level > 0) applyNode(player, parts[0], node, level);
        }
    }

    /**
     * Returns without doing anything if the node is an effect, its id does not parse, the
     * attribute is not registered, or the player lacks the attribute. The bonus is bonusPerLevel
     * times level, added flat to the attribute.
     */
    public static void applyNode(Player player, String treeId, SkillNode node, int level) {
        if (isEffect(node.attribute)) return;
        ResourceLocation attrKey = ResourceLocation.tryParse(node.attribute);
        if (attrKey == null) return;
        Holder.Reference<Attribute> attrHolder = BuiltInRegistries.ATTRIBUTE
                .getHolder(attrKey).orElse(null);
        if (attrHolder == null) return;
        AttributeInstance inst = player.getAttribute(attrHolder);
        if (inst == null) return;

        // The id is built from the tree and node ids, for example skilltree:bonus_combat_power, so
        // each node holds at most one modifier and removeModifier can find it again.
        ResourceLocation modId = ResourceLocation.fromNamespaceAndPath(
                "skilltree", "bonus_" + treeId + "_" + node.id);
        // Removing first lets a new level replace the old amount under the same id instead of
        // clashing with it. For a level of zero or less, only the removal happens.
        inst.removeModifier(modId);
        if (level > 0) {
            inst.addPermanentModifier(new AttributeModifier(
                    modId, node.bonusPerLevel * level,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    public static void removeModifier(Player player, String treeId, SkillNode node) {
        if (isEffect(node.attribute)) return;
        ResourceLocation attrKey = ResourceLocation.tryParse(node.attribute);
        if (attrKey == null) return;
        Holder.Reference<Attribute> attrHolder = BuiltInRegistries.ATTRIBUTE
                .getHolder(attrKey).orElse(null);
        if (attrHolder == null) return;
        AttributeInstance inst = player.getAttribute(attrHolder);
        if (inst == null) return;
        ResourceLocation modId = ResourceLocation.fromNamespaceAndPath(
                "skilltree", "bonus_" + treeId + "_" + node.id);
        inst.removeModifier(modId);
    }

    public static void tickEffects(Player player, PlayerSkillData data) {
        // Holds one amplifier per effect name. When several socketed nodes grant the same effect,
        // the merge keeps the highest amplifier.
        Map<String, Integer> effectAmps = new HashMap<>();
        for (String socketKey : data.getSockets()) {
            String[] parts = socketKey.split(":", 2);
            if (parts.length != 2) continue;
            SkillTree tree = SkillTreeConfig.getTree(parts[0]);
            if (tree == null) continue;
            SkillNode node = tree.nodes.get(parts[1]);
            if (node == null || !isEffect(node.attribute)) continue;
            int level = data.getLevel(parts[0], parts[1]);
            // Amplifier 0 means effect level I. So bonusPerLevel 1 at level 2 gives amplifier 1,
            // while 0.5 at level 1 truncates to 0, gives -1 and is skipped.
            int amp = (int) (node.bonusPerLevel * level) - 1;
            if (amp < 0) continue;
            effectAmps.merge(node.attribute, amp, Math::max);
        }
        for (Map.Entry<String, Integer> e : effectAmps.entrySet()) {
            String effectRegName = EFFECT_MAP.get(e.getKey());
            if (effectRegName == null) continue;
            ResourceLocation effectKey = ResourceLocation.tryParse(effectRegName);
            if (effectKey == null) continue;
            Holder.Reference<MobEffect> effectHolder = BuiltInRegistries.MOB_EFFECT
                    .getHolder(effectKey).orElse(null);
            if (effectHolder == null) continue;
            // Lasts 300 ticks, which is 15 seconds at 20 ticks per second. The effect is not
            // ambient and hides its particles, but still shows its icon.
            player.addEffect(new MobEffectInstance(
                    effectHolder, 300, e.getValue(), false, false, true));
        }
    }
}
