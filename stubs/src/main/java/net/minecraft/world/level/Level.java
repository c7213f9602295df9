// Stand-in for Minecraft's Level (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected final RegistryAccess registryAccess;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<SoundRecord> sounds = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    /** Blocks below this height are stone (a flat world); everything above is air unless set. */
    protected int groundHeight = 64;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() { return f_46443_; }

    public RegistryAccess m_9598_() { return registryAccess; }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public void setGameTime(long time) { this.gameTime = time; }

    public abstract GameRules m_46469_();

    public ResourceKey<Level> m_46472_() { return dimension; }

    /**
     * Null here, whereas a game level returns its scoreboard; Player's team lookup already checks
     * for null.
     */
    public Scoreboard m_6188_() { return null; }

    public RandomSource m_213780_() { return f_46441_; }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_()) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public Entity m_6815_(int id) { return entities.get(id); }

    public Collection<Entity> entityList() { return entities.values(); }

    public abstract List<? extends Player> m_6907_();

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (type.isInstance(entity) && !entity.m_213877_() && intersects(entity.m_20191_(), box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) result.add(cast);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = m_6443_(Entity.class, box, filter);
        result.remove(except);
        return result;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, entity -> true);
    }

    /** Ticks every entity once and drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_()); }

    protected static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // ---- blocks ----

    public int m_141937_() { return -64; }

    /**
     * This ceiling and the floor of -64 are fixed for every dimension here, while the game takes
     * both from the dimension type, so the nether and the end span 0 to 256.
     */
    public int m_151558_() { return 320; }

    public boolean m_151570_(BlockPos pos) {
        return pos.getY() < m_141937_() || pos.getY() >= m_151558_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState state = blocks.get(key(pos));
        if (state != null) return state;
        return pos.getY() < groundHeight ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /**
     * The flags are ignored: no neighbour updates, block-change notifications or lighting happen
     * here, unlike the game's setBlock.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        blocks.put(key(pos), state);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).isAir();
    }

    private static BlockPos key(BlockPos pos) {
        return new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (type.counts(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), m_6924_(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public WorldBorder m_6857_() { return worldBorder; }

    /** No solid block and no entity-independent obstacle inside the box, and inside the border. */
    public boolean m_45756_(Entity entity, AABB box) {
        if (!worldBorder.m_61935_(box)) return false;
        // Each block in the box is judged by m_280555_ alone and other entities are never checked,
        // while the game tests each block's collision shape and hard-collision entities such as
        // boats.
        for (BlockPos pos : positionsIn(box)) {
            if (m_8055_(pos).m_280555_()) return false;
        }
        return true;
    }

    public boolean m_45772_(AABB box) { return m_45756_(null, box); }

    public boolean m_46855_(AABB box) {
        for (BlockPos pos : positionsIn(box)) {
            if (!m_6425_(pos).m_76178_()) return true;
        }
        return false;
    }

    protected static List<BlockPos> positionsIn(AABB box) {
        List<BlockPos> result = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.ceil(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.ceil(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.ceil(box.f_82293_);
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    result.add(new BlockPos(x, y, z));
                }
            }
        }
        return result;
    }

    // ---- particles and sounds ----

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * Records the call for playedSounds instead of playing it or sending it to clients as the game
     * does.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public List<SoundRecord> playedSounds() { return sounds; }

    public record SoundRecord(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension + "]"; }
}
