/*
 * Spawn marker whose mode key "flying" selects the stage's flying pool.
 */
package com.ralnodex.block;

public class EnemySpawnFlyingBlock extends EnemySpawnBaseBlock {
    @Override
    protected String getSpawnMode() {
        return "flying";
    }
}
