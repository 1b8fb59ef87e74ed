// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    /** The GUI size of the stand-in window. */
    public static final int WIDTH = 960, HEIGHT = 540;
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public Screen screen;
    public final Font font = new Font();

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Fixed size here, not the window's scaled size.
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }
}
