/*
 * Tests the level-up handler through packets on the COMBAT config, checking the cost taken from
 * the inventory, the level on server and client, and the player's last message on success and on
 * each refusal.
 */
package com.example.skilltree.network;

import static com.example.skilltree.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class LevelUpPacketTest {
    private static int count(String item) {
        // Sums stack sizes over the main inventory for the given item id.
        return Game.player().getInventory().items.stream()
            .filter(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void levelUpTakesTheCostAndSyncsTheNewLevel() throws Exception {
        start(COMBAT);
        in("give diamond 70");
        send(new LevelUpPacket("combat", "dmg"));
        // One dmg level costs 2 diamonds, so 70 becomes 68.
        assertEquals(68, count("minecraft:diamond"));
        assertEquals(1, server().getLevel("combat", "dmg"));
        assertEquals(1, client().getLevel("combat", "dmg"));
        assertEquals("DMG → Lvl 1 / 3", lastMessage());
    }

    @Test
    void refusalsChangeNothing() throws Exception {
        start(COMBAT);
        // Enough iron and emeralds, but one diamond against dmg's cost of 2.
        in("give iron_ingot 5", "give emerald 5", "give diamond 1");
        send(new LevelUpPacket("combat", "hp"));
        // hp links only to spd, which is still at level 0, so it is refused and no iron is taken.
        assertEquals("Erst einen verbundenen Skill leveln!", lastMessage());
        assertEquals(5, count("minecraft:iron_ingot"));

        send(new LevelUpPacket("combat", "spd"));
        // spd has max level 1, so the second request is refused and only one emerald is spent.
        send(new LevelUpPacket("combat", "spd"));
        assertEquals("Bereits auf Max-Level!", lastMessage());
        assertEquals(1, server().getLevel("combat", "spd"));
        assertEquals(4, count("minecraft:emerald"));

        // One diamond is below the cost of 2, so nothing changes.
        send(new LevelUpPacket("combat", "dmg"));
        assertEquals("Benötigt: 2x minecraft:diamond", lastMessage());
        assertEquals(1, count("minecraft:diamond"));
        assertEquals(0, server().getLevel("combat", "dmg"));

        // With spd now levelled, hp's link is met and the same request succeeds.
        send(new LevelUpPacket("combat", "hp"));
        assertEquals(1, server().getLevel("combat", "hp"));
    }
}
