// Stand-in for the game: a player.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
    /**
     * Main 36 slots only; the game adds armour and offhand.
     */
    private final SimpleContainer inventory = new SimpleContainer(36);
    private final Abilities abilities = new Abilities();
    private int selectedSlot;
    private boolean shiftKeyDown;

    public Player(ServerLevel level) {
        super(level);
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(selectedSlot);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        // Fixed false here.
        return false;
    }

    public static final class Abilities {
        public boolean instabuild;
    }
}
