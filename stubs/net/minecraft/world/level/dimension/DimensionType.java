// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.dimension;

/** Only a registry type here: the server reads min_y and height from the dimension type's json. */
public class DimensionType {
}
