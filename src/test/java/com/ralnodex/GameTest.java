/*
 * Base class for the tests. boot starts a server through the Launcher with optional extra data
 * packs, resets the dungeon run, switches entity clearing off, and caches the overworld and
 * dungeon levels. The other helpers add players, advance server ticks, read block states as
 * strings, and call an item's m_6225_ or a block's m_6227_ directly with a hit on the block's
 * upper face.
 */
package com.ralnodex;

import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;

import host.Launcher;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** Boots the mod and a fresh server through the launcher, with a new dungeon run, for each test. */
public abstract class GameTest {
    protected MinecraftServer server;
    protected ServerLevel overworld;
    protected ServerLevel dungeon;

    protected void boot(Path... extraPacks) {
        server = Launcher.startServer(extraPacks);
        DungeonController controller = DungeonController.getInstance();
        controller.resetDungeonRun(server);
        // Turned off after the reset, so a later start-room placement does not remove entities the
        // test has added.
        controller.setShouldClearEntities(false);
        overworld = server.m_129880_(Level.f_46428_);
        dungeon = server.m_129880_(ModDimensions.DUNGEON_DIMENSION);
    }

    protected static Path pack(String name) {
        return Path.of("src/test/resources", name);
    }

    protected ServerPlayer player(ServerLevel level, double x, double y, double z, GameType mode) {
        ServerPlayer player = new ServerPlayer(level, mode);
        player.m_6034_(x, y, z);
        level.m_7967_(player);
        return player;
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Scheduled block work and tick handlers only advance through these calls.
            server.tick();
        }
    }

    protected static BlockState state(RegistryObject<Block> block) {
        return block.get().m_49966_();
    }

    protected static String block(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).toString();
    }

    /** Uses the item on the block at pos, holding a stack of count. */
    protected static InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // The stack goes into the main hand first, so item code that reads the hand sees the same
        // stack, and count changes show on it.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.getItem().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos)));
    }

    protected static InteractionResult click(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        // The block is read from the player's own level, so the click acts on whichever dimension
        // the player is in.
        return state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit(pos));
    }

    private static BlockHitResult hit(BlockPos pos) {
        // The hit vector is the block's integer corner and the face is Direction.UP; the last
        // argument is false.
        return new BlockHitResult(new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), Direction.UP, pos, false);
    }
}
