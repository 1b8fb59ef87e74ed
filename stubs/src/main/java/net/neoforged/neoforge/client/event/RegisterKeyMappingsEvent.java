// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) { KeyMapping.REGISTERED.add(key); }
}
