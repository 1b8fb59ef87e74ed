/*
 * Carries the server's whole skill-tree configuration to the client as one JSON string. fromConfig
 * serializes every tree into a single array. On the client, the array is parsed back into
 * SkillTree objects that replace SkillTreeConfig.trees.
 */
package com.example.skilltree.network;

import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncTreesPacket(String json) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "sync_trees");
    public static final Type<SyncTreesPacket> TYPE = new Type<>(ID_LOC);
    public static final StreamCodec<ByteBuf, SyncTreesPacket> STREAM_CODEC =
        ByteBufCodecs.stringUtf8(Integer.MAX_VALUE).map(SyncTreesPacket::new, SyncTreesPacket::json);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * All trees travel as a single JSON array string, so one packet replaces the client's whole
     * tree config; the codec lifts the plain string's 32767-character cap, which a large config passes.
     */
    public static SyncTreesPacket fromConfig() {
        JsonArray arr = new JsonArray();
        // Trees are added in the list's iteration order, and the client rebuilds them in that same
        // order.
        for (SkillTree t : SkillTreeConfig.trees) arr.add(t.toJson());
        return new SyncTreesPacket(arr.toString());
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHandler.handle(this));
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void handle(SyncTreesPacket pkt) {
            try {
                // Any parse or shape error is caught below. Only the stack trace is printed, and
                // the client keeps its previous trees.
                JsonArray arr = JsonParser.parseString(pkt.json()).getAsJsonArray();
                List<SkillTree> trees = new ArrayList<>();
                for (JsonElement e : arr) trees.add(SkillTree.fromJson(e.getAsJsonObject()));
                // The new list is assigned only after every element has parsed, so the client
                // never holds a half-built config.
                SkillTreeConfig.trees = trees;
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
