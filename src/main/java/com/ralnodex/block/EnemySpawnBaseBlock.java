/*
 * Base for one-shot enemy spawn markers. Right-clicking cycles the block through the five
 * subclasses (ground, flying, submerged, miniboss, boss), with a short per-position cooldown. When
 * a marker is placed in the dungeon dimension, it asks the subclass for its mode key and picks a
 * random group from DungeonController's enemy pool for the current stage. It spawns each mob at
 * offsets from the block, with health and damage scaled by difficulty, and tags each mob with
 * LootMultiplier. It then hands the mobs to the active ObjectiveController and removes itself.
 */
package com.ralnodex.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnodex.RalnoDex;
import com.ralnodex.init.ModBlocks;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;
import com.ralnodex.world.ObjectiveController;
import com.ralnodex.world.ObjectiveControllerRegistry;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public abstract class EnemySpawnBaseBlock extends Block {

    // Track interaction times
    private static final Map<BlockPos, Long> lastInteractionTimes = new HashMap<>();
    /**
     * At 20 ticks per second, this allows half a second between mode changes at one position.
     */
    private static final int COOLDOWN_TICKS = 10; // 0.5 seconds

    // Mapping for mode transitions
    private static final Map<Class<? extends EnemySpawnBaseBlock>, Class<? extends EnemySpawnBaseBlock>> MODE_CYCLE_MAP = Map.of(
            EnemySpawnGroundBlock.class, EnemySpawnFlyingBlock.class,
            EnemySpawnFlyingBlock.class, EnemySpawnSubmergedBlock.class,
            EnemySpawnSubmergedBlock.class, EnemySpawnMinibossBlock.class,
            EnemySpawnMinibossBlock.class, EnemySpawnBossBlock.class,
            EnemySpawnBossBlock.class, EnemySpawnGroundBlock.class // Loop back to Ground
    );

    // Random number generator
    private static final Random random = new Random();

    public EnemySpawnBaseBlock() {
        super(Properties.m_284310_()
                .m_60978_(1.5F)
                .m_60955_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Runs only on the server and only for the main hand; every other call falls through to
        // PASS.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
            long currentTime = level.m_46467_();
            long lastInteractionTime = lastInteractionTimes.getOrDefault(pos, 0L);

            // Check cooldown
            if (currentTime >= lastInteractionTime && currentTime - lastInteractionTime < COOLDOWN_TICKS) {
                return InteractionResult.PASS;
            }

            // The time is recorded before the transition, so even a click whose transition fails
            // starts a new cooldown.
            lastInteractionTimes.put(pos, currentTime);

            // Get current class and transition to the next one
            Class<? extends EnemySpawnBaseBlock> currentClass = this.getClass();
            Class<? extends EnemySpawnBaseBlock> nextClass = MODE_CYCLE_MAP.get(currentClass);

            if (nextClass != null) {
                // Transition to the next block
                Block nextBlock = getBlockFromClass(nextClass);
                if (nextBlock != null) {
                    // Replacing the block runs the new block's placement hook; in the dungeon
                    // dimension that spawns the new mode's group and removes the marker at once.
                    level.m_7731_(pos, nextBlock.m_49966_(), 3);
                    // Shown as an overlay message: the new block's name followed by " selected!".
                    player.m_5661_(nextBlock.m_49954_().m_6881_().m_130946_(" selected!"), true);
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return InteractionResult.PASS;
    }

    // Helper to convert class to block
    private Block getBlockFromClass(Class<? extends EnemySpawnBaseBlock> blockClass) {
        // Maps a class to its registered block instance; an unknown class yields null, which the
        // caller treats as no transition.
        if (blockClass == EnemySpawnGroundBlock.class) return ModBlocks.ENEMY_SPAWN_GROUND_BLOCK.get();
        if (blockClass == EnemySpawnFlyingBlock.class) return ModBlocks.ENEMY_SPAWN_FLYING_BLOCK.get();
        if (blockClass == EnemySpawnSubmergedBlock.class) return ModBlocks.ENEMY_SPAWN_SUBMERGED_BLOCK.get();
        if (blockClass == EnemySpawnMinibossBlock.class) return ModBlocks.ENEMY_SPAWN_MINIBOSS_BLOCK.get();
        if (blockClass == EnemySpawnBossBlock.class) return ModBlocks.ENEMY_SPAWN_BOSS_BLOCK.get();
        return null; // Should never happen if mapping is correct
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Only runs on the server and only in the dungeon dimension. The marker removes itself
        // right after spawning, so each placed block spawns at most one group.
        if (!level.f_46443_ && level.m_46472_() == ModDimensions.DUNGEON_DIMENSION && level instanceof ServerLevel serverLevel) {
            String mode = getSpawnMode(); // Determined by subclass
            spawnEnemies(serverLevel, pos, mode);
            level.m_7471_(pos, false); // Remove the spawn point
        }
    }

    /**
     * The returned string is the key looked up in the stage's enemy pool map, for example "ground"
     * or "boss".
     */
    protected abstract String getSpawnMode(); // Each subclass defines its mode

    private void spawnEnemies(ServerLevel level, BlockPos pos, String mode) {
        DungeonController dungeonController = DungeonController.getInstance();
        // The pools come from DungeonController for its current stage and map each mode key to a
        // list of candidate groups.
        Map<String, List<JsonArray>> enemyPools = dungeonController.getEnemyPoolForStage(dungeonController.getCurrentStage());

        List<JsonArray> enemyPool = enemyPools.get(mode);
        // A missing or empty pool aborts with a stderr message and nothing spawns, but the caller
        // still removes the marker.
        if (enemyPool == null || enemyPool.isEmpty()) {
            System.err.println("No valid enemy pool for mode: " + mode);
            return;
        }

        // Each group in the pool is equally likely.
        JsonArray group = enemyPool.get(random.nextInt(enemyPool.size()));
        spawnGroup(level, pos, group);
    }

    private void spawnGroup(ServerLevel level, BlockPos pos, JsonArray group) {
        // Fetched once per group; if it is null, the mobs still spawn but are not registered with
        // any objective.
        ObjectiveController controller = ObjectiveControllerRegistry.getActiveController(); // Get the current controller

        for (int i = 0; i < group.size(); i++) {
            // Each entry is [entityId, dx, dy, dz], with an optional fifth JSON object of NBT, for
            // example ["minecraft:zombie", 2, 0, 1, {...}].
            JsonArray mobData = group.get(i).getAsJsonArray();
            String entityTypeId = mobData.get(0).getAsString();

            // Load the entity type from the registry
            EntityType<?> entityType = EntityType.m_20632_(entityTypeId).orElse(null);
            // An unknown id is skipped, and the rest of the group still spawns.
            if (entityType == null) {
                System.err.println("Invalid entity type: " + entityTypeId);
                continue;
            }

            // Use the create() method with the current level
            Entity entity = entityType.m_20615_(level);
            if (entity instanceof LivingEntity mob) {
                // Parse and set custom position
                double x = parseCoordinate(mobData.get(1).getAsInt(), pos.m_123341_());
                double y = parseCoordinate(mobData.get(2).getAsInt(), pos.m_123342_());
                double z = parseCoordinate(mobData.get(3).getAsInt(), pos.m_123343_());
                mob.m_6034_(x, y, z);

                int difficulty = DungeonController.getInstance().getDifficultyLevel();
                // Difficulty is squared. At difficulty 2 the factor is 4, so health becomes base ×
                // 5 and damage base × 3; at difficulty 0 both keep their base values.
                int scaleFactor = difficulty * difficulty;


                // Scale health, writing the value past the attribute's normal cap
                AttributeInstance healthAttr = mob.m_21051_(Attributes.f_22276_);
                if (healthAttr != null) {
                    System.out.println("Modifying health for entity: " + mob.m_6095_().toString());
                    double baseHealth = healthAttr.m_22115_();
                    double uncappedHealth = baseHealth * (1 + (1.0 * scaleFactor)); // Scale health
                    try {
                        // Writes uncappedHealth into every double-typed field declared on
                        // AttributeInstance, then sets current health to match after each one. Any
                        // reflection exception is printed, and the damage, tag and spawn steps
                        // still run.
                        Field[] fields = AttributeInstance.class.getDeclaredFields();
                        for (Field f : fields) {
                            // Try setting it via reflection by assuming base value type is a double
                            if (f.getType() == double.class) {
                                f.setAccessible(true);
                                f.setDouble(healthAttr, uncappedHealth);
                                mob.m_21153_((float) uncappedHealth);
                                System.out.println("Set custom health via obf field " + f.getName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Scale damage
                AttributeInstance damageAttr = mob.m_21051_(Attributes.f_22281_);
                if (damageAttr != null) {
                    double baseDamage = damageAttr.m_22115_();
                    // Damage goes through the attribute's normal base-value setter, unlike health.
                    damageAttr.m_22100_(baseDamage * (1 + (0.5 * scaleFactor))); // Scale damage
                }



                // Set loot multiplier in persistent data
                mob.getPersistentData().m_128405_("LootMultiplier", difficulty);

                // Add NBT data if specified
                if (mobData.size() > 4 && mobData.get(4).isJsonObject()) {
                    try {
                        String nbtString = mobData.get(4).toString();
                        CompoundTag nbt = TagParser.m_129359_(nbtString);
                        if (mob instanceof Mob) {
                            ((Mob) mob).m_7378_(nbt);

                        } else {
                            System.err.println("Entity does not support NBT modifications: " + mob.m_6095_().m_20675_());
                        }
                    } catch (Exception e) {
                        System.err.println("Failed to parse NBT for entity: " + e.getMessage());
                    }
                }

                // Add the entity to the world
                level.m_7967_(mob);

                // Notify the ObjectiveController about the spawned enemy
                if (controller != null) {
                    controller.addEnemy(mob);
                }
            } else {
                System.err.println("Failed to create or cast entity: " + entityTypeId);
            }
        }
    }

    /**
     * Writes health straight into the synced entity data, floored at 0. It looks up the fields by
     * the names entityData and DATA_HEALTH_ID; if either lookup throws, the error is printed and
     * health is left unchanged.
     */
    private void setUnclampedHealth(LivingEntity entity, float value) {
        try {
            // Reflectively get the EntityDataAccessor for health
            Field dataField = LivingEntity.class.getDeclaredField("entityData");
            dataField.setAccessible(true);
            SynchedEntityData entityData = (SynchedEntityData) dataField.get(entity);
            Field healthIdField = LivingEntity.class.getDeclaredField("DATA_HEALTH_ID");
            healthIdField.setAccessible(true);
            EntityDataAccessor<Float> DATA_HEALTH_ID = (EntityDataAccessor<Float>) healthIdField.get(null);

            // Directly set the health via the data accessor
            entityData.m_135381_(DATA_HEALTH_ID, Math.max(value, 0F)); // Allow values beyond maxHealth
        } catch (Exception e) {
            System.err.println("Failed to set unclamped health: " + e.getMessage());
        }
    }

    private double parseCoordinate(int offset, double base) {
        // Offset is relative to the spawn block position
        return base + offset;
    }

    /**
     * Reads a JSON resource under the mod's namespace from the server's resource manager and
     * returns the arrays stored under poolType, dropping entries that are not arrays. Returns null
     * when the key is missing or when opening or parsing the file throws; the returned list is
     * unmodifiable.
     */
    private List<JsonArray> loadEnemyPool(ServerLevel level, String filePath, String poolType) {
        try (InputStreamReader reader = new InputStreamReader(
                level.m_7654_().m_177941_()
                        .m_213713_(new ResourceLocation(RalnoDex.MODID, filePath))
                        .get()
                        .m_215507_(),
                StandardCharsets.UTF_8)) {

            // Parse the JSON file into a JsonObject
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            // Extract the specific pool by name (e.g., "ground", "flying")
            JsonArray poolArray = json.getAsJsonArray(poolType);
            if (poolArray != null) {
                // Convert JsonArray entries to List<JsonArray>
                return poolArray.asList().stream()
                        .filter(e -> e.isJsonArray()) // Ensure each entry is a JsonArray
                        .map(e -> e.getAsJsonArray()) // Convert to JsonArray
                        .toList();
            }
        } catch (Exception e) {
            System.err.println("Failed to load enemy pool from file: " + filePath + ". Error: " + e.getMessage());
        }
        return null;
    }

}
