// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/** A tag over adventure-nbt's immutable binary tags. */
public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_ANY_NUMERIC = 99;

    BinaryTag binary();

    static Tag of(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            return new CompoundTag(compound);
        }
        if (tag instanceof ListBinaryTag list) {
            return new ListTag(list);
        }
        return () -> tag;
    }
}
