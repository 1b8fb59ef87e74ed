// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
// One game: the server has one player, and the client is that player's.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** The player on the server; set by the stand-in game when the player joins. */
    public static ServerPlayer serverPlayer;
    /** Work handed to enqueueWork, run by the stand-in game after each input. */
    public static final Queue<Runnable> WORK = new ArrayDeque<>();

    public static void sendToServer(CustomPacketPayload payload) { send(payload, true, serverPlayer); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Any player other than serverPlayer gets nothing here, while NeoForge sends to the given
        // player.
        if (player == serverPlayer) send(payload, false, Minecraft.getInstance().player);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) { sendToPlayer(serverPlayer, payload); }

    /** The payload goes through its registered codec into bytes and back, then to its handler. */
    @SuppressWarnings("unchecked")
    private static <T> void send(CustomPacketPayload payload, boolean toServer, Player receiver) {
        var reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (reg == null || reg.toServer() != toServer)
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered for this side");
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, (T) payload);
        T received = reg.codec().decode(buf);
        // The handler runs before the send call returns, unlike NeoForge, which delivers later
        // over the connection.
        reg.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return receiver; }
            @Override public void enqueueWork(Runnable work) { WORK.add(work); }
        });
    }
}
