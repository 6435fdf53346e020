/*
 * Spawn marker whose mode key "submerged" selects the stage's submerged pool.
 */
package com.ralnodex.block;

public class EnemySpawnSubmergedBlock extends EnemySpawnBaseBlock {
    @Override
    protected String getSpawnMode() {
        return "submerged";
    }
}
