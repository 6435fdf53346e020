/*
 * Room lock block with a treasure_chance state from 0 to 100. Outside the dungeon dimension, a
 * main-hand click steps the chance by 10; inside the dimension, the click is refused. Placing the
 * block on the server registers its position with the active ObjectiveController when that
 * controller accepts locks. Completing the objective replaces the block with a RoomConnectionBlock
 * that inherits the chance.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.ObjectiveController;
import com.ralnodex.world.ObjectiveControllerRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Represents a lock block integrated with the ObjectiveController system.
 * Registers itself with the active controller and lets players set its treasure chance.
 */
public class LockBlock extends Block {

    /**
     * Allowed values run from 0 to 100 inclusive, and the click cycle below stays within that
     * range.
     */
    public static final IntegerProperty TREASURE_CHANCE = IntegerProperty.m_61631_("treasure_chance", 0, 100);

    public LockBlock() {
        super(Properties.m_284310_()
                .m_60978_(3.0F) // Destroy time
                .m_60955_()
        );
        // New placements start at a 0% chance.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(TREASURE_CHANCE, 0));
    }


    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declaring the property here is what makes TREASURE_CHANCE exist on this block's states;
        // the default state set in the constructor depends on it.
        builder.m_61104_(TREASURE_CHANCE);
    }



    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {

            if (level.m_46472_() != ModDimensions.DUNGEON_DIMENSION) {
                int currentChance = state.m_61143_(TREASURE_CHANCE);
                // Steps by 10 and wraps: 90 → 100, then 100 → 110 % 110 = 0.
                int newChance = (currentChance + 10) % 110; // Cycle between 0-100
                level.m_7731_(pos, state.m_61124_(TREASURE_CHANCE, newChance), 3);
                player.m_213846_(Component.m_237113_("Treasure chance set to: " + newChance + "%"));
                return InteractionResult.SUCCESS;
            }
        // Reached only inside the dungeon dimension, on the server and with the main hand; the
        // click still returns PASS.
        player.m_213846_(Component.m_237113_("Cannot modify treasure chance inside the dungeon."));
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!level.f_46443_ && level instanceof ServerLevel) {
            ObjectiveController controller = ObjectiveControllerRegistry.getActiveController();
            // Same registration rule as BossLockBlock: without an active controller that is
            // receiving locks, the lock is only logged.
            if (controller != null && controller.isReceivingLocks()) {
                controller.addLock(pos);
            } else {
                System.err.println("LockBlock at " + pos + " failed to find an active controller.");
            }
        }
    }

    public void onObjectiveCompleted(Level level, BlockPos pos, BlockState state) {
        // The chance is copied unchanged into RoomConnectionBlock's own TREASURE_CHANCE property.
        int treasureChance = state.m_61143_(TREASURE_CHANCE);

        // Transform into RoomConnectionBlock and transfer treasure chance
        BlockState newState = ModBlocks.ROOM_CONNECTION_BLOCK.get().m_49966_()
                .m_61124_(RoomConnectionBlock.TREASURE_CHANCE, treasureChance);

        level.m_7731_(pos, newState, 3);
        System.out.println("Lock unlocked at: " + pos + " with treasure chance: " + treasureChance + "%");
    }

}
