/*
 * Spawn marker whose mode key "boss" selects the stage's boss pool.
 */
package com.ralnodex.block;

public class EnemySpawnBossBlock extends EnemySpawnBaseBlock {
    @Override
    protected String getSpawnMode() {
        return "boss";
    }
}
