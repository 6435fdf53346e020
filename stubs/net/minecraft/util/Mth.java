// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.util;

public class Mth {
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }
}
