/*
 * Marks a doorway where a new dungeon room is attached; the blocks are meant to be placed in
 * groups. Each block ticks itself every 10 ticks after placement. In the dungeon dimension, when a
 * player is near a block that is the middle of its group, the block asks DungeonController for a
 * room weighted by TREASURE_CHANCE, reads the room's door_1 offsets through RoomMetadataLoader,
 * and rotates them by the direction of a neighbouring Blocks.f_50069_. It then places the room
 * with StructureLoader and clears the 3x3x3 cube around itself. Players for whom m_7500_ is true
 * can step TREASURE_CHANCE by using the block.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.util.RoomMetadataLoader;
import com.ralnodex.util.StructureLoader;
import com.ralnodex.world.DungeonController;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class RoomConnectionBlock extends Block {
    /**
     * Stored as a percentage from 0 to 100 and divided by 100 before it is passed to
     * getRandomRoom.
     */
    public static final IntegerProperty TREASURE_CHANCE = IntegerProperty.m_61631_("treasure_chance", 0, 100);

    public RoomConnectionBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5F)
                .m_60955_());
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(TREASURE_CHANCE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TREASURE_CHANCE);
    }

    @SuppressWarnings("deprecation")
    public void cycleTreasureChance(Level level, BlockPos pos, BlockState state, Player player) {
        int currentChance = state.m_61143_(TREASURE_CHANCE);
        // Starting from 0, this steps 0, 10, ... 100 and then back to 0, because 110 % 110 is 0.
        int newChance = (currentChance + 10) % 110;

        level.m_7731_(pos, state.m_61124_(TREASURE_CHANCE, newChance), 3);

        if (player != null) {
            player.m_5661_(Component.m_237113_("Treasure Chance: " + newChance + "%"), true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The use handler is called once per hand, so answering only the main hand keeps a single
        // click from cycling twice.
        if (level.f_46443_ || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // Players for whom m_7500_ is false cannot change the chance.
        if (!player.m_7500_()) {
            return InteractionResult.FAIL;
        }

        cycleTreasureChance(level, pos, state, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!level.f_46443_) {
            // Starts the self-rescheduling tick loop as soon as the block is placed.
            level.m_186460_(pos, this, 1);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.f_46443_ && level.m_46472_() == ModDimensions.DUNGEON_DIMENSION) {
            // The search box is this block's cell grown by 3 in every direction.
            for (Player player : level.m_45976_(Player.class, new AABB(pos).m_82400_(3.0))) {
                if (player.m_5833_()) {
                    continue;
                }

                // A block that is not the group's middle returns here and skips the reschedule at
                // the end. It therefore stops ticking the first time a qualifying player comes
                // near.
                if (!isMiddleBlock(level, pos)) {
                    return;
                }

                // Only the first qualifying player found triggers generation.
                triggerRoomGeneration(level, pos, state, player);
                break;
            }
        }
        // While no player is near, or outside the dungeon dimension, the block keeps polling every
        // 10 ticks.
        level.m_186460_(pos, this, 10); // Schedule update for every 10 ticks
    }

    /**
     * In a 3 by 3 wall running east-west, only the centre has connector blocks above, below, east
     * and west. An edge block lacks one of these, so only the centre counts as the middle.
     */
    private boolean isMiddleBlock(Level level, BlockPos pos) {
        boolean aboveValid = level.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get());
        boolean belowValid = level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get());
        boolean northSouthValid = level.m_8055_(pos.m_122012_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get())
                && level.m_8055_(pos.m_122019_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get());
        boolean eastWestValid = level.m_8055_(pos.m_122029_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get())
                && level.m_8055_(pos.m_122024_()).m_60713_(ModBlocks.ROOM_CONNECTION_BLOCK.get());

        return aboveValid && belowValid && (northSouthValid || eastWestValid);
    }

    /**
     * Returns the first direction in Direction.values() order whose neighbour is Blocks.f_50069_,
     * or null when none is.
     */
    private Direction getFacingDirection(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(dir)).m_60713_(Blocks.f_50069_)) {
                return dir;
            }
        }
        return null;
    }

    private void triggerRoomGeneration(ServerLevel level, BlockPos pos, BlockState state, Player player) {
        if (!isMiddleBlock(level, pos)) {
            return;
        }

        // For example, a chance of 30 becomes 0.3F for getRandomRoom.
        int treasureChance = state.m_61143_(TREASURE_CHANCE);
        int maxAttempts = 3;
        boolean success = false;

        // Tries at most three rooms. A missing room, metadata or door returns early without
        // clearing, so the middle block keeps its tick and tries again later.
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            ResourceLocation nextRoomId = DungeonController.getInstance().getRandomRoom(treasureChance / 100.0F);
            if (nextRoomId == null) {
                player.m_213846_(Component.m_237113_("Error: No room available for the current biome!"));
                return;
            }

            // Lookup uses only the room's path, e.g. room "x:hall" maps to
            // "ralnodex:structures/hall".
            ResourceLocation metadataId = new ResourceLocation("ralnodex", "structures/" + nextRoomId.m_135815_());
            RoomMetadataLoader.RoomMetadata metadata = RoomMetadataLoader.getMetadata(metadataId);
            if (metadata == null) {
                player.m_213846_(Component.m_237113_("Error: Room metadata not found for " + nextRoomId));
                return;
            }

            // Only the door keyed door_1 is used to align the new room.
            RoomMetadataLoader.DoorData doorData = metadata.doors.get("door_1");
            if (doorData == null) {
                player.m_213846_(Component.m_237113_("Error: Door metadata not found."));
                return;
            }

            Direction facingDirection = getFacingDirection(level, pos);
            if (facingDirection == null) {
                clearSurroundingBlocks(level, pos);
                return;
            }

            // These unrotated offsets apply to NORTH and to any direction not listed below. With
            // leftShift 2 and backShift 5, EAST gives (-5, 2), WEST gives (5, -2) and SOUTH gives
            // (-2, -5).
            int xShift = doorData.leftShift;
            int zShift = doorData.backShift;

            switch (facingDirection) {
                case EAST:
                    xShift = -doorData.backShift;
                    zShift = doorData.leftShift;
                    break;
                case WEST:
                    xShift = doorData.backShift;
                    zShift = -doorData.leftShift;
                    break;
                case SOUTH:
                    xShift = -doorData.leftShift;
                    zShift = -doorData.backShift;
                    break;
                default:
                    break;
            }

            // verticalShift is applied as stored, whatever the facing.
            BlockPos newRoomPos = pos.m_7918_(xShift, doorData.verticalShift, zShift);

            // The rotation comes from the direction opposite the facing and is truncated to an
            // int. A false result lets the loop try another room.
            success = StructureLoader.placeStructure(level, nextRoomId, newRoomPos, (int) facingDirection.m_122424_().m_122435_(), false);
            if (success) {
                // The boss counter is reset only when the controller reports that it should be.
                boolean resetBossCounter = DungeonController.getInstance().getResetRoomsUntilBossIfSuccess();

                if (resetBossCounter) {
                    DungeonController.getInstance().resetBossCounter();
                }

                // Clearing the cube also removes this middle block, so the doorway cannot generate
                // a second room.
                clearSurroundingBlocks(level, pos);
                break;
            }
        }

        // After three failed placements the group is cleared anyway, so the doorway does not keep
        // retrying.
        if (!success) {
            clearSurroundingBlocks(level, pos);
        }
    }

    private void clearSurroundingBlocks(ServerLevel level, BlockPos centerPos) {
        // Covers the 3x3x3 cube centred on the middle block, which holds the middle block and all
        // of its neighbours.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos targetPos = centerPos.m_7918_(x, y, z);

                    level.m_7471_(targetPos, false);
                }
            }
        }
    }

    private boolean checkObjectives(Level level, BlockPos pos) {
        return true;
    }

    /**
     * Only on a ServerLevel: clears pos and then passes that same position to generateNewRoom.
     */
    private void unlockRoom(Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            level.m_7471_(pos, false);
            generateNewRoom(serverLevel, pos);
        }
    }

    private void generateNewRoom(ServerLevel level, BlockPos pos) {
    }
}
