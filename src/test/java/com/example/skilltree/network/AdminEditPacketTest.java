/*
 * Tests admin edits sent as packets and made through the editor screen. Each check reloads the
 * config file first, so it asserts what was saved, not only what is in memory. One test covers
 * every action as op, one shows that a non-op changes nothing and writes no file, and one drives
 * the screen to add, rename, link and drag a node.
 */
package com.example.skilltree.network;

import static com.example.skilltree.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class AdminEditPacketTest {
    private static String node(String id, String name) {
        // A whole node body with x 50 and y 60, used for ADD_NODE and UPDATE_NODE.
        return new SkillNode(id, name, "haste", 1, 2, "minecraft:diamond", 1, 50, 60).toJson().toString();
    }

    private static SkillTree savedMagic() {
        // Reading back from the file checks the saved state.
        SkillTreeConfig.load();
        return SkillTreeConfig.getTree("magic");
    }

    @Test
    void opEditsAreAppliedAndSaved() throws Exception {
        start(null);
        in("op");
        send(new AdminEditPacket("ADD_TREE", "magic", "{\"id\":\"magic\",\"displayName\":\"Magie\"}"));
        send(new AdminEditPacket("ADD_NODE", "magic", node("fire", "Feuer")));
        send(new AdminEditPacket("ADD_NODE", "magic", node("ice", "Eis")));
        send(new AdminEditPacket("CONNECT", "magic", "{\"a\":\"fire\",\"b\":\"ice\"}"));
        // The reverse CONNECT must not add a second link, since the handler removes both
        // directions first.
        send(new AdminEditPacket("CONNECT", "magic", "{\"a\":\"ice\",\"b\":\"fire\"}"));
        SkillTree magic = savedMagic();
        assertEquals("Magie", magic.displayName);
        assertEquals(List.of("ice"), magic.nodes.get("fire").connections);
        assertEquals(List.of("fire"), magic.nodes.get("ice").connections);

        send(new AdminEditPacket("MOVE_NODE", "magic", "{\"id\":\"fire\",\"x\":123.5,\"y\":77}"));
        // The update carries x 50, which overwrites the move to 123.5 just before.
        send(new AdminEditPacket("UPDATE_NODE", "magic", node("fire", "Flamme")));
        // ghost does not exist, so this update is dropped.
        send(new AdminEditPacket("UPDATE_NODE", "magic", node("ghost", "Geist")));
        // Deleting ice also strips it from fire's links.
        send(new AdminEditPacket("DELETE_NODE", "magic", "{\"id\":\"ice\"}"));
        // SET_SOCKETS ignores the empty tree id.
        send(new AdminEditPacket("SET_SOCKETS", "", "{\"maxSockets\":4}"));
        magic = savedMagic();
        assertEquals(List.of("fire"), List.copyOf(magic.nodes.keySet()));
        assertEquals("Flamme", magic.nodes.get("fire").displayName);
        assertEquals(50, magic.nodes.get("fire").x);
        assertTrue(magic.nodes.get("fire").connections.isEmpty());
        assertEquals(4, SkillTreeConfig.maxSockets);
    }

    @Test
    void nonOpEditsChangeNothing() throws Exception {
        start(null);
        // Without op every edit is dropped before save.
        send(new AdminEditPacket("ADD_TREE", "magic", "{\"id\":\"magic\",\"displayName\":\"Magie\"}"));
        send(new AdminEditPacket("SET_SOCKETS", "", "{\"maxSockets\":9}"));
        assertTrue(SkillTreeConfig.trees.isEmpty());
        assertEquals(3, SkillTreeConfig.maxSockets);
        // No file shows that nothing reached save.
        assertFalse(Files.exists(CONFIG));
    }

    @Test
    void opAddsNamesLinksAndMovesANodeThroughTheScreen() throws Exception {
        start(COMBAT);
        // These clicks add a node to combat, and key 259 is then pressed once per character of
        // "Neuer Skill" before the new name is typed.
        in("op", "key 75", "click 900 10", "click 900 28", "click 800 167");
        for (int i = 0; i < "Neuer Skill".length(); i++) in("key 259");
        in("type Feuer", "click 740 380");
        SkillTreeConfig.load();
        // The new node is fourth in order, after dmg, spd and hp.
        SkillNode added = SkillTreeConfig.getTree("combat").nodes.values().stream().skip(3).findFirst().orElseThrow();
        assertEquals("Feuer", added.displayName);

        // With shift held, clicking the new node at 480,270 and then dmg links them; the drag then
        // moves the new node down 130.
        in("shift on", "click 480 270", "click 280 120", "shift off", "drag 480 270 480 400");
        SkillTreeConfig.load();
        SkillTree combat = SkillTreeConfig.getTree("combat");
        // The new link comes after dmg's existing spd link.
        assertEquals(List.of("spd", added.id), combat.nodes.get("dmg").connections);
        assertEquals(List.of("dmg"), combat.nodes.get(added.id).connections);
        // The screen shows config y 200 at screen y 120, so the node at screen 270 sits at y 350
        // and the 130 drag puts it at 480.
        assertEquals(480, combat.nodes.get(added.id).y);

        // A press on empty canvas before a frame renders there (a fast move off the node) pans.
        Screen screen = Minecraft.getInstance().screen;
        // The calls go to the screen directly, with no frame rendered between press and drag.
        screen.mouseClicked(100, 450, 0);
        screen.mouseDragged(150, 450, 0, 50, 0);
        screen.mouseReleased(150, 450, 0);
        // Lets queued work run before the file is read.
        in("tick 0");
        SkillTreeConfig.load();
        // y is unchanged, so the press panned instead of moving the node.
        assertEquals(480, SkillTreeConfig.getTree("combat").nodes.get(added.id).y);
    }
}
