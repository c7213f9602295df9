// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level), written for this project's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.common.ForgeHooks;

public class ServerPlayer extends Player {
    private static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.m_203882_(Registries.f_268580_,
            new ResourceLocation("minecraft", "bypasses_invulnerability"));

    public final MinecraftServer f_8924_;
    private final ServerStatsCounter stats;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<net.minecraft.world.level.Level.SoundRecord> notifySounds = new ArrayList<>();
    public int f_8921_;
    private GameType gameMode = GameType.SURVIVAL;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, level.m_220360_(), level.m_220361_(), name, uuid);
        this.f_8924_ = server;
        this.stats = new ServerStatsCounter(server);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public ServerStatsCounter m_8951_() { return stats; }

    public GameType gameMode() { return gameMode; }

    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        this.gameMode = mode;
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
        m_150110_().f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        return true;
    }

    @Override
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    // ---- messages ----

    public void m_213846_(Component message) { m_240418_(message, false); }

    /**
     * The overlay flag is ignored and the message is only recorded; the real class sends it to the
     * player's client connection, either as chat or as the action-bar overlay.
     */
    public void m_240418_(Component message, boolean overlay) { systemMessages.add(message); }

    /** Every system message this player received, in order. */
    public List<Component> receivedMessages() { return systemMessages; }

    /** Sounds played to this player only (playNotifySound), in order. */
    public List<net.minecraft.world.level.Level.SoundRecord> notifySounds() { return notifySounds; }

    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume,
                        float pitch) {
        var record = new net.minecraft.world.level.Level.SoundRecord(this, m_20185_(), m_20186_(), m_20189_(),
                sound, source, volume, pitch);
        notifySounds.add(record);
        ServerLevel.sendSound(this, record);
    }

    // ---- stats ----

    @Override
    public void m_6278_(Stat<?> stat, int amount) {
        // Only the stats counter changes here, and m_7166_ below does the same. The real class
        // also adds the amount to, or resets, this player's score in any scoreboard objective that
        // tracks the stat.
        stats.m_13023_(this, stat, amount);
    }

    @Override
    public void m_7166_(Stat<?> stat) {
        stats.m_6085_(this, stat, 0);
    }

    // ---- respawn ----

    /** Copies from the player this one replaces (alive: a dimension change; dead: a respawn). */
    public void m_9015_(ServerPlayer old, boolean alive) {
        boolean keep = alive || m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || old.m_5833_();
        if (keep) {
            m_150109_().m_36006_(old.m_150109_());
            this.f_36078_ = old.f_36078_;
            this.f_36079_ = old.f_36079_;
            this.f_36080_ = old.f_36080_;
            m_36397_(old.m_36344_());
        }
        if (alive) {
            m_21153_(old.m_21223_());
            this.f_36097_ = old.f_36097_;
        }
        this.gameMode = old.gameMode;
        m_219749_(old.m_219759_());
        old.m_8951_().copyInto(this.stats);
        for (String key : old.getPersistentData().getAllKeys()) {
            getPersistentData().m_128365_(key, old.getPersistentData().get(key));
        }
    }

    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    public BlockPos m_8961_() { return respawnPosition; }

    public float m_8962_() { return respawnAngle; }

    public boolean m_8964_() { return respawnForced; }

    /**
     * The sendMessage flag is ignored. The real class tells the player that their spawn was set
     * when the flag is on and the position or dimension changes.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            this.respawnDimension = Level.f_46428_;
            this.respawnPosition = null;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        } else {
            this.respawnDimension = dimension;
            this.respawnPosition = pos;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        }
    }

    // ---- movement ----

    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
                             float yRot, float xRot) {
        if (m_9236_() != level) {
            ServerLevel previous = m_284548_();
            previous.removePlayer(this);
            setLevel(level);
            level.addPlayer(this);
        }
        // The relative set is ignored, so the coordinates and angles are always taken as absolute.
        // The real method can apply each one relative to the player's current position.
        m_7678_(x, y, z, yRot, xRot);
        return true;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_264318_(level, x, y, z, Set.of(), yRot, xRot);
    }

    // ---- damage and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (this.f_8921_ > 0 && !source.m_269533_(BYPASSES_INVULNERABILITY)) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        if (ForgeHooks.onLivingDeath(this, source)) return;
        this.f_20890_ = true;
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46142_)) {
            Component message = source.m_6157_(this);
            Team team = m_5647_();
            Team.Visibility visibility = team == null ? Team.Visibility.ALWAYS : team.m_7468_();
            switch (visibility) {
                case ALWAYS -> f_8924_.m_6846_().m_240416_(message, false);
                case HIDE_FOR_OTHER_TEAMS -> f_8924_.m_6846_().m_215621_(this, message);
                case HIDE_FOR_OWN_TEAM -> f_8924_.m_6846_().m_215649_(this, message);
                default -> { }
            }
        }
        if (!m_5833_()) dropDeathLoot();
        m_36329_().m_83427_(ObjectiveCriteria.f_83590_, m_6302_(), score -> score.m_83392_());
        m_36220_(Stats.f_12935_);
        m_7166_(Stats.f_12988_.m_12902_(Stats.f_12991_));
        m_7166_(Stats.f_12988_.m_12902_(Stats.f_12992_));
        m_20095_();
        m_146917_(0);
        m_219749_(Optional.of(GlobalPos.m_122643_(m_9236_().m_46472_(), m_20183_())));
        m_20124_(net.minecraft.world.entity.Pose.DYING);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_8921_ > 0) --this.f_8921_;
    }
}
