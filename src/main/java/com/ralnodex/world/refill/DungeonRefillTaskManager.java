/*
 * Runs dungeon refills one at a time through a single shared instance. start builds a
 * DungeonRefillTask for one stage center, and tick, which must be called repeatedly, advances that
 * task until it reports completion. A full refill walks every stage center in order with a new
 * task for each, while a partial refill covers only the controller's current stage. When the last
 * task finishes, the triggering player is told and the controller initializes the current stage
 * again at its start room.
 */
package com.ralnodex.world.refill;

import com.ralnodex.world.DungeonController;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class DungeonRefillTaskManager {
    private static final DungeonRefillTaskManager INSTANCE = new DungeonRefillTaskManager();

    /**
     * This is null when no refill is running, and tick then does nothing. A new start replaces any
     * running task.
     */
    private DungeonRefillTask currentTask;
    private boolean fullRefill;
    private @Nullable UUID triggeringPlayerId;

    // Fixed center of each stage
    private final List<BlockPos> stageCenters = List.of(
        new BlockPos(0, 64, 0),
        new BlockPos(1000, 64, 1000),
        new BlockPos(2000, 64, 2000),
        new BlockPos(3000, 64, 3000),
        new BlockPos(4000, 64, 4000)
    );
    private int currentStageIndex = 0;

    public static DungeonRefillTaskManager get() {
        return INSTANCE;
    }

    public void start(ServerLevel level, boolean fullRefill, @Nullable UUID triggeringPlayerId) {
        this.fullRefill = fullRefill;
        this.triggeringPlayerId = triggeringPlayerId;

        // The controller counts stages from 1, so stage 3 maps to index 2 at (2000, 64, 2000). The
        // stage must lie in 1 to 5 for the list lookup to succeed.
        currentStageIndex = fullRefill ? 0 : DungeonController.getInstance().getCurrentStage() - 1;
        BlockPos origin = stageCenters.get(currentStageIndex);

        currentTask = new DungeonRefillTask(level, origin);
        System.out.println("Dungeon refill started at stage: " + currentStageIndex + " with origin: " + origin);
    }

    public void tick() {
        if (currentTask == null) return;

        boolean done = currentTask.tick();

        if (done) {
            System.out.println("Completed stage: " + currentStageIndex);
            // The index is incremented before the check. After the fifth center (index 4) it
            // reaches 5 and the full refill ends. A partial refill ends after its one task.
            currentStageIndex++;

            if (fullRefill && currentStageIndex < stageCenters.size()) {
                // The next task reuses the finished task's level, since the manager keeps no level
                // of its own.
                currentTask = new DungeonRefillTask(currentTask.getLevel(), stageCenters.get(currentStageIndex));
                System.out.println("Starting next stage: " + currentStageIndex + " with origin: " + stageCenters.get(currentStageIndex));
            } else {
                notifyCompletion(currentTask.getLevel());
                // The task is cleared after notifyCompletion so that later tick calls return at
                // once.
                currentTask = null;
            }
        }
    }

    private void notifyCompletion(ServerLevel level) {
        System.out.println("Dungeon refill process completed.");

        // Notify the triggering player if applicable
        if (triggeringPlayerId != null) {
            // The player is looked up by UUID through the level's server. A null result means they
            // are not online, and the message is skipped.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(triggeringPlayerId);
            if (player != null) {
                player.m_213846_(Component.m_237113_("Dungeon refill completed successfully."));
            }
        }

        DungeonController controller = DungeonController.getInstance();

        // Validate and initialize the spawn room
        int currentStage = controller.getCurrentStage();
        BlockPos startRoomCoordinates = controller.getStartRoomCoordinates();

        if (startRoomCoordinates != null) {
            controller.initializeStage(level, currentStage, startRoomCoordinates);
        } else {
            System.err.println("Failed to place spawn room: Start room coordinates are null.");
        }
    }
}
