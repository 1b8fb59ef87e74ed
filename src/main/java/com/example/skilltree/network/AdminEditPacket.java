/*
 * Applies one admin change to the shared tree config on the server thread, then saves the file and
 * sends the full tree set to every player. SET_SOCKETS and ADD_TREE read only the JSON body; every
 * other action first looks up treeId and drops the edit when that tree is missing. Refused edits
 * (no permission, unknown tree, unknown node or unknown action) return before save, so they are
 * neither written nor broadcast.
 */
package com.example.skilltree.network;

import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * One edit of the admin screen; json holds the action's fields. Only ops (permission level 2) may
 * edit; every applied edit is saved and sent to all players.
 */
public record AdminEditPacket(String action, String treeId, String json) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "admin_edit");
    public static final Type<AdminEditPacket> TYPE = new Type<>(ID_LOC);
    /**
     * Written and read in record order as three UTF-8 strings.
     */
    public static final StreamCodec<ByteBuf, AdminEditPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, AdminEditPacket::action,
        ByteBufCodecs.STRING_UTF8, AdminEditPacket::treeId,
        ByteBufCodecs.STRING_UTF8, AdminEditPacket::json,
        AdminEditPacket::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handle(IPayloadContext ctx) {
        // enqueueWork runs the body on the main server thread, so the static config is changed
        // alongside normal game code rather than from the network thread.
        ctx.enqueueWork(() -> {
            // Permission level 2 is checked on every packet, so showing admin controls on a client
            // grants nothing without op.
            if (!(ctx.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) return;
            // The body must be a JSON object; a malformed one throws here and nothing after it
            // runs.
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            // Reads only the body, so treeId may be empty.
            if (action.equals("SET_SOCKETS")) SkillTreeConfig.maxSockets = o.get("maxSockets").getAsInt();
            // The screen adds the new tree locally as well, so an existing id is left as it is.
            else if (action.equals("ADD_TREE")) {
                String id = o.get("id").getAsString();
                if (SkillTreeConfig.getTree(id) == null)
                    SkillTreeConfig.trees.add(new SkillTree(id, o.get("displayName").getAsString()));
            } else {
                SkillTree tree = SkillTreeConfig.getTree(treeId);
                if (tree == null) return;
                switch (action) {
                    // The body is a whole node, so UPDATE_NODE replaces every field, including a
                    // position set by an earlier MOVE_NODE.
                    case "ADD_NODE", "UPDATE_NODE" -> {
                        SkillNode n = SkillNode.fromJson(o);
                        // An update to an id the tree lacks is dropped instead of adding a node.
                        if (action.equals("UPDATE_NODE") && !tree.nodes.containsKey(n.id)) return;
                        // put keeps an existing node's place in the order and appends a new node
                        // at the end.
                        tree.nodes.put(n.id, n);
                    }
                    case "DELETE_NODE" -> {
                        String id = o.get("id").getAsString();
                        // An unknown id stops here, so nothing is saved or sent.
                        if (tree.nodes.remove(id) == null) return;
                        // Strips the deleted id from every remaining node's link list so no link
                        // names a missing node.
                        for (SkillNode n : tree.nodes.values()) n.connections.remove(id);
                    }
                    case "MOVE_NODE" -> {
                        SkillNode n = tree.nodes.get(o.get("id").getAsString());
                        if (n == null) return;
                        // Only the position changes, and both x and y must be present in the body.
                        n.x = o.get("x").getAsFloat();
                        n.y = o.get("y").getAsFloat();
                    }
                    case "CONNECT", "DISCONNECT" -> {
                        SkillNode a = tree.nodes.get(o.get("a").getAsString()), b = tree.nodes.get(o.get("b").getAsString());
                        if (a == null || b == null) return;
                        // Removing both directions first makes CONNECT idempotent (sent twice,
                        // each node still lists the other once) and makes DISCONNECT clear a link
                        // held on only one side.
                        a.connections.remove(b.id);
                        b.connections.remove(a.id);
                        // CONNECT appends, so a new link goes to the end of each node's list.
                        if (action.equals("CONNECT")) { a.connections.add(b.id); b.connections.add(a.id); }
                    }
                    // Unknown actions return before save.
                    default -> { return; }
                }
            }
            // Reached only by applied edits; the whole config is rewritten, then every player gets
            // all trees, not just the changed one.
            SkillTreeConfig.save();
            PacketDistributor.sendToAllPlayers(SyncTreesPacket.fromConfig());
        });
    }
}
