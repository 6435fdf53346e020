// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.levelgen;

/** Only a registry type here: the server reads default_block and noise from the settings' json. */
public class NoiseGeneratorSettings {
}
