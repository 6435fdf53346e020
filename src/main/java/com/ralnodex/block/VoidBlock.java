/*
 * Defines a block with no block entity whose only logic is its m_6807_ override, so what happens
 * depends on the level it is set in.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A room-design marker: placed in the dungeon dimension it leaves air, elsewhere it stays.
 */
public class VoidBlock extends Block {
    public VoidBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5F)
                .m_60955_());
    }

    /**
     * oldState and isMoving are not consulted; the outcome depends only on the two checks made on
     * the level.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!level.f_46443_ && level.m_46472_() == ModDimensions.DUNGEON_DIMENSION) {
            level.m_7471_(pos, false);
        }
    }
}
