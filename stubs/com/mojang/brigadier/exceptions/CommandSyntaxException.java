// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
