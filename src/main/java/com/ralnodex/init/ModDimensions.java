/*
 * Holds registry keys for the dungeon dimension, its dimension type and its noise settings, all in
 * the ralnodex namespace. The keys only name entries and create nothing themselves.
 */
package com.ralnodex.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public class ModDimensions {
    /**
     * Each key pairs a registry with a ResourceLocation, so two keys with the same id in different
     * registries stay distinct.
     */
    public static final ResourceKey<Level> DUNGEON_DIMENSION = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("ralnodex", "dungeon_dimension"));
    public static final ResourceKey<DimensionType> DUNGEON_DIMENSION_TYPE = ResourceKey.m_135785_(Registries.f_256787_, new ResourceLocation("ralnodex", "dungeon_dimension_type"));
    public static final ResourceKey<NoiseGeneratorSettings> DUNGEON_NOISE_SETTINGS = ResourceKey.m_135785_(Registries.f_256932_, new ResourceLocation("ralnodex", "dungeon_noise_settings"));

    public ModDimensions() {
    }

    public static void setup() {
    }
}
