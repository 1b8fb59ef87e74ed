/*
 * Client-only entry point that registers one key binding and, on each client tick, opens a new
 * skill tree screen for every press of it.
 */
package com.example.skilltree.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "skilltree", dist = Dist.CLIENT)
public class SkillTreeClient {
    /** K (GLFW key 75) opens the skill tree screen. */
    public static final KeyMapping OPEN_KEY = new KeyMapping("key.skilltree.open", 75, "key.categories.skilltree");

    public SkillTreeClient(IEventBus modBus) {
        // Key mappings are registered through this mod-bus event so the game binds and lists the
        // key.
        modBus.addListener(RegisterKeyMappingsEvent.class, e -> e.register(OPEN_KEY));
        // consumeClick returns true once per queued press, so the loop drains every press since
        // the last tick; extra presses just replace the screen with another new one.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> {
            while (OPEN_KEY.consumeClick()) Minecraft.getInstance().setScreen(new SkillTreeScreen());
        });
    }
}
