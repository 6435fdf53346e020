/*
 * Moves a player onward from inside the dungeon when the player touches the block.
 * DungeonController's current stage decides where they go: a stage of -1 sends them to the
 * overworld through DungeonTeleporter, and any other stage moves them within the touched level to
 * the controller's start-room coordinates. A chunk ticket is added around the start room first,
 * and the move itself runs later as a server task. Removing one block of this type also clears
 * every connected block of the same type.
 */
package com.ralnodex.block;

import com.ralnodex.world.DungeonController;
import com.ralnodex.world.teleport.DungeonTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class NextStagePortalBlock extends Block {

    public NextStagePortalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60978_(-1.0F)
                .m_60953_((state) -> 11));
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            DungeonController dungeonController = DungeonController.getInstance();
            int currentStage = dungeonController.getCurrentStage();

            // -1 works as the signal to leave the dungeon rather than continue to a stage.
            if (currentStage == -1) {
                teleportToOverworld(player);
            } else {
                BlockPos startCoords = dungeonController.getStartRoomCoordinates();
                // The level being touched is reused as the destination, so the start room is taken
                // to be in the same level as this portal.
                ServerLevel dungeonLevel = (ServerLevel) level;

                ChunkPos targetChunk = new ChunkPos(startCoords);
                // The ticket, radius 1 and keyed by the player's id, is added before the deferred
                // teleport so the target chunk can begin loading in the meantime.
                dungeonLevel.m_7726_().m_8387_(TicketType.f_9448_, targetChunk, 1, player.m_19879_());

                // The teleport is queued rather than run inside the touch callback. If the target
                // is not yet loaded it is queued once more, and after that the move goes ahead
                // whether or not it has loaded.
                dungeonLevel.m_7654_().execute(() -> {
                    if (!dungeonLevel.m_46749_(startCoords)) {
                        dungeonLevel.m_7654_().execute(() -> safeTeleport(player, dungeonLevel, startCoords));
                    } else {
                        safeTeleport(player, dungeonLevel, startCoords);
                    }
                });
            }
        }
    }

    private void safeTeleport(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Centres the player on the block and lifts them slightly, so (10, 64, -3) becomes (10.5,
        // 64.1, -2.5).
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.1;
        double z = pos.m_123343_() + 0.5;

        level.m_7726_().m_8387_(TicketType.f_9448_, new ChunkPos(pos), 1, player.m_19879_());

        // The player's current yaw and pitch are passed through unchanged.
        player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
    }

    private void teleportToOverworld(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        if (overworld != null) {
            BlockPos spawnPoint = player.m_8961_();
            // With no personal respawn position, the overworld's own spawn is used instead.
            if (spawnPoint == null) {
                spawnPoint = overworld.m_220360_();
            }
            player.changeDimension(overworld, new DungeonTeleporter(spawnPoint));
        }
    }

    @Override
    public void m_214162_(BlockState state, Level world, BlockPos pos, RandomSource random) {
        // Emits four particles per call, each at a random point inside the block with every
        // velocity component in [-0.25, 0.25).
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
        // Only runs when the block is replaced by a different block, so a state change of this
        // same block does not clear the portal.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            breakConnectedPortal(level, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Flood-fills through all six neighbours. A cleared neighbour no longer matches this block, so
     * the recursion cannot revisit it and stops at the edge of the connected group.
     */
    private void breakConnectedPortal(Level level, BlockPos pos) {
        if (level instanceof ServerLevel) {
            for (Direction direction : Direction.values()) {
                BlockPos adjacentPos = pos.m_121945_(direction);
                BlockState adjacentState = level.m_8055_(adjacentPos);

                if (adjacentState.m_60713_(this)) {
                    level.m_7731_(adjacentPos, Blocks.f_50016_.m_49966_(), 3);
                    breakConnectedPortal(level, adjacentPos);
                }
            }
        }
    }
}
