/*
 * Fills a cube around an origin with one block state, spread over many calls so the work is split
 * across server ticks. Each tick call resumes from the x, y and z cursor fields, writes up to a
 * fixed number of positions, and reports whether the top layer has been passed.
 */
package com.ralnodex.world.refill;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public class DungeonRefillTask {
    private final ServerLevel level;
    private final BlockPos origin;
    private final static int RADIUS = 300; // Starting block placement radius
    private final static int MIN_Y = -100; // Minimum y-axis value
    private final static int MAX_Y = 200; // Maximum y-axis value
    /**
     * These three fields are the cursor for the next offset to write. z advances fastest, then x,
     * then y, and the cursor keeps its place between tick calls.
     */
    private int y = MIN_Y;
    private int x = -RADIUS;
    private int z = -RADIUS;

    public DungeonRefillTask(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
        System.out.println("Initialized DungeonRefillTask at origin: " + origin);
    }

    public ServerLevel getLevel(){
        return this.level;
    }

    public boolean tick() { // did tasks complete
        // A layer is 601 by 601 = 361201 positions, and there are 301 layers from -100 to 200.
        // That makes 108721501 writes over 303 calls: 302 full calls and a last one of 1501.
        int MAX_BLOCKS_PER_TICK = 360000;

        // The y check ends the loop before the budget is spent once the last layer is done, so
        // later calls write nothing and return true.
        for (int i = 0; i < MAX_BLOCKS_PER_TICK && y <= MAX_Y; i++) {
            // Offsets are taken from origin, so with origin y 64 the layers run from absolute y
            // -36 to 264.
            BlockPos target = origin.m_7918_(x, y, z);

            level.m_7731_(target, Blocks.f_50069_.m_49966_(), 0);

            z++;
            if (z > RADIUS) {
                z = -RADIUS;
                x++;
                if (x > RADIUS) {
                    x = -RADIUS;
                    y++;
                }
            }
        }
        return y > MAX_Y;
    }
}
