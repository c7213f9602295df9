// Stand-in for Minecraft's LightTexture (net.minecraft.client.renderer), written for this project's calls.
// The stand-in has no light engine: everything is lit full bright.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class LightTexture implements AutoCloseable {
    public static final int FULL_BRIGHT = 0xF000F0;
    private static final net.minecraft.resources.ResourceLocation LOCATION =
            new net.minecraft.resources.ResourceLocation("minecraft", "dynamic/light_map_1");
    private boolean on;

    public void m_109896_() {
        on = true;
        RenderSystem.setShaderTexture(2, LOCATION);
    }

    public void m_109891_() {
        on = false;
    }

    public boolean isOn() { return on; }

    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    @Override
    public void close() {
    }
}
