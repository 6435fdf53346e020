/*
 * Exercises the enemy spawn blocks, the loot-multiplier drop handler and the loot filler block on
 * a booted server. In the overworld these blocks only react to clicks. In the dungeon the spawn
 * blocks turn to air and spawn scaled mobs that keep the room's lock shut, and the filler fills
 * its chest one tick later. mob finds a spawned mob by the text of its type, and contents lists a
 * container's non-empty slots as strings.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnodex.block.LootFillerBlock;
import com.ralnodex.init.ModBlocks;
import com.ralnodex.world.DungeonController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class EnemyLootTest extends GameTest {
    private Mob mob(String name) {
        for (Entity e : dungeon.m_8583_()) {
            // Compares m_20675_ with "entity.minecraft." plus the name. The first match is
            // returned, and a miss fails the test.
            if (e.m_6095_().m_20675_().equals("entity.minecraft." + name)) {
                return (Mob) e;
            }
        }
        throw new AssertionError("no " + name);
    }

    private ItemEntity drop(String item, int count) {
        return new ItemEntity(dungeon, 0, 100, 0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)), count));
    }

    private static double base(LivingEntity mob, boolean health) {
        return mob.m_21051_(health ? Attributes.f_22276_ : Attributes.f_22281_).m_22115_();
    }

    private static List<String> contents(ServerLevel level, BlockPos pos) {
        // A position with no block entity, or one that is not a Container, makes the test error
        // here.
        Container chest = (Container) level.m_7702_(pos);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < chest.m_6643_(); i++) {
            if (!chest.m_8020_(i).m_41619_()) {
                items.add(chest.m_8020_(i).toString());
            }
        }
        return items;
    }

    @Test
    void spawnBlockClickCyclesModesOncePerCooldownAndStaysInOverworld() {
        boot();
        BlockPos pos = new BlockPos(7, 70, 7);
        overworld.m_7731_(pos, state(ModBlocks.ENEMY_SPAWN_GROUND_BLOCK), 3);
        ServerPlayer player = player(overworld, 7, 70, 9, GameType.CREATIVE);
        List<String> blocks = new ArrayList<>();
        // Each round waits 10 ticks and then clicks twice. Only one mode change per round is
        // expected, so ten clicks give five messages and the cycle ends back on Ground.
        for (int i = 0; i < 5; i++) {
            ticks(10);
            click(player, pos);
            click(player, pos);
            blocks.add(block(overworld, pos));
        }
        List<String> names = List.of("Flying", "Submerged", "Miniboss", "Boss", "Ground");
        assertEquals(names.stream().map(n -> n + " Enemy Spawn selected!").toList(), player.messages());
        assertEquals(names.stream().map(n -> "Block{ralnodex:enemy_spawn_" + n.toLowerCase() + "_block}").toList(), blocks);
        // No mob may appear in the overworld; every entity there must be a player.
        for (Entity e : overworld.m_8583_()) {
            assertInstanceOf(ServerPlayer.class, e);
        }
    }

    @Test
    void spawnBlockInDungeonSpawnsScaledGroupThatHoldsTheRoomLocked() {
        boot();
        // Two difficulty raises set the scaling checked below.
        DungeonController.getInstance().increaseDifficulty();
        DungeonController.getInstance().increaseDifficulty();
        player(dungeon, 0.5, 100, -2.5, GameType.SURVIVAL);
        ticks(12);
        BlockPos lock = new BlockPos(0, 101, -12), boss = new BlockPos(1, 100, -8), mini = new BlockPos(-1, 100, -8);
        dungeon.m_7731_(boss, state(ModBlocks.ENEMY_SPAWN_BOSS_BLOCK), 3);
        dungeon.m_7731_(mini, state(ModBlocks.ENEMY_SPAWN_MINIBOSS_BLOCK), 3);
        // Each spawn block is replaced by air as soon as it is set.
        assertEquals("Block{minecraft:air}", block(dungeon, boss));
        assertEquals("Block{minecraft:air}", block(dungeon, mini));
        Mob ravager = mob("ravager"), vindicator = mob("vindicator");
        // The ravager spawns at the block's own coordinates with base and current health 500, base
        // attack 36 and a LootMultiplier of 2.
        assertEquals(List.of(1.0, 100.0, -8.0, 500.0, 500.0, 36.0, 2.0),
                List.of(ravager.getX(), ravager.getY(), ravager.getZ(), base(ravager, true), (double) ravager.getHealth(),
                        base(ravager, false), (double) ravager.getPersistentData().m_128451_("LootMultiplier")));
        // The vindicator gets base health 120 and base attack 12.
        assertEquals(List.of(120.0, 12.0), List.of(base(vindicator, true), base(vindicator, false)));
        dungeon.m_7731_(mini, state(ModBlocks.ENEMY_SPAWN_FLYING_BLOCK), 3);
        dungeon.m_7731_(mini, state(ModBlocks.ENEMY_SPAWN_SUBMERGED_BLOCK), 3);
        // The flying spawn puts its phantom at y 102, two above the block, and the submerged spawn
        // puts its drowned at y 100.
        assertEquals(List.of(102.0, 100.0), List.of(mob("phantom").getY(), mob("drowned").getY()));
        // Every mob except the ravager is killed, and one tick later the lock must still be a
        // lock_block, so a living boss keeps the room's objective open.
        for (Entity e : dungeon.m_8583_()) {
            if (e instanceof Mob m && m != ravager) {
                m.m_21153_(0);
            }
        }
        ticks(1);
        assertEquals("Block{ralnodex:lock_block}[treasure_chance=30]", block(dungeon, lock));
        ravager.m_21153_(0);
        ticks(1);
        // Once the ravager dies, the next tick turns the lock into a room_connection_block that
        // keeps treasure_chance=30.
        assertEquals("Block{ralnodex:room_connection_block}[treasure_chance=30]", block(dungeon, lock));
    }

    /**
     * The zombie tagged with LootMultiplier 2 turns 3 iron into 5 and 1 bread into 2, while the
     * untagged zombie's 3 iron stays at 3.
     */
    @Test
    void lootMultiplierScalesDropCountsUpAndOthersKeepThem() {
        boot();
        Mob tagged = (Mob) EntityType.m_20632_("minecraft:zombie").get().m_20615_(dungeon);
        Mob plain = (Mob) EntityType.m_20632_("minecraft:zombie").get().m_20615_(dungeon);
        tagged.getPersistentData().m_128405_("LootMultiplier", 2);
        List<ItemEntity> drops = List.of(drop("iron_ingot", 3), drop("bread", 1));
        List<ItemEntity> plainDrops = List.of(drop("iron_ingot", 3));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(tagged, new DamageSource(DamageTypes.f_268612_), drops));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(plain, new DamageSource(DamageTypes.f_268612_), plainDrops));
        assertEquals("[5 iron_ingot, 2 bread, 3 iron_ingot]",
                List.of(drops.get(0).m_32055_(), drops.get(1).m_32055_(), plainDrops.get(0).m_32055_()).toString());
    }

    @Test
    void lootFillerClickStepsRollsAndStaysInertInOverworld() {
        boot();
        BlockPos chest = new BlockPos(5, 64, 5), filler = chest.m_7494_();
        overworld.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        // The filler starts at 10 loot rolls; two clicks give 1 and then 2, so the value after 10
        // is 1.
        overworld.m_7731_(filler, state(ModBlocks.LOOT_FILLER_BLOCK).m_61124_(LootFillerBlock.LOOT_ROLLS, 10), 3);
        ServerPlayer player = player(overworld, 5, 64, 7, GameType.SURVIVAL);
        click(player, filler);
        click(player, filler);
        // Three ticks pass and the overworld chest is still empty, so the filler does nothing
        // outside the dungeon.
        ticks(3);
        assertEquals(List.of("Loot rolls set to: 1", "Loot rolls set to: 2"), player.messages());
        assertEquals("Block{ralnodex:loot_filler_block}[loot_rolls=2]", block(overworld, filler));
        assertEquals(List.of(), contents(overworld, chest));
    }

    @Test
    void lootFillerInDungeonFillsChestWithRollsPlusDifficultyGroupsNextTick() {
        boot();
        DungeonController.getInstance().increaseDifficulty();
        BlockPos chest = new BlockPos(20, 100, 20), filler = chest.m_7494_();
        dungeon.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        dungeon.m_7731_(filler, state(ModBlocks.LOOT_FILLER_BLOCK).m_61124_(LootFillerBlock.LOOT_ROLLS, 2), 3);
        // The chest is empty until the next tick runs.
        assertEquals(List.of(), contents(dungeon, chest));
        ticks(1);
        assertEquals("Block{minecraft:air}", block(dungeon, filler));
        List<String> items = contents(dungeon, chest);
        assertTrue(Set.of("3 iron_ingot", "2 gold_ingot", "4 bread", "1 diamond_sword").containsAll(items), items::toString);
        // With two rolls and difficulty 1, three groups are expected. Bread is left out of the
        // count because it can arrive inside the gold group, so each group adds exactly one
        // non-bread stack.
        assertEquals(3, items.size() - items.stream().filter("4 bread"::equals).count());
    }
}
