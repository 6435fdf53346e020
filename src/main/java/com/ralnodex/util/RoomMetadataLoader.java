package com.ralnodex.util;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

/**
 * Door metadata of the rooms: the .json beside each room's .nbt under data/<ns>/structures, keyed
 * by its location without ".json", e.g. ralnodex:structures/ruins/standard/hall.
 */
public class RoomMetadataLoader {
    private static final Gson GSON = new Gson();
    private static final Map<ResourceLocation, RoomMetadata> metadataMap = new HashMap<>();

    public static void loadRoomMetadata(MinecraftServer server) {
        metadataMap.clear();
        Map<ResourceLocation, Resource> resources = server.m_177941_().m_214159_("structures",
                location -> location.m_135815_().endsWith(".json"));

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            ResourceLocation location = entry.getKey();
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                String path = location.m_135815_();
                ResourceLocation roomId = new ResourceLocation(location.m_135827_(), path.substring(0, path.length() - ".json".length()));
                metadataMap.put(roomId, GSON.fromJson(reader, RoomMetadata.class));
            } catch (Exception e) {
                System.err.println("Error loading room metadata: " + location + ". " + e.getMessage());
            }
        }
        System.out.println("Loaded metadata for " + metadataMap.size() + " rooms.");
    }

    public static RoomMetadata getMetadata(ResourceLocation roomId) {
        return metadataMap.get(roomId);
    }

    public static class RoomMetadata {
        public Map<String, DoorData> doors = new HashMap<>();
    }

    /**
     * The offset from the doorway (for a start room: from the start position) to the room's
     * origin, for a room facing north.
     */
    public static class DoorData {
        public int leftShift;
        public int backShift;
        public int verticalShift;
    }
}
