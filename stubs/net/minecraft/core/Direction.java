// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, 270), UP(0, 1, 0, 270), NORTH(0, 0, -1, 180), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 90), EAST(1, 0, 0, 270);

    final int dx, dy, dz;
    private final float yRot;

    Direction(int dx, int dy, int dz, float yRot) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.yRot = yRot;
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public float m_122435_() {
        return yRot;
    }

    public enum Axis { X, Y, Z }
}
