/*
 * Holds one tree's id, display name and nodes, and turns the tree into a JSON object with the
 * nodes as an array and back, handing each node to SkillNode's own toJson and fromJson.
 */
package com.example.skilltree.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;

/**
 * One tab of skill nodes; nodes keep their insertion order, since the first node is exempt from the
 * link rule.
 */
public class SkillTree {
    public String id;
    public String displayName;
    /**
     * Keyed by node id; toJson writes nodes in insertion order and fromJson puts them back in
     * array order, so a save and load keeps the first node first.
     */
    public final LinkedHashMap<String, SkillNode> nodes = new LinkedHashMap<>();

    public SkillTree(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("displayName", displayName);
        JsonArray na = new JsonArray();
        for (SkillNode n : nodes.values()) na.add(n.toJson());
        o.add("nodes", na);
        return o;
    }

    public static SkillTree fromJson(JsonObject o) {
        // id and displayName must be present; a missing one makes get return null and getAsString
        // throw out of fromJson.
        SkillTree t = new SkillTree(o.get("id").getAsString(), o.get("displayName").getAsString());
        // A tree with no nodes array loads empty, the same shape ADD_TREE creates.
        if (o.has("nodes")) {
            for (JsonElement e : o.getAsJsonArray("nodes")) {
                SkillNode n = SkillNode.fromJson(e.getAsJsonObject());
                // A repeated node id replaces the earlier node but keeps its position, since
                // LinkedHashMap keeps the first insertion order when a key is put again.
                t.nodes.put(n.id, n);
            }
        }
        return t;
    }
}
