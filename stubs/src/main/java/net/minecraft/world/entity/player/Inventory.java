// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player), written for this project's calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private List<List<ItemStack>> compartments() { return List.of(f_35974_, f_35975_, f_35976_); }

    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : compartments()) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> list : compartments()) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    public boolean m_36054_(ItemStack stack) {
        // Puts the whole stack in the first empty main slot; the game's add first merges it into
        // matching stacks with room.
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }

    public boolean m_7983_() {
        for (List<ItemStack> list : compartments()) {
            for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        }
        return true;
    }

    public void m_6211_() {
        for (List<ItemStack> list : compartments()) Collections.fill(list, ItemStack.f_41583_);
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        this.f_35977_ = other.f_35977_;
    }

    /** Takes every stack out (what dropAll does before the stacks become item entities). */
    public List<ItemStack> removeAll() {
        List<ItemStack> removed = new ArrayList<>();
        for (List<ItemStack> list : compartments()) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).m_41619_()) {
                    removed.add(list.get(i));
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
        return removed;
    }

    /**
     * Only empties the slots; the game's dropAll throws each stack into the level through the
     * player.
     */
    public void m_36071_() { removeAll(); }
}
