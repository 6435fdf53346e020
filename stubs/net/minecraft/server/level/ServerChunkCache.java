// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** Every chunk of the stand-in is loaded; tickets are only recorded. */
public class ServerChunkCache {
    private final List<String> tickets = new ArrayList<>();

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(type + " " + pos + " " + distance + " " + value);
    }
}
