/*
 * Starts a game with the COMBAT tree and checks, by sending LevelUpPacket and SocketPacket, that
 * socketing a levelled node gives one attack-damage modifier and lists the node on the client. It
 * also checks that unsocketing removes both, and that a level-zero socket and a third socket
 * beyond the two slots are refused with a chat message.
 */
package com.example.skilltree.network;

import static com.example.skilltree.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import org.junit.jupiter.api.Test;

class SocketPacketTest {
    @Test
    void socketedAttributeNodeGivesItsModifierUntilUnsocketed() throws Exception {
        start(COMBAT);
        in("give diamond 4");
        send(new LevelUpPacket("combat", "dmg"));
        send(new LevelUpPacket("combat", "dmg"));
        send(new SocketPacket("combat", "dmg", true));
        List<AttributeModifier> mods = modifiers("minecraft:generic.attack_damage");
        assertEquals(1, mods.size());
        assertEquals("skilltree:bonus_combat_dmg", mods.get(0).id().toString());
        assertEquals(1.0, mods.get(0).amount());
        assertEquals(List.of("combat:dmg"), client().getSockets());

        send(new SocketPacket("combat", "dmg", false));
        assertTrue(modifiers("minecraft:generic.attack_damage").isEmpty());
        assertTrue(client().getSockets().isEmpty());
    }

    @Test
    void levelZeroAndFullSocketsAreRefused() throws Exception {
        start(COMBAT);
        // No level-up has been sent yet, so dmg is still at level 0: the socket must be refused
        // and nothing stored on the server.
        send(new SocketPacket("combat", "dmg", true));
        assertEquals("Erst mindestens Level 1 erreichen!", lastMessage());
        assertTrue(server().getSockets().isEmpty());

        in("give diamond 2", "give emerald 1", "give iron_ingot 1");
        for (String node : List.of("dmg", "spd", "hp")) send(new LevelUpPacket("combat", node));
        // All three nodes were levelled, but only two slots exist, so the third socket (hp) must
        // be refused.
        for (String node : List.of("dmg", "spd", "hp")) send(new SocketPacket("combat", node, true));
        assertEquals("Alle Sockel belegt! (2)", lastMessage());
        assertEquals(List.of("combat:dmg", "combat:spd"), server().getSockets());
        // hp would feed max_health, so an empty list shows that the refused socket left no
        // modifier behind.
        assertTrue(modifiers("minecraft:generic.max_health").isEmpty());
    }
}
