/*
 * Tests the mod's portals across the overworld and dungeon levels. A dungeon pass used on a floor
 * block fills the roofed gaps above it, touching a portal moves a player between the levels,
 * breaking one portal block clears the blocks joined to it, and PortalShape fills only a complete
 * frame. Helpers build frames, call a block's touch handler and count blocks in a box.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModItems;
import com.ralnodex.world.teleport.PortalShape;
import java.time.Duration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class PortalTest extends GameTest {
    @Test
    void dungeonPassFillsRoofedFrameWithPortal() {
        boot();
        for (int x = 0; x < 2; x++) {
            // Two floor blocks at y 64 with a roof at y 68 leave three open cells per column, so
            // the pass should fill 2 × 3 = 6 cells and spend one of its two items.
            overworld.m_7731_(new BlockPos(x, 64, 0), Blocks.f_50225_.m_49966_(), 3);
            overworld.m_7731_(new BlockPos(x, 68, 0), Blocks.f_50069_.m_49966_(), 3);
        }
        ServerPlayer player = player(overworld, 0.5, 65, 2.5, GameType.SURVIVAL);
        ItemStack pass = new ItemStack(ModItems.DUNGEON_PASS.get(), 2);
        use(player, pass, new BlockPos(0, 64, 0));
        assertEquals(6, count(overworld, ModBlocks.PORTAL_BLOCK, new BlockPos(0, 64, 0), 3, 5));
        assertEquals(1, pass.m_41613_());
        assertTrue(player.messages().contains("Sky portal created!"));
    }

    @Test
    void skyPortalSkipsColumnsOpenToTheSky() {
        boot();
        // Only (0, 0) has a stone roof, with one gap at y 65. (0, 1) is open to the sky and the
        // column under the lock block stays empty too, which gives a count of 1.
        for (BlockPos pos : new BlockPos[] {new BlockPos(0, 64, 0), new BlockPos(1, 64, 0), new BlockPos(0, 64, 1)}) {
            overworld.m_7731_(pos, Blocks.f_50225_.m_49966_(), 3);
        }
        overworld.m_7731_(new BlockPos(0, 66, 0), Blocks.f_50069_.m_49966_(), 3);
        overworld.m_7731_(new BlockPos(1, 66, 0), state(ModBlocks.LOCK_BLOCK), 3);
        use(player(overworld, 0, 65, 3, GameType.SURVIVAL), new ItemStack(ModItems.DUNGEON_PASS.get()), new BlockPos(0, 64, 0));
        assertEquals(1, count(overworld, ModBlocks.PORTAL_BLOCK, new BlockPos(0, 64, 0), 3, 5));
    }

    @Test
    void portalMovesPlayerBetweenOverworldAndDungeonOncePerCooldown() {
        boot();
        BlockPos pos = new BlockPos(10, 64, 10);
        overworld.m_7731_(pos, state(ModBlocks.PORTAL_BLOCK), 3);
        dungeon.m_7731_(pos, state(ModBlocks.PORTAL_BLOCK), 3);
        ServerPlayer player = player(overworld, 10.5, 64, 10.5, GameType.SURVIVAL);
        // The inner touch takes the player to the dungeon. The outer touch comes at once and must
        // leave them there until ten ticks pass.
        touch(dungeon, pos, touch(overworld, pos, player));
        assertEquals("dungeon 0.5 101.0 0.5", where(player));
        ticks(10);
        assertEquals("overworld 0.5 65.0 0.5", where(touch(dungeon, pos, player)));
        ServerPlayer other = player(dungeon, 10.5, 64, 10.5, GameType.SURVIVAL);
        // A set respawn point becomes the target, and the player lands at its block centre one
        // block up: (-20, 70, 5) gives (-19.5, 71.0, 5.5).
        other.setRespawnPosition(Level.f_46428_, new BlockPos(-20, 70, 5));
        assertEquals("overworld -19.5 71.0 5.5", where(touch(dungeon, pos, other)));
    }

    @Test
    void breakingOnePortalBlockClearsItsConnectedPortal() {
        boot();
        BlockPos base = new BlockPos(20, 100, 20);
        // Builds a vertical 3×3 of portals in the overworld and a flat 3×3 of next stage portals
        // in the dungeon, plus a lone portal at z 24 beyond a one-block gap.
        for (int i = 0; i < 9; i++) {
            overworld.m_7731_(base.m_7918_(0, i / 3, i % 3), state(ModBlocks.PORTAL_BLOCK), 3);
            dungeon.m_7731_(base.m_7918_(i / 3, 0, i % 3), state(ModBlocks.NEXT_STAGE_PORTAL_BLOCK), 3);
        }
        overworld.m_7731_(base.m_7918_(0, 0, 4), state(ModBlocks.PORTAL_BLOCK), 3);
        overworld.m_7731_(base, Blocks.f_50016_.m_49966_(), 3);
        dungeon.m_7731_(base.m_7918_(1, 0, 1), Blocks.f_50016_.m_49966_(), 3);
        // Clearing the overworld corner and the dungeon centre removes each whole 3×3, so only the
        // lone block is left in the box.
        assertEquals(1, count(overworld, ModBlocks.PORTAL_BLOCK, base, 5, 5));
        assertEquals(0, count(dungeon, ModBlocks.NEXT_STAGE_PORTAL_BLOCK, base, 3, 3));
    }

    @Test
    void portalShapeFillsCompleteFrameOnXAndZ() {
        boot();
        assertEquals(6, shape(0, Direction.EAST, true));
        assertEquals(6, shape(10, Direction.SOUTH, true));
    }

    @Test
    void portalShapeFillsNothingInFrameWithoutCorner() {
        boot();
        assertEquals(0, shape(0, Direction.EAST, false));
        assertEquals(0, shape(10, Direction.SOUTH, false));
        BlockPos open = new BlockPos(50, 64, 50);
        // A spot with no frame must return false within five seconds, so an unbounded search fails
        // the test instead of hanging it.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new PortalShape(overworld, open, Direction.Axis.X).activatePortal(open)));
    }

    private int shape(int x, Direction right, boolean complete) {
        BlockPos corner = new BlockPos(x, 64, 0);
        // Outlines a frame four wide and five high. With complete false only corner (3, 4), where
        // i + j = 7, is left out, while a whole frame encloses 2 × 3 = 6 cells.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                if ((i % 3 == 0 || j % 4 == 0) && (complete || i + j < 7)) {
                    overworld.m_7731_(corner.m_5484_(right, i).m_7918_(0, j, 0), Blocks.f_50225_.m_49966_(), 3);
                }
            }
        }
        BlockPos inside = corner.m_5484_(right, 2).m_7918_(0, 3, 0);
        new PortalShape(overworld, inside, right == Direction.EAST ? Direction.Axis.X : Direction.Axis.Z).activatePortal(inside);
        return count(overworld, ModBlocks.PORTAL_BLOCK, corner, 4, 5);
    }

    private static ServerPlayer touch(ServerLevel level, BlockPos pos, ServerPlayer player) {
        level.m_8055_(pos).m_60734_().m_7892_(level.m_8055_(pos), level, pos, player);
        return player;
    }

    private String where(Entity entity) {
        return (entity.m_9236_() == dungeon ? "dungeon " : "overworld ")
                + entity.getX() + " " + entity.getY() + " " + entity.getZ();
    }

    /**
     * Scans from `from` toward positive x, y and z only.
     */
    private static int count(ServerLevel level, RegistryObject<Block> block, BlockPos from, int size, int height) {
        int n = 0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < size; z++) {
                    n += level.m_8055_(from.m_7918_(x, y, z)).m_60713_(block.get()) ? 1 : 0;
                }
            }
        }
        return n;
    }
}
