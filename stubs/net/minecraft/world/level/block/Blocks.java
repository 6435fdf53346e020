// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().m_60910_());
    public static final Block f_50069_ = new Block(Properties.m_284310_().m_60978_(1.5F));
    public static final Block STONE_BRICKS = new Block(Properties.m_284310_().m_60978_(1.5F));
    public static final Block f_50225_ = new Block(Properties.m_284310_().m_60978_(1.5F));
    public static final Block f_50087_ = new ChestBlock(Properties.m_284310_().m_60978_(2.5F).m_60955_());
}
