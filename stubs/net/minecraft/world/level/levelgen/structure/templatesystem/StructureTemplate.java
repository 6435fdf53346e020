// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

/** A structure file's blocks: "palette" states and "blocks" with a pos and a palette index. */
public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state) {
    }

    private final List<BlockInfo> blocks = new ArrayList<>();

    /**
     * Block "nbt", "entities" and a "palettes" list are not read here, unlike Minecraft's
     * template.
     */
    public StructureTemplate(CompoundBinaryTag root) {
        List<BlockState> palette = new ArrayList<>();
        for (BinaryTag entry : root.getList("palette")) {
            palette.add(readState((CompoundBinaryTag) entry));
        }
        for (BinaryTag entry : root.getList("blocks")) {
            CompoundBinaryTag block = (CompoundBinaryTag) entry;
            ListBinaryTag pos = block.getList("pos");
            blocks.add(new BlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(block.getInt("state"))));
        }
    }

    private static BlockState readState(CompoundBinaryTag tag) {
        ResourceLocation name = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = name != null && ForgeRegistries.BLOCKS.containsKey(name) ? ForgeRegistries.BLOCKS.getValue(name) : Blocks.f_50016_;
        BlockState state = block.m_49966_();
        // Only integer properties are set, parsed with Integer.parseInt, unlike Minecraft, which
        // reads each property by its own type.
        CompoundBinaryTag properties = tag.getCompound("Properties");
        for (String key : properties.keySet()) {
            IntegerProperty property = block.getStateDefinition().getProperty(key);
            if (property != null) {
                state = state.m_61124_(property, Integer.parseInt(properties.getString(key)));
            }
        }
        return state;
    }

    /** Sets each block at pos plus its offset turned by the settings' rotation about (0, 0, 0). */
    public boolean m_230328_(ServerLevel level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        for (BlockInfo info : blocks) {
            int x = info.pos().m_123341_(), z = info.pos().m_123343_();
            BlockPos offset = switch (settings.getRotation()) {
                case NONE -> info.pos();
                case CLOCKWISE_90 -> new BlockPos(-z, info.pos().m_123342_(), x);
                case CLOCKWISE_180 -> new BlockPos(-x, info.pos().m_123342_(), -z);
                case COUNTERCLOCKWISE_90 -> new BlockPos(z, info.pos().m_123342_(), -x);
            };
            level.m_7731_(pos.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()), info.state(), flags);
        }
        return !blocks.isEmpty();
    }
}
