// Stand-in for the game: an entity; it holds attachments and saves the persistent ones to JSON.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity implements AttachmentTarget {
    protected final ServerLevel level;
    private final UUID uuid = UUID.randomUUID();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean removed;

    public Entity(ServerLevel level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(AttachmentType<A> type) {
        return (A) attachments.computeIfAbsent(type, ignored -> type.initializer().get());
    }

    /**
     * Fabric returns the previous value and removes the attachment when given null; here nothing
     * is returned and null is stored as a value.
     */
    @Override
    public <A> void setAttached(AttachmentType<A> type, A value) {
        attachments.put(type, value);
    }

    public JsonObject save() {
        JsonObject saved = new JsonObject();
        attachments.forEach((type, value) -> {
            if (type.codec() != null) {
                saved.add(type.identifier().toString(), encode(type, value));
            }
        });
        return saved;
    }

    public void load(JsonObject saved) {
        for (String id : saved.keySet()) {
            AttachmentType<?> type = AttachmentRegistry.get(id);
            if (type != null) {
                attachments.put(type, type.codec().decoder().apply(saved.get(id)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> JsonElement encode(AttachmentType<A> type, Object value) {
        return type.codec().encoder().apply((A) value);
    }
}
