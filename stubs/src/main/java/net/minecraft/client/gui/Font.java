// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.client.gui;

public class Font {
    /** Six pixels a character; § formatting codes take no room. */
    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
}
