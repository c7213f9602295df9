/*
 * Holds shared size and spawn-timing constants, plus per-instance getters for scale, depth scale,
 * seed, and life progress and shockwave age sampled at a partial tick.
 */
package com.vellevo.library.vfx.api;

/**
 * 终幕异空间视觉数据接口。
 */
public interface FinalCurtainVisual {

    // 终幕异空间视觉常量总表。
    float BASE_WIDTH = 28.0F;
    float SPAWN_DROP_HEIGHT = 10.0F;
    int SPAWN_DROP_TICKS = 10;
    int SPAWN_EXPAND_TICKS = 10;
    /**
     * Spawn lasts 20 ticks: a 10-tick drop followed by a 10-tick expansion.
     */
    int SPAWN_TOTAL_TICKS = SPAWN_DROP_TICKS + SPAWN_EXPAND_TICKS;
    float DEFAULT_SCALE = 1.0F;
    float DEFAULT_DEPTH_SCALE = 0.26F;
    float RESTING_CUBE_HEIGHT = 6.16F;

    float getRiftScale();

    float getDepthScale();

    float getSeed();

    float getLifeProgress(float partialTick);

    /**
     * 当前冲击波传播已过时间。
     */
    float pullShockwaveAge(float partialTick);
}
