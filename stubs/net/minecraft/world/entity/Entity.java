// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    private final int id = ++nextId;
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    private int portalCooldown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public AABB getBoundingBox() {
        // Every entity gets the same 0.6 by 1.8 box with its base at y. Minecraft sizes the box
        // from each entity type's dimensions.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Component m_7755_() {
        return Component.m_237115_(type.m_20675_());
    }

    protected int getDimensionChangingDelay() {
        return 300;
    }

    public void m_20091_() {
        portalCooldown = getDimensionChangingDelay();
    }

    public boolean m_20092_() {
        return portalCooldown > 0;
    }

    public void tick() {
        if (portalCooldown > 0) {
            portalCooldown--;
        }
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_5833_() {
        return false;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Moves this entity itself (not a copy) into the other level and lets the teleporter place it. */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        ServerLevel from = (ServerLevel) level;
        // No EntityTravelToDimensionEvent is posted first. Forge's Entity fires that event and
        // returns null when it is cancelled.
        return teleporter.placeEntity(this, from, destination, yRot, spawnPortal -> {
            from.removeEntity(this);
            destination.m_7967_(this);
            return this;
        });
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return type + "[" + x + ", " + y + ", " + z + "]";
    }
}
