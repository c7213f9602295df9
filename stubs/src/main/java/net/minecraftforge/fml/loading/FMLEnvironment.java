// Stand-in for FML's FMLEnvironment (net.minecraftforge.fml.loading), written for this project's calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The stand-in runs an integrated game: client and server in one JVM, so the physical side is the client. */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
