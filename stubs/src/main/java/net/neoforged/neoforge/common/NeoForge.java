// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/**
 * The bus field is not final here, unlike in NeoForge, so it can be replaced.
 */
public class NeoForge {
    /** The game bus; the stand-in game makes a new one each time it starts. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
