/*
 * Defines a block that carries a block entity. For each position the game asks m_142194_, which
 * returns a new StoneGeneratorBlockEntity tied to that position and state; the block has no
 * behaviour beyond its properties.
 */
package com.ralnodex.block;

import com.ralnodex.block.entity.StoneGeneratorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StoneGeneratorBlock extends Block implements EntityBlock {
    public StoneGeneratorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5F));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new entity is built on every call, so no instance is shared between positions.
        return new StoneGeneratorBlockEntity(pos, state);
    }
}
