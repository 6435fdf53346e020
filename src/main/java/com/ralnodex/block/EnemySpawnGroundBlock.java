/*
 * Spawn marker whose mode key "ground" selects the stage's ground pool.
 */
package com.ralnodex.block;

public class EnemySpawnGroundBlock extends EnemySpawnBaseBlock {
    @Override
    protected String getSpawnMode() {
        return "ground";
    }
}
