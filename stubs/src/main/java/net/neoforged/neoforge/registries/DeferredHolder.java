// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    final ResourceLocation id;
    Object value;

    DeferredHolder(ResourceLocation id) { this.id = id; }

    /** Fails until the DeferredRegister holding it was registered to the mod bus. */
    @SuppressWarnings("unchecked")
    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return (T) value;
    }
}
