// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
    private final String name;
    final int min, max;

    private IntegerProperty(String name, int min, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    /**
     * Unlike Minecraft, accepts a negative min or a max not above min.
     */
    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public String getName() {
        return name;
    }

    public int min() {
        return min;
    }

    public boolean allows(int value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return name;
    }
}
