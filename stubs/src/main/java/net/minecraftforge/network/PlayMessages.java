// Stand-in for Forge's PlayMessages (net.minecraftforge.network), written for this project's calls.
package net.minecraftforge.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.registries.ForgeRegistries;

public final class PlayMessages {
    private PlayMessages() {
    }

    /** Spawns a modded entity on the client: its type, id, UUID, position, rotation, motion and extra spawn data. */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final ResourceLocation typeId;
        private final int entityId;
        private final UUID uuid;
        private final double x;
        private final double y;
        private final double z;
        private final float yRot;
        private final float xRot;
        private final double motionX;
        private final double motionY;
        private final double motionZ;
        private final byte[] additionalData;

        SpawnEntity(Entity entity) {
            this.typeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (typeId == null) {
                throw new IllegalStateException("Entity type " + entity.m_6095_() + " is not registered");
            }
            this.entityId = entity.m_19879_();
            this.uuid = entity.m_20148_();
            this.x = entity.m_20185_();
            this.y = entity.m_20186_();
            this.z = entity.m_20189_();
            this.yRot = entity.m_146908_();
            this.xRot = entity.m_146909_();
            this.motionX = entity.m_20184_().f_82479_;
            this.motionY = entity.m_20184_().f_82480_;
            this.motionZ = entity.m_20184_().f_82481_;
            FriendlyByteBuf extra = new FriendlyByteBuf();
            if (entity instanceof IEntityAdditionalSpawnData data) {
                data.writeSpawnData(extra);
            }
            this.additionalData = extra.array();
        }

        private SpawnEntity(FriendlyByteBuf buffer) {
            this.typeId = buffer.m_130281_();
            this.entityId = buffer.m_130242_();
            this.uuid = buffer.m_130259_();
            this.x = buffer.readDouble();
            this.y = buffer.readDouble();
            this.z = buffer.readDouble();
            this.yRot = buffer.readFloat();
            this.xRot = buffer.readFloat();
            this.motionX = buffer.readDouble();
            this.motionY = buffer.readDouble();
            this.motionZ = buffer.readDouble();
            this.additionalData = buffer.readBytes(buffer.m_130242_());
        }

        public static SpawnEntity read(FriendlyByteBuf buffer) {
            return new SpawnEntity(buffer);
        }

        @Override
        public void write(FriendlyByteBuf buffer) {
            buffer.m_130085_(typeId);
            buffer.m_130130_(entityId);
            buffer.m_130077_(uuid);
            buffer.writeDouble(x);
            buffer.writeDouble(y);
            buffer.writeDouble(z);
            buffer.writeFloat(yRot);
            buffer.writeFloat(xRot);
            buffer.writeDouble(motionX);
            buffer.writeDouble(motionY);
            buffer.writeDouble(motionZ);
            buffer.m_130130_(additionalData.length);
            buffer.writeBytes(additionalData);
        }

        /** The client builds the entity itself with {@link #spawn(Level)}; the listener has nothing to add. */
        @Override
        public void handle(ClientGamePacketListener listener) {
            // In Forge, receiving this spawn message builds the entity and adds it to the client
            // level. Here handling it throws instead, so callers must call spawn and add the
            // entity themselves.
            throw new UnsupportedOperationException("Build the spawned entity with SpawnEntity.spawn(level)");
        }

        /** Builds the client-side copy of the entity in the level (not yet added to it). */
        public Entity spawn(Level level) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(typeId);
            if (type == null) {
                throw new IllegalStateException("Unknown entity type " + typeId);
            }
            Entity entity = type.m_20615_(level);
            entity.m_20234_(entityId);
            entity.m_20084_(uuid);
            entity.m_7678_(x, y, z, yRot, xRot);
            entity.m_20334_(motionX, motionY, motionZ);
            if (entity instanceof IEntityAdditionalSpawnData data) {
                data.readSpawnData(new FriendlyByteBuf(additionalData));
            }
            return entity;
        }

        public ResourceLocation typeId() {
            return typeId;
        }

        public int entityId() {
            return entityId;
        }
    }
}
