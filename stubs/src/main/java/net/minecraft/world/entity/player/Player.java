// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
// It also holds NeoForge's data attachments, as NeoForge adds them to every entity.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class Player {
    public int tickCount;
    /** Set by the host's "op" input. */
    public int permissionLevel;
    /** Chat lines this player was sent, without the § codes. */
    public final List<String> messages = new ArrayList<>();
    public final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    public final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    public final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private final Inventory inventory = new Inventory();

    public Player() {
        for (Holder<Attribute> a : BuiltInRegistries.ATTRIBUTE.holders()) attributes.put(a, new AttributeInstance());
    }

    /**
     * Every registered attribute is present here, so this never gives null for those; the game
     * gives null for attributes the entity lacks.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    /** A weaker or shorter instance of an effect already running is ignored. */
    public boolean addEffect(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.getEffect());
        if (old != null && (e.getAmplifier() < old.getAmplifier()
                || e.getAmplifier() == old.getAmplifier() && e.getDuration() <= old.getDuration())) return false;
        effects.put(e.getEffect(), e);
        return true;
    }

    public Inventory getInventory() { return inventory; }

    public void sendSystemMessage(Component message) {
        String text = message.getString().replaceAll("§.", "");
        messages.add(text);
        System.out.println("[Chat] " + text);
    }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, AttachmentType::create); }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    /** One game tick: the tick count rises and running effects count down. */
    public void tick() {
        tickCount++;
        effects.values().removeIf(e -> !e.tick());
    }

    /**
     * Saves the old player's serializable attachments and loads them into this one, as a relog
     * does; on death only those marked copyOnDeath.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadAttachmentsFrom(Player old, boolean death) {
        old.attachments.forEach((type, value) -> {
            if (value instanceof INBTSerializable saved && (!death || type.copyOnDeath()))
                ((INBTSerializable) getData(type)).deserializeNBT(null, saved.serializeNBT(null));
        });
    }
}
