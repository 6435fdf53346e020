/*
 * Provides an item whose effect depends on the clicked block. On the mod's portal block it resets
 * and reinitializes the dungeon through the DungeonController singleton, but only when the server
 * returns a level for the dungeon dimension and that level's list is empty. On a Blocks.f_50225_
 * block it spreads across connected blocks of that type and fills the air under a covered ceiling
 * above each with portal blocks. Either use takes one from the stack, and any other block gives
 * PASS.
 */
package com.ralnodex.item;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class DungeonPassItem extends Item {

    public DungeonPassItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Construct a frame out of chiseled stone bricks (including corners), and then right-click the frame with this to activate it.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("Using this on the portal will reset the dungeon run.").m_130940_(ChatFormatting.AQUA));
    }


    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        BlockPos pos = context.m_8083_();

        if (!world.f_46443_ && world instanceof ServerLevel serverLevel) {
            BlockState clickedBlock = serverLevel.m_8055_(pos);

            if (clickedBlock.m_60713_(ModBlocks.PORTAL_BLOCK.get())) {
                // This lookup can return null. Both null and a non-empty list end in the same
                // occupied message and FAIL, and the stack is left untouched.
                ServerLevel dungeonLevel = serverLevel.m_7654_().m_129880_(ModDimensions.DUNGEON_DIMENSION);
                if (dungeonLevel != null) {
                    if (!dungeonLevel.m_6907_().isEmpty()) {
                        context.m_43723_().m_213846_(Component.m_237113_("Dungeon is currently occupied."));
                        return InteractionResult.FAIL;
                    }

                    context.m_43723_().m_213846_(Component.m_237113_("Dungeon reset complete!"));

                    dungeonReset(serverLevel);

                    // Consume the item
                    context.m_43722_().m_41774_(1);
                    return InteractionResult.SUCCESS;
                }
                context.m_43723_().m_213846_(Component.m_237113_("Dungeon is currently occupied."));
                return InteractionResult.FAIL;
            }

            // --- Sky Portal Creation Logic ---
            if (clickedBlock.m_60713_(Blocks.f_50225_)) {
                // A fresh visited set for each use stops the recursion from processing a position
                // twice within one activation.
                Set<BlockPos> visited = new HashSet<>();
                createSkyPortal(serverLevel, pos, visited);
                // The stack call and the success message run whether or not any portal block was
                // placed.
                context.m_43722_().m_41774_(1);
                context.m_43723_().m_213846_(Component.m_237113_("Sky portal created!"));
                return InteractionResult.SUCCESS;
            }
        }

        return InteractionResult.PASS;
    }

    /**
     * Recursion spreads only from columns that found a ceiling. A frame block with open sky above
     * it, or with no ceiling up to the height limit, places nothing and stops the spread there.
     * Recursion depth grows with the number of connected frame blocks.
     */
    private void createSkyPortal(ServerLevel level, BlockPos startPos, Set<BlockPos> visited) {
        if (visited.contains(startPos)) return;
        visited.add(startPos);

        // A mutable copy is walked upward so that startPos stays fixed for the fill and neighbour
        // steps below.
        BlockPos.MutableBlockPos currentPos = startPos.m_122032_();

        boolean hasCeiling = false;
        // The position moves up before each read, so the start block itself is never inspected. If
        // only air is found, the loop ends at the level's upper bound with hasCeiling still false.
        while (currentPos.m_123342_() < level.m_151558_()) {
            currentPos.m_122173_(Direction.UP);
            BlockState state = level.m_8055_(currentPos);

            // Is there a ceiling?
            if (!state.m_60795_()) {
                // If the block above isn't air, check if the sky is still visible from it
                if (level.m_45527_(currentPos)) {
                    return; // Block above is open to the sky - no portal here
                }
                hasCeiling = true;
                break;
            }
        }

        if (hasCeiling) {
            BlockPos.MutableBlockPos fillPos = startPos.m_122032_();
            // Example: a start at y=64 with a ceiling at y=68 fills y=65, 66 and 67, because the
            // step up comes before the bound is checked again.
            while (fillPos.m_123342_() < currentPos.m_123342_()) {
                fillPos.m_122173_(Direction.UP);
                if (level.m_8055_(fillPos).m_60795_()) {
                    level.m_7731_(fillPos, ModBlocks.PORTAL_BLOCK.get().m_49966_(), 3);
                }
            }
            for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                BlockPos neighbor = startPos.m_121945_(dir);
                if (level.m_8055_(neighbor).m_60713_(Blocks.f_50225_)) {
                    createSkyPortal(level, neighbor, visited);
                }
            }
        }
    }

    /**
     * Resets the run before initializing, and both calls use the server taken from the given
     * level.
     */
    public void dungeonReset(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        DungeonController controller = DungeonController.getInstance();
        controller.resetDungeonRun(server);
        controller.initialize(server);
    }
}
