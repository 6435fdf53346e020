/*
 * Spawn marker whose mode key "miniboss" selects the stage's miniboss pool.
 */
package com.ralnodex.block;

public class EnemySpawnMinibossBlock extends EnemySpawnBaseBlock {
    @Override
    protected String getSpawnMode() {
        return "miniboss";
    }
}
