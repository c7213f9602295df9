// Stand-in for SlashBlade's ComboState (mods.flammpfeil.slashblade.registry.combo), written for this project's calls.
package mods.flammpfeil.slashblade.registry.combo;

/** One step of a blade combo. */
public class ComboState {
    private final int motionTicks;

    public ComboState(int motionTicks) {
        this.motionTicks = motionTicks;
    }

    public int motionTicks() {
        return motionTicks;
    }
}
