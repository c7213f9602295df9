/*
 * The library's world renderers are called with a MultiBufferSource over a fresh BufferBuilder.
 * The draws BufferUploader recorded are grouped by render type name, so each test can count
 * vertices and check colours, shaders and uniforms. Visual is one entity with fixed answers for
 * both the star-arrow and the final-curtain interfaces, so the expected geometry can be worked out
 * from its values. After all tests, everyBoundTextureExists fails the class if TextureManager saw
 * any missing texture.
 */
package com.vellevo.library.vfx.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem.Draw;
import com.mojang.blaze3d.vertex.*;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.vellevo.library.vfx.VelleVoStarArrowVisual;
import com.vellevo.library.vfx.api.FinalCurtainVisual;
import com.vellevo.library.vfx.client.blade.*;
import com.vellevo.library.vfx.client.finalcurtain.FinalCurtainRenderer;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;

class WorldEffectRenderersTest {
    static final String MOD = "star_fantasy_library:";

    /** A boss mod's projectile / rift entity whose visuals the library draws. */
    static class Visual extends Entity implements VelleVoStarArrowVisual, FinalCurtainVisual {
        /**
         * Used by visual() to create entities and by the curtain test to bind
         * FinalCurtainRenderer.
         */
        static final EntityType<Visual> TYPE = EntityType.Builder.<Visual>m_20704_(Visual::new, MobCategory.MISC).m_20712_("visual");

        Visual(EntityType<Visual> type, Level level) { super(type, level); }
        protected void m_8097_() { }
        protected void m_7378_(CompoundTag tag) { }
        protected void m_7380_(CompoundTag tag) { }
        /**
         * 0x3366FF gives red 0x33 / 255 = 0.2, green 0x66 / 255 = 0.4 and blue 1.0, which is the
         * star colour checked below.
         */
        public int velleVoStarArrowColor() { return 0x3366FF; }
        public int velleVoStarArrowLifetime() { return 40; }
        public float velleVoStarArrowVisualScale() { return 1.0F; }
        public int velleVoStarArrowTrailCount() { return 4; }
        /**
         * Four trail points at z = 4, 3, 2 and 1, on the line x = 0.5, y = 65.
         */
        public Vec3 velleVoStarArrowTrailPoint(int i) { return new Vec3(0.5, 65.0, 4.0 - i); }
        public float getRiftScale() { return 1.0F; }
        /**
         * 0.26 gives walls 28 × 0.26 / 2 = 3.64 deep at half growth, so the lowest wall vertex is
         * expected at 0.025 − 3.64 = −3.615.
         */
        public float getDepthScale() { return 0.26F; }
        public float getSeed() { return 100.0F; }
        public float getLifeProgress(float partialTick) { return 0.0F; }
        public float pullShockwaveAge(float partialTick) { return 100.0F; }
    }

    /**
     * Each call starts StandInLauncher and makes a new entity in the client level. m_7678_ places
     * it at (0.5, 65, 6), two along z from the first trail point.
     */
    static Visual visual() {
        StandInLauncher.start();
        Visual visual = Visual.TYPE.m_20615_(Minecraft.m_91087_().f_91073_);
        visual.m_7678_(0.5, 65.0, 6.0, 0.0F, 0.0F);
        return visual;
    }

    /**
     * BufferUploader is read only after the caller is done and m_109911_ has run on the source.
     * String.valueOf keys draws that have no render type under "null".
     */
    static Map<String, List<Draw>> draw(Consumer<MultiBufferSource.BufferSource> caller) {
        BufferUploader.clearRecordedDraws();
        MultiBufferSource.BufferSource source = MultiBufferSource.m_109898_(new BufferBuilder(256));
        caller.accept(source);
        source.m_109911_();
        return BufferUploader.recordedDraws().stream().collect(Collectors.groupingBy(d -> String.valueOf(d.renderType())));
    }

    static List<Vertex> vertices(Map<String, List<Draw>> draws, String type) {
        // A render type with no draws gives an empty list, so counts read 0 instead of failing.
        return draws.getOrDefault(type, List.of()).stream().flatMap(d -> d.vertices().stream()).toList();
    }

    @AfterAll
    static void everyBoundTextureExists() {
        // Runs once after every test, so a missing texture from any renderer fails here.
        assertEquals(Set.of(), TextureManager.missingTextures());
    }

    @Test
    void starArrowDrawsTrailAndStarInItsColour() {
        Visual arrow = visual();
        var camera = Minecraft.m_91087_().f_91063_.m_109153_();
        var draws = draw(source -> VelleVoStarArrowVisualRenderer.renderInWorld(arrow, arrow, 0.0F, new PoseStack(), source, camera));
        // 4 × 3 = 12 vertices for the four trail points.
        assertEquals(4 * 3, vertices(draws, MOD + "vfx_light_particle").size());
        assertEquals(MOD + "rendertype_light_beacon_beam", draws.get(MOD + "vfx_light_particle").get(0).shader().m_173365_());
        Vertex star = vertices(draws, MOD + "vfx_particle").get(0);
        assertEquals(List.of(0.2F, 0.4F, 1.0F, 1.0F), List.of(star.red, star.green, star.blue, star.alpha));
        // The centre star alone comes to four vertices.
        assertEquals(4, vertices(draw(source -> VelleVoStarArrowVisualRenderer.renderCenterStar(1, 0, Vec3.f_82478_, 0.0F,
                camera, new PoseStack(), source, 1.0F, 1.0F, 1.0F, 2.0F, 3.0F)), MOD + "vfx_particle").size());
        // the depth-tested trail waits for the translucent world pass after the level
        assertEquals(Map.of(), draw(source -> VelleVoStarArrowTrailRenderer.render(arrow, arrow, 0, 40, 0.0F, new PoseStack(), source)));
        // The tick runs a frame, and only then does the deferred trail show as three
        // vfx_sorted_trail draws.
        StandInLauncher.runTick();
        assertEquals(3, BufferUploader.recordedDraws().stream().filter(d -> (MOD + "vfx_sorted_trail").equals(d.renderType())).count());
    }

