/*
 * Gives an item that, used on the mod's portal block, raises the dungeon difficulty held by the
 * shared DungeonController singleton. It then reports the new level to the player and takes one
 * from the held stack. Any other clicked block yields PASS, and a fixed tooltip describes the
 * effect.
 */
package com.ralnodex.item;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.world.DungeonController;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ChallengerPassItem extends Item {

    public ChallengerPassItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Use on the dungeon portal to increase the difficulty!").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("Enemy health + 100%. Enemy damage + 50%").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("Enemy loot + 50%. Dungeon loot + 1 roll.").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Use several tickets to stack the effects.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("(Exponential on enemy buffs; 100%, 200%, 400%, 800%, etc...)").m_130940_(ChatFormatting.GRAY));
    }


    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();

        // When this check on the level holds, SUCCESS is returned before any server state changes.
        // The cast below assumes every level that gets past it is a ServerLevel; any other kind
        // would throw ClassCastException.
        if (world.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        ServerLevel serverLevel = (ServerLevel) world;
        BlockPos pos = context.m_8083_();
        BlockState clickedBlock = world.m_8055_(pos);

        if (clickedBlock.m_60713_(ModBlocks.PORTAL_BLOCK.get())) {
            DungeonController dungeonController = DungeonController.getInstance();
            dungeonController.increaseDifficulty();
            // The reported number is the stored level plus one, so a stored level of 2 after the
            // increase is shown as 3.
            int difficulty = dungeonController.getDifficultyLevel() + 1;
            context.m_43723_().m_213846_(Component.m_237113_("Dungeon difficulty increased to: " + difficulty));
            context.m_43722_().m_41774_(1);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }
}
