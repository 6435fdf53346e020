/*
 * Two-way portal between the overworld and ModDimensions.DUNGEON_DIMENSION, triggered when a
 * ServerPlayer touches it outside portal cooldown. From the dungeon it sends the player to their
 * overworld respawn position, or to the world spawn, through DungeonTeleporter. From the overworld
 * it sets up stage 1 in DungeonController the first time, anchored next to this portal, then sends
 * the player to the stored start room. In any other dimension only the cooldown is started.
 * Particle effects and connected-block removal work the same way as in NextStagePortalBlock.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;
import com.ralnodex.world.teleport.DungeonTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PortalBlock extends Block {

    public PortalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60978_(0.5F)
                .m_60999_()
                .m_60953_((state) -> 11));
    }

    @Override
    public void m_7892_(BlockState state, Level world, BlockPos pos, Entity entity) {
        // Ensure we're working with a ServerPlayer
        if (!world.f_46443_ && entity instanceof ServerPlayer player) {
            // Skip while the portal cooldown is active
            if (player.m_20092_()) {
                return;
            }

            player.m_20091_(); // Start the portal cooldown

            // The cooldown starts before the destination is chosen, so a failed dimension lookup
            // also triggers it.
            if (world.m_46472_() == ModDimensions.DUNGEON_DIMENSION) {
                ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    // Use player spawn point or world spawn
                    BlockPos spawnPoint = player.m_8961_();
                    // A respawn position set in another dimension is ignored, because its
                    // coordinates refer to a different level.
                    if (spawnPoint == null || player.m_8963_() != Level.f_46428_) {
                        spawnPoint = overworld.m_220360_();
                    }

                    // Use changeDimension for vanilla dimension transition
                    player.changeDimension(overworld, new DungeonTeleporter(spawnPoint));
                } else {
                    // The player stays where they are, and only a message is printed.
                    System.err.println("Error: Overworld dimension is null!");
                }
            } else if (world.m_46472_() == Level.f_46428_) {
                ServerLevel dungeonLevel = player.f_8924_.m_129880_(ModDimensions.DUNGEON_DIMENSION);
                if (dungeonLevel != null) {
                    DungeonController controller = DungeonController.getInstance();
                    // Initialisation runs only while no start room is stored, so the first
                    // overworld portal used fixes the start room for all later entries. The anchor
                    // passed in is derived from this portal block's position.
                    if (controller.getStartRoomCoordinates() == null) {
                        controller.initializeStage(dungeonLevel, 1, pos.m_7494_());
                    }

                    // Retrieve start room coordinates from the controller
                    BlockPos startCoords = controller.getStartRoomCoordinates();
                    // If initialisation still leaves no coordinates, the player is not moved.
                    if (startCoords != null) {
                        // Use changeDimension to move player to dungeon
                        player.changeDimension(dungeonLevel, new DungeonTeleporter(startCoords));
                    }
                } else {
                    // The player stays where they are, and only a message is printed.
                    System.err.println("Error: Dungeon dimension is null!");
                }
            }
        }
    }

    @Override
    public void m_214162_(BlockState state, Level world, BlockPos pos, RandomSource random) {
        // Four particles per call, placed randomly inside the block with small random velocities
        // in each axis.
        for(int i = 0; i < 4; ++i) {
            double px = pos.m_123341_() + random.m_188500_();
            double py = pos.m_123342_() + random.m_188500_();
            double pz = pos.m_123343_() + random.m_188500_();
            world.m_7106_(ParticleTypes.f_123760_, px, py, pz, (random.m_188500_() - 0.5) * 0.5,
                    (random.m_188500_() - 0.5) * 0.5, (random.m_188500_() - 0.5) * 0.5);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when the replacement is this same block, so only real removal clears the portal.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            breakConnectedPortal(level, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Recursive flood fill over the six neighbours; each cleared block stops matching, which ends
     * the recursion at the group's edge.
     */
    private void breakConnectedPortal(Level level, BlockPos pos) {
        if (level instanceof ServerLevel) {
            for (Direction direction : Direction.values()) {
                BlockPos adjacentPos = pos.m_121945_(direction);
                BlockState adjacentState = level.m_8055_(adjacentPos);

                if (adjacentState.m_60713_(this)) {
                    level.m_7731_(adjacentPos, Blocks.f_50016_.m_49966_(), 3); // 3 = notify neighbors
                    breakConnectedPortal(level, adjacentPos);
                }
            }
        }
    }

    /**
     * Sends any entity to the dest dimension at pos through DungeonTeleporter. It does nothing if
     * the entity's level is not a ServerLevel or dest is not found.
     */
    private void teleportEntity(Entity entity, BlockPos pos, ResourceKey<Level> dest) {
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            ServerLevel targetWorld = serverLevel.m_7654_().m_129880_(dest);
            if (targetWorld != null) {
                entity.changeDimension(targetWorld, new DungeonTeleporter(pos));
            }
        }
    }
}
