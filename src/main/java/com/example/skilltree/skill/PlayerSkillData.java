/*
 * Stores per-player progress as a map of levels and an ordered list of socketed nodes, both keyed
 * by tree id and node id joined with a colon. Reads of a level default to 0, levelUp raises by one
 * up to a cap the caller passes, and socket keeps entries unique under a slot limit also passed
 * in, so the limits come from the config and not from this class. The NBT methods write and
 * rebuild both collections, and copyFrom replaces one instance's state with another's.
 */
package com.example.skilltree.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * A player's node levels and socketed nodes, both keyed "treeId:nodeId"; saved with the player.
 */
public class PlayerSkillData implements INBTSerializable<CompoundTag> {
    /**
     * Only nodes levelled at least once have an entry; a missing key reads as level 0.
     */
    private final Map<String, Integer> levels = new HashMap<>();
    /**
     * A list keeps socket order; socket keeps its entries unique.
     */
    private final List<String> sockets = new ArrayList<>();

    /**
     * Example: tree "combat" and node "dmg" give "combat:dmg", the form held in sockets.
     */
    private static String key(String treeId, String nodeId) { return treeId + ":" + nodeId; }

    public int getLevel(String treeId, String nodeId) { return levels.getOrDefault(key(treeId, nodeId), 0); }

    /**
     * Raises by one only below the cap; e.g. with maxLevel 3 a node at 3 stays at 3. No cost is
     * taken here.
     */
    public void levelUp(String treeId, String nodeId, int maxLevel) {
        int level = getLevel(treeId, nodeId);
        if (level < maxLevel) levels.put(key(treeId, nodeId), level + 1);
    }

    /** Adds the node unless it is socketed already or all maxSockets slots are taken. */
    public boolean socket(String treeId, String nodeId, int maxSockets) {
        String k = key(treeId, nodeId);
        // Example: with maxSockets 2 and sockets holding combat:dmg and combat:hp, socketing spd
        // returns false and leaves the list as it is; a lowered maxSockets refuses new sockets but
        // keeps existing ones.
        if (sockets.contains(k) || sockets.size() >= maxSockets) return false;
        sockets.add(k);
        return true;
    }

    /**
     * Removes the key when present; a missing key changes nothing.
     */
    public void unsocket(String treeId, String nodeId) { sockets.remove(key(treeId, nodeId)); }

    public boolean isSocketed(String treeId, String nodeId) { return sockets.contains(key(treeId, nodeId)); }

    /**
     * Returns the live list, so changes made through it change the saved data.
     */
    public List<String> getSockets() { return sockets; }

    /**
     * Also the live map, not a copy.
     */
    public Map<String, Integer> all() { return levels; }

    /**
     * Clears before copying, so entries only this instance had are dropped rather than merged.
     */
    public void copyFrom(PlayerSkillData other) {
        levels.clear();
        levels.putAll(other.levels);
        sockets.clear();
        sockets.addAll(other.sockets);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // Levels become int entries of one compound keyed by the combined key; sockets become a
        // list of string tags in order.
        CompoundTag tag = new CompoundTag(), lv = new CompoundTag();
        levels.forEach(lv::putInt);
        ListTag st = new ListTag();
        for (String s : sockets) st.add(StringTag.valueOf(s));
        tag.put("levels", lv);
        tag.put("sockets", st);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Clearing first makes the loaded state exactly the saved one, not a merge with current
        // data.
        levels.clear();
        sockets.clear();
        CompoundTag lv = tag.getCompound("levels");
        for (String k : lv.getAllKeys()) levels.put(k, lv.getInt(k));
        // A missing list, or one of another element type, reads as empty.
        ListTag st = tag.getList("sockets", Tag.TAG_STRING);
        for (int i = 0; i < st.size(); i++) sockets.add(st.getString(i));
    }
}
