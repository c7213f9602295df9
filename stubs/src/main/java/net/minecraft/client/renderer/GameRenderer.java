// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer), written for this project's calls.
// A frame: the level (camera, hurt bob, camera angles event, level renderer, hand), then the main target bound for writing, then the GUI.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GameRenderer implements AutoCloseable {
    private static final Map<String, ShaderInstance> CORE_SHADERS = new ConcurrentHashMap<>();

    private final Minecraft f_109059_;
    private final Camera f_109054_ = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    private final RenderBuffers renderBuffers;
    private final List<ShaderInstance> modShaders = new ArrayList<>();
    /**
     * Fixed here; Minecraft derives the render distance each frame from the render distance
     * option, measured in chunks.
     */
    private float renderDistance = 192.0F;
    private int frameCount;
    private boolean renderHand = true;
    private float lastRoll;

    public GameRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.f_109059_ = minecraft;
        this.renderBuffers = renderBuffers;
    }

    /** A vanilla core shader of the stand-in (built in, no file behind it). */
    public static ShaderInstance coreShader(String name) {
        return CORE_SHADERS.computeIfAbsent(name, key -> new ShaderInstance("minecraft:" + key, formatOf(key),
                key.equals("position") || key.equals("position_color") ? List.of() : List.of("Sampler0")));
    }

    private static VertexFormat formatOf(String name) {
        return switch (name) {
            case "position" -> DefaultVertexFormat.f_85814_;
            case "position_color" -> DefaultVertexFormat.f_85815_;
            case "position_tex" -> DefaultVertexFormat.f_85817_;
            case "position_tex_color" -> DefaultVertexFormat.f_85819_;
            case "particle", "rendertype_beacon_beam" -> DefaultVertexFormat.f_85820_;
            case "rendertype_lines" -> DefaultVertexFormat.POSITION_COLOR_NORMAL;
            default -> DefaultVertexFormat.NEW_ENTITY;
        };
    }

    public static ShaderInstance m_172685_() { return coreShader("rendertype_beacon_beam"); }
    public static ShaderInstance m_172817_() { return coreShader("position_tex"); }
    public static ShaderInstance m_172820_() { return coreShader("position_tex_color"); }

    /** Shaders registered through RegisterShadersEvent. */
    public List<ShaderInstance> modShaders() { return List.copyOf(modShaders); }
    public void addModShaders(List<ShaderInstance> shaders) { modShaders.addAll(shaders); }

    public Camera m_109153_() { return f_109054_; }
    public LightTexture m_109154_() { return lightTexture; }
    public float m_109152_() { return renderDistance; }
    public int frameCount() { return frameCount; }
    public float lastRoll() { return lastRoll; }
    public void m_172736_(boolean renderHand) { this.renderHand = renderHand; }

    protected double m_109141_(Camera camera, float partialTick, boolean useFovSetting) {
        // The option, or 70, goes to the Forge event unchanged; Minecraft also scales it by the
        // player's FOV modifier and alters it when the player is dying or the camera is in fluid.
        double fov = useFovSetting ? f_109059_.f_91066_.m_231837_().m_231551_().doubleValue() : 70.0D;
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(this, camera, partialTick, fov);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    public Matrix4f m_253088_(double fov) {
        float aspect = (float) f_109059_.m_91268_().m_85441_() / (float) f_109059_.m_91268_().m_85442_();
        return new Matrix4f().setPerspective((float) (fov * Math.PI / 180.0D), aspect, 0.05F, renderDistance * 4.0F);
    }

    private void m_109117_(PoseStack poseStack, float partialTick) {
        // the stand-in's player takes no hurt animation; the pose is left as it is
    }

    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        frameCount++;
        if (renderLevel && f_109059_.f_91073_ != null) {
            m_109089_(partialTick, nanoTime, new PoseStack());
        }
        f_109059_.m_91385_().m_83947_(true);
        GuiGraphics graphics = new GuiGraphics(f_109059_, renderBuffers.m_110104_());
        f_109059_.f_91065_.m_280421_(graphics, partialTick);
    }

    public void m_109089_(float partialTick, long finishTimeNano, PoseStack poseStack) {
        lightTexture.m_109896_();
        if (f_109059_.m_91288_() == null) {
            f_109059_.m_91118_(f_109059_.f_91074_);
        }
        f_109054_.setup(f_109059_.m_91288_(), partialTick);
        double fov = m_109141_(f_109054_, partialTick, true);
        PoseStack projectionPose = new PoseStack();
        // Only the (empty) hurt tilt is applied to the projection pose; Minecraft also applies
        // view bobbing here when that option is on, and the portal or nausea distortion.
        m_109117_(projectionPose, partialTick);
        Matrix4f projection = new Matrix4f(projectionPose.m_85850_().m_252922_()).mul(m_253088_(fov));
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, f_109054_, partialTick,
                f_109054_.m_90590_(), f_109054_.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        f_109054_.setAnglesInternal(angles.getYaw(), angles.getPitch());
        lastRoll = angles.getRoll();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(f_109054_.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(f_109054_.m_90590_() + 180.0F));
        f_109059_.f_91060_.m_109599_(poseStack, partialTick, finishTimeNano, false, f_109054_, this, lightTexture,
                projection);
        if (renderHand) {
            m_109120_(poseStack, f_109054_, partialTick);
        }
        lightTexture.m_109891_();
    }

    /**
     * Builds the hand pose but draws nothing, unlike Minecraft, which renders the first-person
     * hands and held items here.
     */
    private void m_109120_(PoseStack poseStack, Camera camera, float partialTick) {
        PoseStack handPose = new PoseStack();
        m_109117_(handPose, partialTick);
    }

    @Override
    public void close() {
        lightTexture.close();
    }
}
