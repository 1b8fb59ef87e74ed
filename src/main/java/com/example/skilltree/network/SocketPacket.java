/*
 * Server handler for a player's request to socket or unsocket one node of one tree. It ignores
 * unknown trees and nodes, requires level 1 before socketing, and keeps to the config's socket
 * limit; after an accepted change it reapplies attribute bonuses from the updated data and sends
 * the player their new levels and sockets.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * socket true asks to socket the node, false to remove it.
 */
public record SocketPacket(String treeId, String nodeId, boolean socket) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "socket");
    public static final Type<SocketPacket> TYPE = new Type<>(ID_LOC);
    public static final StreamCodec<ByteBuf, SocketPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, SocketPacket::treeId,
        ByteBufCodecs.STRING_UTF8, SocketPacket::nodeId,
        ByteBufCodecs.BOOL, SocketPacket::socket,
        SocketPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only server players carry the saved data this handler changes.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            SkillTree tree = SkillTreeConfig.getTree(treeId);
            // A tree or node id the config does not hold is dropped without a message.
            if (tree == null || !tree.nodes.containsKey(nodeId)) return;
            PlayerSkillData data = SkillCapability.get(player);
            // Unsocketing needs no level or slot check; removing a node that is not socketed
            // changes nothing but still runs the refresh below.
            if (socket) {
                // Nodes still at level 0 are refused with a message.
                if (data.getLevel(treeId, nodeId) < 1) {
                    player.sendSystemMessage(Component.literal("§cErst mindestens Level 1 erreichen!"));
                    return;
                }
                // A node already socketed passes straight through and only refreshes; otherwise
                // socket fails when every slot is taken, e.g. with maxSockets 2 and two nodes
                // socketed a third is refused and the message shows the limit 2.
                if (!data.isSocketed(treeId, nodeId) && !data.socket(treeId, nodeId, SkillTreeConfig.maxSockets)) {
                    player.sendSystemMessage(Component.literal("§cAlle Sockel belegt! §7(" + SkillTreeConfig.maxSockets + ")"));
                    return;
                }
            } else data.unsocket(treeId, nodeId);
            // Bonuses are reapplied from the changed data, so attributes follow the current
            // sockets.
            AttributeHandler.applyAll(player, data);
            ModNetwork.syncToPlayer(player);
        });
    }
}
