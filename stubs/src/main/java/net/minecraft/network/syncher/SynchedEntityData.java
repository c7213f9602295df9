// Stand-in for Minecraft's SynchedEntityData (net.minecraft.network.syncher), written for this project's calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

/**
 * An entity's synced values by accessor id. Changes mark entries dirty; the packed values can be written to a
 * FriendlyByteBuf and assigned to the matching entity on the other side.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private static final int MAX_ID_VALUE = 254;

    private final Entity f_135344_;
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.f_135344_ = entity;
    }

    public Entity getEntity() {
        return f_135344_;
    }

    /** defineId: the next free id after those of the class and its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) {
            id = ENTITY_ID_POOL.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ENTITY_ID_POOL.containsKey(c)) {
                    last = ENTITY_ID_POOL.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > MAX_ID_VALUE) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        }
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.createAccessor(id);
    }

    /** define: adds an entry with its initial value. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.getId();
        if (id > MAX_ID_VALUE) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        }
        if (itemsById.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        if (EntityDataSerializers.getSerializedId(accessor.getSerializer()) < 0) {
            throw new IllegalArgumentException("Unregistered serializer " + accessor.getSerializer() + " for " + id + "!");
        }
        itemsById.put(id, new DataItem<>(accessor, value));
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return itemsById.containsKey(accessor.getId());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) itemsById.get(accessor.getId());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data item " + accessor + " for " + f_135344_);
        }
        return item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        this.m_276349_(accessor, value, false);
    }

    /** set(accessor, value, force): stores the value when it differs (or when forced) and marks it dirty. */
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            this.isDirty = true;
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    /** The dirty entries (clearing their dirty marks), or null when none changed. */
    public List<DataValue<?>> packDirty() {
        if (!isDirty) {
            return null;
        }
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            if (item.dirty) {
                item.dirty = false;
                values.add(item.pack());
            }
        }
        isDirty = false;
        return values;
    }

    /** Every entry's current value. */
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            values.add(item.pack());
        }
        return values;
    }

    /** Applies received values to the entries with the same ids (the receiving side's copy). */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = itemsById.get(value.id());
            if (item != null) {
                assign(item, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (item.accessor.getSerializer() != value.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.getId()
                    + ": old=" + item.value + ", new=" + value.value());
        }
        item.value = ((DataValue<T>) value).value();
    }

    /** Writes every entry (count, then id, serializer id and value of each). */
    public void writeAll(FriendlyByteBuf buffer) {
        List<DataValue<?>> values = packAll();
        buffer.m_130130_(values.size());
        for (DataValue<?> value : values) {
            value.write(buffer);
        }
    }

    /** Reads entries written by {@link #writeAll} and assigns them. */
    public void readAll(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        List<DataValue<?>> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add(DataValue.read(buffer));
        }
        assignValues(values);
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty = true;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        DataValue<T> pack() {
            return new DataValue<>(accessor.getId(), accessor.getSerializer(), accessor.getSerializer().copy(value));
        }
    }

    /** One entry's id, serializer and value, as sent over the network. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public void write(FriendlyByteBuf buffer) {
            int serializerId = EntityDataSerializers.getSerializedId(serializer);
            if (serializerId < 0) {
                throw new IllegalStateException("Unknown serializer type " + serializer);
            }
            buffer.m_130130_(id);
            buffer.m_130130_(serializerId);
            serializer.write(buffer, value);
        }

        public static DataValue<?> read(FriendlyByteBuf buffer) {
            int id = buffer.m_130242_();
            int serializerId = buffer.m_130242_();
            EntityDataSerializer<?> serializer = EntityDataSerializers.getSerializer(serializerId);
            if (serializer == null) {
                throw new IllegalStateException("Unknown serializer type " + serializerId);
            }
            return read(buffer, id, serializer);
        }

        private static <T> DataValue<T> read(FriendlyByteBuf buffer, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.read(buffer));
        }
    }
}
