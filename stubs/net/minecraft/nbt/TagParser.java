// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class TagParser {
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        try {
            return new CompoundTag(TagStringIO.get().asCompound(text));
        } catch (IOException e) {
            throw new CommandSyntaxException(e.getMessage(), e);
        }
    }
}
