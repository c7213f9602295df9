// Stand-in for SlashBlade's IMobEffectState (mods.flammpfeil.slashblade.capability.mobeffect), written for this project's calls.
package mods.flammpfeil.slashblade.capability.mobeffect;

import java.util.Optional;

/** Per-entity SlashBlade state: the "untouchable" (dodge invulnerability) window. */
public interface IMobEffectState {
    Optional<Long> getUntouchableTimeOut();

    void setUntouchableTimeOut(Optional<Long> timeOut);

    boolean isUntouchableWorked();

    void setUntouchableWorked(boolean worked);
}
