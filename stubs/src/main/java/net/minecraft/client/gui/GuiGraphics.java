// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
// Draws into a BufferedImage; textures and items are drawn as blank grey squares.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** The RGB of the sixteen § colour codes 0-9 and a-f. */
    private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Graphics2D g;

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Draws no drop shadow, unlike the game's five-argument drawString, which adds one. A colour
     * with zero alpha also stays invisible here, where the game's font makes it opaque.
     */
    public int drawString(Font font, String text, int x, int y, int color) {
        int c = color;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '§' && i + 1 < text.length()) {
                char code = text.charAt(++i);
                int k = Character.digit(code, 16);
                if (k >= 0) c = 0xFF000000 | CODES[k];
                else if (code == 'r') c = color;
                continue;
            }
            g.setColor(new Color(c, true));
            g.drawString(String.valueOf(ch), x, y + 8);
            x += font.width(String.valueOf(ch));
        }
        return x;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, 0xFF808080);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) { fill(x, y, x + 16, y + 16, 0xFF808080); }
}
