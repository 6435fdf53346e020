/*
 * Keeps one static list of per-room objective controllers for the whole server and marks the one
 * whose room is being placed. openController and closeIntake bracket a placement, and
 * getActiveController lets blocks set during it find their room. On the END phase of each server
 * tick, every controller whose objective is met is dropped from the list and completed. Ticks only
 * arrive once getInstance has created the instance, whose constructor registers it on the Forge
 * event bus.
 */
package com.ralnodex.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ObjectiveControllerRegistry {
    private static ObjectiveControllerRegistry instance;
    private static final List<ObjectiveController> controllers = new ArrayList<>();
    /**
     * Non-null only between openController and the matching closeIntake.
     */
    private static ObjectiveController placingController;

    private ObjectiveControllerRegistry() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static ObjectiveControllerRegistry getInstance() {
        if (instance == null) {
            instance = new ObjectiveControllerRegistry();
        }
        return instance;
    }

    /**
     * The controller of the room being placed, else the last one opened; null before any.
     */
    public static ObjectiveController getActiveController() {
        if (placingController != null) {
            return placingController;
        }
        // When no placement is running, this falls back to the newest controller in the list.
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
    }

    public static ObjectiveController openController(ServerLevel level) {
        ObjectiveController controller = new ObjectiveController(level, DungeonController.getInstance().getRunId());
        controllers.add(controller);
        placingController = controller;
        return controller;
    }

    public static void closeIntake(ObjectiveController controller) {
        controller.stopReceivingLocks();
        // The marker is cleared only when it still points at this controller, so closing an older
        // controller leaves a newer placement's marker intact.
        if (placingController == controller) {
            placingController = null;
        }
    }

    public static void cleanupStaleControllers(UUID runId) {
        // Drops every controller whose run id differs, finished or not, so the locks of those
        // controllers are never opened.
        controllers.removeIf(controller -> !controller.getRunId().equals(runId));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Over a copy: a boss lock's completion builds the next start room, which opens another
        // controller.
        for (ObjectiveController controller : new ArrayList<>(controllers)) {
            if (controller.isCompleted()) {
                // The controller is removed before complete runs, so a later tick cannot complete
                // it a second time.
                controllers.remove(controller);
                controller.complete();
            }
        }
    }
}
