// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

/**
 * Declares just five registry keys, whereas the real Registries class has one for every vanilla
 * registry.
 */
public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.createRegistryKey("dimension");
    public static final ResourceKey<Registry<DimensionType>> f_256787_ = ResourceKey.createRegistryKey("dimension_type");
    public static final ResourceKey<Registry<NoiseGeneratorSettings>> f_256932_ = ResourceKey.createRegistryKey("worldgen/noise_settings");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.createRegistryKey("creative_mode_tab");
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = ResourceKey.createRegistryKey("damage_type");
}
