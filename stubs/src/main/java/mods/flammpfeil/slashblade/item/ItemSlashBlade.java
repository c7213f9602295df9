// Stand-in for SlashBlade's blade item (mods.flammpfeil.slashblade.item), written for this project's calls.
package mods.flammpfeil.slashblade.item;

import net.minecraft.world.item.Item;

public class ItemSlashBlade extends Item {
    public ItemSlashBlade() {
        super(new Item.Properties().m_41487_(1));
    }
}
