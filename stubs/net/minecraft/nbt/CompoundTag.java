// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class CompoundTag implements Tag {
    private CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    public CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    @Override
    public CompoundBinaryTag binary() {
        return tag;
    }

    public boolean m_128441_(String key) {
        return tag.get(key) != null;
    }

    public boolean m_128425_(String key, int type) {
        BinaryTag value = tag.get(key);
        return value != null && (value.type().id() == type || type == TAG_ANY_NUMERIC && value instanceof NumberBinaryTag);
    }

    public int m_128451_(String key) {
        return tag.get(key) instanceof NumberBinaryTag number ? number.intValue() : 0;
    }

    public void m_128405_(String key, int value) {
        // Swaps in a new immutable tag, so a CompoundTag taken from a ListTag does not write back
        // to the list, unlike the game, where the list holds the same object.
        tag = tag.putInt(key, value);
    }

    public String m_128461_(String key) {
        return tag.get(key) instanceof StringBinaryTag string ? string.value() : "";
    }

    public ListTag m_128437_(String key, int type) {
        if (tag.get(key) instanceof ListBinaryTag list && (list.size() == 0 || list.elementType().id() == type)) {
            return new ListTag(list);
        }
        return new ListTag(ListBinaryTag.empty());
    }

    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(tag);
        } catch (java.io.IOException e) {
            return tag.toString();
        }
    }
}
