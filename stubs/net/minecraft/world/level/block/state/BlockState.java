// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class BlockState {
    private final Block owner;
    private final Map<IntegerProperty, Integer> values;

    BlockState(Block owner, Map<IntegerProperty, Integer> values) {
        this.owner = owner;
        this.values = values;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60795_() {
        return owner == Blocks.f_50016_;
    }

    public Integer m_61143_(IntegerProperty property) {
        Integer value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return value;
    }

    public BlockState m_61124_(IntegerProperty property, Integer value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.allows(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        // Builds a new state on every call, so equal states need not be one object; equals below
        // compares owner and values, while the game returns a shared instance from a prebuilt
        // table.
        Map<IntegerProperty, Integer> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(owner, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return owner.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString().replace('{', '[').replace('}', ']').replace(" ", ""));
    }
}
