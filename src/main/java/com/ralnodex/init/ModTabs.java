/*
 * Registers one creative tab whose title comes from the translation key
 * itemGroup.ralnodex.main_tab and whose icon is a dungeon pass stack created lazily by a supplier.
 * The display lambda adds each item handle from ModItems in turn, so the tab shows them in that
 * order and leaves out anything not listed.
 */
package com.ralnodex.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModTabs {
    /**
     * Tabs use the vanilla Registries key rather than ForgeRegistries, but still go through a
     * deferred register.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "ralnodex");

    public static final RegistryObject<CreativeModeTab> MAIN_TAB = TABS.register("main_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.ralnodex.main_tab"))
            .m_257737_(() -> new ItemStack(ModItems.DUNGEON_PASS.get()))
            .m_257501_((featureFlags, output) -> {

                // These get() calls run when the tab contents are built, which is after item
                // registration, so the handles resolve.
                output.m_246326_(ModItems.DUNGEON_REFILL.get());
                output.m_246326_(ModItems.STAGE_REFILL.get());
                output.m_246326_(ModItems.CHALLENGER_PASS.get());
                output.m_246326_(ModItems.DUNGEON_PASS.get());

                // Block items are grouped as locks, then spawn markers, then portals and the
                // remaining blocks.
                output.m_246326_(ModItems.ROOM_CONNECTION_BLOCK_ITEM.get());
                output.m_246326_(ModItems.LOCK_BLOCK_ITEM.get());
                output.m_246326_(ModItems.BOSS_LOCK_BLOCK_ITEM.get());

                output.m_246326_(ModItems.ENEMY_SPAWN_GROUND_BLOCK_ITEM.get());
                output.m_246326_(ModItems.ENEMY_SPAWN_FLYING_BLOCK_ITEM.get());
                output.m_246326_(ModItems.ENEMY_SPAWN_SUBMERGED_BLOCK_ITEM.get());
                output.m_246326_(ModItems.ENEMY_SPAWN_MINIBOSS_BLOCK_ITEM.get());
                output.m_246326_(ModItems.ENEMY_SPAWN_BOSS_BLOCK_ITEM.get());

                output.m_246326_(ModItems.PORTAL_BLOCK_ITEM.get());
                output.m_246326_(ModItems.VOID_BLOCK_ITEM.get());
                output.m_246326_(ModItems.NEXT_STAGE_PORTAL_BLOCK_ITEM.get());
                output.m_246326_(ModItems.LOOT_FILLER_BLOCK_ITEM.get());
            })
            .m_257652_());
}
