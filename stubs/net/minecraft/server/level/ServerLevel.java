// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    /**
     * The shared spawn is always 0, 64, 0 here, whereas Minecraft takes it from the level's saved
     * data.
     */
    private final BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, BlockState generatorBlock, int generatorMinY, int generatorHeight) {
        super(server, dimension, minY, height, generatorBlock, generatorMinY, generatorHeight);
    }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public BlockPos m_220360_() {
        return sharedSpawnPos;
    }

    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    public StructureTemplateManager m_215082_() {
        return m_7654_().getStructureManager();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
}
