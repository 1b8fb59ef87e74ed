/*
 * Represents one skill node and converts it to and from a Gson JsonObject. fromJson reads the same
 * property names that toJson writes, so a saved node round-trips. AttributeHandler reads a node's
 * id, attribute and bonusPerLevel when it applies the node.
 */
package com.example.skilltree.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SkillNode {
    public String id;
    public String displayName;
    public String attribute;
    /**
     * For attribute nodes this is added once per level, so 0.5 at level 3 adds 1.5. For effect
     * nodes the product is truncated to an int and reduced by one to give the effect amplifier.
     */
    public double bonusPerLevel;
    public int maxLevel;
    public String costItem;
    public int costAmount;
    public float x;
    public float y;
    /**
     * toJson writes an empty string when this is null, so the saved property is always a string.
     */
    public String texture = "";
    public List<String> connections = new ArrayList<>();

    /**
     * Used by fromJson. Both constructors leave texture and connections at their empty defaults.
     */
    public SkillNode() {}

    public SkillNode(String id, String displayName, String attribute, double bonusPerLevel,
                     int maxLevel, String costItem, int costAmount, float x, float y) {
        this.id = id;
        this.displayName = displayName;
        this.attribute = attribute;
        this.bonusPerLevel = bonusPerLevel;
        this.maxLevel = maxLevel;
        this.costItem = costItem;
        this.costAmount = costAmount;
        this.x = x;
        this.y = y;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("displayName", displayName);
        o.addProperty("attribute", attribute);
        o.addProperty("bonusPerLevel", bonusPerLevel);
        o.addProperty("maxLevel", maxLevel);
        o.addProperty("costItem", costItem);
        o.addProperty("costAmount", costAmount);
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("texture", texture != null ? texture : "");
        JsonArray ca = new JsonArray();
        for (String c : connections) ca.add(c);
        o.add("connections", ca);
        return o;
    }

    /**
     * The nine properties from id to y are required: Gson's get returns null for an absent key, so
     * a missing one throws a NullPointerException. texture and connections may be absent and then
     * default to empty.
     */
    public static SkillNode fromJson(JsonObject o) {
        SkillNode n = new SkillNode();
        n.id = o.get("id").getAsString();
        n.displayName = o.get("displayName").getAsString();
        n.attribute = o.get("attribute").getAsString();
        n.bonusPerLevel = o.get("bonusPerLevel").getAsDouble();
        n.maxLevel = o.get("maxLevel").getAsInt();
        n.costItem = o.get("costItem").getAsString();
        n.costAmount = o.get("costAmount").getAsInt();
        n.x = o.get("x").getAsFloat();
        n.y = o.get("y").getAsFloat();
        n.texture = o.has("texture") ? o.get("texture").getAsString() : "";
        if (o.has("connections")) {
            for (JsonElement e : o.getAsJsonArray("connections"))
                n.connections.add(e.getAsString());
        }
        return n;
    }
}
