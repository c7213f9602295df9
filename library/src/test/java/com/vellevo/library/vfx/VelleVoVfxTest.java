/*
 * Runs the VelleVoVfx static helpers on a server level and inspects what reaches the client after
 * ticks: particles in the particle engine, entity copies in the client level, sounds in the sound
 * history and vertices recorded by BufferUploader. Before each test every non-player entity is
 * removed, particles are cleared and a fresh boss is placed at x 0.5, y 64.0, z 6.5, so counts and
 * positions start from a known state. Helpers at the end filter draws by render type and particles
 * and client entities by class, and can draw one entity on its own to measure it.
 */
package com.vellevo.library.vfx;

import static com.vellevo.library.vfx.VelleVoVfx.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem.Draw;
import com.mojang.blaze3d.vertex.*;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.vellevo.library.vfx.client.*;
import com.vellevo.library.vfx.entity.*;
import com.vellevo.library.vfx.particle.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;
import org.junit.jupiter.api.*;

class VelleVoVfxTest {
    /**
     * SHEET is the render type of particle draws; COLOR is the render type that drawings made by
     * alone() are filtered by.
     */
    static final String SHEET = "PARTICLE_SHEET_TRANSLUCENT", COLOR = "star_fantasy_library:vfx_translucent_position_color";
    ServerLevel level;
    Minecraft mc;
    Mob boss;
    Vec3 at;

    @BeforeEach
    void start() {
        StandInLauncher.start();
        level = StandInLauncher.server().m_129783_();
        mc = Minecraft.m_91087_();
        // The player is kept and every other entity removed, so the count of 2 in the last test is
        // just the player and this boss.
        level.m_8583_().forEach(e -> { if (!(e instanceof Player)) e.m_146870_(); });
        mc.f_91061_.clearParticles();
        boss = boss(0.5);
        at = boss.m_20182_();
        tick();
    }

    @AfterAll
    static void everyBoundTextureExists() {
        assertEquals(Set.of(), TextureManager.missingTextures());
    }

    @Test
    void warningRingFollowsItsEntity() {
        redWarningRing(boss, 20, 2.0, 1.0);
        List<Vertex> ring = drawn(tick(), SHEET);
        // 2 * 96 * 8 = 1536 vertices, which the loop below walks four at a time as quads.
        assertEquals(2 * 96 * 8, ring.size());
        Set<Boolean> facingUp = new HashSet<>();
        for (int q = 0; q < ring.size(); q += 4) { // the y of the quad's normal, from its diagonals
            Vertex a = ring.get(q), b = ring.get(q + 1), c = ring.get(q + 2), d = ring.get(q + 3);
            // This is the y of the cross product of diagonals a→c and b→d. Its sign tells which
            // side the quad faces, and both signs are expected.
            facingUp.add((c.z - a.z) * (d.x - b.x) - (c.x - a.x) * (d.z - b.z) > 0);
        }
        assertEquals(Set.of(true, false), facingUp, "seen from above and from below");
        assertEquals(0.05F, ring.get(0).green, 1e-6F);
        boss.m_6034_(3.5, 64.0, 6.5);
        tick();
        Particle ringParticle = particles(AttackWarningRingParticle.class).get(0);
        // The ring moved with the boss to x 3.5, and its y of 65.0 is 1.0 above the boss's 64.0.
        assertEquals(List.of(3.5, 65.0), List.of(ringParticle.x(), ringParticle.y()));
    }

