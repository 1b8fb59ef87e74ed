// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> factory;
    private final boolean copyOnDeath;

    private AttachmentType(Supplier<T> factory, boolean copyOnDeath) {
        this.factory = factory;
        this.copyOnDeath = copyOnDeath;
    }

    public static <S extends INBTSerializable<T>, T extends Tag> Builder<S> serializable(Supplier<S> factory) {
        return new Builder<>(factory);
    }

    public T create() { return factory.get(); }
    public boolean copyOnDeath() { return copyOnDeath; }

    public static class Builder<T> {
        private final Supplier<T> factory;
        private boolean copyOnDeath;

        private Builder(Supplier<T> factory) { this.factory = factory; }

        public Builder<T> copyOnDeath() { copyOnDeath = true; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(factory, copyOnDeath); }
    }
}
