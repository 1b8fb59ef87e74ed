/*
 * Sends a snapshot of one player's node levels and socket entries from the server to that player's
 * client. fromPlayer copies both collections out of the player's skill data. The hand-written
 * codec writes them as counted sequences. On the client, the entries are replayed into a fresh
 * PlayerSkillData, which is then copied into the local player's data.
 */
package com.example.skilltree.network;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.skill.PlayerSkillData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncSkillsPacket(Map<String, Integer> levels, List<String> sockets) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("skilltree", "sync_skills");
    public static final Type<SyncSkillsPacket> TYPE = new Type<>(ID_LOC);
    /**
     * Layout: a varint entry count, then each key as a UTF-8 string with its level as a varint,
     * then a varint socket count and the socket strings. decode must read the fields in exactly
     * the order encode writes them.
     */
    public static final StreamCodec<ByteBuf, SyncSkillsPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SyncSkillsPacket decode(ByteBuf buf) {
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            Map<String, Integer> map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String k = ByteBufCodecs.STRING_UTF8.decode(buf);
                int v = ByteBufCodecs.VAR_INT.decode(buf);
                map.put(k, v);
            }
            int sockSize = ByteBufCodecs.VAR_INT.decode(buf);
            List<String> socks = new ArrayList<>();
            for (int i = 0; i < sockSize; i++)
                socks.add(ByteBufCodecs.STRING_UTF8.decode(buf));
            return new SyncSkillsPacket(map, socks);
        }

        @Override public void encode(ByteBuf buf, SyncSkillsPacket pkt) {
            ByteBufCodecs.VAR_INT.encode(buf, pkt.levels().size());
            for (var e : pkt.levels().entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, e.getKey());
                ByteBufCodecs.VAR_INT.encode(buf, e.getValue());
            }
            ByteBufCodecs.VAR_INT.encode(buf, pkt.sockets().size());
            for (String s : pkt.sockets())
                ByteBufCodecs.STRING_UTF8.encode(buf, s);
        }
    };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static SyncSkillsPacket fromPlayer(ServerPlayer player) {
        PlayerSkillData data = SkillCapability.get(player);
        // The map and list are copied into new collections, so changes to the player's data after
        // this call do not alter the packet.
        return new SyncSkillsPacket(new HashMap<>(data.all()), new ArrayList<>(data.getSockets()));
    }

    public void handle(IPayloadContext ctx) {
        // The client-only code sits in a separate @OnlyIn(Dist.CLIENT) class, which is reached
        // only when this lambda runs on the receiving side.
        ctx.enqueueWork(() -> ClientHandler.handle(this));
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientHandler {
        static void handle(SyncSkillsPacket pkt) {
            var mc = Minecraft.getInstance();
            // A sync that arrives before the client player exists is dropped.
            if (mc.player == null) return;
            PlayerSkillData data = SkillCapability.get(mc.player);
            PlayerSkillData incoming = new PlayerSkillData();
            for (var e : pkt.levels().entrySet()) {
                // Keys are split at the first colon only. For example, "combat:power_strike" gives
                // tree "combat" and node "power_strike", and any later colons stay in the node
                // part. A key with no colon is skipped.
                String[] parts = e.getKey().split(":", 2);
                if (parts.length == 2) {
                    // A level of 3 becomes three levelUp calls. The cap of Integer.MAX_VALUE means
                    // a node's configured maxLevel is not needed to rebuild the level.
                    for (int i = 0; i < e.getValue(); i++)
                        incoming.levelUp(parts[0], parts[1], Integer.MAX_VALUE);
                }
            }
            for (String s : pkt.sockets()) {
                String[] parts = s.split(":", 2);
                // Socket entries use the same tree:node form, and entries without a colon are
                // ignored.
                if (parts.length == 2) incoming.socket(parts[0], parts[1], Integer.MAX_VALUE);
            }
            data.copyFrom(incoming);
        }
    }
}
