/*
 * End-to-end tests that start the mod in Game on the COMBAT config from TestGame and drive it with
 * input lines, packets and screen clicks. They check that trees and levels reach the client after
 * login, that levels, sockets and attribute bonuses survive relog and respawn, that the screen
 * levels and sockets a node and keeps nodes under the mouse through pan and zoom, and that a
 * socketed effect node gives its effect on the hundred-tick schedule.
 */
package com.example.skilltree;

import static com.example.skilltree.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.skilltree.client.SkillTreeScreen;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.network.LevelUpPacket;
import com.example.skilltree.network.SocketPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;
import standin.Game;

class SkillTreeModTest {
    /**
     * Sums every modifier amount on attack damage, giving the total bonus; dmg adds 0.5 per level
     * while socketed.
     */
    private static double damageBonus() {
        return modifiers("minecraft:generic.attack_damage").stream().mapToDouble(m -> m.amount()).sum();
    }

    /**
     * The player's active speed effect, or null when none is active.
     */
    private static MobEffectInstance speed() {
        var holder = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.tryParse("minecraft:speed")).orElseThrow();
        return Game.player().effects.get(holder);
    }

    @Test
    void afterLoginTheClientHoldsTheTreesAndLevels() throws Exception {
        start(COMBAT);
        in("give diamond 2");
        send(new LevelUpPacket("combat", "dmg"));
        // The list object is kept so the assertion can show that the relog replaced it.
        var before = SkillTreeConfig.trees;
        in("relog");
        assertNotSame(before, SkillTreeConfig.trees);
        // Node order dmg, spd, hp survives the relog.
        assertEquals(List.of("dmg", "spd", "hp"), List.copyOf(SkillTreeConfig.getTree("combat").nodes.keySet()));
        // The client copy shows the level bought before the relog.
        assertEquals(1, client().getLevel("combat", "dmg"));

        SkillTree big = new SkillTree("big", "Gross");
        // 300 nodes, each at x equal to its index, must all come through start and login.
        for (int i = 0; i < 300; i++)
            big.nodes.put("n" + i, new SkillNode("n" + i, "Knoten " + i, "minecraft:generic.armor", 1, 5, "minecraft:diamond", 1, i, 100));
        start("{\"trees\":[" + big.toJson() + "]}");
        assertEquals(300, SkillTreeConfig.getTree("big").nodes.size());
    }

    @Test
    void levelsSocketsAndBonusesSurviveRelogAndRespawn() throws Exception {
        start(COMBAT);
        in("give diamond 4");
        send(new LevelUpPacket("combat", "dmg"));
        send(new LevelUpPacket("combat", "dmg"));
        send(new SocketPacket("combat", "dmg", true));
        // The same checks run after each event, with the input line as the assertion message so a
        // failure names the event.
        for (String line : List.of("relog", "respawn")) {
            in(line);
            assertEquals(2, server().getLevel("combat", "dmg"), line);
            assertEquals(List.of("combat:dmg"), server().getSockets(), line);
            // Two dmg levels at 0.5 each give 1.0.
            assertEquals(1.0, damageBonus(), line);
        }
    }

    @Test
    void keyKOpensTheScreenWhereANodeIsLevelledAndSocketed() throws Exception {
        start(COMBAT);
        in("give diamond 2", "key 75");
        assertInstanceOf(SkillTreeScreen.class, Minecraft.getInstance().screen);
        // The click at 280,120 selects dmg and the next one levels it, spending the two diamonds.
        in("click 280 120", "click 530 495");
        assertEquals(1, server().getLevel("combat", "dmg"));
        // Socketing dmg at level 1 adds 0.5 to attack damage.
        in("click 420 495");
        assertEquals(0.5, damageBonus());
        // These clicks unsocket dmg, so the bonus drops to 0.
        in("click 590 8", "click 270 260");
        assertTrue(server().getSockets().isEmpty());
        assertEquals(0, damageBonus());
        // Three presses of key 256 leave no screen open.
        in("key 256", "key 256", "key 256");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void panAndZoomKeepNodesUnderTheMouse() throws Exception {
        start(COMBAT);
        // The drag moves the view by 100,50, so dmg from 280,120 sits under 380,170 and the click
        // there selects it.
        in("give diamond 6", "key 75", "drag 100 400 200 450", "click 380 170", "click 530 495");
        assertEquals(1, server().getLevel("combat", "dmg"));
        // Scrolling with the cursor on 380,170 zooms around that point, so dmg stays under it and
        // a second level-up succeeds.
        in("key 256", "scroll 380 170 5", "click 380 170", "click 530 495");
        assertEquals(2, server().getLevel("combat", "dmg"));

        // The attribute picker, hidden with the edit panel, no longer takes the wheel.
        in("key 256", "key 256", "op", "key 75", "click 900 10", "click 280 120", "click 935 195", "click 100 450",
            "click 900 10", "scroll 480 270 5", "click 180 45", "click 530 495");
        // The third level spends the last two of the six diamonds.
        assertEquals(3, server().getLevel("combat", "dmg"));
    }

    @Test
    void socketedEffectNodeGivesItsEffectWhileTicking() throws Exception {
        start(COMBAT);
        in("give emerald 1");
        send(new LevelUpPacket("combat", "spd"));
        send(new SocketPacket("combat", "spd", true));
        // Counting from start, renewal first runs at tick 100, so after 99 ticks there is no
        // effect yet.
        in("tick 99");
        assertNull(speed());
        in("tick 1");
        // The single level of spd gives amplifier 1.
        assertEquals(1, speed().getAmplifier());
        // Unsocketing stops renewal; the effect given at tick 100 lasts 300 ticks, to tick 400.
        send(new SocketPacket("combat", "spd", false));
        in("tick 299");
        // 299 ticks after the unsocket the effect still runs, and one more tick reaches its end.
        assertNotNull(speed());
        in("tick 1");
        assertNull(speed());
    }
}
