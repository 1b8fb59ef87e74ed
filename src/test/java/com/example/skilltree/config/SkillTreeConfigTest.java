/*
 * Tests the config file round trip and the defaults for a missing file, working directly on
 * SkillTreeConfig's static fields and the file path TestGame uses.
 */
package com.example.skilltree.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.skilltree.TestGame;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SkillTreeConfigTest {
    @Test
    void savedTreesLoadBackWithNodeOrderLinksAndSocketCount() throws Exception {
        SkillTree combat = new SkillTree("combat", "Kampf");
        // Ids go in out of alphabetical order, so a reload that sorted them would fail the order
        // check.
        for (String id : List.of("z", "a", "m")) {
            SkillNode n = new SkillNode(id, "N " + id, "minecraft:generic.armor", 1.5, 4, "minecraft:diamond", 2, 10, 20);
            combat.nodes.put(id, n);
        }
        combat.nodes.get("z").connections.add("a");
        combat.nodes.get("a").connections.add("z");
        // Only m gets a texture, so a field set on one node must survive too.
        combat.nodes.get("m").texture = "minecraft:textures/item/diamond.png";
        SkillTreeConfig.trees = List.of(combat, new SkillTree("magic", "Magie"));
        SkillTreeConfig.maxSockets = 5;
        // The JSON of all trees is taken before saving, to compare with the reloaded trees.
        String saved = SkillTreeConfig.trees.stream().map(t -> t.toJson().toString()).collect(Collectors.joining());
        SkillTreeConfig.save();

        // Cleared so the assertions can only pass if load reads the file.
        SkillTreeConfig.trees = List.of();
        SkillTreeConfig.maxSockets = 3;
        SkillTreeConfig.load();
        assertEquals(5, SkillTreeConfig.maxSockets);
        assertEquals(saved, SkillTreeConfig.trees.stream().map(t -> t.toJson().toString()).collect(Collectors.joining()));
        assertEquals(List.of("z", "a", "m"), List.copyOf(SkillTreeConfig.getTree("combat").nodes.keySet()));
        // An unknown id gives null.
        assertNull(SkillTreeConfig.getTree("none"));
    }

    @Test
    void missingFileMeansNoTreesAndThreeSockets() throws Exception {
        Files.deleteIfExists(TestGame.CONFIG);
        // A non-default value shows that load resets the count.
        SkillTreeConfig.maxSockets = 7;
        SkillTreeConfig.load();
        assertTrue(SkillTreeConfig.trees.isEmpty());
        assertEquals(3, SkillTreeConfig.maxSockets);
        // Adding must not throw, so load leaves a mutable list even with no file.
        SkillTreeConfig.trees.add(new SkillTree("t", "T"));
    }
}
