// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** Set by the host's "shift on|off" input. */
    public static boolean shiftDown;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    /**
     * Draws nothing here, while the game's Screen.render also draws the screen's added widgets.
     */
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    /**
     * Answers false here, where the game's screen first offers the click to its child widgets.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape (256) closes the screen when shouldCloseOnEsc allows it. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == 256 && shouldCloseOnEsc()) { onClose(); return true; }
        return false;
    }

    public boolean charTyped(char c, int modifiers) { return false; }
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.setScreen(null); }
    public static boolean hasShiftDown() { return shiftDown; }
}
