// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** The 36 main slots; an empty slot holds ItemStack.EMPTY. */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    /** Fills stacks of the same item up to 64, then empty slots; what does not fit is lost. */
    public void add(ItemStack stack) {
        // All items stack to 64 here; the argument is never shrunk.
        int left = stack.getCount();
        for (ItemStack s : items)
            if (left > 0 && s.getItem() == stack.getItem()) { int n = Math.min(left, 64 - s.getCount()); s.grow(n); left -= n; }
        for (int i = 0; i < items.size() && left > 0; i++)
            if (items.get(i).isEmpty()) { int n = Math.min(left, 64); items.set(i, new ItemStack(stack.getItem(), n)); left -= n; }
    }
}
