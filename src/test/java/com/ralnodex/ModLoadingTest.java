/*
 * Boots the mod through GameTest and checks what loading and server start leave behind: registered
 * blocks and items, the creative tab, a block entity binding, the common config, the raised health
 * cap, the first dungeon stage, the portal's entry log line and four tooltips. Each test calls
 * boot() before it reads the shared overworld and dungeon levels.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnodex.config.ModConfigHandler;
import com.ralnodex.init.*;
import com.ralnodex.util.StructureLoader;
import com.ralnodex.world.DungeonController;
import java.io.*;
import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ModLoadingTest extends GameTest {
    @Test
    void modRegistersContentConfigAndRaisesHealthCap() {
        boot();
        // Counts keys whose m_135827_ is "ralnodex". The tab below names 16 entries, twelve of
        // them blocks, so stone_generator_block is the 13th block and has no entry there.
        assertEquals(13, ForgeRegistries.BLOCKS.getKeys().stream().filter(k -> k.m_135827_().equals("ralnodex")).count());
        assertEquals(16, ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.m_135827_().equals("ralnodex")).count());
        assertEquals("RalnoDex", ModTabs.MAIN_TAB.get().getDisplayName().getString());
        // The entries are joined with spaces, so their order matters as much as which ones appear.
        assertEquals("dungeon_refill stage_refill challenger_pass dungeon_pass room_connection_block lock_block boss_lock_block"
                + " enemy_spawn_ground_block enemy_spawn_flying_block enemy_spawn_submerged_block enemy_spawn_miniboss_block"
                + " enemy_spawn_boss_block portal_block void_block next_stage_portal_block loot_filler_block",
                ModTabs.MAIN_TAB.get().getDisplayItems().stream().map(s -> s.getItem().toString()).collect(Collectors.joining(" ")));
        BlockPos pos = new BlockPos(3, 64, 3);
        overworld.m_7731_(pos, state(ModBlocks.STONE_GENERATOR_BLOCK), 3);
        assertSame(ModBlockEntities.STONE_GENERATOR_BLOCK_ENTITY.get(), overworld.m_7702_(pos).getType());
        assertTrue(ModLoadingContext.get().getConfigs().contains(new ModConfig(ModConfig.Type.COMMON, ModConfigHandler.COMMON_CONFIG)));
        // Vanilla caps max health at 1024, so reading 5000 back shows that the bound was raised.
        LivingEntity zombie = (LivingEntity) EntityType.m_20632_("minecraft:zombie").get().m_20615_(dungeon);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(5000);
        assertEquals(5000, zombie.getMaxHealth());
    }

    @Test
    void serverStartBuildsStageOneStartRoomAndObjectivesListen() {
        boot();
        DungeonController controller = DungeonController.getInstance();
        // Boot alone must build stage 1: air at y 100 over a stone brick floor at the origin, and
        // a connection block five blocks north.
        assertEquals(1, controller.getCurrentStage());
        assertEquals("ruins", controller.getCurrentBiome());
        assertEquals("Block{minecraft:air}", block(dungeon, new BlockPos(0, 100, 0)));
        assertEquals("Block{minecraft:stone_bricks}", block(dungeon, new BlockPos(0, 99, 0)));
        // startsWith leaves the block's properties unchecked.
        assertTrue(block(dungeon, new BlockPos(0, 101, -5)).startsWith("Block{ralnodex:room_connection_block}"));
        StructureLoader.placeStructure(dungeon, new ResourceLocation("ralnodex", "ruins/standard/hall"), new BlockPos(-3, 99, -12), 0, false);
        // Zeroes every dungeon entity's health so the hand-placed hall counts as cleared, and the
        // cast fails on any entity that is not living. One tick later the hall's lock at z -12 is
        // a connection block that keeps chance 30.
        dungeon.m_8583_().forEach(e -> ((LivingEntity) e).m_21153_(0));
        ticks(1);
        assertEquals("Block{ralnodex:room_connection_block}[treasure_chance=30]", block(dungeon, new BlockPos(0, 101, -12)));
    }

    @Test
    void enteringDungeonPrintsLogLineOnlyOnEntry() {
        boot();
        BlockPos pos = new BlockPos(7, 64, 7);
        overworld.m_7731_(pos, state(ModBlocks.PORTAL_BLOCK), 3);
        dungeon.m_7731_(pos, state(ModBlocks.PORTAL_BLOCK), 3);
        ServerPlayer player = player(overworld, 7.5, 64, 7.5, GameType.SURVIVAL);
        // System.out is swapped for a buffer to catch the log line, and the finally block restores
        // it so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            overworld.m_8055_(pos).m_60734_().m_7892_(overworld.m_8055_(pos), overworld, pos, player);
            assertTrue(log.toString().contains("Dungeon dimension entered."));
            // The buffer is reset so the second check sees only the output of the return trip.
            log.reset();
            ticks(10);
            dungeon.m_8055_(pos).m_60734_().m_7892_(dungeon.m_8055_(pos), dungeon, pos, player);
            assertSame(overworld, player.m_9236_());
            assertFalse(log.toString().contains("Dungeon dimension entered."));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void itemTooltipsListTheirLines() {
        boot();
        // The list starts empty, so indexes 1 and 2 are the second and third lines the item adds.
        assertEquals("Using this on the portal will reset the dungeon run.", tooltip(ModItems.DUNGEON_PASS).get(1));
        assertEquals("Enemy health + 100%. Enemy damage + 50%", tooltip(ModItems.CHALLENGER_PASS).get(1));
        assertEquals("This entire process should only take about 3 minutes.", tooltip(ModItems.DUNGEON_REFILL).get(2));
        assertEquals("This entire process should only take about a minute.", tooltip(ModItems.STAGE_REFILL).get(2));
    }

    private List<String> tooltip(RegistryObject<Item> item) {
        List<Component> lines = new ArrayList<>();
        item.get().m_7373_(new ItemStack(item.get()), overworld, lines, null);
        return lines.stream().map(Component::getString).toList();
    }
}
