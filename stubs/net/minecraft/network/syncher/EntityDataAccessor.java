// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
