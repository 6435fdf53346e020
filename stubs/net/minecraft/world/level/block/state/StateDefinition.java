// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<IntegerProperty> properties;

    private StateDefinition(O owner, List<IntegerProperty> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    @SuppressWarnings("unchecked")
    public S m_61090_() {
        Map<IntegerProperty, Integer> values = new LinkedHashMap<>();
        // A fresh state at each property's minimum on every call, whereas the game's version
        // returns the first of its prebuilt states, the same object each time.
        properties.forEach(property -> values.put(property, property.min()));
        return (S) new BlockState((Block) owner, values);
    }

    public IntegerProperty getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<IntegerProperty> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(IntegerProperty... added) {
            // Takes repeats and any name, whereas the game's builder throws on a property name
            // added twice or one outside its allowed characters.
            Collections.addAll(properties, added);
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, List.copyOf(properties));
        }
    }
}
