/*
 * Tests dungeon room building. A player near a doorway of connection blocks makes a room appear
 * beyond it and the doorway vanish, and a room's lock wall opens once its mobs die. Other tests
 * cover the room draw with its treasure chance and boss counter, missing metadata reported to the
 * player, treasure chance clicks, stage progression and the void block.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnodex.block.LockBlock;
import com.ralnodex.block.RoomConnectionBlock;
import com.ralnodex.init.ModBlocks;
import com.ralnodex.world.DungeonController;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class RoomTest extends GameTest {
    /**
     * This is how block() prints a lock block at treasure chance 30, which is what the built
     * hall's locks read.
     */
    static final String LOCK = "Block{ralnodex:lock_block}[treasure_chance=30]";
    static final String AIR = "Block{minecraft:air}";

    /**
     * Places a survival player between the start room's centre and its doorway at z -5, then ticks
     * ten times so the room beyond gets built.
     */
    private ServerPlayer nearStartDoorway() {
        ServerPlayer player = player(dungeon, 0.5, 100, -2.5, GameType.SURVIVAL);
        ticks(10);
        return player;
    }

    /**
     * Builds a 3×3 of connection blocks centred on middle and clears each cell one step back. The
     * blocks spread along x when facing north or south and along z otherwise, so middle (0, 101,
     * 0) facing north fills z 0 and clears z 1.
     */
    private void doorway(BlockPos middle, Direction facing) {
        boolean ns = facing == Direction.NORTH || facing == Direction.SOUTH;
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                BlockPos pos = middle.m_7918_(ns ? a : 0, b, ns ? 0 : a);
                dungeon.m_7731_(pos.m_5484_(facing, -1), Blocks.f_50016_.m_49966_(), 3);
                dungeon.m_7731_(pos, state(ModBlocks.ROOM_CONNECTION_BLOCK), 3);
            }
        }
    }

    private static void runOutBossCounter(DungeonController controller) {
        // The draw sits in the loop condition, so the empty body still spends up to 30 draws. It
        // stops once a boss room comes up, which makes the next room built a boss room.
        for (int i = 0; i < 30 && !controller.getRandomRoom(0f).toString().contains("boss"); i++) {
        }
    }

    private void killMobs() {
        // Only mobs die, so the test's player, who is not a Mob, stays alive.
        for (Entity entity : dungeon.m_8583_()) {
            if (entity instanceof Mob mob) {
                mob.m_21153_(0);
            }
        }
    }

    @Test
    void playerNearStartDoorwayBuildsHallBeyondItAndDoorwayVanishes() {
        boot();
        nearStartDoorway();
        // The nine cells at z -5 must be air, and the lock wall at z -12 must be a full 3×3 seven
        // blocks on.
        for (int x = -1; x <= 1; x++) {
            for (int y = 100; y <= 102; y++) {
                assertEquals(AIR, block(dungeon, new BlockPos(x, y, -5)));
                assertEquals(LOCK, block(dungeon, new BlockPos(x, y, -12)));
            }
        }
        assertEquals("Block{minecraft:chest}", block(dungeon, new BlockPos(-2, 100, -11)));
    }

    @Test
    void roomLandsBeyondDoorwayOfEachFacing() {
        boot();
        Direction[] facings = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        for (int i = 0; i < 4; i++) {
            // The rooms sit 100 apart on x, one per facing, each with a player two blocks behind
            // it. For NORTH at (100, 101, 100) the lock lands at z 93.
            BlockPos middle = new BlockPos(100 * i + 100, 101, 100);
            doorway(middle, facings[i]);
            BlockPos stand = middle.m_5484_(facings[i], -2);
            player(dungeon, stand.m_123341_() + 0.5, 100, stand.m_123343_() + 0.5, GameType.SURVIVAL);
        }
        ticks(10);
        for (int i = 0; i < 4; i++) {
            BlockPos middle = new BlockPos(100 * i + 100, 101, 100);
            assertEquals(AIR, block(dungeon, middle), facings[i].name());
            assertEquals(LOCK, block(dungeon, middle.m_5484_(facings[i], 7)), facings[i].name());
            assertEquals("Block{minecraft:stone_bricks}", block(dungeon, middle.m_5484_(facings[i], 1).m_7918_(0, 2, 0)), facings[i].name());
        }
    }

    @Test
    void doorwayReportsMissingDoorMetadataAndRoomToPlayer() {
        boot(pack("roompack"));
        doorway(new BlockPos(0, 101, 0), Direction.NORTH);
        // With this pack the doorway finds no door metadata, the boss room drawn once the counter
        // runs out has no room metadata, and stage two finds no room. The messages must arrive in
        // that order.
        ServerPlayer player = player(dungeon, 0.5, 100, 2.5, GameType.SURVIVAL);
        ticks(1);
        DungeonController controller = DungeonController.getInstance();
        runOutBossCounter(controller);
        ticks(10);
        controller.progressToNextStage(dungeon);
        ticks(10);
        assertEquals(List.of("Error: Door metadata not found.",
                "Error: Room metadata not found for ralnodex:bare/boss/room",
                "Error: No room available for the current biome!"), player.messages());
        // The middle block still stands, so the failed builds left the doorway in place.
        assertEquals("Block{ralnodex:room_connection_block}[treasure_chance=0]", block(dungeon, new BlockPos(0, 101, 0)));
    }

    @Test
    void randomRoomGivesTreasureByChanceThenBossWhenCounterRunsOut() {
        boot();
        DungeonController controller = DungeonController.getInstance();
        assertEquals("ralnodex:treasure/default", controller.getRandomRoom(1f).toString());
        int standard = 0;
        // The loop is capped at 30 so a boss that never comes still ends it. Between 10 and 24
        // hall draws must come before the boss.
        while (standard < 30 && controller.getRandomRoom(0f).toString().equals("ralnodex:ruins/standard/hall")) {
            standard++;
        }
        assertTrue(standard >= 10 && standard <= 24, "standard rooms: " + standard);
        // The draw that ended the loop was already a boss, so the boss repeats until
        // resetBossCounter brings halls back.
        assertEquals("ralnodex:ruins/boss/throne", controller.getRandomRoom(0f).toString());
        controller.resetBossCounter();
        assertEquals("ralnodex:ruins/standard/hall", controller.getRandomRoom(0f).toString());
    }

    @Test
    void creativeClickStepsConnectionTreasureChanceOthersRefused() {
        boot();
        BlockPos pos = new BlockPos(0, 64, 0);
        // Starting from 90, creative clicks step the chance by 10 to 100 and then wrap to 0. A
        // survival click fails and changes nothing.
        overworld.m_7731_(pos, state(ModBlocks.ROOM_CONNECTION_BLOCK).m_61124_(RoomConnectionBlock.TREASURE_CHANCE, 90), 3);
        ServerPlayer creative = player(overworld, 0.5, 64, 2.5, GameType.CREATIVE);
        assertEquals(InteractionResult.SUCCESS, click(creative, pos));
        click(creative, pos);
        assertEquals(List.of("Treasure Chance: 100%", "Treasure Chance: 0%"), creative.messages());
        assertEquals(InteractionResult.FAIL, click(player(overworld, 0.5, 64, 2.5, GameType.SURVIVAL), pos));
        assertEquals("Block{ralnodex:room_connection_block}[treasure_chance=0]", block(overworld, pos));
    }

    @Test
    void lockClickStepsChanceOnlyOutsideDungeon() {
        boot();
        BlockPos pos = new BlockPos(0, 64, 0);
        overworld.m_7731_(pos, state(ModBlocks.LOCK_BLOCK), 3);
        // One creative click outside the dungeon sets the lock to 10. Inside the dungeon the click
        // is refused with a message and the chance stays at 30.
        dungeon.m_7731_(pos, state(ModBlocks.LOCK_BLOCK).m_61124_(LockBlock.TREASURE_CHANCE, 30), 3);
        ServerPlayer outside = player(overworld, 0.5, 64, 2.5, GameType.CREATIVE);
        ServerPlayer inside = player(dungeon, 0.5, 64, 2.5, GameType.CREATIVE);
        assertEquals(InteractionResult.SUCCESS, click(outside, pos));
        click(inside, pos);
        assertEquals("Block{ralnodex:lock_block}[treasure_chance=10]", block(overworld, pos));
        assertEquals(List.of("Treasure chance set to: 10%"), outside.messages());
        assertEquals(LOCK, block(dungeon, pos));
        assertEquals(List.of("Cannot modify treasure chance inside the dungeon."), inside.messages());
    }

    @Test
    void hallLocksOpenWithTheirChanceOnceItsEnemiesDie() {
        boot();
        nearStartDoorway();
        // Five more ticks with the mobs alive leave the lock in place. Killing them turns all nine
        // locks into connection blocks that keep chance 30.
        ticks(5);
        BlockPos lock = new BlockPos(0, 101, -12);
        assertEquals(LOCK, block(dungeon, lock));
        killMobs();
        ticks(1);
        for (int x = -1; x <= 1; x++) {
            for (int y = 100; y <= 102; y++) {
                assertEquals("Block{ralnodex:room_connection_block}[treasure_chance=30]", block(dungeon, new BlockPos(x, y, -12)));
            }
        }
    }

    @Test
    void bossDeathOpensStageTwoAndNextStagePortalsLeadOn() {
        boot();
        DungeonController controller = DungeonController.getInstance();
        runOutBossCounter(controller);
        ServerPlayer player = nearStartDoorway();
        // The room built at the start doorway is the boss room. A hall draw now shows that the
        // counter was reset along the way.
        assertEquals("ralnodex:ruins/standard/hall", controller.getRandomRoom(0f).toString());
        killMobs();
        ticks(1);
        assertEquals(2, controller.getCurrentStage());
        assertEquals("crypt", controller.getCurrentBiome());
        // Stage two's start room is at (1000, 100, 1000). Next stage portals fill x -1..1, z
        // -10..-8 at y 99 inside the stage one room.
        assertEquals("Block{minecraft:stone_bricks}", block(dungeon, new BlockPos(1000, 99, 1000)));
        assertEquals(AIR, block(dungeon, new BlockPos(1000, 100, 1000)));
        for (int x = -1; x <= 1; x++) {
            for (int z = -10; z <= -8; z++) {
                assertEquals("Block{ralnodex:next_stage_portal_block}", block(dungeon, new BlockPos(x, 99, z)));
            }
        }
        BlockPos portal = new BlockPos(0, 99, -9);
        BlockState state = dungeon.m_8055_(portal);
        state.m_60734_().m_7892_(state, dungeon, portal, player);
        ticks(1);
        // Touching a portal lands the player at that start room's centre, 0.1 above the top of the
        // floor.
        assertEquals(List.of(1000.5, 100.1, 1000.5), List.of(player.getX(), player.getY(), player.getZ()));
        // Past stage two the stage reads -1. The state read earlier is reused, and the same touch
        // now sends the player to Level.f_46428_.
        controller.progressToNextStage(dungeon);
        assertEquals(-1, controller.getCurrentStage());
        state.m_60734_().m_7892_(state, dungeon, portal, player);
        assertSame(Level.f_46428_, player.m_9236_().m_46472_());
    }

    @Test
    void voidBlockLeavesAirOnlyInDungeon() {
        boot();
        BlockPos pos = new BlockPos(0, 64, 0);
        dungeon.m_7731_(pos, state(ModBlocks.VOID_BLOCK), 3);
        overworld.m_7731_(pos, state(ModBlocks.VOID_BLOCK), 3);
        // Both blocks are read straight after placing: air in the dungeon, and the void block
        // itself in the overworld.
        assertEquals(AIR, block(dungeon, pos));
        assertEquals("Block{ralnodex:void_block}", block(overworld, pos));
    }
}
