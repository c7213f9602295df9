// Stand-in for the Curios mod's entry class (top.theillusivec4.curios), written for this project's calls.
package top.theillusivec4.curios;

import net.minecraftforge.fml.common.Mod;

/** Loaded only when a run asks for "curios"; its API is the drop-rules event. */
@Mod(Curios.MODID)
public final class Curios {
    public static final String MODID = "curios";

    public Curios() {
    }
}
