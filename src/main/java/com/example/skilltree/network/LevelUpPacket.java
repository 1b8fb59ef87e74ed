/*
 * Handles a client's request to raise one node of one skill tree by a single level, and does all
 * the checking on the server. The request passes through these gates in order: the sender must be
 * a server player, the tree and node ids must resolve, a level-0 node must meet the connection
 * rule, and the node must be below its maximum level. After that the cost item must parse, exist
 * and be held in the required amount. Only then are the items removed and the level raised.
 * Attributes are then recomputed, the player's full skill state is synced back, and a chat line
 * reports the new level.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.event.AttributeHandler;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LevelUpPacket(String treeId, String nodeId) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "level_up");
    public static final Type<LevelUpPacket> TYPE = new Type<>(ID_LOC);
    /**
     * The wire format is two UTF-8 strings, the tree id followed by the node id, in that order.
     */
    public static final StreamCodec<ByteBuf, LevelUpPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, LevelUpPacket::treeId,
        ByteBufCodecs.STRING_UTF8, LevelUpPacket::nodeId,
        LevelUpPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handle(IPayloadContext ctx) {
        // The check-and-spend sequence is queued onto the main thread, so inventory and skill data
        // are read and changed there and not on the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            // Unknown tree or node ids drop the request silently, with no message to the player.
            SkillTree tree = SkillTreeConfig.getTree(treeId);
            if (tree == null) return;
            SkillNode node = tree.nodes.get(nodeId);
            if (node == null) return;

            PlayerSkillData data = SkillCapability.get(player);
            int level = data.getLevel(treeId, nodeId);

            // Bei Nodes mit Connections: Nur Level-up wenn verbunden
            if (!node.connections.isEmpty() && level == 0) {
                boolean hasPrereq = false;
                for (String connId : node.connections) {
                    if (data.getLevel(treeId, connId) >= 1) { hasPrereq = true; break; }
                }
                if (!hasPrereq) {
                    // Ohne verbundenen Skill nur erlaubt, wenn es ein "Root"-artiger Node ist
                    // Root = kein anderer Node hat mehr connections
                    int myConns = node.connections.size();
                    // A tie still counts as root.
                    boolean isRoot = true;
                    // For example, if this node has 2 connections and any other node has 3, the
                    // node is not root.
                    for (SkillNode other : tree.nodes.values()) {
                        if (!other.id.equals(node.id) && other.connections.size() > myConns) {
                            isRoot = false; break;
                        }
                    }
                    // The tree's first node (in insertion order) is also exempt.
                    boolean isFirst = tree.nodes.values().iterator().next().id.equals(node.id);
                    if (!isRoot && !isFirst) {
                        player.sendSystemMessage(Component.literal("§cErst einen verbundenen Skill leveln!"));
                        return;
                    }
                }
            }

            // This check comes after the connection rule, so a locked node reports the connection
            // message rather than the max-level one.
            if (level >= node.maxLevel) {
                player.sendSystemMessage(Component.literal("§cBereits auf Max-Level!"));
                return;
            }

            // Item Cost
            ResourceLocation costItemKey = ResourceLocation.tryParse(node.costItem);
            // A malformed cost id makes tryParse return null, and the request then ends without
            // any message.
            if (costItemKey == null) return;
            Item costItem = BuiltInRegistries.ITEM.get(costItemKey);
            // The item registry falls back to air for keys it does not know, so the AIR check
            // turns away unknown cost items.
            if (costItem == null || costItem == Items.AIR) return;

            int needed = node.costAmount;
            int found = 0;
            // Only the main inventory list is counted. For example, stacks of 6 and 7 give found =
            // 13, which meets a cost of 10.
            for (ItemStack s : player.getInventory().items)
                if (s.getItem() == costItem) found += s.getCount();
            if (found < needed) {
                player.sendSystemMessage(Component.literal("§cBenötigt: §e" + needed + "x " + node.costItem));
                return;
            }
            // Items are removed only after the full count has passed, so a failed request never
            // takes part of the cost. With stacks of 6 and 7 and a cost of 10, the first stack
            // gives all 6 and the second gives 4, leaving 3.
            int left = needed;
            for (ItemStack s : player.getInventory().items) {
                if (s.getItem() == costItem && left > 0) {
                    int take = Math.min(left, s.getCount());
                    s.shrink(take);
                    left -= take;
                }
            }

            // The node's maxLevel is passed as the cap for the increment.
            data.levelUp(treeId, nodeId, node.maxLevel);
            AttributeHandler.applyAll(player, data);
            // The sync runs after the attribute update, so the client receives state that already
            // includes the new level.
            ModNetwork.syncToPlayer(player);
            player.sendSystemMessage(Component.literal("§a" + node.displayName + " §7→ §eLvl " + data.getLevel(treeId, nodeId) + " / " + node.maxLevel));
        });
    }
}
