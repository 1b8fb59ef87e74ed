/*
 * Wires the mod's server side together. The constructor registers the data attachment and the
 * network payloads on the mod bus, reads the tree config once, and hooks three game events. At
 * login a player's attribute bonuses are reapplied from saved data, then the tree definitions are
 * sent, then the player's own levels and sockets, so the client knows the trees before the levels
 * that refer to them. Respawn repeats the reapply and level sync only, and every hundredth player
 * tick renews socketed effects.
 */
package com.example.skilltree;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.network.ModNetwork;
import com.example.skilltree.network.SyncTreesPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("skilltree")
public class SkillTreeMod {
    public SkillTreeMod(IEventBus modBus) {
        SkillCapability.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(ModNetwork::register);
        // The config is read once here; later changes are made in memory by admin edits, which
        // save it themselves.
        SkillTreeConfig.load();
        // These listeners go on the game bus because login, respawn and player tick are gameplay
        // events, not mod-loading events.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, this::onLogin);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, this::onRespawn);
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, this::onPlayerTick);
    }

    private void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players hold the authoritative data and can be sent packets, so client
        // copies return early.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeHandler.applyAll(player, SkillCapability.get(player));
        // Tree definitions go out before the level sync below, so levels arrive for trees the
        // client already holds.
        PacketDistributor.sendToPlayer(player, SyncTreesPacket.fromConfig());
        ModNetwork.syncToPlayer(player);
    }

    /**
     * No tree sync here: the client got the trees at login, and admin edits broadcast their own
     * tree sync.
     */
    private void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeHandler.applyAll(player, SkillCapability.get(player));
        ModNetwork.syncToPlayer(player);
    }

    /** Effects last 300 ticks and are renewed every 100, so they end soon after a node is unsocketed. */
    private void onPlayerTick(PlayerTickEvent.Post event) {
        // Example: tickCount 250 leaves 50 and is skipped, while 300 leaves 0 and renews the
        // effects.
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 100 == 0)
            AttributeHandler.tickEffects(player, SkillCapability.get(player));
    }
}
