/*
 * Holds the state of one dungeon run in a lazily created singleton and builds the data pools the
 * run draws from. initialize reads JSON and structure-file resources into maps keyed by stage or
 * biome. It runs each base loader before its compatibility merge, so merge files extend the base
 * data rather than being overwritten by it. During play, initializeStage and progressToNextStage
 * choose a biome per stage and place its start room, getRandomRoom picks treasure, boss or
 * standard room ids while counting down to the next boss, and getRandomLoot and
 * getEnemyPoolForStage serve the loaded pools. The instance also listens on the Forge event bus to
 * cancel suffocation damage in the dungeon dimension, rebuilding the start room or sending the
 * player to the overworld after repeated hits.
 */
package com.ralnodex.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.util.RoomMetadataLoader;
import com.ralnodex.util.StructureLoader;
import com.ralnodex.world.teleport.DungeonTeleporter;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class DungeonController {
    /**
     * Created on the first getInstance call; every caller, including the event handlers below,
     * shares this one instance and its pools.
     */
    private static DungeonController instance;


    /**
     * Raised by resetDungeonRun; nothing in this class acts on it, so it stays raised until
     * setShouldClearEntities(false) is called.
     */
    private boolean shouldClearEntities = false;
    /**
     * Starts at 0, goes up by one per increaseDifficulty call and returns to 0 on resetDungeonRun;
     * it has no upper bound here.
     */
    private int difficultyLevel = 0;

    /**
     * Stage number of the run; progressToNextStage sets it to -1 when the next stage has no
     * biomes.
     */
    private int currentStage = 1;
    /**
     * Standard rooms left before getRandomRoom may return a boss room. It is set by
     * resetBossCounter and decremented only when a standard room is returned. It can go below zero
     * while the current biome has no boss pool.
     */
    private int roomsUntilBoss;
    /**
     * Cleared at the start of every getRandomRoom call and set true only when that call takes the
     * boss branch, so it describes the most recent pick.
     */
    private boolean resetRoomsUntilBossIfSuccess = false;
    /**
     * Exclusive upper bound of the countdown drawn in resetBossCounter; it must stay above
     * roomsUntilBoss_min, or Random.nextInt gets a non-positive bound and throws.
     */
    private static int roomsUntilBoss_max = 25;
    private static int roomsUntilBoss_min = 10;
    private String currentBiome;
    /**
     * Origin for start-room placement: null until stage 1 is initialized, then (0,100,0), then
     * shifted by 1000 on X and Z for each later stage.
     */
    private BlockPos startRoomCoordinates = null;
    private final Random random = new Random();

    /**
     * Stage number to biome names, from stages.json plus compatibility files; a stage missing here
     * ends the run in progressToNextStage.
     */
    private final Map<Integer, List<String>> stageBiomePools = new HashMap<>();
    /**
     * Biome folder name to standard room file names without the .nbt suffix; only biomes with at
     * least one room get a key.
     */
    private final Map<String, List<String>> biomeRoomPools = new HashMap<>();
    /**
     * Biome folder name to boss room file names, filled the same way; a biome without boss files
     * has no key, so getRandomRoom never offers it a boss.
     */
    private final Map<String, List<String>> bossRoomPools = new HashMap<>();
    /**
     * Stage to spawn type to spawn groups. Each group is a JSON array of entity entries whose
     * first element is an entity id, and a group is kept only if every such id is registered.
     */
    private final Map<Integer, Map<String, List<JsonArray>>> stageEnemyPools = new HashMap<>();
    /**
     * Treasure file name to a treasure/<name> id. getTreasureRoom looks this up by biome name, so
     * a treasure file named after a biome replaces the default for that biome.
     */
    private final Map<String, ResourceLocation> treasureRoomPools = new HashMap<>();
    /**
     * Stage to weighted loot categories; applyLootCompatibility changes weights in place after
     * loading, which is why WeightedEntry has a setter.
     */
    private final Map<Integer, List<WeightedEntry<CategoryLoot>>> stageLootPools = new HashMap<>();
    /**
     * The treasure/default room; loadTreasureRooms fails initialization if this stays null.
     */
    private ResourceLocation defaultTreasureRoom;

    /**
     * Static, so counts are kept per player UUID for the whole server rather than per run. Entries
     * are removed on non-suffocation damage, on a dimension change and when the limit is reached.
     */
    private static final Map<UUID, Integer> suffocationAttempts = new HashMap<>();
    /**
     * The teleport happens on a suffocation hit where the count reaches 5 and the start-room
     * rebuild branch is not taken.
     */
    private static final int MAX_ATTEMPTS = 5;

    private DungeonController() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static DungeonController getInstance() {
        if (instance == null) {
            instance = new DungeonController();
        }
        return instance;
    }

    /**
     * Fresh random id per run; replaced by resetDungeonRun.
     */
    private UUID runId = UUID.randomUUID();

    public UUID getRunId() {
        return runId;
    }

    public boolean getResetRoomsUntilBossIfSuccess() {
        return resetRoomsUntilBossIfSuccess;
    }

    public void setResetRoomsUntilBossIfSuccess(boolean State) {
        this.resetRoomsUntilBossIfSuccess = State;
    }


    public int getCurrentStage() {
        return currentStage;
    }

    /**
     * The new id is generated before the registry call, so cleanupStaleControllers receives the
     * new run's id, not the old one. Stage, biome, boss counter and pools are left as they were.
     */
    public void resetDungeonRun(MinecraftServer server) {
        runId = UUID.randomUUID();
        shouldClearEntities = true;
        difficultyLevel = 0;
        ObjectiveControllerRegistry.cleanupStaleControllers(runId);
    }

    public void increaseDifficulty(){
        difficultyLevel++;
    }

    public int getDifficultyLevel(){
        return difficultyLevel;
    }

    public boolean getShouldClearEntities() {
        return shouldClearEntities;
    }

    public void setShouldClearEntities(boolean should) {
        this.shouldClearEntities = should;
    }

    /**
     * Order matters. Each compatibility step merges into maps the base loader before it filled,
     * and each base loader uses put, so running one later would replace merged stage entries. A
     * missing default treasure room throws here and stops the steps after it.
     */
    public void initialize(MinecraftServer server) {
        loadStageBiomePools(server);
        loadBiomeRoomPools(server);
        applyStageCompatibility(server);
        loadBossRoomPools(server);
        loadStageEnemyPools(server);
        applyMobCompatibility(server);
        loadTreasureRooms(server);
        loadStageLootPools(server);
        applyLootCompatibility(server);
        resetBossCounter();
        // Stage 1 is set up only when the dungeon dimension's level exists. The start room is
        // placed from the (0,100,0) origin set by initializeStage, not from the position passed
        // here.
        ServerLevel dungeonLevel = server.m_129880_(ModDimensions.DUNGEON_DIMENSION);
        if(dungeonLevel != null){
            initializeStage(dungeonLevel, 1, new BlockPos(0,64,0));
        }
    }

    public void resetBossCounter(){
        // nextInt(max - min) + min gives min to max-1; with 25 and 10 that is nextInt(15) + 10, so
        // 10 to 24 rooms.
        roomsUntilBoss = random.nextInt(roomsUntilBoss_max-roomsUntilBoss_min)+roomsUntilBoss_min;
    }

    /**
     * Each JSON file under enemy_pool/stage becomes one stage's pool, replacing any earlier pool
     * for that stage.
     */
    private void loadStageEnemyPools(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "enemy_pool/stage";
        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                    resource -> resource.m_135815_().endsWith(".json"));

            for (ResourceLocation resourceLocation : resources.keySet()) {
                try (InputStreamReader reader = new InputStreamReader(
                        resourceManager.m_213713_(resourceLocation).get().m_215507_(), StandardCharsets.UTF_8)) {
                    
                    JsonObject poolJson = JsonParser.parseReader(reader).getAsJsonObject();
                    int stage = Integer.parseInt(resourceLocation.m_135815_()
                            .split("/")[2]
                            .replace("stage_", "")
                            .replace(".json", ""));

                    Map<String, List<JsonArray>> spawnTypeMap = new HashMap<>();

                    // Each top-level key is a spawn type whose value must be an array of groups; a
                    // key with a non-array value throws and drops the whole file.
                    for (String spawnType : poolJson.keySet()) {
                        JsonArray spawnGroups = poolJson.getAsJsonArray(spawnType);
                        List<JsonArray> validatedGroups = new ArrayList<>();

                        // Validate each spawn group
                        for (JsonElement groupElement : spawnGroups) {
                            // Non-array group elements are ignored. Inside a group, non-array
                            // entries are not checked, so they pass validation and stay in the
                            // stored group.
                            if (groupElement.isJsonArray()) {
                                JsonArray group = groupElement.getAsJsonArray();

                                // Validate each entity in the spawn group
                                boolean isValidGroup = true;
                                for (JsonElement entityElement : group) {
                                    if (entityElement.isJsonArray()) {
                                        JsonArray entityData = entityElement.getAsJsonArray();
                                        String entityId = entityData.get(0).getAsString();

                                        // Check if the entity ID is valid
                                        if (!EntityType.m_20632_(entityId).isPresent()) {
                                            isValidGroup = false;
                                            break; // Skip invalid group
                                        }
                                    }
                                }

                                // Add the group only if all entities are valid
                                if (isValidGroup) {
                                    validatedGroups.add(group);
                                }
                            }
                        }

                        // Add the validated spawn groups for the current spawn type
                        spawnTypeMap.put(spawnType, validatedGroups);
                    }

                    // Store the validated pool for the current stage
                    stageEnemyPools.put(stage, spawnTypeMap);
                } catch (Exception e) {
                    // A bad file is logged and skipped while other stages keep loading; only a
                    // failure to list the folder escapes, as the RuntimeException below.
                    System.err.println("Error loading enemy pool: " + resourceLocation + ". " + e.getMessage());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load enemy pools from folder structure", e);
        }
    }

    /**
     * Appends groups from enemy_pool/compatibility files to the base pools. It never removes a
     * group and does not check for groups already present, so the same group in two files is
     * stored twice.
     */
    private void applyMobCompatibility(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "enemy_pool/compatibility";

        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                    path -> path.m_135815_().endsWith(".json"));

            for (ResourceLocation resourceLocation : resources.keySet()) {
                System.out.println("[Mob Compat] Processing file: " + resourceLocation);

                try (InputStreamReader reader = new InputStreamReader(
                        resourceManager.m_213713_(resourceLocation).get().m_215507_(), StandardCharsets.UTF_8)) {

                    JsonObject poolJson = JsonParser.parseReader(reader).getAsJsonObject();

                    // The stage is taken from the fourth segment, as in
                    // enemy_pool/compatibility/<folder>/stage_2.json giving 2. Files placed
                    // directly in the compatibility folder have too few segments, throw, and are
                    // skipped.
                    int stage = Integer.parseInt(resourceLocation.m_135815_()
                            .split("/")[3]
                            .replace("stage_", "")
                            .replace(".json", ""));

                    // A stage absent from the base pools is created here, so compatibility files
                    // can add whole new stages.
                    Map<String, List<JsonArray>> spawnTypeMap = stageEnemyPools.computeIfAbsent(stage, k -> new HashMap<>());

                    for (String spawnType : poolJson.keySet()) {
                        JsonArray spawnGroups = poolJson.getAsJsonArray(spawnType);
                        List<JsonArray> existingGroups = spawnTypeMap.computeIfAbsent(spawnType, k -> new ArrayList<>());

                        for (JsonElement groupElement : spawnGroups) {
                            if (groupElement.isJsonArray()) {
                                JsonArray group = groupElement.getAsJsonArray();
                                boolean isValidGroup = true;

                                for (JsonElement entityElement : group) {
                                    if (entityElement.isJsonArray()) {
                                        JsonArray entityData = entityElement.getAsJsonArray();
                                        String entityId = entityData.get(0).getAsString();

                                        if (!EntityType.m_20632_(entityId).isPresent()) {
                                            isValidGroup = false;
                                            break;
                                        }
                                    }
                                }

                                if (isValidGroup) {
                                    existingGroups.add(group);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println("[Mob Compat] Failed to parse file: " + resourceLocation + " - " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Unlike the base loader, a listing failure here is only logged, and initialization
            // continues without compatibility enemies.
            System.err.println("[Mob Compat] Failed to list compatibility files: " + e.getMessage());
        }
    }

    /**
     * For an unknown stage a new empty map is returned and not stored, so anything a caller puts
     * into it is lost. For a known stage the stored map itself is returned.
     */
    public Map<String, List<JsonArray>> getEnemyPoolForStage(int stage) {
        return stageEnemyPools.getOrDefault(stage, new HashMap<>());
    }

    /**
     * Reads ralnodex:dungeon/stages.json, whose stages object maps stage-number keys to arrays of
     * biome names. A missing file, a non-numeric key or a non-string entry aborts initialization.
     */
    private void loadStageBiomePools(MinecraftServer server) {
        ResourceLocation stagesFile = new ResourceLocation("ralnodex", "dungeon/stages.json");

        try (InputStreamReader reader = new InputStreamReader(
                server.m_177941_().m_213713_(stagesFile).get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject stages = json.getAsJsonObject("stages");

            for (String stageKey : stages.keySet()) {
                int stage = Integer.parseInt(stageKey);
                JsonArray biomesArray = stages.getAsJsonArray(stageKey);
                List<String> biomes = new ArrayList<>();

                for (int i = 0; i < biomesArray.size(); i++) {
                    biomes.add(biomesArray.get(i).getAsString());
                }

                // put replaces a stage's list, which is why this runs before
                // applyStageCompatibility adds to it.
                stageBiomePools.put(stage, biomes);
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load stage biome pools from stages.json", e);
        }
    }

    /**
     * Adds biomes to stages from dungeon/compatibility files. A file applies only when every mod
     * id in its optional requires array is loaded according to Forge's ModList; without a requires
     * key it always applies.
     */
    private void applyStageCompatibility(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "dungeon/compatibility";

        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                    path -> path.m_135815_().endsWith(".json"));

            for (ResourceLocation location : resources.keySet()) {
                System.out.println("[Dungeon Compat] Processing file: " + location);

                try (InputStreamReader reader = new InputStreamReader(
                        resourceManager.m_213713_(location).get().m_215507_(), StandardCharsets.UTF_8)) {

                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                    boolean requirementsMet = true;
                    if (json.has("requires")) {
                        JsonArray requires = json.getAsJsonArray("requires");
                        for (JsonElement el : requires) {
                            String modId = el.getAsString();
                            if (!ModList.get().isLoaded(modId)) {
                                System.out.println("[Dungeon Compat] Missing required mod: " + modId);
                                requirementsMet = false;
                                break;
                            }
                        }
                    }

                    if (!requirementsMet) {
                        System.out.println("[Dungeon Compat] Skipping file due to missing requirements: " + location);
                        continue;
                    }

                    if (!json.has("stages")) {
                        System.out.println("[Dungeon Compat] No stages found in file: " + location);
                        continue;
                    }

                    JsonObject stagesJson = json.getAsJsonObject("stages");
                    // Each stage key is parsed on its own, so a bad key skips only that key and
                    // later keys in the same file still apply.
                    for (String stageKey : stagesJson.keySet()) {
                        try {
                            int stage = Integer.parseInt(stageKey);
                            JsonArray biomeArray = stagesJson.getAsJsonArray(stageKey);

                            List<String> biomeList = stageBiomePools.computeIfAbsent(stage, k -> new ArrayList<>());

                            for (JsonElement el : biomeArray) {
                                String biome = el.getAsString();
                                // Biomes already listed for a stage are skipped, so repeating a
                                // biome across files does not raise its chance in the uniform pick
                                // of pickRandomBiome.
                                if (!biomeList.contains(biome)) {
                                    biomeList.add(biome);
                                    System.out.println("[Dungeon Compat] Added biome: " + biome + " to stage: " + stage);
                                }
                            }
                        } catch (NumberFormatException e) {
                            System.err.println("[Dungeon Compat] Invalid stage key: " + stageKey + " in file: " + location);
                        }
                    }

                    System.out.println("[Dungeon Compat] Successfully applied additions from: " + location);

                } catch (Exception e) {
                    System.err.println("[Dungeon Compat] Failed to parse file: " + location + " - " + e.getMessage());
                }
            }

        } catch (Exception e) {
            System.err.println("[Dungeon Compat] Failed to list compatibility files: " + e.getMessage());
        }
        System.out.println("[Dungeon Compat] Compatibility attempted, current stages: " + stageBiomePools);
    }

    /**
     * Biome names come from first-level folders under structures, and each biome's standard
     * subfolder supplies its room names.
     */
    private void loadBiomeRoomPools(MinecraftServer server) {
        try {
            ResourceManager resourceManager = server.m_177941_();
            List<String> biomeFolders = listBiomeFolders(resourceManager, "ralnodex", "structures");

            for (String biomeName : biomeFolders) {
                String standardPath = "structures/" + biomeName + "/standard";
                List<ResourceLocation> standardRooms = listFilesInSubfolder(resourceManager, "ralnodex", standardPath);

                List<String> roomNames = new ArrayList<>();
                for (ResourceLocation room : standardRooms) {
                    // Strips the folder prefix plus its slash at the front and the four-character
                    // .nbt at the end: structures/forest/standard/hall_a.nbt gives hall_a.
                    String roomName = room.m_135815_().substring(standardPath.length() + 1, room.m_135815_().length() - 4);
                    roomNames.add(roomName);
                }

                // Biomes without standard rooms get no key, so getRandomRoom returns null while
                // such a biome is current.
                if (!roomNames.isEmpty()) {
                    biomeRoomPools.put(biomeName, roomNames);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load biome room pools from folder structure", e);
        }
    }

    /**
     * Same scan as loadBiomeRoomPools but over each biome's boss subfolder; getRandomRoom joins
     * the names back as <biome>/boss/<name>.
     */
    private void loadBossRoomPools(MinecraftServer server) {
        try {
            ResourceManager resourceManager = server.m_177941_();
            List<String> biomeFolders = listBiomeFolders(resourceManager, "ralnodex", "structures");

            for (String biomeName : biomeFolders) {
                String bossPath = "structures/" + biomeName + "/boss";
                List<ResourceLocation> bossRooms = listFilesInSubfolder(resourceManager, "ralnodex", bossPath);

                List<String> roomNames = new ArrayList<>();
                for (ResourceLocation room : bossRooms) {
                    String roomName = room.m_135815_().substring(bossPath.length() + 1, room.m_135815_().length() - 4);
                    roomNames.add(roomName);
                }

                if (!roomNames.isEmpty()) {
                    bossRoomPools.put(biomeName, roomNames);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load boss room pools from folder structure", e);
        }
    }

    /**
     * Treasure rooms sit under structures/treasure. default.nbt becomes defaultTreasureRoom, and
     * every other file is keyed by its name.
     */
    private void loadTreasureRooms(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "structures/treasure";

        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                resource -> resource.m_135815_().endsWith(".nbt"));

            for (ResourceLocation resourceLocation : resources.keySet()) {
                String path = resourceLocation.m_135815_();
                String roomName = path.substring(basePath.length() + 1, path.length() - 4);

                // Normalize the resource location to always use the "treasure/" prefix
                ResourceLocation formattedLocation = new ResourceLocation(resourceLocation.m_135827_(), "treasure/" + roomName);

                if (roomName.equals("default")) {
                    defaultTreasureRoom = formattedLocation;
                } else {
                    treasureRoomPools.put(roomName, formattedLocation);
                }
            }

            // Checked after the loop, so the default may appear anywhere in listing order. The
            // throw is wrapped by the catch below into the RuntimeException that stops initialize.
            if (defaultTreasureRoom == null) {
                throw new IllegalStateException("Default treasure room not found in " + basePath);
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load treasure rooms from " + basePath, e);
        }
    }


    /**
     * Returns the room keyed by the biome's name, or else the default; the result is null only if
     * loadTreasureRooms did not finish.
     */
    public ResourceLocation getTreasureRoom(String biome) {
        return treasureRoomPools.getOrDefault(biome, defaultTreasureRoom);
    }

    /**
     * Base loot tables are files named exactly dungeon_loot/stage_<n>.json. The full-path regex
     * keeps the files in dungeon_loot/compatibility out of this pass.
     */
    private void loadStageLootPools(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "dungeon_loot"; // Base path for loot files

        try {
            // List all resources in the dungeon_loot directory
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                path -> path.m_135815_().matches("dungeon_loot/stage_\\d+\\.json"));

            for (ResourceLocation resourceLocation : resources.keySet()) {
                System.out.println("Loading weighted loot table: " + resourceLocation);

                // Extract the stage number from the filename
                int stage = Integer.parseInt(resourceLocation.m_135815_()
                        .replace(basePath + "/stage_", "")
                        .replace(".json", ""));

                JsonObject lootJson;
                try (InputStreamReader reader = new InputStreamReader(
                        resourceManager.m_213713_(resourceLocation).get().m_215507_(), StandardCharsets.UTF_8)) {
                    lootJson = JsonParser.parseReader(reader).getAsJsonObject();
                }

                List<WeightedEntry<CategoryLoot>> weightedCategories = new ArrayList<>();

                // Each top-level key is a category with an int weight and a loot array of groups.
                // A category lacking either throws, and since errors here are not caught per file,
                // one bad file stops the whole load.
                for (Map.Entry<String, JsonElement> categoryEntry : lootJson.entrySet()) {
                    String categoryName = categoryEntry.getKey();
                    JsonObject categoryObj = categoryEntry.getValue().getAsJsonObject();

                    int weight = categoryObj.get("weight").getAsInt();
                    JsonArray lootGroups = categoryObj.getAsJsonArray("loot");

                    List<List<ItemStack>> lootCategories = new ArrayList<>();
                    for (JsonElement groupElement : lootGroups) {
                        List<ItemStack> group = new ArrayList<>();
                        for (JsonElement itemElement : groupElement.getAsJsonArray()) {
                            JsonArray itemData = itemElement.getAsJsonArray();
                            String itemId = itemData.get(0).getAsString();
                            int count = itemData.get(1).getAsInt();
                            // The optional third element is turned back into text and parsed as
                            // SNBT; a parse error propagates and also stops the load.
                            CompoundTag nbt = (itemData.size() > 2)
                                    ? TagParser.m_129359_(itemData.get(2).toString())
                                    : null;

                            ResourceLocation itemLocation = new ResourceLocation(itemId);
                            // Unknown item ids are dropped silently here, whereas parseLootGroups
                            // logs them.
                            if (ForgeRegistries.ITEMS.containsKey(itemLocation)) {
                                Item item = ForgeRegistries.ITEMS.getValue(itemLocation);
                                if (item != null) {
                                    boolean isValidItem = true;

                                    // Validate enchantments in the "Enchantments" tag
                                    if (!validateEnchantments(nbt, "Enchantments", itemId)) {
                                        isValidItem = false;
                                    }

                                    // Validate enchantments in the "StoredEnchantments" tag (for enchanted books)
                                    if (!validateEnchantments(nbt, "StoredEnchantments", itemId)) {
                                        isValidItem = false;
                                    }

                                    // Both enchantment checks must pass. An item carrying any
                                    // unregistered enchantment id is left out of its group instead
                                    // of failing the file.
                                    if (isValidItem) {
                                        ItemStack stack = new ItemStack(item, count);
                                        if (nbt != null) {
                                            stack.m_41751_(nbt);
                                        }
                                        group.add(stack);
                                    }
                                }
                            }
                        }
                        // Empty groups and empty categories are not stored, so every stored group
                        // holds at least one stack.
                        if (!group.isEmpty()) {
                            lootCategories.add(group);
                        }
                    }

                    if (!lootCategories.isEmpty()) {
                        weightedCategories.add(new WeightedEntry<>(weight, new CategoryLoot(categoryName, lootCategories)));
                    }
                }

                // put replaces any earlier list for the stage; compatibility merges run later in
                // initialize.
                stageLootPools.put(stage, weightedCategories); // Store weighted categories for the stage
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load loot tables from " + basePath, e);
        }
        System.out.println("Stage pools obtained:" + stageLootPools);
    }

    /**
     * A named set of loot groups. The constructor keeps the given list itself, so
     * applyLootCompatibility can append groups to it in place.
     */
    public class CategoryLoot {
        private final String categoryName;
        private final List<List<ItemStack>> lootGroups;

        public CategoryLoot(String categoryName, List<List<ItemStack>> lootGroups) {
            this.categoryName = categoryName;
            this.lootGroups = lootGroups;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<List<ItemStack>> getLootGroups() {
            return lootGroups;
        }
    }

    /**
     * Merges files matching .../stage_<n>.json under dungeon_loot/compatibility into
     * stageLootPools. It adds new categories, or extends an existing category with the same name
     * and recomputes its weight.
     */
    private void applyLootCompatibility(MinecraftServer server) {
        ResourceManager resourceManager = server.m_177941_();
        String basePath = "dungeon_loot/compatibility";

        try {
            // List all compatibility files
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(basePath,
                path -> path.m_135815_().matches(".*/stage_\\d+\\.json"));

            for (ResourceLocation resourceLocation : resources.keySet()) {
                System.out.println("[Loot Compat] Processing: " + resourceLocation);

                // Extract stage number from the file name
                String fileName = resourceLocation.m_135815_().substring(resourceLocation.m_135815_().lastIndexOf("/") + 1);
                int stage;
                try {
                    // A file whose stage part is not a number is skipped without a log line.
                    stage = Integer.parseInt(fileName.replace("stage_", "").replace(".json", ""));
                } catch (NumberFormatException e) {
                    continue;
                }

                try (InputStreamReader reader = new InputStreamReader(
                        resourceManager.m_213713_(resourceLocation).get().m_215507_(), StandardCharsets.UTF_8)) {

                    JsonObject lootJson = JsonParser.parseReader(reader).getAsJsonObject();

                    // Retrieve the weighted entries for the current stage
                    List<WeightedEntry<CategoryLoot>> stageLoot = stageLootPools.computeIfAbsent(stage, k -> new ArrayList<>());

                    for (Map.Entry<String, JsonElement> categoryEntry : lootJson.entrySet()) {
                        String categoryName = categoryEntry.getKey();
                        JsonObject categoryObj = categoryEntry.getValue().getAsJsonObject();

                        // Get weight (default to 0 if not specified)
                        int weight = categoryObj.has("weight") ? categoryObj.get("weight").getAsInt() : 0;

                        // Get weightAdd (default to 0 if not specified)
                        int weightAdd = categoryObj.has("weightAdd") ? categoryObj.get("weightAdd").getAsInt() : 0;

                        // Get loot groups
                        JsonArray lootGroups = categoryObj.getAsJsonArray("loot");

                        // Parse loot groups into a list of item stacks
                        List<List<ItemStack>> parsedGroups = parseLootGroups(lootGroups, resourceLocation);

                        // Skip empty loot groups
                        if (parsedGroups.isEmpty()) {
                            System.out.println("[Loot Compat] Skipping empty category: " + categoryName + " in " + resourceLocation);
                            continue;
                        }

                        // Check if the category already exists in the stage's loot pool
                        WeightedEntry<CategoryLoot> existing = null;
                        for (WeightedEntry<CategoryLoot> entry : stageLoot) {
                            if (entry.getValue().getCategoryName().equals(categoryName)) {
                                existing = entry;
                                break;
                            }
                        }

                        if (existing != null) {
                            // Category exists: Add loot groups and update weight
                            existing.getValue().getLootGroups().addAll(parsedGroups);

                            // Update the weight if 'weight' or 'weightAdd' is specified
                            int finalWeight = 3;
                            if (categoryObj.has("weight")) {
                                finalWeight = weight; // Use 'weight' if specified
                            } else if (categoryObj.has("weightAdd")) {
                                finalWeight = existing.getWeight() + weightAdd; // Use 'weightAdd' if specified
                            }

                            // Ensure the final weight is at least 1
                            if (finalWeight < 1) {
                                finalWeight = 1;
                            }

                            existing.setWeight(finalWeight); // Update the weight
                        } else {
                            // Category does not exist: Add as a new entry
                            int finalWeight = categoryObj.has("weight") ? weight : (categoryObj.has("weightAdd") ? weightAdd + 3 : 3);

                            // Ensure the final weight is at least 1
                            if (finalWeight < 1) {
                                finalWeight = 1;
                            }

                            stageLoot.add(new WeightedEntry<>(finalWeight, new CategoryLoot(categoryName, parsedGroups)));
                        }
                    }
                } catch (Exception e) {
                    System.err.println("[Loot Compat] Failed to parse file: " + resourceLocation + " - " + e.getMessage());
                }
            }
        } catch (Exception e) {
            System.err.println("[Loot Compat] Failed to list compatibility files: " + e.getMessage());
        }
    }

    /**
     * Returns false at the first entry under tagKey whose id is not a registered enchantment. A
     * null nbt or a key that is not present as a list counts as valid. Entries are read as
     * compounds, and each one's id string is the value checked.
     */
    private boolean validateEnchantments(CompoundTag nbt, String tagKey, String itemId) {
        if (nbt != null && nbt.m_128425_(tagKey, Tag.TAG_LIST)) {
            ListTag enchantments = nbt.m_128437_(tagKey, Tag.TAG_COMPOUND);
            for (Tag enchantmentTag : enchantments) {
                CompoundTag enchantmentData = (CompoundTag) enchantmentTag;
                String enchantmentId = enchantmentData.m_128461_("id");
                if (!ForgeRegistries.ENCHANTMENTS.containsKey(new ResourceLocation(enchantmentId))) {
                    System.err.println("Invalid enchantment in item: " + itemId + " -> " + enchantmentId);
                    return false; // Exclude the item if an invalid enchantment is found
                }
            }
        }
        return true; // Valid or no enchantments present
    }

    /**
     * Applies the same per-item rules as loadStageLootPools: registered item, optional SNBT third
     * element and both enchantment checks. It also logs unknown ids. An SNBT error is thrown to
     * the caller, which abandons the rest of that file.
     */
    private List<List<ItemStack>> parseLootGroups(JsonArray lootGroups, ResourceLocation sourceFile) throws CommandSyntaxException {
        List<List<ItemStack>> lootCategories = new ArrayList<>();

        for (JsonElement groupElement : lootGroups) {
            List<ItemStack> group = new ArrayList<>();
            for (JsonElement itemElement : groupElement.getAsJsonArray()) {
                JsonArray itemData = itemElement.getAsJsonArray();
                String itemId = itemData.get(0).getAsString();
                int count = itemData.get(1).getAsInt();
                CompoundTag nbt = (itemData.size() > 2)
                        ? TagParser.m_129359_(itemData.get(2).toString())
                        : null;

                ResourceLocation itemLocation = new ResourceLocation(itemId);
                if (ForgeRegistries.ITEMS.containsKey(itemLocation)) {
                    Item item = ForgeRegistries.ITEMS.getValue(itemLocation);
                    if (item != null) {
                        boolean isValidItem = true;

                        // Validate enchantments in the "Enchantments" tag
                        if (!validateEnchantments(nbt, "Enchantments", itemId)) {
                            isValidItem = false;
                        }

                        // Validate enchantments in the "StoredEnchantments" tag (for enchanted books)
                        if (!validateEnchantments(nbt, "StoredEnchantments", itemId)) {
                            isValidItem = false;
                        }

                        if (isValidItem) {
                            ItemStack stack = new ItemStack(item, count);
                            if (nbt != null) {
                                stack.m_41751_(nbt);
                            }
                            group.add(stack);
                        }
                    }
                } else {
                    System.err.println("[Loot Compat] Invalid item: " + itemId + " in " + sourceFile);
                }
            }
            if (!group.isEmpty()) {
                lootCategories.add(group);
            }
        }
        return lootCategories;
    }

    /**
     * Two-step draw: first a category by weight, then one of its groups uniformly. The group
     * returned is the list stored in the pool, so changes a caller makes to it or its stacks carry
     * into later draws.
     */
    public List<ItemStack> getRandomLoot(int stage) {
        List<WeightedEntry<CategoryLoot>> categories = stageLootPools.get(stage);
        if (categories == null || categories.isEmpty()) {
            System.err.println("No loot pool available for stage: " + stage);
            return Collections.emptyList();
        }

        // Step 1: Randomly select a category based on weight
        WeightedRandomizer<CategoryLoot> categoryRandomizer = new WeightedRandomizer<>(categories);
        CategoryLoot selectedCategory = categoryRandomizer.getRandomEntry();

        if (selectedCategory == null || selectedCategory.lootGroups.isEmpty()) {
            return Collections.emptyList();
        }

        // Step 2: Randomly select a loot group from the selected category
        return selectedCategory.lootGroups.get(new Random().nextInt(selectedCategory.lootGroups.size()));
    }



    /**
     * Draws a value with probability weight / total weight. The total is summed once at
     * construction, so weights changed afterwards are not seen by this instance.
     */
    public class WeightedRandomizer<T> {
        private final List<WeightedEntry<T>> entries;
        private final int totalWeight;

        public WeightedRandomizer(List<WeightedEntry<T>> entries) {
            this.entries = entries;
            this.totalWeight = entries.stream().mapToInt(WeightedEntry::getWeight).sum();
        }

        public T getRandomEntry() {
            // Rolls 1 to total and returns the first entry whose running sum reaches the roll.
            // Weights 3 and 5 give a total of 8: rolls 1-3 pick the first entry and 4-8 the
            // second. A total of zero or less makes nextInt throw.
            int randomWeight = new Random().nextInt(totalWeight) + 1;
            int cumulativeWeight = 0;

            for (WeightedEntry<T> entry : entries) {
                cumulativeWeight += entry.getWeight();
                if (randomWeight <= cumulativeWeight) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * A mutable weight around a fixed value; applyLootCompatibility updates weights in place
     * through setWeight.
     */
    public class WeightedEntry<T> {
        private int weight;
        private final T value;

        public WeightedEntry(int weight, T value) {
            this.weight = weight;
            this.value = value;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * Sets the stage, draws a biome for it and places the start room. Stage 1 always starts at
     * (0,100,0); other stages reuse startRoomCoordinates as progressToNextStage left it. An
     * unknown stage throws IllegalStateException after the draw, by which point the stage 1 origin
     * has already been set.
     */
    public void initializeStage(ServerLevel level, int stage, BlockPos playerLocation) {
        currentStage = stage;
        currentBiome = pickRandomBiome(stage);
        if(stage == 1){
            startRoomCoordinates =  new BlockPos(0,100,0);
        }

        if (currentBiome == null) {
            throw new IllegalStateException("No valid biome for stage " + stage);
        }
        if(startRoomCoordinates != null){
            generateStartRoom(level, playerLocation);
        }
    }

    /**
     * Builds the ralnodex:<biome>/start id and loads its metadata from structures/<biome>/start;
     * without metadata it logs the problem and places nothing.
     */
    private void generateStartRoom(ServerLevel level, BlockPos playerLocation) {
        ResourceLocation startRoomId = new ResourceLocation("ralnodex", currentBiome + "/start");

        // Load metadata for the start room
        ResourceLocation metaId = new ResourceLocation("ralnodex", "structures/" + startRoomId.m_135815_());
        RoomMetadataLoader.RoomMetadata metadata = RoomMetadataLoader.getMetadata(metaId);

        if (metadata == null) {
            System.err.println("Metadata not found for starting room: " + startRoomId);
            return;
        }

        // Get door_1 position from metadata
        RoomMetadataLoader.DoorData doorData = metadata.doors.get("door_1");

        // Calculate placement position
        BlockPos placementPos = new BlockPos(
                startRoomCoordinates.m_123341_() + doorData.leftShift,
                startRoomCoordinates.m_123342_() + doorData.verticalShift,
                startRoomCoordinates.m_123343_() + doorData.backShift
        );

        // The placement position is the start origin offset by door_1's leftShift, verticalShift
        // and backShift on X, Y and Z. For example, origin (0,100,0) with shifts 3, -1 and 2 gives
        // (3,99,2).
        StructureLoader.placeStructure(level, startRoomId, placementPos, 0, true);
    }


    public BlockPos getStartRoomCoordinates() {
        return startRoomCoordinates;
    }

    /**
     * Uniform choice from the stage's biome list; returns null when the stage has no list.
     */
    private String pickRandomBiome(int stage) {
        List<String> biomes = stageBiomePools.get(stage);
        return biomes != null ? biomes.get(random.nextInt(biomes.size())) : null;
    }

    public String getCurrentBiome() {
        return currentBiome;
    }

    /**
     * Returns a room id for the current biome: a treasure room when the roll is below
     * treasureChance, else a boss room once the countdown is at or below zero and the biome has
     * boss rooms, else a standard room. Treasure and boss picks leave roomsUntilBoss unchanged,
     * and this method never refills it.
     */
    public ResourceLocation getRandomRoom(float treasureChance) {
        float randomRoll = random.nextFloat(); // Generate a random float between 0.0 and 1.0
        resetRoomsUntilBossIfSuccess = false;

        // With treasureChance 0.2, rolls in [0, 0.2) give treasure, about one call in five; 0
        // never gives treasure and 1 always does.
        if (randomRoll < treasureChance) {
            // Attempt to generate a treasure room for the current biome
            ResourceLocation treasureRoom = getTreasureRoom(currentBiome);
            if (treasureRoom != null) {
                return treasureRoom;
            } else {
                // Fallback to the default treasure room
                return defaultTreasureRoom;
            }
        }

        // If boss rooms are available and the counter is 0, prioritize boss rooms
        if (roomsUntilBoss <= 0 && bossRoomPools.containsKey(currentBiome)) {
            // Raising the flag marks this pick as a boss room for getResetRoomsUntilBossIfSuccess;
            // the countdown is not refilled here.
            resetRoomsUntilBossIfSuccess = true;
            List<String> bossRooms = bossRoomPools.get(currentBiome);
            if (bossRooms != null && !bossRooms.isEmpty()) {
                String bossRoomName = bossRooms.get(random.nextInt(bossRooms.size()));
                return new ResourceLocation("ralnodex", currentBiome + "/boss/" + bossRoomName);
            }
        }

        // Otherwise, return a random standard room
        List<String> rooms = biomeRoomPools.get(currentBiome);
        // A biome without standard rooms returns null and leaves the counter alone. Otherwise the
        // counter drops before the room is chosen, e.g. from 1 to 0, which makes the next
        // non-treasure call eligible for a boss.
        if (rooms == null || rooms.isEmpty()) {
            return null;
        }else{
            roomsUntilBoss--;
        }
        String roomName = rooms.get(random.nextInt(rooms.size()));
        return new ResourceLocation("ralnodex", currentBiome + "/standard/" + roomName);
    }


    /**
     * Moves to currentStage + 1 when that stage has biomes, or else marks the run as finished with
     * -1. The start origin moves by 1000 on X and Z, e.g. (0,100,0) to (1000,100,1000), so each
     * stage's rooms are built away from the previous stage's.
     */
    public void progressToNextStage(ServerLevel level) {
        int nextStage = currentStage + 1;
        List<String> biomes = stageBiomePools.get(nextStage);

        if (biomes == null || biomes.isEmpty()) {
            currentStage = -1; // Signal that no more stages exist
        } else {
            currentStage = nextStage;
            // initializeStage draws a biome again, so the biome chosen here is replaced whenever
            // the dungeon level exists; it stands only if that level is missing.
            currentBiome = biomes.get(random.nextInt(biomes.size()));

            // Adjust start room coordinates for the new stage
            startRoomCoordinates = startRoomCoordinates.m_7918_(1000, 0, 1000);
            ServerLevel dungeonLevel = level.m_7654_().m_129880_(ModDimensions.DUNGEON_DIMENSION);
            if(dungeonLevel != null){
                initializeStage(dungeonLevel, currentStage, startRoomCoordinates);
            }
        }
    }

    /**
     * Returns each distinct second path segment under folderPath for the given namespace, skipping
     * names containing a dot because they are files. folderPath must be a single segment for
     * segments[0] to match it. A listing failure is logged and gives an empty list.
     */
    private List<String> listBiomeFolders(ResourceManager resourceManager, String namespace, String folderPath) {
        List<String> biomeFolders = new ArrayList<>();
        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(folderPath, path -> true);

            for (ResourceLocation resource : resources.keySet()) {
                if (resource.m_135827_().equals(namespace)) {
                    String path = resource.m_135815_();
                    String[] segments = path.split("/");

                    // segments.length > 1 excludes any resource whose whole path is folderPath.
                    if (segments.length > 1 && segments[0].equals(folderPath)) {
                        String biomeName = segments[1];

                        // Only add folder names (no . in name)
                        if (!biomeName.contains(".") && !biomeFolders.contains(biomeName)) {
                            biomeFolders.add(biomeName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to list biome folders in: " + folderPath + ". Error: " + e.getMessage());
        }
        return biomeFolders;
    }

    /**
     * Lists .nbt resources under folderPath and keeps only the given namespace; a listing failure
     * is logged and gives an empty list.
     */
    private List<ResourceLocation> listFilesInSubfolder(ResourceManager resourceManager, String namespace, String folderPath) {
        List<ResourceLocation> files = new ArrayList<>();
        try {
            Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(folderPath, path -> path.m_135815_().endsWith(".nbt"));

            for (ResourceLocation resource : resources.keySet()) {
                if (resource.m_135827_().equals(namespace)) {
                    files.add(resource);
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to list files in folder: " + folderPath + ". Error: " + e.getMessage());
        }
        return files;
    }

    private boolean isNbtFile(ResourceLocation resourceLocation) {
        return resourceLocation.m_135815_().endsWith(".nbt");
    }

    /**
     * Cancels suffocation damage for players in the dungeon dimension. Any other damage clears the
     * player's count, so only suffocation hits with no other damage between them add up toward
     * MAX_ATTEMPTS.
     */
    @SubscribeEvent
    public void onPlayerSuffocate(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only handle suffocation damage
        if (!event.getSource().m_276093_(DamageTypes.f_268612_)) {
            suffocationAttempts.remove(player.m_20148_());
            return;
        }

        // Verify if the player is inside the DUNGEON dimension
        if (player.m_9236_().m_46472_() != ModDimensions.DUNGEON_DIMENSION) return;

        ServerLevel dungeonLevel = (ServerLevel) player.m_9236_();
        DungeonController controller = DungeonController.getInstance();
        BlockPos startRoomPos = controller.getStartRoomCoordinates();

        // The count goes up before the start-room check, so hits that trigger a rebuild still
        // count.
        int attempts = suffocationAttempts.getOrDefault(player.m_20148_(), 0) + 1;
        suffocationAttempts.put(player.m_20148_(), attempts);

        // If the start room is missing, regenerate it before removing players
        if (startRoomPos != null && dungeonLevel.m_8055_(startRoomPos).m_60713_(Blocks.f_50069_)) {
            System.out.println("[DungeonController] Start room missing! Regenerating...");
            controller.generateStartRoom(dungeonLevel, player.m_20183_());

            // Cancel damage and maintain player attempts
            event.setCanceled(true);
            return;
        }

        // Remove player if they suffocated too many times
        if (attempts >= MAX_ATTEMPTS) {
            suffocationAttempts.remove(player.m_20148_());

            // Safely teleport to the Overworld
            ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
            // Without an overworld level, the method returns before the cancel below, so this
            // hit's damage goes through.
            if (overworld == null) {
                System.err.println("[DungeonController] Overworld dimension is null, cannot teleport player!");
                return;
            }

            // Get the player's respawn position or default world spawn
            BlockPos spawnPoint = player.m_8961_(); // Player's respawn position
            // The stored respawn point is used only when it exists and its dimension is the
            // overworld; otherwise the overworld's default spawn is used.
            if (spawnPoint == null || player.m_8963_() != Level.f_46428_) {
                spawnPoint = overworld.m_220360_(); // Default world spawn
            }

            // Change the player's dimension using the custom teleporter
            player.changeDimension(overworld, new DungeonTeleporter(spawnPoint));

            System.out.println("[DungeonController] Player " + player.m_7755_().getString() + " teleported out due to repeated suffocation!");
        }

        // Cancel the damage event
        event.setCanceled(true);
    }

    /**
     * Clears the count on every dimension change, including the overworld teleport above, so a
     * returning player starts again from zero.
     */
    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Cleanup stored attempts when the player changes dimension
        suffocationAttempts.remove(event.getEntity().m_20148_());
    }
}
