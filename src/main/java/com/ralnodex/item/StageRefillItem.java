/*
 * Provides an item that, used on the mod's portal block, starts a refill task limited to the
 * current stage through DungeonRefillTaskManager, passing false where DungeonRefillItem passes
 * true. The task starts only when the server returns a level for the dungeon dimension and that
 * level's list is empty. Only then is one taken from the stack and the player told that the refill
 * started.
 */
package com.ralnodex.item;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.refill.DungeonRefillTaskManager;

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

/**
 * Stage refill item:
 * - used on the portal while the dungeon is empty, starts a refill task for the current stage only
 */
public class StageRefillItem extends Item {

    public StageRefillItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("WARNING. Only use this if the dungeon generation is broken or incomplete.").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("This is a performance heavy task, so the world will buffer for a moment while the stage loads.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("This entire process should only take about a minute.").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Do NOT enter the dungeon while this is running as you will suffocate!").m_130940_(ChatFormatting.RED));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        BlockPos pos = context.m_8083_();

        if (world.f_46443_) return InteractionResult.PASS;

        BlockState clicked = world.m_8055_(pos);
        // Any block other than the mod's portal block ends here with PASS and no message.
        if (!clicked.m_60713_(ModBlocks.PORTAL_BLOCK.get())) return InteractionResult.PASS;

        if (world instanceof ServerLevel serverLevel) {
            ServerLevel dungeon = serverLevel.m_7654_().m_129880_(ModDimensions.DUNGEON_DIMENSION);
            // A null lookup is handled the same way as an occupied dungeon and gets the same
            // message.
            if (dungeon != null && dungeon.m_6907_().isEmpty()) {
                DungeonRefillTaskManager.get().start(dungeon, false, context.m_43723_().m_20148_());

                context.m_43722_().m_41774_(1);
                context.m_43723_().m_213846_(Component.m_237113_("Stage refill started."));
                return InteractionResult.SUCCESS;
            }
            context.m_43723_().m_213846_(Component.m_237113_("Dungeon is currently occupied."));
        }

        // Refused uses return PASS, unlike DungeonPassItem, which returns FAIL for the same
        // occupied case.
        return InteractionResult.PASS;
    }
}
