// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("item")), level);
        this.item = item;
        // Only the position is set here, whereas the game's constructor also gives the dropped
        // item a small random starting motion.
        m_6034_(x, y, z);
    }

    public ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
        this.item = ItemStack.EMPTY;
    }

    public ItemStack m_32055_() {
        return item;
    }
}
