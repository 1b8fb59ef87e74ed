// Stand-in for the Minecraft/NeoForge game entry (the host program is not served here): it loads the
// mods named on the command line, joins one player and feeds the game input lines from stdin.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Game {
    /** The last frame rendered: the open screen at the mouse position. */
    public static BufferedImage frame;
    private static int mouseX, mouseY;

    public static void main(String[] modClasses) throws Exception {
        start(modClasses);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) input(line.trim());
    }

    /** Loads the mods anew (a fresh game bus), posts the registration events and joins the player. */
    public static void start(String... modClasses) throws Exception {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        PayloadRegistrar.REGISTERED.clear();
        KeyMapping.REGISTERED.clear();
        PacketDistributor.WORK.clear();
        Screen.shiftDown = false;
        IEventBus modBus = BusBuilder.builder().build();
        // Only a constructor taking just the mod bus is looked up here, while NeoForge also
        // accepts mod constructors that take the mod container or the dist.
        for (String name : modClasses) Class.forName(name).getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        join(new ServerPlayer(), 0);
    }

    public static ServerPlayer player() { return PacketDistributor.serverPlayer; }

    private static void join(ServerPlayer player, int permissionLevel) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = new Player();
        mc.player.permissionLevel = player.permissionLevel = permissionLevel;
        PacketDistributor.serverPlayer = player;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        drain();
        render();
    }

    public static void input(String line) throws Exception {
        String[] a = line.split(" ");
        Minecraft mc = Minecraft.getInstance();
        Screen s = mc.screen;
        ServerPlayer player = player();
        switch (a[0]) {
            case "key" -> {
                if (s != null) s.keyPressed(Integer.parseInt(a[1]), 0, 0);
                else KeyMapping.click(Integer.parseInt(a[1]));
            }
            case "type" -> { if (s != null) for (char c : line.substring(Math.min(5, line.length())).toCharArray()) s.charTyped(c, 0); }
            case "click" -> {
                move(a, 1);
                if (s != null) { s.mouseClicked(mouseX, mouseY, 0); s.mouseReleased(mouseX, mouseY, 0); }
            }
            case "shift" -> Screen.shiftDown = a[1].equals("on");
            case "drag" -> {
                move(a, 1);
                if (s != null) {
                    int x = mouseX, y = mouseY;
                    s.mouseClicked(x, y, 0);
                    mouseX = Integer.parseInt(a[3]);
                    mouseY = Integer.parseInt(a[4]);
                    s.mouseDragged(mouseX, mouseY, 0, mouseX - x, mouseY - y);
                    s.mouseReleased(mouseX, mouseY, 0);
                }
            }
            case "scroll" -> { move(a, 1); if (s != null) s.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3])); }
            case "tick" -> {
                // Server and client tick in lockstep here: each tick runs the player's tick, its
                // post tick event and a client tick, then the queued work, while in the real game
                // the two sides tick on their own threads.
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    player.tick();
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    drain();
                }
            }
            case "give" -> player.getInventory().add(new ItemStack(
                    BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(a[1])), Integer.parseInt(a[2])));
            case "op" -> player.permissionLevel = mc.player.permissionLevel = 2;
            case "relog" -> {
                ServerPlayer next = new ServerPlayer();
                next.loadAttachmentsFrom(player, false);
                join(next, player.permissionLevel);
            }
            case "respawn" -> {
                ServerPlayer next = new ServerPlayer();
                next.loadAttachmentsFrom(player, true);
                next.permissionLevel = player.permissionLevel;
                // Only the server player is replaced here, and mc.player stays the same client
                // player, whereas the real client builds a new local player on respawn.
                PacketDistributor.serverPlayer = next;
                mc.setScreen(null);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(next));
            }
            case "status" -> status(player);
            case "shot" -> ImageIO.write(frame, "png", new File(a[1]));
            default -> System.out.println("Unknown input: " + line);
        }
        drain();
        // Every input also posts one client tick, so tick 3 gives four client ticks in all, unlike
        // the real client, which ticks on its own timer.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        drain();
        render();
    }

    /** Runs the work that packets queued, and the work that it queues in turn. */
    private static void drain() {
        for (Runnable r; (r = PacketDistributor.WORK.poll()) != null; ) r.run();
    }

    private static void move(String[] a, int i) {
        mouseX = Integer.parseInt(a[i]);
        mouseY = Integer.parseInt(a[i + 1]);
        render();
    }

    private static void render() {
        frame = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Screen s = Minecraft.getInstance().screen;
        if (s != null) s.render(new GuiGraphics(frame), mouseX, mouseY, 0);
    }

    private static void status(ServerPlayer player) {
        player.attachments.forEach((type, data) -> System.out.println("Data " + NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type)
                + ": " + (data instanceof net.neoforged.neoforge.common.util.INBTSerializable<?> n ? n.serializeNBT(null) : data)));
        player.attributes.forEach((attr, inst) -> inst.getModifiers().forEach(m -> System.out.println(
                "Modifier " + BuiltInRegistries.ATTRIBUTE.getKey(attr.value()) + " " + m.id() + " +" + m.amount())));
        player.effects.forEach((effect, e) -> System.out.println("Effect " + BuiltInRegistries.MOB_EFFECT.getKey(effect.value())
                + " amplifier " + e.getAmplifier() + ", " + e.getDuration() + " ticks"));
        for (ItemStack stack : player.getInventory().items)
            if (!stack.isEmpty()) System.out.println("Item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
        System.out.println("Screen: " + (Minecraft.getInstance().screen == null ? "none" : Minecraft.getInstance().screen.getClass().getSimpleName()));
    }
}
