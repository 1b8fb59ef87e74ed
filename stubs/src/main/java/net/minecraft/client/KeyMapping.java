// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** The mappings registered through RegisterKeyMappingsEvent; only these react to keys. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();
    private final int key;
    private int clickCount;

    /**
     * Name and category are ignored here, unlike the game.
     */
    public KeyMapping(String name, int keyCode, String category) { this.key = keyCode; }

    /** A key press while no screen is open. */
    public static void click(int keyCode) {
        for (KeyMapping m : REGISTERED) if (m.key == keyCode) m.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
