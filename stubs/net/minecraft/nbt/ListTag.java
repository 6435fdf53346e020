// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.nbt;

import java.util.AbstractList;

import net.kyori.adventure.nbt.ListBinaryTag;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final ListBinaryTag list;

    public ListTag(ListBinaryTag list) {
        this.list = list;
    }

    @Override
    public ListBinaryTag binary() {
        return list;
    }

    @Override
    public Tag get(int index) {
        return Tag.of(list.get(index));
    }

    @Override
    public int size() {
        return list.size();
    }
}
