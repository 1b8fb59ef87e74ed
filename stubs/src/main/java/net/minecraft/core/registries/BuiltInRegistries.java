// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Holds the vanilla ids that the mod names, and a few items to pay with. */
public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(null);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(null);
    public static final Registry<Item> ITEM = new Registry<>(Items.AIR);

    static {
        // Only these attributes are registered, so any other vanilla attribute id finds no holder
        // here, though the game's registry has it.
        for (String id : ("generic.attack_damage generic.attack_speed generic.attack_knockback generic.max_health"
                + " generic.armor generic.armor_toughness generic.knockback_resistance generic.movement_speed"
                + " generic.flying_speed generic.luck generic.max_absorption generic.safe_fall_distance"
                + " generic.fall_damage_multiplier generic.gravity generic.jump_strength generic.scale"
                + " generic.step_height generic.water_movement_efficiency player.block_break_speed"
                + " player.block_interaction_range player.entity_interaction_range player.mining_efficiency"
                + " player.sneaking_speed player.submerged_mining_speed player.sweeping_damage_ratio").split(" "))
            ATTRIBUTE.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), new Attribute());
        for (String id : ("haste strength speed regeneration resistance fire_resistance water_breathing night_vision"
                + " jump_boost health_boost absorption saturation slow_falling dolphins_grace luck"
                + " hero_of_the_village conduit_power").split(" "))
            MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), new MobEffect());
        ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", "air"), Items.AIR);
        // Only these items exist, so any other vanilla item id answers AIR here, where the game
        // returns the real item.
        for (String id : "diamond emerald gold_ingot iron_ingot coal redstone lapis_lazuli experience_bottle".split(" "))
            ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), new Item());
    }
}
