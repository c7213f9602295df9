/*
 * Draws the explosion entity as a tree of flat textured planes animated by keyframes, optionally
 * followed by a translucent sphere with horizontal rings around it. createProceduralModel builds
 * the bones, planes and animation channels once, into a static model that every render shares. On
 * each frame renderBone walks the tree from its roots and samples each bone's position, rotation
 * and scale channels at the entity's age in seconds. It then draws every plane as a two-sided
 * quad. Model values are in sixteenths of a block and pass through the bake helpers, which mirror
 * X and convert lengths to block units.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.entity.FinalExplosionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class FinalExplosionRenderer extends EntityRenderer<FinalExplosionEntity> {
    private static final ResourceLocation TEXTURE = VelleVoLibraryMod.id("textures/cil_particle/white.png");
    /**
     * One model unit in blocks (1/16). Pivots, keyframed positions and plane geometry are all
     * multiplied by it.
     */
    private static final float UNIT = 0.0625F;
    /**
     * Packed light value with block and sky light both at maximum, so the bone planes are lit the
     * same wherever the entity is.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float TAU = (float) (Math.PI * 2.0D);
    /**
     * Sphere tessellation: 14 latitude bands times 36 longitude segments gives 504 quads per
     * sphere, and two spheres are drawn.
     */
    private static final int SPHERE_RINGS = 14;
    private static final int SPHERE_SEGMENTS = 36;
    /**
     * Sphere timeline in ticks: growth runs from tick 0 to 20, fading starts at tick 20 and is
     * complete at tick 40.
     */
    private static final int EXPLOSION_GROWTH_TICKS = 20;
    private static final int EXPLOSION_FADE_DELAY_TICKS = 20;
    private static final int EXPLOSION_FADE_TICKS = 20;
    private static final int EXPLOSION_RING_COUNT = 4;

    /**
     * Shared default vectors. The channel accessors return copies of them, so callers never get
     * these arrays themselves.
     */
    private static final float[] ZERO = {0.0F, 0.0F, 0.0F};
    private static final float[] ONE = {1.0F, 1.0F, 1.0F};

    /**
     * Both yaw arrays hold the same nine angles, 40 degrees apart. The second array is the first
     * shifted by one position, so every layer of planes covers the same set of directions.
     */
    private static final float[] DRAGON_PRIMARY_YAWS = {180.0F, 140.0F, 100.0F, 60.0F, 20.0F, -20.0F, -60.0F, -100.0F, -140.0F};
    private static final float[] DRAGON_OFFSET_YAWS = {-140.0F, 180.0F, 140.0F, 100.0F, 60.0F, 20.0F, -20.0F, -60.0F, -100.0F};
    /**
     * Twenty-four yaws at 15-degree steps covering the full circle. Only the order of the last
     * entry differs from a plain sweep.
     */
    private static final float[] RING_YAWS = {
            0.0F, 15.0F, 30.0F, 45.0F, 60.0F, 75.0F, 90.0F, 105.0F,
            120.0F, 135.0F, 150.0F, 165.0F, 180.0F, -150.0F, -135.0F, -120.0F,
            -105.0F, -90.0F, -75.0F, -60.0F, -45.0F, -30.0F, -15.0F, -165.0F
    };
    /**
     * Converts to texture fractions: u runs from 7/16 = 0.4375 to about 0.4752, and v runs from 0
     * to 1, which gives a thin full-height strip.
     */
    private static final float[] DRAGON_UV = uv(7.0F, 0.0F, 0.60397F, 16.0F);
    private static final float[] SHOCK_UV = uv(0.0F, 0.0F, 4.0F, 4.0F);

    /**
     * Built once at class initialisation. The bone and cube lists stay mutable but are only filled
     * while the model is being built.
     */
    private static final FinalExplosionModel PROCEDURAL_MODEL = createProceduralModel();

    public FinalExplosionRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(FinalExplosionEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        FinalExplosionModel model = PROCEDURAL_MODEL;
        if (model.roots.isEmpty()) {
            return;
        }

        // Keyframe times are in seconds, so the tick age is divided by 20.
        float ageTicks = entity.getAnimationAge(partialTick);
        float ageSeconds = ageTicks / 20.0F;
        // With a custom ring colour the plain textured type is used. Otherwise the render type
        // gets two age-driven values: one periodic in age, and one that wraps through 0 to 1 every
        // 100 ticks.
        VertexConsumer consumer = buffer.m_6299_(entity.hasCustomRingColor()
                ? RenderType.m_234338_(TEXTURE)
                : RenderType.m_110436_(TEXTURE, Mth.m_14089_(ageTicks * 0.02F), (ageTicks * 0.01F) % 1.0F));

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.01D, 0.0D);
        // The entity size scales the whole bone tree, including the keyframed offsets and pivots,
        // because every bone transform is applied after this scale.
        float scale = entity.getSize();
        poseStack.m_85841_(scale, scale, scale);
        for (Bone bone : model.roots) {
            renderBone(model, bone, ageSeconds, poseStack, consumer, entity);
        }
        poseStack.m_85849_();
        // The sphere reads its own size from getSphereSize, so getSize plays no part in it.
        if (entity.hasSphere()) {
            renderSphereExplosion(entity, ageTicks, poseStack, buffer);
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Returns true for every entity and frustum, so the bounding box and camera position never
     * affect this result.
     */
    @Override
    public boolean m_5523_(FinalExplosionEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(FinalExplosionEntity entity) {
        return TEXTURE;
    }

    /**
     * Builds one root bone, "fire", with four children. "dragon" holds 36 planes (four layers of
     * nine). "shock5", "shock6" and "shock3" hold 24 planes each. Only the four children get
     * animations, so "fire" falls back to AnimationBone.EMPTY and renders with an identity
     * transform.
     */
    private static FinalExplosionModel createProceduralModel() {
        // Insertion order is kept, so roots and children are drawn in the order the bones are
        // added here.
        Map<String, Bone> bones = new LinkedHashMap<>();
        addBone(bones, bone("fire", "", v(0.0F, 428.0F, -2.0F), ZERO));
        Bone dragon = addBone(bones, bone("dragon", "fire", v(0.0F, 975.0F, 0.0F), ZERO));
        // Two heights (886 and 931), each with a wide 8.8-unit plane at z 12 and a narrow 6-unit
        // plane at z 8. All planes are 45 units tall. Pivot X and Z are zero, so each yaw swings a
        // plane around the vertical line through the model origin.
        addDragonPlanes(dragon, -4.4F, 886.0F, 12.0F, 8.8F, 45.0F, 886.0F, DRAGON_PRIMARY_YAWS);
        addDragonPlanes(dragon, -3.0F, 886.0F, 8.0F, 6.0F, 45.0F, 886.0F, DRAGON_OFFSET_YAWS);
        addDragonPlanes(dragon, -4.4F, 931.0F, 12.0F, 8.8F, 45.0F, 931.0F, DRAGON_PRIMARY_YAWS);
        addDragonPlanes(dragon, -3.0F, 931.0F, 8.0F, 6.0F, 45.0F, 931.0F, DRAGON_OFFSET_YAWS);

        Bone shock5 = addBone(bones, bone("shock5", "fire", v(0.0F, 310.0F, 0.0F), ZERO));
        // Shock planes are 4 units tall at y 308 and z 16, tilted by the X rotation and then
        // spread around the circle by yaw. shock5 uses 3-unit planes tilted 60 degrees, and shock6
        // uses 4-unit planes tilted 30 degrees.
        addShockRing(shock5, -1.5F, 3.0F, 312.0F, 60.0F, RING_YAWS);
        Bone shock6 = addBone(bones, bone("shock6", "fire", v(0.0F, 310.0F, 0.0F), ZERO));
        addShockRing(shock6, -2.0F, 4.0F, 312.0F, 30.0F, RING_YAWS);
        Bone shock3 = addBone(bones, bone("shock3", "fire", v(0.0F, 310.0F, 0.0F), ZERO));
        // The yaw-0 plane is added on its own with pivot Y 310. With zero rotation and unit scale
        // the pivot translations cancel out, so it lands where the loop's yaw-0 plane would. The
        // loop therefore starts at index 1.
        shock3.cubes.add(cube(-2.1F, 308.0F, 16.0F, 4.2F, 4.0F, 0.0F, 0.0F, 310.0F, 0.0F, 0.0F, 0.0F, 0.0F, SHOCK_UV));
        for (int i = 1; i < RING_YAWS.length; i++) {
            shock3.cubes.add(cube(-2.1F, 308.0F, 16.0F, 4.2F, 4.0F, 0.0F, 0.0F, 308.0F, 0.0F,
                    0.0F, RING_YAWS[i], 0.0F, SHOCK_UV));
        }

        // Link bones to their parents; bones without a known parent become roots.
        List<Bone> roots = new ArrayList<>();
        for (Bone candidate : bones.values()) {
            // An empty parent string, or a parent name with no bone, makes the bone a root.
            Bone parent = candidate.parent.isEmpty() ? null : bones.get(candidate.parent);
            if (parent == null) {
                roots.add(candidate);
            } else {
                parent.children.add(candidate);
            }
        }

        Map<String, AnimationBone> animations = new HashMap<>();
        // Yaw goes from 0 to 360 degrees over 1.5 s and holds 360 after that. Scale swells, then X
        // and Z shrink to 0 by 1.5 s while Y reaches 0 at 2.5 s. For example, at 0.125 s the scale
        // is halfway from (1,0,1) to (2,11,2), which is (1.5,5.5,1.5).
        animations.put("dragon", new AnimationBone(
                null,
                channel(key(0.0F, v(0.0F, 0.0F, 0.0F)), key(1.5F, v(0.0F, 360.0F, 0.0F))),
                channel(
                        key(0.0F, v(1.0F, 0.0F, 1.0F)),
                        key(0.25F, v(2.0F, 11.0F, 2.0F)),
                        key(0.75F, v(0.8F, 11.0F, 0.8F)),
                        key(1.125F, v(1.5F, 11.0F, 1.5F)),
                        key(1.5F, v(0.0F, 11.0F, 0.0F)),
                        key(2.5F, v(0.0F, 0.0F, 0.0F)))));
        // Before 0.25 s the first key's value applies: Y offset -256 and scale 0. The split key at
        // 1.4167 s holds 48 up to that time and leaves at 0, so the ring disappears at once
        // instead of shrinking.
        animations.put("shock5", new AnimationBone(
                channel(
                        key(0.25F, v(0.0F, -256.0F, 0.0F)),
                        key(0.625F, v(0.0F, -248.0F, 0.0F)),
                        key(1.0F, v(0.0F, -248.0F, 0.0F)),
                        key(1.375F, v(0.0F, 219.0F, 0.0F))),
                null,
                channel(
                        key(0.25F, v(0.0F, 0.0F, 0.0F)),
                        key(0.625F, v(16.0F, 16.0F, 16.0F)),
                        key(1.0F, v(32.0F, 30.0F, 32.0F)),
                        key(1.375F, v(48.0F, 0.0F, 48.0F)),
                        key(1.4167F, v(48.0F, 0.0F, 48.0F), v(0.0F, 0.0F, 0.0F)),
                        key(2.5F, v(0.0F, 0.0F, 0.0F)))));
        animations.put("shock6", new AnimationBone(
                channel(
                        key(0.2083F, v(0.0F, -279.0F, 0.0F)),
                        key(0.5833F, v(0.0F, -274.0F, 0.0F)),
                        key(0.9583F, v(0.0F, -274.0F, 0.0F)),
                        key(1.3333F, v(0.0F, 16.0F, 0.0F))),
                null,
                channel(
                        key(0.2083F, v(0.0F, 0.0F, 0.0F)),
                        key(0.5833F, v(16.0F, 16.0F, 16.0F)),
                        key(0.9583F, v(32.0F, 30.0F, 32.0F)),
                        key(1.3333F, v(48.0F, 0.0F, 48.0F)),
                        key(1.375F, v(48.0F, 0.0F, 48.0F), v(0.0F, 0.0F, 0.0F)),
                        key(2.5F, v(0.0F, 0.0F, 0.0F)))));
        // A constant position ignores time, so shock3 always sits 300 units lower. Only its scale
        // is keyframed.
        animations.put("shock3", new AnimationBone(
                constant(0.0F, -300.0F, 0.0F),
                null,
                channel(
                        key(0.1667F, v(0.0F, 0.0F, 0.0F)),
                        key(0.5417F, v(16.0F, 16.0F, 16.0F)),
                        key(0.9167F, v(32.0F, 24.0F, 32.0F)),
                        key(1.2917F, v(48.0F, 0.0F, 48.0F)),
                        key(1.3333F, v(48.0F, 0.0F, 48.0F), v(0.0F, 0.0F, 0.0F)),
                        key(2.5F, v(0.0F, 0.0F, 0.0F)))));
        return new FinalExplosionModel(roots, bones, animations);
    }

    /**
     * A later bone with the same name replaces the earlier one in the map, and only the later one
     * joins the tree.
     */
    private static Bone addBone(Map<String, Bone> bones, Bone bone) {
        bones.put(bone.name, bone);
        return bone;
    }

    /**
     * The cube array is copied into a mutable list so the add helpers can append planes later.
     * List.of throws on a null cube.
     */
    private static Bone bone(String name, String parent, float[] rawPivot, float[] rawRotation, Cube... cubes) {
        return new Bone(
                name,
                parent,
                bakePivot(rawPivot),
                bakeRotation(rawRotation),
                new ArrayList<>(List.of(cubes)),
                new ArrayList<>());
    }

    private static void addDragonPlanes(Bone bone, float originX, float originY, float originZ, float sizeX, float sizeY,
                                        float pivotY, float[] yaws) {
        for (float yaw : yaws) {
            bone.cubes.add(cube(originX, originY, originZ, sizeX, sizeY, 0.0F, 0.0F, pivotY, 0.0F,
                    0.0F, yaw, 0.0F, DRAGON_UV));
        }
    }

    private static void addShockRing(Bone bone, float originX, float sizeX, float pivotY, float rotationX, float[] yaws) {
        for (float yaw : yaws) {
            bone.cubes.add(cube(originX, 308.0F, 16.0F, sizeX, 4.0F, 0.0F, 0.0F, pivotY, 0.0F,
                    rotationX, yaw, 0.0F, SHOCK_UV));
        }
    }

    /**
     * The origin is baked with the raw size so the mirrored box covers the same span. For example,
     * raw x 2 to 5 becomes -5/16 to -2/16 blocks. A symmetric plane such as -4.4 with width 8.8
     * stays at ±0.275.
     */
    private static Cube cube(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ,
                             float pivotX, float pivotY, float pivotZ, float rotationX, float rotationY, float rotationZ,
                             float[] uv) {
        float[] rawSize = v(sizeX, sizeY, sizeZ);
        return new Cube(
                bakeCubeOrigin(v(originX, originY, originZ), rawSize),
                bakeCubeSize(rawSize),
                bakePivot(v(pivotX, pivotY, pivotZ)),
                bakeRotation(v(rotationX, rotationY, rotationZ)),
                copy(uv));
    }

    /**
     * A constant takes priority over keyframes in Channel.sample.
     */
    private static Channel constant(float x, float y, float z) {
        return new Channel(v(x, y, z), List.of());
    }

    private static Channel channel(Keyframe... keyframes) {
        return new Channel(null, List.of(keyframes));
    }

    /**
     * pre and post get separate arrays holding equal values, so the key has no jump.
     */
    private static Keyframe key(float time, float[] value) {
        return new Keyframe(time, value, copy(value));
    }

    /**
     * Different pre and post values make an instant jump at this time: pre is approached from
     * earlier keys, and post is the value leaving this key.
     */
    private static Keyframe key(float time, float[] pre, float[] post) {
        return new Keyframe(time, pre, post);
    }

    /**
     * Transform order: translate by the baked position, then rotate and scale about the bone
     * pivot, then draw the cubes and recurse. Children are drawn inside the same transform, so
     * they inherit every parent transform. The bone's baked base rotation and its baked animated
     * rotation are added per component.
     */
    private static void renderBone(FinalExplosionModel model, Bone bone, float ageSeconds, PoseStack poseStack,
                                   VertexConsumer consumer, FinalExplosionEntity entity) {
        AnimationBone animation = model.animations.getOrDefault(bone.name, AnimationBone.EMPTY);
        float[] position = bakePosition(animation.position(ageSeconds));
        float[] rotation = add(bone.rotation, bakeRotation(animation.rotation(ageSeconds)));
        float[] scale = animation.scale(ageSeconds);

        poseStack.m_85836_();
        poseStack.m_252880_(position[0] * UNIT, position[1] * UNIT, position[2] * UNIT);
        applyPivotedTransform(poseStack, bone.pivot, rotation, scale);
        for (Cube cube : bone.cubes) {
            // Bones whose name starts with "shock" are tinted with the ring colour.
            renderCube(cube, poseStack, consumer, entity, bone.name.startsWith("shock"));
        }
        for (Bone child : bone.children) {
            renderBone(model, child, ageSeconds, poseStack, consumer, entity);
        }
        poseStack.m_85849_();
    }

    /**
     * Each cube gets its own rotation about its pivot with unit scale, so its yaw and tilt do not
     * compound with sibling cubes.
     */
    private static void renderCube(Cube cube, PoseStack poseStack, VertexConsumer consumer,
                                   FinalExplosionEntity entity, boolean ring) {
        poseStack.m_85836_();
        applyPivotedTransform(poseStack, cube.pivot, cube.rotation, ONE);

        float x1 = cube.origin[0];
        float y1 = cube.origin[1];
        float z1 = cube.origin[2];
        float x2 = cube.origin[0] + cube.size[0];
        float y2 = cube.origin[1] + cube.size[1];
        float z2 = cube.origin[2] + cube.size[2];
        // Only one face is emitted. A zero-depth plane uses its front Z, otherwise the far face z2
        // is used.
        float z = Math.abs(cube.size[2]) <= 0.0001F ? z1 : z2;
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // The packed ring colour is unpacked into 0–1 channels here. Other geometry uses the
        // entity's float RGB, and alpha always comes from the entity.
        float red = ring ? redFloat(entity.getRingColor()) : entity.getRed();
        float green = ring ? greenFloat(entity.getRingColor()) : entity.getGreen();
        float blue = ring ? blueFloat(entity.getRingColor()) : entity.getBlue();
        float alpha = entity.getAlpha();

        // Flat plane drawn from both sides.
        vertex(consumer, matrix, normal, x1, y1, z, cube.uv[0], cube.uv[1], red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
        vertex(consumer, matrix, normal, x1, y2, z, cube.uv[0], cube.uv[3], red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
        vertex(consumer, matrix, normal, x2, y2, z, cube.uv[2], cube.uv[3], red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
        vertex(consumer, matrix, normal, x2, y1, z, cube.uv[2], cube.uv[1], red, green, blue, alpha, 0.0F, 0.0F, 1.0F);

        // Same corners in reverse order with the normal flipped, giving the back face.
        vertex(consumer, matrix, normal, x2, y1, z, cube.uv[2], cube.uv[1], red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
        vertex(consumer, matrix, normal, x2, y2, z, cube.uv[2], cube.uv[3], red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
        vertex(consumer, matrix, normal, x1, y2, z, cube.uv[0], cube.uv[3], red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
        vertex(consumer, matrix, normal, x1, y1, z, cube.uv[0], cube.uv[1], red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
        poseStack.m_85849_();
    }

    /**
     * Translating to the pivot, transforming, then translating back makes rotation and scale act
     * about the pivot point. The rotation components are applied in the order index 2, 1, 0, and
     * any component at or below 0.0001 is skipped.
     */
    private static void applyPivotedTransform(PoseStack poseStack, float[] pivot, float[] rotation, float[] scale) {
        poseStack.m_252880_(pivot[0] * UNIT, pivot[1] * UNIT, pivot[2] * UNIT);
        if (Math.abs(rotation[2]) > 0.0001F) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation[2]));
        }
        if (Math.abs(rotation[1]) > 0.0001F) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation[1]));
        }
        if (Math.abs(rotation[0]) > 0.0001F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation[0]));
        }
        poseStack.m_85841_(scale[0], scale[1], scale[2]);
        poseStack.m_252880_(-pivot[0] * UNIT, -pivot[1] * UNIT, -pivot[2] * UNIT);
    }

    /**
     * Mirrors X only. The values stay in model units until renderBone multiplies them by UNIT.
     */
    private static float[] bakePosition(float[] value) {
        return new float[]{-value[0], value[1], value[2]};
    }

    private static float[] bakePivot(float[] value) {
        return new float[]{-value[0], value[1], value[2]};
    }

    /**
     * Negates the first two components and keeps the third, which matches the X mirroring used for
     * positions and pivots.
     */
    private static float[] bakeRotation(float[] value) {
        return new float[]{-value[0], -value[1], value[2]};
    }

    // Mirrors the cube along X and converts model pixels to block units.
    private static float[] bakeCubeOrigin(float[] origin, float[] size) {
        return new float[]{-(origin[0] + size[0]) * UNIT, origin[1] * UNIT, origin[2] * UNIT};
    }

    private static float[] bakeCubeSize(float[] size) {
        return new float[]{size[0] * UNIT, size[1] * UNIT, size[2] * UNIT};
    }

    /**
     * At age 10, growth is the smoothed 0.5, i.e. 0.5, so the size is half of 10/12 of the final
     * size. At age 30, fade is 0.5, so alpha halves and the size is halfway from 10/12 to the full
     * size (11/12). At age 40 or more alpha is 0 and nothing is drawn.
     */
    private static void renderSphereExplosion(FinalExplosionEntity entity, float age, PoseStack poseStack,
                                              MultiBufferSource buffer) {
        float growth = smoothProgress(Mth.m_14036_(age / EXPLOSION_GROWTH_TICKS, 0.0F, 1.0F));
        float fade = Mth.m_14036_((age - EXPLOSION_FADE_DELAY_TICKS) / EXPLOSION_FADE_TICKS, 0.0F, 1.0F);
        float alpha = entity.getAlpha() * (1.0F - fade);
        float finalSize = entity.getSphereSize();
        float fadeStartSize = finalSize * (10.0F / 12.0F);
        float currentSize = fadeStartSize * growth;
        if (age >= EXPLOSION_GROWTH_TICKS) {
            currentSize = Mth.m_14179_(fade, fadeStartSize, finalSize);
        }
        if (alpha <= 0.01F || currentSize <= 0.01F) {
            return;
        }

        int color = rgb(entity.getRed(), entity.getGreen(), entity.getBlue());
        VertexConsumer sphereConsumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.75D, 0.0D);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The radius is half the current size, so the size acts as a diameter. A smaller white
        // core sphere is drawn at 34 percent at lower alpha.
        renderSphere(sphereConsumer, matrix, currentSize * 0.5F, color, alpha * 0.58F);
        renderSphere(sphereConsumer, matrix, currentSize * 0.34F, 0xFFFFFF, alpha * 0.28F);
        poseStack.m_85849_();

        VertexConsumer ringConsumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        Matrix4f ringMatrix = poseStack.m_85850_().m_252922_();
        for (int i = 0; i < EXPLOSION_RING_COUNT; i++) {
            // Ring diameters are 0.45, 0.63, 0.81 and 0.99 times the current size, with alphas of
            // 0.72 down to 0.48 times the sphere alpha. Thickness is at least 0.3 blocks.
            float ringSize = currentSize * (0.45F + i * 0.18F);
            renderHorizontalRing(
                    ringConsumer,
                    ringMatrix,
                    ringSize * 0.5F,
                    Math.max(0.3F, ringSize * 0.035F),
                    0.75F,
                    redFloat(entity.getRingColor()),
                    greenFloat(entity.getRingColor()),
                    blueFloat(entity.getRingColor()),
                    alpha * (0.72F - i * 0.08F));
        }

    }

    /**
     * 96 quads, each running along the outer edge and back along the inner edge. The inner radius
     * never goes below 0.01, so a thickness of at least the radius draws a near-solid disc.
     */
    private static void renderHorizontalRing(VertexConsumer consumer, Matrix4f matrix, float radius, float thickness,
                                             float y, float red, float green, float blue, float alpha) {
        if (radius <= 0.01F || thickness <= 0.0F || alpha <= 0.01F) {
            return;
        }
        float outer = radius;
        float inner = Math.max(0.01F, radius - thickness);
        int segments = 96;
        for (int i = 0; i < segments; i++) {
            double angle0 = Math.PI * 2.0D * i / segments;
            double angle1 = Math.PI * 2.0D * (i + 1) / segments;
            Vec3 outerStart = new Vec3(Math.cos(angle0) * outer, y, Math.sin(angle0) * outer);
            Vec3 outerEnd = new Vec3(Math.cos(angle1) * outer, y, Math.sin(angle1) * outer);
            Vec3 innerEnd = new Vec3(Math.cos(angle1) * inner, y, Math.sin(angle1) * inner);
            Vec3 innerStart = new Vec3(Math.cos(angle0) * inner, y, Math.sin(angle0) * inner);
            quad(consumer, matrix, outerStart, outerEnd, innerEnd, innerStart, red, green, blue, alpha);
        }
    }

    private static void renderSphere(VertexConsumer consumer, Matrix4f matrix, float radius, int color, float alpha) {
        for (int ring = 0; ring < SPHERE_RINGS; ring++) {
            // Latitude goes from -π/2 to +π/2 in equal bands, and each quad is emitted as corners
            // p00, p01, p11, p10.
            float theta0 = -(float) (Math.PI / 2.0D) + (float) Math.PI * ring / SPHERE_RINGS;
            float theta1 = -(float) (Math.PI / 2.0D) + (float) Math.PI * (ring + 1) / SPHERE_RINGS;
            for (int segment = 0; segment < SPHERE_SEGMENTS; segment++) {
                float phi0 = TAU * segment / SPHERE_SEGMENTS;
                float phi1 = TAU * (segment + 1) / SPHERE_SEGMENTS;
                Point3 p00 = spherePoint(theta0, phi0, radius);
                Point3 p01 = spherePoint(theta0, phi1, radius);
                Point3 p11 = spherePoint(theta1, phi1, radius);
                Point3 p10 = spherePoint(theta1, phi0, radius);
                sphereVertex(consumer, matrix, p00, radius, color, alpha);
                sphereVertex(consumer, matrix, p01, radius, color, alpha);
                sphereVertex(consumer, matrix, p11, radius, color, alpha);
                sphereVertex(consumer, matrix, p10, radius, color, alpha);
            }
        }
    }

    /**
     * Standard spherical coordinates: Y comes from latitude alone, and X and Z go around the
     * vertical axis scaled by the latitude's cosine.
     */
    private static Point3 spherePoint(float theta, float phi, float radius) {
        float cosTheta = Mth.m_14089_(theta);
        return new Point3(
                Mth.m_14089_(phi) * cosTheta * radius,
                Mth.m_14031_(theta) * radius,
                Mth.m_14031_(phi) * cosTheta * radius);
    }

    private static void sphereVertex(VertexConsumer consumer, Matrix4f matrix, Point3 point, float radius,
                                     int color, float alpha) {
        // Brighter towards the silhouette, fainter at the poles facing the viewer.
        float rim = Mth.m_14036_(((Mth.m_14116_(point.x * point.x + point.z * point.z) / radius) - 0.28F) / 0.72F, 0.0F, 1.0F);
        // rim is 0 when the point's horizontal distance is at most 0.28 of the radius, and 1 at
        // the equator. The alpha factor runs from 0.18 to 1. For example, a distance of 0.64r
        // gives rim 0.5 and a factor of 0.385.
        float rimAlpha = alpha * (0.18F + rim * rim * 0.82F);
        consumer.m_252986_(matrix, point.x, point.y, point.z)
                .m_85950_(redFloat(color), greenFloat(color), blueFloat(color), Mth.m_14036_(rimAlpha, 0.0F, 1.0F))
                .m_5752_();
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float red, float green, float blue, float alpha) {
        colorVertex(consumer, matrix, a, red, green, blue, alpha);
        colorVertex(consumer, matrix, b, red, green, blue, alpha);
        colorVertex(consumer, matrix, c, red, green, blue, alpha);
        colorVertex(consumer, matrix, d, red, green, blue, alpha);
    }

    private static void colorVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point, float red, float green,
                                    float blue, float alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }

    /**
     * Each channel is rounded and then clamped, so 1.2 gives 306 and is stored as 255. Red goes in
     * bits 16–23, green in 8–15 and blue in 0–7.
     */
    private static int rgb(float red, float green, float blue) {
        return (Mth.m_14045_(Math.round(red * 255.0F), 0, 255) << 16)
                | (Mth.m_14045_(Math.round(green * 255.0F), 0, 255) << 8)
                | Mth.m_14045_(Math.round(blue * 255.0F), 0, 255);
    }

    private static float redFloat(int color) {
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    private static float greenFloat(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    private static float blueFloat(int color) {
        return (color & 0xFF) / 255.0F;
    }

    /**
     * Smoothstep 3t² − 2t³ on the clamped input. For example, 0.25 maps to 0.15625 and 0.5 stays
     * 0.5.
     */
    private static float smoothProgress(float progress) {
        float clamped = Mth.m_14036_(progress, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    private static float[] add(float[] left, float[] right) {
        return new float[]{left[0] + right[0], left[1] + right[1], left[2] + right[2]};
    }

    private static float[] copy(float[] values) {
        float[] copy = new float[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        return copy;
    }

    /**
     * Does not clamp amount. Channel.sample clamps it before calling.
     */
    private static float[] lerp(float[] from, float[] to, float amount) {
        return new float[]{
                Mth.m_14179_(amount, from[0], to[0]),
                Mth.m_14179_(amount, from[1], to[1]),
                Mth.m_14179_(amount, from[2], to[2])
        };
    }

    private static float[] v(float x, float y, float z) {
        return new float[]{x, y, z};
    }

    /**
     * Converts texture coordinates on a 16-unit grid into 0–1 fractions, ordered as u0, v0, u1,
     * v1.
     */
    private static float[] uv(float u, float v, float width, float height) {
        return new float[]{u / 16.0F, v / 16.0F, (u + width) / 16.0F, (v + height) / 16.0F};
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z,
                               float u, float v, float red, float green, float blue, float alpha,
                               float normalX, float normalY, float normalZ) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }

    private record FinalExplosionModel(List<Bone> roots, Map<String, Bone> bones, Map<String, AnimationBone> animations) {
    }

    private record Bone(
            String name,
            String parent,
            float[] pivot,
            float[] rotation,
            List<Cube> cubes,
            List<Bone> children) {
    }

    private record Cube(float[] origin, float[] size, float[] pivot, float[] rotation, float[] uv) {
    }

    /**
     * pre is the value reached when interpolating toward this key, and post is the start value for
     * interpolating past it.
     */
    private record Keyframe(float time, float[] pre, float[] post) {
    }

    private record Channel(float[] constant, List<Keyframe> keyframes) {
        /**
         * Before the first key it returns that key's pre value, and after the last key it returns
         * the last post value. In between it interpolates from the previous post to the next pre.
         * For example, shock5 scale at 0.8125 s lies between (16,16,16) and (32,30,32) at t 0.5,
         * giving (24,23,24). The span floor keeps keys with equal times from dividing by zero.
         */
        float[] sample(float seconds, float[] fallback) {
            if (constant != null) {
                return copy(constant);
            }
            if (keyframes.isEmpty()) {
                return copy(fallback);
            }
            Keyframe first = keyframes.get(0);
            if (seconds < first.time) {
                return copy(first.pre);
            }
            Keyframe previous = first;
            for (int i = 1; i < keyframes.size(); i++) {
                Keyframe next = keyframes.get(i);
                if (seconds < next.time) {
                    float span = Math.max(0.0001F, next.time - previous.time);
                    return lerp(previous.post, next.pre, Mth.m_14036_((seconds - previous.time) / span, 0.0F, 1.0F));
                }
                previous = next;
            }
            return copy(previous.post);
        }
    }

    /**
     * A null channel means the identity for that property: zero offset, zero rotation or unit
     * scale.
     */
    private record AnimationBone(Channel position, Channel rotation, Channel scale) {
        static final AnimationBone EMPTY = new AnimationBone(null, null, null);

        float[] position(float seconds) {
            return position == null ? copy(ZERO) : position.sample(seconds, ZERO);
        }

        float[] rotation(float seconds) {
            return rotation == null ? copy(ZERO) : rotation.sample(seconds, ZERO);
        }

        float[] scale(float seconds) {
            return scale == null ? copy(ONE) : scale.sample(seconds, ONE);
        }
    }

    private record Point3(float x, float y, float z) {
    }
}
