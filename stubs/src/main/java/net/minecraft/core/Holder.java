// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    record Reference<T>(ResourceLocation id, T value) implements Holder<T> {}
}
