// Stand-in for Minecraft's Minecraft client (net.minecraft.client), written for this project's calls.
// One client in the same JVM as the stand-in server: hidden GLFW window with a current GL context, the overworld's client level,
// the local player, renderers, particle engine, sounds; runTick() runs one client tick and one frame on the GL thread.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    /**
     * Fixed at false in this stub; Minecraft sets it from the operating system and makes it true
     * on macOS.
     */
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_;
    public final LevelRenderer f_91060_;
    public final ParticleEngine f_91061_;
    public final Gui f_91065_;
    public Screen f_91080_;

    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final ResourceManager resourceManager;
    private final TextureManager textureManager;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(soundManager);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final Thread gameThread;
    private Entity cameraEntity;
    private boolean pause;
    private float frameTime;
    private long clientTickCount;

    private Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        instance = this;
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.gameThread = Thread.currentThread();
        this.window = new Window(854, 480, "Stand-in Minecraft");
        // Reads assets straight from the classpath, unlike Minecraft's reloadable resource manager
        // over the vanilla and mod packs.
        this.resourceManager = new ClasspathResourceManager("assets");
        this.textureManager = new TextureManager(resourceManager);
        this.mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
        this.mainRenderTarget.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        this.mainRenderTarget.m_83954_(f_91002_);
        this.entityRenderDispatcher = new EntityRenderDispatcher(textureManager, resourceManager);
        this.f_91063_ = new GameRenderer(this, renderBuffers);
        this.f_91060_ = new LevelRenderer(this, entityRenderDispatcher, renderBuffers);
        this.f_91061_ = new ParticleEngine(null, textureManager);
        this.f_91065_ = new Gui(this);
        ServerLevel serverLevel = serverPlayer.m_284548_();
        setLevel(new ClientLevel(this, serverLevel));
        this.f_91074_ = new LocalPlayer(this, f_91073_, serverPlayer);
        f_91073_.m_7967_(f_91074_);
        this.cameraEntity = f_91074_;
        ServerLevel.setParticleSink(this::receiveParticles);
        ServerLevel.setSoundSink((player, sound) -> {
            if (player == serverPlayer) {
                soundManager.m_120367_(new SimpleSoundInstance(sound.sound(), sound.source(), sound.volume(),
                        sound.pitch(), f_91073_.f_46441_, sound.x(), sound.y(), sound.z()));
            }
        });
    }

    /** Creates the client for the server's player and runs the client registration events and reload listeners once. */
    public static synchronized Minecraft start(MinecraftServer server, ServerPlayer player) {
        if (instance != null) {
            return instance;
        }
        Minecraft minecraft = new Minecraft(server, player);
        minecraft.registerClientContent();
        return minecraft;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerClientContent() {
        net.minecraft.network.chat.Component.loadLanguageFromClasspath(Minecraft.class.getClassLoader(), "en_us");
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.get().postEvent(renderers);
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> entry : renderers.renderers().entrySet()) {
            EntityRenderers.m_174036_((EntityType) entry.getKey(), (EntityRendererProvider) entry.getValue());
        }
        entityRenderDispatcher.createRenderers();

        RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
        ModLoader.get().postEvent(particles);
        for (Map.Entry<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> entry : particles.spriteSets().entrySet()) {
            f_91061_.registerSpriteSet((ParticleType) entry.getKey(), (ParticleEngine.SpriteParticleRegistration) entry.getValue());
        }
        f_91061_.reload(resourceManager);

        RegisterShadersEvent shaders = new RegisterShadersEvent(resourceManager);
        ModLoader.get().postEvent(shaders);
        f_91063_.addModShaders(shaders.shaders());

        RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
        ModLoader.get().postEvent(reloadListeners);
        for (PreparableReloadListener listener : reloadListeners.getListeners()) {
            listener.reloadNow(resourceManager);
        }
    }

    private void setLevel(ClientLevel level) {
        this.f_91073_ = level;
        f_91060_.m_109701_(level);
        f_91061_.m_107342_(level);
    }

    private void receiveParticles(ServerLevel.ParticleBatch batch) {
        if (f_91073_ == null || batch.level().m_46472_() != f_91073_.m_46472_()) {
            return;
        }
        var random = f_91073_.f_46441_;
        if (batch.count() == 0) {
            f_91073_.m_7106_(batch.options(), batch.x(), batch.y(), batch.z(),
                    batch.speed() * batch.dx(), batch.speed() * batch.dy(), batch.speed() * batch.dz());
            return;
        }
        for (int i = 0; i < batch.count(); i++) {
            double ox = random.nextGaussian() * batch.dx();
            double oy = random.nextGaussian() * batch.dy();
            double oz = random.nextGaussian() * batch.dz();
            double vx = random.nextGaussian() * batch.speed();
            double vy = random.nextGaussian() * batch.speed();
            double vz = random.nextGaussian() * batch.speed();
            f_91073_.m_7106_(batch.options(), batch.x() + ox, batch.y() + oy, batch.z() + oz, vx, vy, vz);
        }
    }

    /** One client tick (ClientTickEvent START and END around it), then one frame. Call on the GL thread. */
    public void runTick() {
        // This always runs exactly one tick per frame, whereas Minecraft's runTick runs as many
        // ticks as its timer says have elapsed, possibly none, and takes the partial tick from
        // wall time.
        if (Thread.currentThread() != gameThread) {
            throw new IllegalStateException("Minecraft.runTick must run on the thread that created the GL context");
        }
        RenderSystem.replayQueue();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!pause) {
            clientTickCount++;
            if (f_91073_ != null) {
                f_91073_.tickClient();
            }
            f_91060_.m_109823_();
            f_91061_.m_107388_();
            soundManager.m_120389_(false);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // A paused client renders with partial tick 0 here, whereas Minecraft keeps rendering with
        // the partial tick frozen at the moment it paused.
        f_91063_.m_109093_(pause ? 0.0F : frameTime, System.nanoTime(), true);
        RenderSystem.replayQueue();
    }

    public <T extends ParticleOptions> void addParticle(T options, double x, double y, double z, double dx, double dy, double dz) {
        f_91061_.m_107370_(options, x, y, z, dx, dy, dz);
    }

    public MinecraftServer m_91092_() { return server; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public ResourceManager m_91098_() { return resourceManager; }
    public TextureManager m_91097_() { return textureManager; }
    public SoundManager m_91106_() { return soundManager; }
    public MusicManager m_91397_() { return musicManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public Entity m_91288_() { return cameraEntity; }
    /**
     * Only stores the entity; Minecraft's setCameraEntity also has the game renderer pick a post
     * effect for it.
     */
    public void m_91118_(Entity entity) { this.cameraEntity = entity; }
    public boolean m_91104_() { return pause; }
    public void setPaused(boolean paused) { this.pause = paused; }
    public float m_91296_() { return pause ? 0.0F : frameTime; }
    /** The partial tick frames are rendered with (0 by default: the frame right after a tick). */
    public void setFrameTime(float partialTick) { this.frameTime = partialTick; }
    public long clientTickCount() { return clientTickCount; }
    public boolean m_18695_() { return Thread.currentThread() == gameThread; }
}
