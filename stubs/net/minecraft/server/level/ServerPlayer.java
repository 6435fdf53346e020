// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    /** A player in the level, not yet added to it (addFreshEntity does that). */
    public ServerPlayer(ServerLevel level, GameType gameType) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("player")), level, gameType);
        this.f_8924_ = level.m_7654_();
    }

    @Nullable
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> respawnDimension, @Nullable BlockPos respawnPosition) {
        this.respawnDimension = respawnDimension;
        this.respawnPosition = respawnPosition;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = (ServerLevel) this.level;
        if (level != from) {
            from.removeEntity(this);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (level != from) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    @Override
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        // Posts no EntityTravelToDimensionEvent and never returns null. Forge's ServerPlayer fires
        // that cancelable event first and returns null when it is cancelled.
        ServerLevel from = (ServerLevel) this.level;
        from.removeEntity(this);
        destination.m_7967_(this);
        teleporter.placeEntity(this, from, destination, m_146908_(), spawnPortal -> this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), destination.m_46472_()));
        return this;
    }
}