    @Test
    void groundWarningsTrackThenFreezeAndDecorate() {
        groundWarningCircleTrackingGroundThenFreeze(boss, 20, 2, 2.0, true);
        groundWarningCircleOwnedStatic(boss, at, 20, 2.0, WarningColor.BLUE, GroundWarningDecoration.OUTWARD_ARROWS);
        groundWarningAnnulusOwnedStatic(boss, at, 20, 1.0, 2.0, null);
        tick();
        boss.m_6034_(2.5, 64.0, 6.5);
        List<Vertex> drawn = drawn(tick(), SHEET);
        boss.m_6034_(4.5, 64.0, 6.5);
        tick();
        assertEquals(1, particles(GroundWarningAnnulusParticle.class).size());
        // The tracking circle followed the boss to 2.5, then stayed there when the boss went on to
        // 4.5; the static circle stays at 0.5.
        assertEquals(Set.of(0.5, 2.5), xs(GroundWarningCircleParticle.class));
        // A vertex whose red, green and blue add up to 3.0 has all three channels at 1.0.
        assertTrue(drawn.stream().anyMatch(v -> v.red + v.green + v.blue == 3.0F), "white arrows");
    }

    @Test
    void rectangleAndSectorWarningsReachTheClientAndDraw() {
        var rect = groundRectangleWarning(boss, at, 20, 2.0, 6.0, 0.0F, 0xFF0000);
        var batch = groundSectorWarningBatch(boss, at, 20, 4.0, 60.0, 0x00FF00, 0F, 90F);
        tick();
        List<Draw> draws = tick();
        // The length of 6.0 arrives on the client as a half length of 3.0.
        assertEquals(3.0F, ((GroundRectangleWarningEntity) mc.f_91073_.m_6815_(rect.m_19879_())).getHalfLength());
        assertEquals(List.of(0F, 90F), ((GroundSectorBatchWarningEntity) mc.f_91073_.m_6815_(batch.m_19879_())).getSectorYaws());
        Draw ground = draws.stream().filter(d -> "entity_translucent".equals(d.renderType())).findFirst().orElseThrow();
        assertEquals("minecraft:textures/block/white_concrete.png", ground.shaderTextures()[0].toString());
        Vertex corner = ground.vertices().get(1); // (-width/2, length), in view space
        // The green of 0.0 follows from the colour 0xFF0000, whose green byte is zero.
        assertEquals(List.of(1.0F, -12.0F, 0.0F), List.of(corner.x, corner.z, corner.green));
    }

    @Test
    void clearingByOwnerThenByOwnerOrArea() {
        Mob other = boss(30.5);
        redGroundWarningCircleOwned(boss, at, 40, 2.0);
        warningRing(boss, 40, 2.0, 1.0);
        groundWarningCircleOwnedStatic(other, other.m_20182_(), 40, 2.0, null);
        groundWarningCircle(boss, at, 40, 2.0);
        tick();
        clearWarningsForOwner(boss);
        tick();
        // Clearing by owner leaves the other mob's circle at 30.5 and the groundWarningCircle one
        // at 0.5.
        assertEquals(Set.of(30.5, 0.5), xs(Particle.class));
        // Clearing by owner or area removes the 30.5 circle because the other mob owns it, and the
        // 0.5 circle because it lies within 8.0 of at.
        clearWarnings(other, at, 8.0);
        tick();
        assertEquals(Set.of(), xs(Particle.class));
    }

    @Test
    void impactsSpawnParticlesSoundsAndEntities() {
        roarWave(boss, at, 1.0, 10, 6.0);
        swordExplosion(boss, at, 3.0);
        guardClash(boss, at);
        stompAtNearbyPlayers(boss, at, 10.0, 1.0F, 1.0F);
        finalExplosion(boss, at, 4.0, true);
        slamShockwave(boss, at, 5.0);
        slamShockwaveDirected(boss, at, new Vec3(1, 0, 0), 3.0, 10);
        fireMeteor(boss, at, 10, 1.0);
        voidMeteor(boss, at, 10, 1.0);
        tick();
        List.of(RoarWaveParticle.class, SwordExplosionParticle.class, GuardClashParticle.class)
                .forEach(type -> assertEquals(1, particles(type).size(), type.getName()));
        assertEquals(3.0F, ((GuardClashParticle) particles(GuardClashParticle.class).get(0)).m_5902_(6.0F), "full radius at its end");
        assertEquals(List.of("star_fantasy_library:just_guard_1", "star_fantasy_library:stomp"),
                mc.m_91106_().history().stream().map(s -> s.m_7904_().toString()).toList());
        assertEquals(1, copies(FinalExplosionEntity.class).size());
        for (VisualMeteorEntity meteor : copies(VisualMeteorEntity.class)) {
            // Void meteors must be bluer than red at every vertex, and the others at least as red
            // as blue.
            assertTrue(alone(meteor).stream().allMatch(v -> meteor.isVoidMeteor() ? v.blue > v.red : v.red >= v.blue));
        }
        List<SlamShockwaveRingEntity> rings = copies(SlamShockwaveRingEntity.class);
        assertTrue(alone(rings.get(0)).stream().allMatch(v -> Math.abs(v.y - 64.5) < 1e-4), "flat");
        assertTrue(alone(rings.get(1)).stream().allMatch(v -> Math.abs(v.x - 0.5) < 1e-4), "facing x");
        // The flat ring is measured again after one more tick, and its reach must have grown.
        double early = reach(rings.get(0));
        tick();
        assertTrue(reach(rings.get(0)) > early, "grows");
    }

