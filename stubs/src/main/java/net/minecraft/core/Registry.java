// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final T defaultValue;

    /** get() answers defaultValue for an unknown id (AIR for items, as the game's defaulted registry). */
    public Registry(T defaultValue) { this.defaultValue = defaultValue; }

    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, new Holder.Reference<>(id, value));
        return value;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public T get(ResourceLocation id) {
        Holder.Reference<T> r = byId.get(id);
        return r != null ? r.value() : defaultValue;
    }

    public ResourceLocation getKey(T value) {
        for (Holder.Reference<T> r : byId.values()) if (r.value() == value) return r.id();
        return null;
    }

    public Collection<Holder.Reference<T>> holders() { return byId.values(); }
}
