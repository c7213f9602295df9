// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer), written for this project's calls.
// The client's copy of a dimension: its own entities, the server level's game time, particles routed to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.PlayMessages;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final Set<Integer> mirrored = new HashSet<>();

    public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
        super(serverLevel.m_46472_(), serverLevel.m_9598_(), true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
        this.gameTime = serverLevel.m_46467_();
        this.dayTime = serverLevel.m_46468_();
    }

    /** The server level this client level mirrors. */
    public ServerLevel serverLevel() { return serverLevel; }

    @Override
    public GameRules m_46469_() {
        return serverLevel.m_46469_();
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Adds an entity under its own id (what a spawn packet does in the game). */
    public void m_104627_(int id, Entity entity) {
        entity.m_20234_(id);
        m_7967_(entity);
    }

    public Iterable<Entity> m_104735_() {
        return new ArrayList<>(entityList());
    }

    public int m_104813_() {
        return entityList().size();
    }

    /**
     * One client tick: time from the server; the local player follows its server player; the other entities tick,
     * then the server's entities are mirrored (what spawn, move, data and remove packets do in the game; a copy whose
     * entity went is marked removed).
     */
    public void tickClient() {
        this.gameTime = serverLevel.m_46467_();
        this.dayTime = serverLevel.m_46468_();
        for (Entity entity : new ArrayList<>(entityList())) {
            if (entity instanceof LocalPlayer player) {
                player.syncFromServer();
            } else if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        mirrorServerEntities();
        for (Entity entity : new ArrayList<>(entityList())) {
            if (entity.m_213877_()) {
                removeEntity(entity);
                mirrored.remove(entity.m_19879_());
            }
        }
    }

    /** Client copies of the server level's (non-player) entities: created, kept in step, and removed with them. */
    public void mirrorServerEntities() {
        Set<Integer> seen = new HashSet<>();
        for (Entity source : new ArrayList<>(serverLevel.entityList())) {
            if (source instanceof Player || source.m_213877_()) {
                continue;
            }
            int id = source.m_19879_();
            Entity copy = m_6815_(id);
            if (copy == null) {
                if (source.m_5654_() instanceof PlayMessages.SpawnEntity packet) {
                    // the entity's own spawn packet (Forge's, with its additional spawn data), sent as bytes
                    FriendlyByteBuf buffer = new FriendlyByteBuf();
                    packet.write(buffer);
                    copy = PlayMessages.SpawnEntity.read(buffer).spawn(this);
                } else {
                    copy = source.m_6095_().m_20615_(this);
                    if (copy == null) {
                        continue;
                    }
                    copy.m_20234_(id);
                    copy.m_20084_(source.m_20148_());
                    copy.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.m_146909_());
                    if (source instanceof IEntityAdditionalSpawnData data && copy instanceof IEntityAdditionalSpawnData target) {
                        FriendlyByteBuf buffer = new FriendlyByteBuf();
                        data.writeSpawnData(buffer);
                        target.readSpawnData(buffer);
                    }
                    copy.m_20256_(source.m_20184_());
                }
                copy.m_20088_().assignValues(source.m_20088_().packAll());
                m_7967_(copy);
                mirrored.add(id);
            } else if (mirrored.contains(id)) {
                copy.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
                copy.m_146922_(source.m_146908_());
                copy.m_146926_(source.m_146909_());
                copy.m_20256_(source.m_20184_());
                copy.m_20088_().assignValues(source.m_20088_().packAll());
            }
            seen.add(id);
        }
        for (Integer id : new ArrayList<>(mirrored)) {
            if (!seen.contains(id)) {
                Entity copy = m_6815_(id);
                if (copy != null) {
                    copy.m_142687_(Entity.RemovalReason.DISCARDED);
                    removeEntity(copy);
                }
                mirrored.remove(id);
            }
        }
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        minecraft.f_91061_.m_107370_(options, x, y, z, dx, dy, dz);
    }
}
