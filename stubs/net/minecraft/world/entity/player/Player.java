// Stand-in for Minecraft 1.20.1 (runs the mod outside the game; the real game replaces it).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** Keeps every message sent to it, chat and action bar alike, as the player would read it. */
public abstract class Player extends LivingEntity {
    private final List<String> messages = new ArrayList<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    /**
     * Fixed when the player is built, whereas in the game Player leaves m_7500_ and m_5833_
     * abstract for its subclasses, which follow the current game mode.
     */
    private final GameType gameType;

    protected Player(EntityType<?> type, Level level, GameType gameType) {
        super(type, level);
        this.gameType = gameType;
    }

    public List<String> messages() {
        return messages;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void m_213846_(Component message) {
        messages.add(message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.getString());
    }

    public boolean m_7500_() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameType == GameType.SPECTATOR;
    }

    @Override
    protected int getDimensionChangingDelay() {
        return 10;
    }
}
