// Stand-in for the game: a player on the server; its clicks fire the use callbacks.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayer extends Player {
    private String lastMessage;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /**
     * Always true here; the game refuses spawn-protected positions and those outside the world
     * border.
     */
    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return true;
    }

    public void sendOverlayMessage(Component message) {
        lastMessage = message.getString();
        System.out.println("[message] " + lastMessage);
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public InteractionResult rightClick(Entity target) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
    }

    public InteractionResult rightClick(BlockPos pos) {
        return UseBlockCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }
}
