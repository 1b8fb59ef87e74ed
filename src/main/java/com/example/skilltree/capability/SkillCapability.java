/*
 * Gives each player one PlayerSkillData, registered as an attachment type under the skilltree
 * namespace and read through a single accessor that the packets and event hooks share.
 */
package com.example.skilltree.capability;

import com.example.skilltree.skill.PlayerSkillData;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The player's skill data as a NeoForge data attachment, saved with the player and kept on death.
 */
public class SkillCapability {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "skilltree");
    /**
     * serializable ties saving and loading to PlayerSkillData's serializeNBT and deserializeNBT,
     * and copyOnDeath carries levels and sockets over to the respawned player.
     */
    public static final Supplier<AttachmentType<PlayerSkillData>> PLAYER_SKILLS = ATTACHMENT_TYPES.register(
        "player_skills", () -> AttachmentType.serializable(PlayerSkillData::new).copyOnDeath().build());

    /**
     * getData creates an empty PlayerSkillData from the factory above for a player who has none
     * yet.
     */
    public static PlayerSkillData get(Player player) { return player.getData(PLAYER_SKILLS); }
}
