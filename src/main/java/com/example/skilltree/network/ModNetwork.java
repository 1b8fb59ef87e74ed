/*
 * Registers the mod's five payload types with their codecs and handlers, split by direction, and
 * offers one helper that sends a player their own levels and sockets.
 */
package com.example.skilltree.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads.
        PayloadRegistrar r = event.registrar("1");
        // Level-up, socket and admin-edit requests go from client to server.
        r.playToServer(LevelUpPacket.TYPE, LevelUpPacket.STREAM_CODEC, LevelUpPacket::handle);
        r.playToServer(SocketPacket.TYPE, SocketPacket.STREAM_CODEC, SocketPacket::handle);
        r.playToServer(AdminEditPacket.TYPE, AdminEditPacket.STREAM_CODEC, AdminEditPacket::handle);
        // Tree definitions and per-player skill data go from server to client.
        r.playToClient(SyncTreesPacket.TYPE, SyncTreesPacket.STREAM_CODEC, SyncTreesPacket::handle);
        r.playToClient(SyncSkillsPacket.TYPE, SyncSkillsPacket.STREAM_CODEC, SyncSkillsPacket::handle);
    }

    /**
     * Used at login, at respawn and after a socket change, so the client copy follows the server
     * data.
     */
    public static void syncToPlayer(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, SyncSkillsPacket.fromPlayer(player));
    }
}
