// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block states in a map: a position that was never set holds the generator block inside the
 * generator's height range, air elsewhere, so filling with that block stores nothing.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_ = false;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight, maxBuildHeight;
    private final BlockState generatorBlock;
    private final int generatorMinY, generatorMaxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ScheduledTick, Long> scheduledTicks = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    private record ScheduledTick(BlockPos pos, Block block) {
    }

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, BlockState generatorBlock, int generatorMinY, int generatorHeight) {
        this.server = server;
        this.dimension = dimension;
        this.minBuildHeight = minY;
        this.maxBuildHeight = minY + height;
        this.generatorBlock = generatorBlock;
        this.generatorMinY = generatorMinY;
        this.generatorMaxY = generatorMinY + generatorHeight;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return server; }
    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public int m_151558_() { return maxBuildHeight; }

    /**
     * Always true here, whereas the game answers false outside the world's bounds and where the
     * chunk is not loaded.
     */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        // Above or below the build range this still answers from the map and the generator range,
        // where the game returns a separate void block.
        return pos.m_123342_() >= generatorMinY && pos.m_123342_() < generatorMaxY ? generatorBlock : Blocks.f_50016_.m_49966_();
    }

    /** As in the game: the old block's onRemove, then the new one's onPlace, then its block entity. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so none of the neighbour updates or client syncing the game does
        // for flags 1 and 2 happen.
        if (pos.m_123342_() < minBuildHeight || pos.m_123342_() >= maxBuildHeight) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old == state || old.equals(state)) {
            return false;
        }
        pos = pos.m_7949_();
        blocks.remove(pos);
        if (!m_8055_(pos).equals(state)) {
            blocks.put(pos, state);
        }
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (!m_8055_(pos).m_60713_(state.m_60734_())) {
            return false;
        }
        state.m_60734_().m_6807_(state, this, pos, old, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos) && m_8055_(pos).m_60713_(state.m_60734_())) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    /**
     * Always writes f_50016_ and ignores isMoving, where the game puts back the block of the
     * position's fluid.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Sky light reaches a position when no block from it up to the build limit stops light. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_(); y < maxBuildHeight; y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60734_().canOcclude()) {
                return false;
            }
        }
        return true;
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.putIfAbsent(new ScheduledTick(pos.m_7949_(), block), gameTime + delay);
    }

    /**
     * Keeps the entities for which m_6084_ is true, where the game's two-argument overload instead
     * leaves out spectators.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.m_6084_() && entity.getBoundingBox().intersects(area)).toList();
    }

    /**
     * Always adds and returns true, even for an entity added before, whereas the game refuses one
     * whose UUID is already in the level and returns false.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Particles are drawn by the client; the server adds none. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** One game tick: the time moves on, due block ticks run, and entities tick. */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<Map.Entry<ScheduledTick, Long>> it = scheduledTicks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ScheduledTick, Long> entry = it.next();
            if (entry.getValue() <= gameTime) {
                due.add(entry.getKey());
                it.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (state.m_60713_(tick.block())) {
                tick.block().m_213897_(state, (ServerLevel) this, tick.pos(), f_46441_);
            }
        }
        new ArrayList<>(entities).forEach(Entity::tick);
    }
}
