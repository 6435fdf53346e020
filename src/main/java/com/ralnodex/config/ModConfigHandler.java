package com.ralnodex.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The common config that RalnoDex registers. No job reads a value from it, so it defines none.
 */
public class ModConfigHandler {
    public static final ForgeConfigSpec COMMON_CONFIG = new ForgeConfigSpec.Builder().build();
}
