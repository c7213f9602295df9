// Stand-in for the Oculus mod's entry class (Iris shaders on Forge, net.coderbot.iris), written for this project's calls.
package net.coderbot.iris;

import net.minecraftforge.fml.common.Mod;

/** Loaded only when a run asks for "oculus"; its API is {@link net.irisshaders.iris.api.v0.IrisApi}. */
@Mod(Iris.MODID)
public final class Iris {
    public static final String MODID = "oculus";

    public Iris() {
    }
}
