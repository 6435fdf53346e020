/*
 * Checks how the testpack's compat data changes the enemy, biome and loot pools read through
 * DungeonController. draws samples getRandomLoot 10000 times for a stage and counts each outcome
 * by its string. share turns the counts of chosen outcomes into a fraction of those draws, and the
 * weight checks allow a 0.04 tolerance.
 */
package com.ralnodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnodex.world.DungeonController;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class DataPoolTest extends GameTest {
    private static Map<String, Integer> draws(int stage) {
        Map<String, Integer> seen = new TreeMap<>();
        for (int i = 0; i < 10000; i++) {
            seen.merge(DungeonController.getInstance().getRandomLoot(stage).toString(), 1, Integer::sum);
        }
        return seen;
    }

    private static double share(Map<String, Integer> seen, String... groups) {
        // Outcomes that were never drawn count as zero. For example, 1700 draws spread over three
        // groups give 0.17.
        return Set.of(groups).stream().mapToInt(g -> seen.getOrDefault(g, 0)).sum() / 10000.0;
    }

    @Test
    void enemyCompatAppendsGroupsAndGroupsWithUnknownMobsAreDropped() {
        boot(pack("testpack"));
        assertEquals("[[[\"minecraft:zombie\",0,0,0]], [[\"minecraft:skeleton\",0,0,0]]]",
                DungeonController.getInstance().getEnemyPoolForStage(2).get("boss").toString());
    }

    @Test
    void dungeonCompatAddsBiomesOnlyWhenRequiredModsAreLoaded() {
        Set<String> biomes = new TreeSet<>();
        // Twelve separate boots give any other biome a chance to appear; the set must still hold
        // only crypt.
        for (int i = 0; i < 12; i++) {
            boot(pack("testpack"));
            biomes.add(DungeonController.getInstance().getCurrentBiome());
        }
        assertEquals(Set.of("crypt"), biomes);
    }

    @Test
    void lootCompatSetsWeightsAndDropsInvalidItems() {
        boot(pack("testpack"));
        Map<String, Integer> one = draws(1);
        assertEquals(Set.of("[3 iron_ingot]", "[2 gold_ingot, 4 bread]", "[1 emerald]", "[1 diamond_sword]", "[1 diamond]",
                "[1 bread]"), one.keySet());
        // The three groups together are expected about a sixth of the time, and the two diamond
        // groups about a third.
        assertEquals(1 / 6.0, share(one, "[3 iron_ingot]", "[2 gold_ingot, 4 bread]", "[1 emerald]"), 0.04);
        assertEquals(1 / 3.0, share(one, "[1 diamond_sword]", "[1 diamond]"), 0.04);
        Map<String, Integer> two = draws(2);
        assertEquals(0.5, share(two, "[2 diamond]", "[5 emerald, 1 diamond]", "[1 gold_ingot]"), 0.04);
    }
}
