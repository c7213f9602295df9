// Stand-in for SlashBlade's BladeMotionEvent (mods.flammpfeil.slashblade.event), written for this project's calls.
package mods.flammpfeil.slashblade.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus when an entity starts a blade combo motion; cancel it to stop the motion. */
@Cancelable
public class BladeMotionEvent extends Event {
    private final LivingEntity entity;
    private ResourceLocation combo;

    public BladeMotionEvent(LivingEntity entity, ResourceLocation combo) {
        this.entity = entity;
        this.combo = combo;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public ResourceLocation getCombo() {
        return combo;
    }

    public void setCombo(ResourceLocation combo) {
        this.combo = combo;
    }
}
