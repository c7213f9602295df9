// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture), written for this project's calls.
// Textures are not loaded: each location gets a stable id, what was bound is remembered, missing files are noted.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.LoggerFactory;

public class TextureManager implements AutoCloseable {
    public static final ResourceLocation PARTICLE_ATLAS = new ResourceLocation("minecraft", "textures/atlas/particles.png");
    private static final Map<ResourceLocation, Integer> IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(100000);
    private static final Set<ResourceLocation> MISSING = ConcurrentHashMap.newKeySet();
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
        exists(location);
        IDS.computeIfAbsent(location, ignored -> NEXT_ID.getAndIncrement());
        lastBound = location;
    }

    public static ResourceLocation lastBound() { return lastBound; }

    /** Vanilla textures come with the game; any other must be a file on the class path (else it is missing, as in the game). */
    public static boolean exists(ResourceLocation location) {
        String[] parts = ClasspathResourceManager.split(location);
        boolean found = "minecraft".equals(parts[0]) || TextureManager.class.getClassLoader()
                .getResource("assets/" + parts[0] + "/" + parts[1]) != null;
        if (!found && MISSING.add(location)) {
            LoggerFactory.getLogger("TextureManager").warn("Missing texture {}", location);
        }
        return found;
    }

    /** Textures bound or stitched whose file was not found. */
    public static Set<ResourceLocation> missingTextures() { return Set.copyOf(MISSING); }

    @Override
    public void close() {
    }
}