    @Test
    void nonPositiveDurationOrRadiusSpawnsNothing() {
        warningRing(boss, 0, 2.0, 1.0);
        groundWarningCircleTracking(boss, 20, 0.0, true);
        // An inner and outer radius of 2.0 each leave an annulus with no width, which spawns
        // nothing.
        groundWarningAnnulusOwnedStatic(boss, at, 20, 2.0, 2.0, null);
        finalExplosion(boss, at, 0.0, true);
        slamShockwave(boss, at, 5.0, 0, 1.0);
        assertNull(groundRectangleWarning(boss, at, 20, 0.0, 6.0, 0.0F, 1));
        tick();
        assertEquals(Set.of(), xs(Particle.class));
        assertEquals(2, copies(Entity.class).size(), "the player and the boss");
    }

    Mob boss(double x) {
        Mob mob = EntityType.f_20501_.m_20615_(level);
        mob.m_6034_(x, 64.0, 6.5);
        level.m_7967_(mob);
        return mob;
    }

    /**
     * Clears the recorded draws first, so the returned list holds only this tick's draws.
     */
    static List<Draw> tick() {
        BufferUploader.clearRecordedDraws();
        StandInLauncher.runTick();
        return BufferUploader.recordedDraws();
    }

    static List<Vertex> drawn(List<Draw> draws, String type) {
        return draws.stream().filter(d -> type.equals(d.renderType())).flatMap(d -> d.vertices().stream()).toList();
    }

    List<Particle> particles(Class<?> type) {
        return mc.f_91061_.particles().stream().filter(type::isInstance).toList();
    }

    /**
     * A set, so several particles at one x count once and their order does not matter.
     */
    Set<Double> xs(Class<?> type) {
        return Set.copyOf(particles(type).stream().map(Particle::x).toList());
    }

    <T> List<T> copies(Class<T> type) {
        List<T> found = new ArrayList<>();
        mc.f_91073_.m_104735_().forEach(e -> { if (type.isInstance(e)) found.add(type.cast(e)); });
        return found;
    }

    /** A client entity drawn alone through the dispatcher, camera at the origin. */
    List<Vertex> alone(Entity e) {
        // Cleared first so only this entity's vertices are recorded; they are read only after
        // m_109911_ runs on the source.
        BufferUploader.clearRecordedDraws();
        MultiBufferSource.BufferSource source = MultiBufferSource.m_109898_(new BufferBuilder(256));
        mc.m_91290_().m_114384_(e, e.m_20185_(), e.m_20186_(), e.m_20189_(), 0.0F, 0.0F, new PoseStack(), source, 0xF000F0);
        source.m_109911_();
        return drawn(BufferUploader.recordedDraws(), COLOR);
    }

    double reach(Entity ring) {
        // The largest distance along x from 0.5 among the entity's vertices, or 0.0 if none were
        // drawn.
        return alone(ring).stream().mapToDouble(v -> Math.abs(v.x - 0.5)).max().orElse(0.0);
    }
}