    @Test
    void finalCurtainDrawsRiftWallsOrbRimShockwaveAndCubeWithItsShaderParameters() {
        Visual rift = visual();
        rift.f_19797_ = 15;
        // FinalCurtainRenderer is bound to Visual.TYPE before createRenderers, so the dispatcher's
        // rebuilt renderers include it.
        EntityRenderers.m_174036_(Visual.TYPE, FinalCurtainRenderer::new);
        Minecraft.m_91087_().m_91290_().createRenderers();
        var draws = draw(source -> Minecraft.m_91087_().m_91290_().m_114384_(rift, 0, 0, 0, 0.0F, 0.0F, new PoseStack(), source, 0));
        // The main rift, bottom, orb and rim each come as one four-vertex draw.
        for (String quad : List.of("", "_bottom", "_orb", "_rim")) {
            assertEquals(4, vertices(draws, MOD + "parallax_rift" + quad).size(), quad);
        }
        var shader = draws.get(MOD + "parallax_rift").get(0).shader();
        assertEquals(0.75F, shader.uniforms().get("RiftTime").value());
        assertEquals(0.26F, shader.uniforms().get("DepthScale").value());
        assertArrayEquals(new float[]{0.137F, 0.211F}, shader.uniforms().get("SeedOffset").values(), 1e-6F);
        // half grown at age 15: the walls reach 28 * depth scale / 2 below the rift, which is drawn 0.025 up
        assertEquals(0.025F - 3.64F, (float) vertices(draws, MOD + "parallax_rift_wall").stream().mapToDouble(v -> v.y).min().orElseThrow(), 1e-4F);
        // 512 = 2 × 64 × 4 vertices for the shockwave ring.
        assertEquals(2 * 64 * 4, vertices(draws, MOD + "final_curtain_shockwave_ring").size());
        assertEquals(3 * 6 * 4, vertices(draws, "entity_translucent_emissive").size());
        // the line shader reads a line's normal as its direction: each cube edge carries its own
        List<Vertex> edges = vertices(draws, "lines");
        // 48 = 2 × 12 × 2 line vertices, which the loop below takes in pairs as edges.
        assertEquals(2 * 12 * 2, edges.size());
        for (int i = 0; i < edges.size(); i += 2) {
            Vertex from = edges.get(i), to = edges.get(i + 1);
            Vector3f direction = new Vector3f(to.x - from.x, to.y - from.y, to.z - from.z);
            // A zero angle at both ends shows that each vertex's normal points along its own edge,
            // from the first vertex to the second.
            assertEquals(0.0F, direction.angle(new Vector3f(from.normalX, from.normalY, from.normalZ)), 1e-3F);
            assertEquals(0.0F, direction.angle(new Vector3f(to.normalX, to.normalY, to.normalZ)), 1e-3F);
        }
    }

    @Test
    void bladeEffectsDrawTexturedQuadsAndTrianglesInTheirColour() {
        StandInLauncher.start();
        var draws = draw(source -> {
            PoseStack pose = new PoseStack();
            new PhantomSwordMeshRenderer().render(pose, source, 0xFF0000, 1.0F, true, 0.5F, 3.0F);
            SlashRibbonRenderPass.render(pose, source, SlashRibbonMeshRenderer.TEXTURE,
                    (out, matrix) -> new SlashRibbonMeshRenderer().render(out, matrix, 0x00FF00, false, 0.3F));
            // The drive ribbon is written straight into a slashRibbon consumer, so it joins the
            // slash_ribbon group as the second draw.
            new DriveRibbonMeshRenderer().render(source.m_6299_(SwordEffectRenderTypes.slashRibbon(DriveRibbonMeshRenderer.TEXTURE)),
                    pose.m_85850_().m_252922_(), 0x0000FF, false, 1.0F, 20.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        });
        Draw sword = draws.get(MOD + "phantom_sword_mesh").get(0);
        assertEquals(List.of(VertexFormat.Mode.TRIANGLES, 0, MOD + "phantom_sword"),
                List.of(sword.mode(), sword.vertices().size() % 3, sword.shader().m_173365_()));
        // For the red 0xFF0000 sword every vertex keeps red ≥ green = blue, so shading may dim it
        // but red stays dominant.
        assertTrue(sword.vertices().stream().allMatch(v -> v.red >= v.green && v.green == v.blue));
        List<Draw> ribbons = draws.get(MOD + "slash_ribbon");
        // The green slash ribbon has 2 × 12 × 4 = 96 vertices and the blue drive ribbon has 12 × 4
        // = 48.
        assertEquals(List.of(2 * 12 * 4, 12 * 4), List.of(ribbons.get(0).vertices().size(), ribbons.get(1).vertices().size()));
        assertTrue(ribbons.get(0).vertices().stream().allMatch(v -> v.green >= v.red && v.red == v.blue));
        assertTrue(ribbons.get(1).vertices().stream().allMatch(v -> v.blue >= v.red && v.red == v.green));
    }
}
