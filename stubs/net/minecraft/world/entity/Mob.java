// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.entity;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Reads the "Attributes" list: each entry sets the base value of the attribute it names. */
    public void m_7378_(CompoundTag tag) {
        for (BinaryTag entry : tag.binary().getList("Attributes")) {
            if (entry instanceof CompoundBinaryTag attributeTag && attributeTag.get("Base") instanceof NumberBinaryTag base) {
                ResourceLocation name = ResourceLocation.tryParse(attributeTag.getString("Name"));
                AttributeInstance instance = name == null || !ForgeRegistries.ATTRIBUTES.containsKey(name) ? null : m_21051_(ForgeRegistries.ATTRIBUTES.getValue(name));
                if (instance != null) {
                    instance.m_22100_(base.doubleValue());
                }
            }
        }
    }
}
