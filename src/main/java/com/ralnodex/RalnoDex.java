/*
 * Wires the mod into Forge: the constructor registers the common config, the block, tab, item and
 * block-entity registries and two setup listeners on the mod event bus, while the class-level
 * subscriber annotation routes the static handlers to the FORGE bus. On server start it loads room
 * metadata, then initializes the DungeonController and creates the ObjectiveControllerRegistry
 * instance. Each server tick ends by ticking the refill task manager. Mob drops are scaled by a
 * LootMultiplier value that spawn blocks store on the mobs they create.
 */
package com.ralnodex;

import com.ralnodex.config.ModConfigHandler;
import com.ralnodex.init.AttributeTweaks;
import com.ralnodex.init.ModBlockEntities;
import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.init.ModItems;
import com.ralnodex.init.ModTabs;
import com.ralnodex.util.RoomMetadataLoader;
import com.ralnodex.world.DungeonController;
import com.ralnodex.world.ObjectiveControllerRegistry;
import com.ralnodex.world.refill.DungeonRefillTaskManager;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(RalnoDex.MODID)
@Mod.EventBusSubscriber(modid = RalnoDex.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)

public class RalnoDex {
    public static final String MODID = "ralnodex"; // Constants for modid



    public RalnoDex() {
        // Deferred registers and lifecycle listeners must go on this mod bus; the static
        // @SubscribeEvent methods below are on the FORGE bus instead, because of the class
        // annotation.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register your mod configuration
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ModConfigHandler.COMMON_CONFIG);

        // Register registries to event bus
        ModBlocks.BLOCKS.register(modEventBus);
        ModTabs.TABS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // Register listeners for setup stages
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
    }


    private void commonSetup(final FMLCommonSetupEvent event) {
        ModDimensions.setup();
        AttributeTweaks.expandMaxHealth(); // Raise the max health cap for dungeon-scaled mobs
    }

    private void clientSetup(final FMLClientSetupEvent event) {
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        RoomMetadataLoader.loadRoomMetadata(event.getServer());

        // Initialize the DungeonController singleton
        DungeonController.getInstance().initialize(event.getServer());

        // Initialize the ObjectiveControllerRegistry singleton
        ObjectiveControllerRegistry.getInstance();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases, so filtering on END makes the
        // refill manager tick once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            DungeonRefillTaskManager.get().tick();
        }
    }
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        Entity entity = event.getEntity();

        // Only mobs tagged with LootMultiplier get scaled drops; EnemySpawnBaseBlock writes that
        // tag when it spawns a group.
        if (entity.getPersistentData().m_128441_("LootMultiplier")) {
            // The multiplier is 0.5 + 0.5 × difficulty. Difficulty 1 leaves stacks unchanged and
            // difficulty 0 halves them. Difficulty 2 gives 1.5, so a stack of 3 becomes 4.5 before
            // it is turned back into an int.
            int difficulty = entity.getPersistentData().m_128451_("LootMultiplier");

            // Simple scaling: Increase drops by 50% per difficulty increase
            float multiplier = 0.5f + (difficulty * 0.5f);

            for (ItemEntity itemEntity : event.getDrops()) {
                int newCount = Mth.m_14167_(itemEntity.m_32055_().m_41613_() * multiplier);
                itemEntity.m_32055_().m_41764_(newCount);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // This only logs to stdout; entering the dungeon dimension triggers nothing else here.
        if (event.getTo().equals(ModDimensions.DUNGEON_DIMENSION)) {
            System.out.println("Dungeon dimension entered.");
        }
    }
}
