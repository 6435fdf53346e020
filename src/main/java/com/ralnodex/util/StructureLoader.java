package com.ralnodex.util;

import com.ralnodex.world.DungeonController;
import com.ralnodex.world.ObjectiveController;
import com.ralnodex.world.ObjectiveControllerRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class StructureLoader {

    /**
     * Places the room's template at origin, turned by rotation degrees (0, 90, 180 or 270). The
     * room gets its own objective: its lock blocks join it and its spawn blocks' enemies report to
     * it while the template is placed. Returns false, placing nothing, when there is no template.
     */
    public static boolean placeStructure(ServerLevel level, ResourceLocation roomId, BlockPos origin, int rotation, boolean isStartRoom) {
        Optional<StructureTemplate> template = level.m_215082_().m_230407_(roomId);
        if (template.isEmpty()) {
            System.err.println("Structure not found: " + roomId);
            return false;
        }

        // A reset leaves no mobs of the old run behind.
        DungeonController dungeonController = DungeonController.getInstance();
        if (isStartRoom && dungeonController.getShouldClearEntities()) {
            List<Entity> leftovers = new ArrayList<>();
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof Player)) {
                    leftovers.add(entity);
                }
            }
            leftovers.forEach(Entity::m_146870_);
            dungeonController.setShouldClearEntities(false);
        }

        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(toRotation(rotation));
        ObjectiveController controller = ObjectiveControllerRegistry.openController(level);
        try {
            template.get().m_230328_(level, origin, origin, settings, level.f_46441_, 3);
        } finally {
            ObjectiveControllerRegistry.closeIntake(controller);
        }
        return true;
    }

    private static Rotation toRotation(int degrees) {
        return switch (degrees) {
            case 90 -> Rotation.CLOCKWISE_90;
            case 180 -> Rotation.CLOCKWISE_180;
            case 270 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }
}
