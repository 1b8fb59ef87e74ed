package com.example.skilltree;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.client.SkillTreeClient;
import com.example.skilltree.skill.PlayerSkillData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.network.PacketDistributor;
import standin.Game;

/**
 * Starts the mod in the stand-in game on a config with one tree "combat" (maxSockets 2). On screen:
 * dmg at 280,120 (attack damage +0.5/level, max 3, 2 diamonds), spd at 480,120 (speed effect, 2/level,
 * max 1, 1 emerald), hp at 680,120 (max health +2/level, max 5, 1 iron ingot); linked dmg-spd-hp.
 */
public final class TestGame {
    /**
     * The same relative path that SkillTreeConfig reads.
     */
    public static final Path CONFIG = Path.of("config", "skilltree.json");
    public static final String COMBAT = "{\"maxSockets\":2,\"trees\":[{\"id\":\"combat\",\"displayName\":\"Kampf\",\"nodes\":["
        + node("dmg", "minecraft:generic.attack_damage", 0.5, 3, "diamond", 2, 300, "spd")
        + "," + node("spd", "speed", 2, 1, "emerald", 1, 500, "dmg\",\"hp")
        + "," + node("hp", "minecraft:generic.max_health", 2, 5, "iron_ingot", 1, 700, "spd") + "]}]}";

    /**
     * Builds one node. Every node has y 200, and the item gets the "minecraft:" namespace.
     */
    private static String node(String id, String attr, double bonus, int max, String item, int cost, int x, String links) {
        return "{\"id\":\"" + id + "\",\"displayName\":\"" + id.toUpperCase() + "\",\"attribute\":\"" + attr
            + "\",\"bonusPerLevel\":" + bonus + ",\"maxLevel\":" + max + ",\"costItem\":\"minecraft:" + item
            + "\",\"costAmount\":" + cost + ",\"x\":" + x + ",\"y\":200,\"connections\":[\"" + links + "\"]}";
    }

    /** Writes the config (none when null) and starts the game with both @Mod classes. */
    public static void start(String config) throws Exception {
        // Deleting first means start(null) runs with no file: no trees and 3 sockets.
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, config);
        }
        Game.start(SkillTreeMod.class.getName(), SkillTreeClient.class.getName());
    }

    public static void in(String... lines) throws Exception {
        for (String line : lines) Game.input(line);
    }

    /** Sends from the client and lets the game run the packet's work. */
    public static void send(CustomPacketPayload payload) throws Exception {
        PacketDistributor.sendToServer(payload);
        Game.input("tick 0");
    }

    /**
     * server() reads the server player's attachment. client() reads the copy the client received
     * by sync.
     */
    public static PlayerSkillData server() { return SkillCapability.get(Game.player()); }

    public static PlayerSkillData client() { return SkillCapability.get(Minecraft.getInstance().player); }

    /** The modifiers on the server player's attribute with this id. */
    public static List<AttributeModifier> modifiers(String attribute) {
        var holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.tryParse(attribute)).orElseThrow();
        return List.copyOf(Game.player().getAttribute(holder).getModifiers());
    }

    public static String lastMessage() {
        var m = Game.player().messages;
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }
}
