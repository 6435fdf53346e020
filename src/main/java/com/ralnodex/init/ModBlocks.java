/*
 * Declares thirteen blocks in a deferred register under the ralnodex namespace. Each constructor
 * reference is a supplier that Forge calls at block registration, so the RegistryObject fields are
 * handles whose get() works only after that event. ModItems wraps twelve of these in BlockItems
 * and ModBlockEntities binds the stone generator, and both read the handles inside their own
 * suppliers to keep that order.
 */
package com.ralnodex.init;

import com.ralnodex.block.BossLockBlock;
import com.ralnodex.block.EnemySpawnBossBlock;
import com.ralnodex.block.EnemySpawnFlyingBlock;
import com.ralnodex.block.EnemySpawnGroundBlock;
import com.ralnodex.block.EnemySpawnMinibossBlock;
import com.ralnodex.block.EnemySpawnSubmergedBlock;
import com.ralnodex.block.LockBlock;
import com.ralnodex.block.LootFillerBlock;
import com.ralnodex.block.NextStagePortalBlock;
import com.ralnodex.block.PortalBlock;
import com.ralnodex.block.RoomConnectionBlock;
import com.ralnodex.block.StoneGeneratorBlock;
import com.ralnodex.block.VoidBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * All four registers in this package use the same namespace string, so every id reads as
     * ralnodex:<name>.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "ralnodex");

    public static final RegistryObject<Block> PORTAL_BLOCK = BLOCKS.register("portal_block", PortalBlock::new);
    public static final RegistryObject<Block> NEXT_STAGE_PORTAL_BLOCK = BLOCKS.register("next_stage_portal_block", NextStagePortalBlock::new);
    public static final RegistryObject<Block> ROOM_CONNECTION_BLOCK = BLOCKS.register("room_connection_block", RoomConnectionBlock::new);
    public static final RegistryObject<Block> LOCK_BLOCK = BLOCKS.register("lock_block", LockBlock::new);
    public static final RegistryObject<Block> BOSS_LOCK_BLOCK = BLOCKS.register("boss_lock_block", BossLockBlock::new);

    /**
     * No item in ModItems wraps this block; the block entity type in ModBlockEntities refers to
     * it.
     */
    public static final RegistryObject<Block> STONE_GENERATOR_BLOCK = BLOCKS.register("stone_generator_block", StoneGeneratorBlock::new);

    /**
     * The five spawn markers and the loot filler differ only in their block class, and each has a
     * matching BlockItem.
     */
    public static final RegistryObject<Block> ENEMY_SPAWN_GROUND_BLOCK = BLOCKS.register("enemy_spawn_ground_block", EnemySpawnGroundBlock::new);
    public static final RegistryObject<Block> ENEMY_SPAWN_FLYING_BLOCK = BLOCKS.register("enemy_spawn_flying_block", EnemySpawnFlyingBlock::new);
    public static final RegistryObject<Block> ENEMY_SPAWN_SUBMERGED_BLOCK = BLOCKS.register("enemy_spawn_submerged_block", EnemySpawnSubmergedBlock::new);
    public static final RegistryObject<Block> ENEMY_SPAWN_MINIBOSS_BLOCK = BLOCKS.register("enemy_spawn_miniboss_block", EnemySpawnMinibossBlock::new);
    public static final RegistryObject<Block> ENEMY_SPAWN_BOSS_BLOCK = BLOCKS.register("enemy_spawn_boss_block", EnemySpawnBossBlock::new);
    public static final RegistryObject<Block> LOOT_FILLER_BLOCK = BLOCKS.register("loot_filler_block", LootFillerBlock::new);

    /**
     * Registry names are lowercase with underscores, as Minecraft resource ids require.
     */
    public static final RegistryObject<Block> VOID_BLOCK = BLOCKS.register("void_block", VoidBlock::new);
}
