// Stand-in for Forge 47 (runs the mod outside the game; the real Forge replaces it).
package net.minecraftforge.registries;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** The registries, holding the vanilla entries that the shipped data names besides the mod's. */
public class ForgeRegistries {
    /**
     * Each field is a stub registry holding only the entries registered below plus whatever the
     * mod adds, unlike Forge, whose registries carry every vanilla entry.
     */
    public static final ForgeRegistry<Block> BLOCKS = ForgeRegistry.of(ResourceKey.createRegistryKey("block"));
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.of(ResourceKey.createRegistryKey("item"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey("entity_type"));
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = ForgeRegistry.of(ResourceKey.createRegistryKey("enchantment"));
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey("block_entity_type"));
    public static final ForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.of(ResourceKey.createRegistryKey("attribute"));

    static {
        BLOCKS.register("air", Blocks.f_50016_);
        BLOCKS.register("stone", Blocks.f_50069_);
        BLOCKS.register("stone_bricks", Blocks.STONE_BRICKS);
        BLOCKS.register("chiseled_stone_bricks", Blocks.f_50225_);
        BLOCKS.register("chest", Blocks.f_50087_);
        BLOCK_ENTITY_TYPES.register("chest", ChestBlockEntity.TYPE);
        for (String item : new String[] {"iron_ingot", "gold_ingot", "bread", "diamond", "emerald"}) {
            ITEMS.register(item, new Item(new Item.Properties()));
        }
        ITEMS.register("diamond_sword", new Item(new Item.Properties().m_41487_(1)));
        ENCHANTMENTS.register("sharpness", new Enchantment());
        ENCHANTMENTS.register("unbreaking", new Enchantment());
        ATTRIBUTES.register("generic.max_health", Attributes.f_22276_);
        ATTRIBUTES.register("generic.attack_damage", Attributes.f_22281_);
        mob("zombie", 20, 3);
        mob("skeleton", 20, 2);
        mob("phantom", 20, 6);
        mob("drowned", 20, 3);
        mob("vindicator", 24, 5);
        mob("ravager", 100, 12);
        ENTITY_TYPES.register("player", new EntityType<>((type, level) -> null, Map.of(Attributes.f_22276_, 20.0, Attributes.f_22281_, 1.0)));
        ENTITY_TYPES.register("item", new EntityType<ItemEntity>(ItemEntity::new, Map.of()));
    }

    private static void mob(String id, double maxHealth, double attackDamage) {
        ENTITY_TYPES.register(id, new EntityType<Mob>(Mob::new, Map.of(Attributes.f_22276_, maxHealth, Attributes.f_22281_, attackDamage)));
    }
}
