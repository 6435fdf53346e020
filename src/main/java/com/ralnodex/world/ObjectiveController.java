/*
 * Tracks one room: the lock positions and enemy entities that register with it, and a flag that is
 * cleared when intake ends. The registry polls isCompleted and then calls complete to notify each
 * lock block still in place.
 */
package com.ralnodex.world;

import com.ralnodex.block.BossLockBlock;
import com.ralnodex.block.LockBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The objective of one room: its locks open once it no longer receives locks and none of its
 * enemies is alive.
 */
public class ObjectiveController {
    private final ServerLevel level;
    private final UUID runId;
    private final List<BlockPos> locks = new ArrayList<>();
    private final List<LivingEntity> enemies = new ArrayList<>();
    /**
     * Starts true and is only ever set false. Neither addLock nor addEnemy checks it; it only
     * gates isCompleted.
     */
    private boolean receivingLocks = true;

    public ObjectiveController(ServerLevel level, UUID runId) {
        this.level = level;
        this.runId = runId;
    }

    public UUID getRunId() {
        return runId;
    }

    public boolean isReceivingLocks() {
        return receivingLocks;
    }

    public void stopReceivingLocks() {
        receivingLocks = false;
    }

    public void addLock(BlockPos pos) {
        locks.add(pos.m_7949_());
    }

    public void addEnemy(LivingEntity enemy) {
        enemies.add(enemy);
    }

    public boolean isCompleted() {
        // With an empty enemy list noneMatch returns true, so a room without enemies completes as
        // soon as intake closes. Dead enemies stay in the list and count as done.
        return !receivingLocks && enemies.stream().noneMatch(LivingEntity::m_6084_);
    }

    public void complete() {
        // Each position is read again at completion time. A position whose block is no longer a
        // LockBlock or BossLockBlock is skipped silently.
        for (BlockPos pos : locks) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof LockBlock lock) {
                lock.onObjectiveCompleted(level, pos, state);
            } else if (state.m_60734_() instanceof BossLockBlock bossLock) {
                bossLock.onObjectiveCompleted(level, pos, state);
            }
        }
    }
}
