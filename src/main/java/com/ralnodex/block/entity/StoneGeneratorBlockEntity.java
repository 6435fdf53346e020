/*
 * Block entity with no fields or logic; its constructor looks up the registered entity type
 * through get() every time one is built.
 */
package com.ralnodex.block.entity;

import com.ralnodex.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StoneGeneratorBlockEntity extends BlockEntity {
    public StoneGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STONE_GENERATOR_BLOCK_ENTITY.get(), pos, state);
    }
}
