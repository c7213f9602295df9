// Stand-in for SlashBlade's CapabilityMobEffect (mods.flammpfeil.slashblade.capability.mobeffect), written for this project's calls.
package mods.flammpfeil.slashblade.capability.mobeffect;

import net.minecraftforge.common.capabilities.Capability;

public final class CapabilityMobEffect {
    public static final Capability<IMobEffectState> MOB_EFFECT = new Capability<>("slashblade:mob_effect");

    private CapabilityMobEffect() {
    }
}
