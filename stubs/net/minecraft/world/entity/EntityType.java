// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final Map<Attribute, Double> attributes;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, Map<Attribute, Double> attributes) {
        this.factory = factory;
        this.attributes = attributes;
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? Optional.empty() : Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(location));
    }

    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    public Map<Attribute, Double> getAttributes() {
        return attributes;
    }

    public String m_20675_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        // Slashes in the path are kept here. Minecraft turns them into dots, so a path a/b gives
        // entity.minecraft.a.b there.
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        return m_20675_();
    }
}
