/*
 * Holds the tree list and socket limit as shared static state that load rebuilds wholesale from a
 * JSON file and save writes back whole. getTree is the lookup the packet handlers use to find a
 * tree by id. Admin edits change these fields in place and then call save, so after each applied
 * edit the file matches memory.
 */
package com.example.skilltree.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * All trees and the socket count, kept in config/skilltree.json under the game directory; the client
 * gets its trees from SyncTreesPacket.
 */
public class SkillTreeConfig {
    /**
     * A relative path, resolved against the process working directory.
     */
    private static final Path FILE = Path.of("config", "skilltree.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load assigns a new list, so a reference kept from before a reload points at the old trees.
     */
    public static List<SkillTree> trees = new ArrayList<>();
    public static int maxSockets = 3;

    public static SkillTree getTree(String id) {
        // Linear scan returning the first tree with an equal id, or null when none matches; with a
        // duplicated id the later tree is never found.
        for (SkillTree t : trees) if (t.id.equals(id)) return t;
        return null;
    }

    /** A missing file leaves no trees and the default socket count. */
    public static void load() {
        // Both fields are reset before reading, so a reload replaces instead of appending, and
        // keys absent from the file keep these defaults; e.g. a file with only a trees array
        // leaves maxSockets at 3.
        trees = new ArrayList<>();
        maxSockets = 3;
        if (!Files.exists(FILE)) return;
        // On any read or parse error the trace is printed and load returns, keeping whatever trees
        // were added before the failure.
        try {
            JsonObject o = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            if (o.has("maxSockets")) maxSockets = o.get("maxSockets").getAsInt();
            if (o.has("trees"))
                for (JsonElement e : o.getAsJsonArray("trees")) trees.add(SkillTree.fromJson(e.getAsJsonObject()));
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void save() {
        JsonObject o = new JsonObject();
        o.addProperty("maxSockets", maxSockets);
        JsonArray arr = new JsonArray();
        for (SkillTree t : trees) arr.add(t.toJson());
        o.add("trees", arr);
        try {
            // Creates the config directory on the first save.
            Files.createDirectories(FILE.getParent());
            // writeString replaces the whole file; trees and nodes are written in list order,
            // which load restores.
            Files.writeString(FILE, GSON.toJson(o));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
