// Stand-in for the Oculus/Iris public API (net.irisshaders.iris.api.v0), written for this project's calls.
package net.irisshaders.iris.api.v0;

import net.minecraftforge.fml.ModList;

/** Usable only in a run that asks for "oculus": elsewhere the class fails to initialise, as if the mod were absent. */
public final class IrisApi {
    private static final IrisApi INSTANCE;

    static {
        if (!ModList.get().isLoaded("oculus")) {
            throw new IllegalStateException("Oculus is not installed in this run");
        }
        INSTANCE = new IrisApi();
    }

    private volatile boolean shaderPackInUse;
    private volatile boolean renderingShadowPass;

    private IrisApi() {
    }

    public static IrisApi getInstance() { return INSTANCE; }

    /**
     * Only a field here; the real API reports whether Oculus has a pack loaded.
     */
    public boolean isShaderPackInUse() { return shaderPackInUse; }

    public boolean isRenderingShadowPass() { return renderingShadowPass; }

    /** What picking (or turning off) a shader pack in the mod's menu does. */
    public void setShaderPackInUse(boolean inUse) { this.shaderPackInUse = inUse; }

    /** Set while the shader pack renders its shadow pass. */
    public void setRenderingShadowPass(boolean active) { this.renderingShadowPass = active; }
}
