/*
 * Lock block for boss rooms: when placed on the server it registers its position with the active
 * ObjectiveController. When its objective completes, it advances the dungeon stage and fills a 3x3
 * square around itself with next-stage portal blocks.
 */
package com.ralnodex.block;

import com.ralnodex.init.ModBlocks;
import com.ralnodex.world.DungeonController;
import com.ralnodex.world.ObjectiveController;
import com.ralnodex.world.ObjectiveControllerRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BossLockBlock extends Block {
    public BossLockBlock() {
        super(Properties.m_284310_()
                .m_60978_(3.0F) // Destroy time
                .m_60955_()
        );
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Registration succeeds only while the active controller is accepting locks; otherwise the
        // position is just reported on stderr and never tracked.
        if (!level.f_46443_ && level instanceof ServerLevel) {
            ObjectiveController controller = ObjectiveControllerRegistry.getActiveController();
            if (controller != null && controller.isReceivingLocks()) {
                controller.addLock(pos);
            } else {
                System.err.println("LockBlock at " + pos + " failed to find an active controller.");
            }
        }
    }

    /**
     * Called when the associated objective is completed.
     */
    public void onObjectiveCompleted(Level level, BlockPos pos, BlockState state) {
        if (level instanceof ServerLevel) {
            // Move to the next stage and modify blocks
            DungeonController dungeonController = DungeonController.getInstance();
            // The stage advances first and the portals are placed after it; both steps run only
            // for a ServerLevel.
            dungeonController.progressToNextStage((ServerLevel) level);

            // Create next-stage portals in a 3x3 area
            createNextStagePortals((ServerLevel) level, pos);
        }
    }

    private void createNextStagePortals(Level level, BlockPos centerPos) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Offsets -1..1 on x and z at the same y give nine positions, including this
                // block's own, which a portal overwrites. Flag 3 notifies neighbours and sends the
                // change to clients.
                BlockPos portalPos = centerPos.m_7918_(x, 0, z);
                level.m_7731_(portalPos, ModBlocks.NEXT_STAGE_PORTAL_BLOCK.get().m_49966_(), 3);
            }
        }
    }
}
