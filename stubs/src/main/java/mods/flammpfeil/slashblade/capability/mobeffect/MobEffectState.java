// Stand-in for SlashBlade's MobEffectState (mods.flammpfeil.slashblade.capability.mobeffect), written for this project's calls.
package mods.flammpfeil.slashblade.capability.mobeffect;

import java.util.Objects;
import java.util.Optional;

public class MobEffectState implements IMobEffectState {
    private Optional<Long> untouchableTimeOut = Optional.empty();
    private boolean untouchableWorked;

    @Override
    public Optional<Long> getUntouchableTimeOut() {
        return untouchableTimeOut;
    }

    @Override
    public void setUntouchableTimeOut(Optional<Long> timeOut) {
        this.untouchableTimeOut = Objects.requireNonNull(timeOut);
    }

    @Override
    public boolean isUntouchableWorked() {
        return untouchableWorked;
    }

    @Override
    public void setUntouchableWorked(boolean worked) {
        this.untouchableWorked = worked;
    }
}
