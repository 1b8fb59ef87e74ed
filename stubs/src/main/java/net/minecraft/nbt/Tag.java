// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.nbt;

public interface Tag {
    int TAG_STRING = 8;
}
