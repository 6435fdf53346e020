/*
 * Registers the block entity type for the stone generator in the ralnodex namespace. Its supplier
 * reads ModBlocks.STONE_GENERATOR_BLOCK, so it must run only after blocks are registered.
 */
package com.ralnodex.init;

import com.ralnodex.block.entity.StoneGeneratorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ralnodex");

    /**
     * The builder ties StoneGeneratorBlockEntity's constructor to that one block, which is fetched
     * lazily inside this supplier.
     */
    public static final RegistryObject<BlockEntityType<StoneGeneratorBlockEntity>> STONE_GENERATOR_BLOCK_ENTITY = BLOCK_ENTITIES.register("stone_generator_block_entity", () ->
            BlockEntityType.Builder.m_155273_(StoneGeneratorBlockEntity::new, ModBlocks.STONE_GENERATOR_BLOCK.get())
                    .m_58966_(null));
}
