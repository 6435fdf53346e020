/*
 * Drives dungeon-run items and damage handling on a booted server: passes and refills used on the
 * portal block, and suffocation damage inside the dungeon. Tests compare block strings, the run
 * id, difficulty, stack counts and the player's messages, sometimes after a set number of server
 * ticks. atPortal sets a portal block at PORTAL and places a survival player beside it in the
 * overworld. Several tests clear FLOOR, which is derived from START, to check whether the start
 * room is rebuilt.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModItems;
import com.ralnodex.world.DungeonController;
import com.ralnodex.world.teleport.DungeonTeleporter;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class DungeonRunTest extends GameTest {
    static final BlockPos PORTAL = new BlockPos(5, 64, 5), START = new BlockPos(0, 100, 0), FLOOR = START.m_7495_();
    static final String STONE = "Block{minecraft:stone}", AIR = "Block{minecraft:air}";
    final DungeonController controller = DungeonController.getInstance();

    ServerPlayer atPortal() {
        overworld.m_7731_(PORTAL, state(ModBlocks.PORTAL_BLOCK), 3);
        return player(overworld, 5.5, 65, 5.5, GameType.SURVIVAL);
    }

    static ItemStack stack(RegistryObject<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    boolean suffocate(ServerPlayer player) {
        // Forge's post returns true when a handler cancelled the event, and the tests read true as
        // the suffocation being absorbed.
        return MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, new DamageSource(DamageTypes.f_268612_), 1f));
    }

    @Test
    void dungeonPassOnPortalResetsEmptyDungeonRun() {
        boot();
        ServerPlayer player = atPortal();
        controller.increaseDifficulty();
        UUID run = controller.getRunId();
        Entity zombie = EntityType.m_20632_("minecraft:zombie").get().m_20615_(dungeon);
        zombie.m_6034_(0.5, 100, 3.5);
        dungeon.m_7967_(zombie);
        // The original floor string is saved before the block is cleared, so its return can be
        // compared afterwards.
        String floor = block(dungeon, FLOOR);
        dungeon.m_7471_(FLOOR, false);
        ItemStack pass = stack(ModItems.DUNGEON_PASS, 2);
        assertEquals(InteractionResult.SUCCESS, use(player, pass, PORTAL));
        assertNotEquals(run, controller.getRunId());
        assertEquals(0, controller.getDifficultyLevel());
        assertFalse(zombie.m_6084_());
        assertEquals(floor, block(dungeon, FLOOR));
        assertEquals(1, pass.m_41613_());
        assertTrue(player.messages().contains("Dungeon reset complete!"));
    }

    @Test
    void passAndRefillsRefusedWhileDungeonOccupied() {
        boot();
        ServerPlayer player = atPortal();
        // A second player standing in the dungeon is what makes it occupied.
        player(dungeon, 0.5, 100, 0.5, GameType.SURVIVAL);
        controller.increaseDifficulty();
        UUID run = controller.getRunId();
        ItemStack pass = stack(ModItems.DUNGEON_PASS, 1);
        assertEquals(InteractionResult.FAIL, use(player, pass, PORTAL));
        assertEquals(run, controller.getRunId());
        assertEquals(1, controller.getDifficultyLevel());
        dungeon.m_7471_(new BlockPos(50, 100, 50), false);
        for (RegistryObject<Item> refill : new RegistryObject[] {ModItems.DUNGEON_REFILL, ModItems.STAGE_REFILL}) {
            ItemStack stack = stack(refill, 1);
            // Both refills must leave their stack at 1, meaning nothing was consumed.
            use(player, stack, PORTAL);
            assertEquals(1, stack.m_41613_());
        }
        // 310 ticks is more than the 303 that the stage-refill test waits, so air still at the
        // cleared spot shows that no refill started.
        ticks(310);
        assertEquals(AIR, block(dungeon, new BlockPos(50, 100, 50)));
        assertEquals(1, pass.m_41613_());
        // Three refusals are expected, one each for the pass and the two refills.
        assertEquals(3, player.messages().stream().filter("Dungeon is currently occupied."::equals).count());
    }

    @Test
    void challengerPassRaisesDifficultyOnlyOnPortal() {
        boot();
        ServerPlayer player = atPortal();
        ItemStack pass = stack(ModItems.CHALLENGER_PASS, 3);
        // Used on PORTAL.m_7495_() instead of the portal, the pass returns PASS and difficulty
        // stays 0.
        assertEquals(InteractionResult.PASS, use(player, pass, PORTAL.m_7495_()));
        assertEquals(0, controller.getDifficultyLevel());
        assertEquals(InteractionResult.SUCCESS, use(player, pass, PORTAL));
        assertEquals(1, controller.getDifficultyLevel());
        assertEquals(2, pass.m_41613_());
        // The message says 2 while getDifficultyLevel reports 1, so the text shows one above the
        // stored level.
        assertEquals("Dungeon difficulty increased to: 2", player.messages().get(0));
    }

    @Test
    void dungeonRefillFillsEveryStageAndRebuildsStartRoom() {
        boot();
        ServerPlayer player = atPortal();
        // near and last lie 4000 blocks apart on both x and z, and the refill must restore stone
        // at both.
        BlockPos near = new BlockPos(50, 100, 50), last = new BlockPos(4050, 100, 4050);
        dungeon.m_7471_(near, false);
        dungeon.m_7471_(last, false);
        String floor = block(dungeon, FLOOR);
        dungeon.m_7471_(FLOOR, false);
        ItemStack refill = stack(ModItems.DUNGEON_REFILL, 1);
        assertEquals(InteractionResult.SUCCESS, use(player, refill, PORTAL));
        // A single refill is consumed as soon as it is used, before any ticks run.
        assertTrue(refill.m_41619_());
        ticks(1515);
        assertTrue(player.messages().contains("Dungeon refill completed successfully."));
        assertEquals(STONE, block(dungeon, near));
        assertEquals(STONE, block(dungeon, last));
        assertEquals(AIR, block(dungeon, START));
        assertEquals(floor, block(dungeon, FLOOR));
    }

    /**
     * After progressToNextStage the start room sits at (1000, 100, 1000). The stage refill
     * restores stage2's block but leaves stage1's cleared spot as air, and the run stays on stage
     * 2.
     */
    @Test
    void stageRefillCoversOnlyCurrentStageBox() {
        boot();
        ServerPlayer player = atPortal();
        controller.progressToNextStage(dungeon);
        BlockPos stage1 = new BlockPos(50, 100, 50), stage2 = new BlockPos(1050, 100, 1050), start = new BlockPos(1000, 100, 1000);
        dungeon.m_7471_(stage1, false);
        dungeon.m_7471_(stage2, false);
        String floor = block(dungeon, start.m_7495_());
        dungeon.m_7471_(start.m_7495_(), false);
        assertEquals(InteractionResult.SUCCESS, use(player, stack(ModItems.STAGE_REFILL, 1), PORTAL));
        ticks(303);
        assertTrue(player.messages().contains("Dungeon refill completed successfully."));
        assertEquals(STONE, block(dungeon, stage2));
        assertEquals(AIR, block(dungeon, stage1));
        assertEquals(AIR, block(dungeon, start));
        assertEquals(floor, block(dungeon, start.m_7495_()));
        assertEquals(2, controller.getCurrentStage());
    }

    @Test
    void suffocationRebuildsStoneStartRoomElseFifthHitSendsOut() {
        boot();
        ServerPlayer player = player(dungeon, 0.5, 100, 0.5, GameType.SURVIVAL);
        player.setRespawnPosition(Level.f_46428_, new BlockPos(10, 70, 10));
        // The first four suffocations are cancelled and keep the player in the dungeon.
        for (int i = 0; i < 4; i++) {
            assertTrue(suffocate(player));
            assertSame(dungeon, player.m_9236_());
        }
        // The fifth is also cancelled but sends the player to the overworld respawn point, which
        // is (10, 70, 10) shifted to (10.5, 71.0, 10.5).
        assertTrue(suffocate(player));
        assertSame(overworld, player.m_9236_());
        assertEquals(List.of(10.5, 71.0, 10.5), List.of(player.getX(), player.getY(), player.getZ()));
        ServerPlayer other = player(dungeon, 0.5, 100, 0.5, GameType.SURVIVAL);
        String floor = block(dungeon, FLOOR);
        // START is filled with stone and FLOOR cleared, so a single suffocation of the new player
        // must rebuild the start room.
        dungeon.m_7731_(START, Blocks.f_50069_.m_49966_(), 3);
        dungeon.m_7471_(FLOOR, false);
        assertTrue(suffocate(other));
        assertEquals(AIR, block(dungeon, START));
        assertEquals(floor, block(dungeon, FLOOR));
    }

    /**
     * Generic damage is not cancelled and resets the count, so four more suffocations still keep
     * the player inside. Leaving the dungeon also resets it, and suffocation outside the dungeon
     * is not cancelled.
     */
    @Test
    void suffocationCountResetsByOtherDamageOrDimensionChange() {
        boot();
        ServerPlayer player = player(dungeon, 0.5, 100, 0.5, GameType.SURVIVAL);
        DamageSource generic = new DamageSource(ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("generic")));
        for (int i = 0; i < 4; i++) suffocate(player);
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, generic, 1f)));
        for (int i = 0; i < 4; i++) suffocate(player);
        assertSame(dungeon, player.m_9236_());
        player.changeDimension(overworld, new DungeonTeleporter(PORTAL));
        assertFalse(suffocate(player));
        player.changeDimension(dungeon, new DungeonTeleporter(START.m_7495_()));
        for (int i = 0; i < 4; i++) suffocate(player);
        assertSame(dungeon, player.m_9236_());
    }
}
