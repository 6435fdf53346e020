/*
 * Places an entity at a fixed block position when it crosses dimensions through Forge's
 * ITeleporter hook. Players are moved with their own teleport call. Other entities are taken from
 * repositionEntity and then positioned.
 */
package com.ralnodex.world.teleport;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public class DungeonTeleporter implements ITeleporter {
    private final BlockPos entityEnterPos;

    public DungeonTeleporter(BlockPos entityEnterPos) {
        this.entityEnterPos = entityEnterPos;
    }

    @Override
    public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity) {
        // The target is the center of the block's top: x and z get 0.5 so the entity stands
        // mid-block, and y gets 1 so it stands on the block rather than inside it. For example,
        // (10, 64, -3) gives (10.5, 65.0, -2.5).
        PortalInfo portalInfo = new PortalInfo(
                new Vec3(entityEnterPos.m_123341_() + 0.5, entityEnterPos.m_123342_()+1, entityEnterPos.m_123343_() + 0.5),
                Vec3.f_82478_,
                yaw,
                entity.m_146909_()
        );
        // Players are moved with one call that takes the destination level, the position and both
        // angles, and the same player object is returned.
        if (entity instanceof ServerPlayer player) {
            player.m_8999_(destWorld, portalInfo.f_77676_.f_82479_, portalInfo.f_77676_.f_82480_, portalInfo.f_77676_.f_82481_, portalInfo.f_77678_, portalInfo.f_77679_);
            return player;
        } else {
            // For other entities the callback supplies the entity to return, which is then moved
            // to the same position and angles.
            Entity entityToTeleport = repositionEntity.apply(false);
            entityToTeleport.m_7678_(portalInfo.f_77676_.f_82479_, portalInfo.f_77676_.f_82480_, portalInfo.f_77676_.f_82481_, portalInfo.f_77678_, portalInfo.f_77679_);
            return entityToTeleport;
        }
    }
}
