/*
 * Registers sixteen items in a deferred register: four with their own item classes and twelve
 * BlockItems wrapping blocks from ModBlocks. Forge fires item registration after block
 * registration, which is what lets these suppliers call the ModBlocks handles. ModTabs reads the
 * resulting handles to fill the creative tab and to build its dungeon pass icon.
 */
package com.ralnodex.init;

import com.ralnodex.item.ChallengerPassItem;
import com.ralnodex.item.DungeonPassItem;
import com.ralnodex.item.DungeonRefillItem;
import com.ralnodex.item.StageRefillItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Entries are created only once this register is attached to the mod event bus, and calling
     * get() on any handle here before then fails.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ralnodex");

    /**
     * Each supplier builds a fresh Item.Properties, so the four pass and refill items share the
     * m_41487_(64) setting only by repetition. Changing one leaves the others unchanged.
     */
    public static final RegistryObject<Item> DUNGEON_PASS = ITEMS.register("dungeon_pass", () -> new DungeonPassItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> DUNGEON_REFILL = ITEMS.register("dungeon_refill", () -> new DungeonRefillItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> STAGE_REFILL = ITEMS.register("stage_refill", () -> new StageRefillItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> CHALLENGER_PASS = ITEMS.register("challenger_pass", () -> new ChallengerPassItem(new Item.Properties().m_41487_(64)));

    /**
     * Each block item is built inside its supplier, so ModBlocks.get() runs only after block
     * registration. The item name equals the block name, which ties the pair together.
     */
    public static final RegistryObject<Item> ROOM_CONNECTION_BLOCK_ITEM = ITEMS.register("room_connection_block", () -> new BlockItem(ModBlocks.ROOM_CONNECTION_BLOCK.get(), new Item.Properties()));
    /**
     * The lock and boss lock items use default properties, unlike the four items above.
     */
    public static final RegistryObject<Item> LOCK_BLOCK_ITEM = ITEMS.register("lock_block", () -> new BlockItem(ModBlocks.LOCK_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> BOSS_LOCK_BLOCK_ITEM = ITEMS.register("boss_lock_block", () -> new BlockItem(ModBlocks.BOSS_LOCK_BLOCK.get(), new Item.Properties()));
    /**
     * Display order is set in ModTabs, not here, so the portal items appear near the end of the
     * tab even though they are registered earlier.
     */
    public static final RegistryObject<Item> PORTAL_BLOCK_ITEM = ITEMS.register("portal_block", () -> new BlockItem(ModBlocks.PORTAL_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> NEXT_STAGE_PORTAL_BLOCK_ITEM = ITEMS.register("next_stage_portal_block", () -> new BlockItem(ModBlocks.NEXT_STAGE_PORTAL_BLOCK.get(), new Item.Properties()));

    /**
     * The spawn marker items follow the same pattern. Adding another means a block in ModBlocks,
     * an item here and a line in ModTabs.
     */
    public static final RegistryObject<Item> ENEMY_SPAWN_GROUND_BLOCK_ITEM = ITEMS.register("enemy_spawn_ground_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWN_GROUND_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENEMY_SPAWN_FLYING_BLOCK_ITEM = ITEMS.register("enemy_spawn_flying_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWN_FLYING_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENEMY_SPAWN_SUBMERGED_BLOCK_ITEM = ITEMS.register("enemy_spawn_submerged_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWN_SUBMERGED_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENEMY_SPAWN_MINIBOSS_BLOCK_ITEM = ITEMS.register("enemy_spawn_miniboss_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWN_MINIBOSS_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENEMY_SPAWN_BOSS_BLOCK_ITEM = ITEMS.register("enemy_spawn_boss_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWN_BOSS_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> LOOT_FILLER_BLOCK_ITEM = ITEMS.register("loot_filler_block", () -> new BlockItem(ModBlocks.LOOT_FILLER_BLOCK.get(), new Item.Properties()));
    /**
     * Sixteen items are registered here, and each must also be listed in ModTabs to appear in the
     * creative tab.
     */
    public static final RegistryObject<Item> VOID_BLOCK_ITEM = ITEMS.register("void_block", () -> new BlockItem(ModBlocks.VOID_BLOCK.get(), new Item.Properties()));
}
