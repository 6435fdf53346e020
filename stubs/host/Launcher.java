// Stand-in for the game's launcher and Forge's mod loader: the host's part of starting the mod, no more.
package host;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.ralnodex.RalnoDex;
import com.ralnodex.init.ModDimensions;
import com.ralnodex.world.DungeonController;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    private static boolean loaded;

    private Launcher() {
    }

    /** As FML does, once per run: construct the mod, subscribe its handlers, fire registration, then common setup. */
    public static synchronized void loadMod() {
        if (loaded) {
            return;
        }
        loaded = true;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModList.get().addMod("minecraft");
        ModList.get().addMod("forge");
        ModList.get().addMod(RalnoDex.class.getAnnotation(Mod.class).value());
        new RalnoDex();
        Mod.EventBusSubscriber subscriber = RalnoDex.class.getAnnotation(Mod.EventBusSubscriber.class);
        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(RalnoDex.class);
        // Only these four registries get a RegisterEvent, whereas Forge's loader fires one for
        // every registry, so registrations aimed at any other registry are never triggered here.
        for (String registry : List.of("block", "item", "block_entity_type", "creative_mode_tab")) {
            modBus.post(new RegisterEvent(ResourceKey.createRegistryKey(registry)));
        }
        modBus.post(new FMLCommonSetupEvent());
    }

    /** A server over the mod's resources and the extra pack folders given, after ServerStartingEvent. */
    public static MinecraftServer startServer(Path... extraPacks) {
        loadMod();
        List<Path> packs = new ArrayList<>();
        try {
            packs.add(Path.of(Launcher.class.getClassLoader().getResource("pack.mcmeta").toURI()).getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        packs.addAll(List.of(extraPacks));
        MinecraftServer server = new MinecraftServer(packs);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    public static void main(String[] args) {
        MinecraftServer server = startServer(args.length > 0 ? new Path[] {Path.of(args[0])} : new Path[0]);
        for (int i = 0; i < 20; i++) {
            server.tick();
        }
        DungeonController dungeon = DungeonController.getInstance();
        ServerLevel level = server.m_129880_(ModDimensions.DUNGEON_DIMENSION);
        BlockPos start = dungeon.getStartRoomCoordinates();
        System.out.println("Dungeon stage " + dungeon.getCurrentStage() + ", biome " + dungeon.getCurrentBiome());
        System.out.println("Start room at " + start + " in " + level.m_46472_() + ": " + level.m_8055_(start) + " standing on " + level.m_8055_(start.m_7495_()));
    }
}
