/*
 * Keeps an integer LOOT_ROLLS (1 to 10, default 3) on the block and uses it to fill the container
 * directly beneath it. Using the block steps the count and reports it in the action bar. Placing
 * the block in ModDimensions.DUNGEON_DIMENSION schedules a tick one tick later. Each tick checks
 * the block entity below: once it is a Container, LOOT_ROLLS plus DungeonController's difficulty
 * rounds of stage loot go into its empty slots and the filler's own position is cleared; until
 * then the check reschedules itself every tick.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class LootFillerBlock extends Block {
    /**
     * The range 1 to 10 inclusive is also the cycle that the use handler steps through.
     */
    public static final IntegerProperty LOOT_ROLLS = IntegerProperty.m_61631_("loot_rolls", 1, 10);

    public LootFillerBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.0f).m_60955_());
        this.m_49959_(this.m_49966_().m_61124_(LOOT_ROLLS, 3)); // Default roll count: 3
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // LOOT_ROLLS has to be registered here, or the default state set in the constructor and
        // every later lookup of the property would reject it.
        builder.m_61104_(LOOT_ROLLS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        int currentRolls = state.m_61143_(LOOT_ROLLS);
        // Wraps at the top of the range, so 3 becomes 4 but 10 becomes 1, and the value never
        // leaves 1 to 10.
        int nextRolls = currentRolls >= 10 ? 1 : currentRolls + 1;
        level.m_7731_(pos, state.m_61124_(LOOT_ROLLS, nextRolls), 3);
        player.m_5661_(Component.m_237113_("Loot rolls set to: " + nextRolls), true);

        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Outside the dungeon dimension no tick is ever scheduled, so the block stays inert there.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46472_() == ModDimensions.DUNGEON_DIMENSION) {
                scheduleContainerCheck(serverLevel, pos);
            }
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos belowPos = pos.m_7495_();
        BlockEntity entity = level.m_7702_(belowPos);

        if (entity instanceof Container container) {
            int difficulty = DungeonController.getInstance().getDifficultyLevel();
            // Difficulty is added to the stored count, so 3 rolls at difficulty 2 gives 5 rounds
            // of loot.
            int lootRolls = state.m_61143_(LOOT_ROLLS) + difficulty;
            populateContainer(level, belowPos, container, lootRolls);
            // Clearing the filler after one fill keeps later ticks from filling the same container
            // again.
            level.m_7471_(pos, false);
        } else {
            // Polls every tick until a Container block entity exists below, for example one placed
            // after the filler.
            level.m_186460_(pos, this, 1);
        }
    }

    private void scheduleContainerCheck(ServerLevel level, BlockPos pos) {
        level.m_186460_(pos, this, 1);
    }

    private void populateContainer(ServerLevel level, BlockPos belowPos, Container container, int lootRolls) {
        DungeonController dungeonController = DungeonController.getInstance();
        int currentStage = dungeonController.getCurrentStage();

        for (int roll = 0; roll < lootRolls; roll++) {
            // A fresh list each round means remove(0) below only takes items from this round.
            List<ItemStack> loot = new ArrayList<>();
            for (ItemStack stack : dungeonController.getRandomLoot(currentStage)) {
                loot.add(stack.m_41777_());
            }

            if (!loot.isEmpty()) {
                // Empty slots are filled in slot order from the front of the list. Items still
                // left once no empty slot remains are not placed anywhere.
                for (int slot = 0; slot < container.m_6643_() && !loot.isEmpty(); slot++) {
                    ItemStack currentItem = container.m_8020_(slot);
                    // Occupied slots are skipped, so items from earlier rounds or existing
                    // contents are never replaced.
                    if (currentItem.m_41619_()) {
                        container.m_6836_(slot, loot.remove(0));
                    }
                }
            } else {
                System.err.println("No valid loot found for stage: " + currentStage);
            }
        }

        // Called once, after all rounds have run.
        container.m_6596_();
    }
}
