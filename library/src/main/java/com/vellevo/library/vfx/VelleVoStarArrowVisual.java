/*
 * Contract for objects drawn as a star arrow: color, lifetime, scale and an indexed trail. Depth
 * testing defaults to off, and the interpolated trail lookup ignores partialTick unless an
 * implementation overrides it.
 */
package com.vellevo.library.vfx;

import net.minecraft.world.phys.Vec3;

public interface VelleVoStarArrowVisual {
    int velleVoStarArrowColor();
    int velleVoStarArrowLifetime();
    float velleVoStarArrowVisualScale();
    int velleVoStarArrowTrailCount();
    Vec3 velleVoStarArrowTrailPoint(int index);

    default boolean velleVoStarArrowDepthTested() {
        return false;
    }

    default Vec3 velleVoStarArrowTrailPoint(int index, float partialTick) {
        return velleVoStarArrowTrailPoint(index);
    }
}
