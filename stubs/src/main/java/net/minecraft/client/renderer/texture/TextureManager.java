// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture), written for this project's calls.
// Textures are not loaded: each location gets a stable id, and what was bound is remembered.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager implements AutoCloseable {
    public static final ResourceLocation PARTICLE_ATLAS = new ResourceLocation("minecraft", "textures/atlas/particles.png");
    private static final Map<ResourceLocation, Integer> IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(100000);
    private static volatile ResourceLocation lastBound;

    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public ResourceManager resourceManager() { return resourceManager; }

    public int idOf(ResourceLocation location) {
        return IDS.computeIfAbsent(location, ignored -> NEXT_ID.getAndIncrement());
    }

    public void m_118506_(ResourceLocation location) {
        bindForSetup(location);
    }

    public static void bindForSetup(ResourceLocation location) {
        IDS.computeIfAbsent(location, ignored -> NEXT_ID.getAndIncrement());
        lastBound = location;
    }

    public static ResourceLocation lastBound() { return lastBound; }

    @Override
    public void close() {
    }
}
