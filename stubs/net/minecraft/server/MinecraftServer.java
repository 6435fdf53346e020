// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A server over a list of packs: the overworld (air from y -64 to 320) and a level for each
 * data/<namespace>/dimension/<name>.json, its height from its dimension type and its blocks from
 * the default_block of its noise settings.
 */
public class MinecraftServer {
    private final ResourceManager resourceManager;
    private final StructureTemplateManager structureManager;
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(List<Path> packs) {
        this.resourceManager = new ResourceManager(packs);
        this.structureManager = new StructureTemplateManager(resourceManager);
        // Only the overworld is made here. The nether and end, which Minecraft always has, exist
        // only where a pack has dimension files for them.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, -64, 384, Blocks.f_50016_.m_49966_(), 0, 0));
        resourceManager.m_214159_("dimension", location -> location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
            String path = location.m_135815_();
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(location.m_135827_(), path.substring("dimension/".length(), path.length() - 5)));
            JsonObject dimension = read(resource);
            JsonObject type = read(dimension.get("type").getAsString(), "dimension_type").orElseThrow();
            JsonObject generator = dimension.getAsJsonObject("generator");
            Optional<JsonObject> settings = generator.has("settings") ? read(generator.get("settings").getAsString(), "worldgen/noise_settings") : Optional.empty();
            BlockState block = settings.map(s -> ForgeRegistries.BLOCKS.getValue(new ResourceLocation(s.getAsJsonObject("default_block").get("Name").getAsString())).m_49966_())
                    .orElse(Blocks.f_50016_.m_49966_());
            JsonObject noise = settings.map(s -> s.getAsJsonObject("noise")).orElse(new JsonObject());
            levels.put(key, new ServerLevel(this, key, type.get("min_y").getAsInt(), type.get("height").getAsInt(), block,
                    noise.has("min_y") ? noise.get("min_y").getAsInt() : 0, noise.has("height") ? noise.get("height").getAsInt() : 0));
        });
    }

    private Optional<JsonObject> read(String id, String folder) {
        ResourceLocation location = new ResourceLocation(id);
        return resourceManager.m_213713_(new ResourceLocation(location.m_135827_(), folder + "/" + location.m_135815_() + ".json")).map(MinecraftServer::read);
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ResourceManager m_177941_() {
        return resourceManager;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void execute(Runnable task) {
        // Always queues the task until the next tick(). Minecraft runs it at once when called on
        // the server thread outside a running task.
        tasks.add(task);
    }

    /** One server tick: queued tasks, ServerTickEvent START, each level's tick, ServerTickEvent END. */
    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
