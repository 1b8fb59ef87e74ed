// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { entries.put(key, tag); return tag; }
    public void putInt(String key, int value) { entries.put(key, value); }
    public int getInt(String key) { return entries.get(key) instanceof Integer i ? i : 0; }
    public CompoundTag getCompound(String key) { return entries.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * Ignores type: the game gives an empty list when the stored elements are of another type.
     */
    public ListTag getList(String key, int type) { return entries.get(key) instanceof ListTag l ? l : new ListTag(); }

    public Set<String> getAllKeys() { return entries.keySet(); }
    @Override public String toString() { return entries.toString(); }
}
