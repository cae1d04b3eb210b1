/*
 * Handles player right-clicks on adult farmer villagers and on blocks, moving a villager from
 * AVAILABLE to FOLLOWING to HIRED and letting the owner assign a crop and a storage block or
 * dismiss it. Storage assignment takes two steps. A sneaking empty-hand click on the villager
 * records a pending entry, and the player's next main-hand block click completes it. Dismissal and
 * death clear pending entries for that villager, and every decision is made only on the server.
 */
package pl.quavivia.farmerai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

final class FarmerInteractions {
    /**
     * Maps a player UUID to the villager UUID awaiting storage selection. Each player has at most
     * one pending villager, and a newer selection overwrites an older one.
     */
    private static final Map<UUID, UUID> PENDING_STORAGE = new ConcurrentHashMap<>();

    private FarmerInteractions() {
    }

    static void register() {
        UseEntityCallback.EVENT.register(FarmerInteractions::useEntity);
        UseBlockCallback.EVENT.register(FarmerInteractions::useBlock);
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof Villager villager) {
                onVillagerDeath(villager);
            }
        });
    }

    private static InteractionResult useEntity(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
        // Only main-hand uses are handled, so one click is not processed twice for both hands.
        if (hand != InteractionHand.MAIN_HAND || !(entity instanceof Villager villager) || !isAdultFarmer(villager)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.PASS;
        }
        // With recruitment disabled, every farmer click passes through to normal villager
        // behaviour, including clicks on farmers that are already hired.
        if (!(player instanceof ServerPlayer serverPlayer) || !FarmerAiConfig.get().enableRecruitment) {
            return InteractionResult.PASS;
        }

        ItemStack held = serverPlayer.getItemInHand(hand);
        FarmerData data = FarmerAttachments.get(villager);
        boolean holdingSword = held.is(ItemTags.SWORDS);

        // A sword click on an available farmer starts following. The offer expires after
        // candidateLifetimeTicks, so at game time 1000 with the default 12000 it runs until tick
        // 13000.
        if (data.mode() == FarmerMode.AVAILABLE) {
            if (!holdingSword) {
                return InteractionResult.PASS;
            }
            long expires = level.getGameTime() + FarmerAiConfig.get().candidateLifetimeTicks;
            FarmerAttachments.set(villager, data.following(serverPlayer.getUUID(), expires));
            // Marks the villager as needing persistence so it is not removed by despawning.
            villager.setPersistenceRequired();
            effect((ServerLevel) level, villager, false);
            message(serverPlayer, "farmer_ai.message.following", "The farmer is following you. Hire them for %s emeralds.", FarmerAiConfig.get().recruitmentCost);
            return InteractionResult.SUCCESS_SERVER;
        }

        if (data.mode() == FarmerMode.FOLLOWING) {
            // Any player other than the recorded owner is refused while the farmer is following.
            if (!data.owner().filter(serverPlayer.getUUID()::equals).isPresent()) {
                message(serverPlayer, "farmer_ai.message.reserved", "This farmer is already following another player.");
                return InteractionResult.FAIL;
            }
            if (holdingSword) {
                // Cancelling with a sword gives a mod-spawned farmer a fresh lifetime from now. A
                // farmer that was not spawned by the mod gets expiry 0.
                FarmerAttachments.set(villager, data.available(data.managedSpawn() ? level.getGameTime() + FarmerAiConfig.get().candidateLifetimeTicks : 0L));
                FarmerController.clearManagedMovement(villager);
                message(serverPlayer, "farmer_ai.message.follow_cancelled", "The farmer stopped following you.");
                return InteractionResult.SUCCESS_SERVER;
            }
            // Since && binds tighter than ||, this hires when the player holds emeralds, or holds
            // nothing while the cost is set to 0.
            if (held.is(Items.EMERALD) || FarmerAiConfig.get().recruitmentCost == 0 && held.isEmpty()) {
                return hire(serverPlayer, (ServerLevel) level, villager, data);
            }
            message(serverPlayer, "farmer_ai.message.hire_hint", "Hold %s emeralds and right-click to hire this farmer.", FarmerAiConfig.get().recruitmentCost);
            // CONSUME stops the normal villager interaction, such as trading, while only the hint
            // is shown.
            return InteractionResult.CONSUME;
        }

        // Reached only in HIRED mode, where the owner alone may act.
        if (!data.owner().filter(serverPlayer.getUUID()::equals).isPresent()) {
            message(serverPlayer, "farmer_ai.message.not_owner", "This farmer is employed by another player.");
            return InteractionResult.FAIL;
        }
        // Checked before the sneak-with-empty-hand case, and a sword is not an empty hand, so
        // sneaking with a sword always dismisses.
        if (holdingSword && serverPlayer.isShiftKeyDown()) {
            dismiss(serverPlayer, (ServerLevel) level, villager, data);
            return InteractionResult.SUCCESS_SERVER;
        }
        if (serverPlayer.isShiftKeyDown() && held.isEmpty()) {
            PENDING_STORAGE.put(serverPlayer.getUUID(), villager.getUUID());
            message(serverPlayer, "farmer_ai.message.select_storage", "Now right-click a chest or barrel to assign it.");
            return InteractionResult.SUCCESS_SERVER;
        }
        // Any other held item that belongs to a crop sets the crop, while unrelated items fall
        // through to normal behaviour.
        CropType crop = CropType.fromSelectionItem(held.getItem());
        if (crop != null) {
            FarmerAttachments.set(villager, data.withCrop(crop));
            effect((ServerLevel) level, villager, true);
            message(serverPlayer, "farmer_ai.message.crop_assigned", "Assigned crop: %s.", Component.translatableWithFallback(crop.translationKey(), crop.name()));
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.PASS;
    }

    /**
     * Players with instabuild, such as those in creative mode, skip both the emerald count and the
     * payment. countItem counts emeralds across the whole inventory, not only the held stack.
     */
    private static InteractionResult hire(ServerPlayer player, ServerLevel level, Villager villager, FarmerData data) {
        int cost = FarmerAiConfig.get().recruitmentCost;
        if (!player.getAbilities().instabuild && player.getInventory().countItem(Items.EMERALD) < cost) {
            message(player, "farmer_ai.message.not_enough_emeralds", "You need %s emeralds to hire this farmer.", cost);
            return InteractionResult.FAIL;
        }
        if (!player.getAbilities().instabuild) {
            removeItems(player, Items.EMERALD.getDefaultInstance(), cost);
        }
        FarmerAttachments.set(villager, data.hired(player.getUUID()));
        villager.setPersistenceRequired();
        effect(level, villager, true);
        level.playSound(null, villager.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, 1.15F);
        message(player, "farmer_ai.message.hired", "Farmer hired. Assign a crop and storage next.");
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Walks inventory slots in order and shrinks matching stacks until the amount is taken. For
     * example, with a cost of 16, 10 emeralds in slot 0 and 20 in slot 3, it takes 10 and then 6,
     * leaving 14 in slot 3.
     */
    private static void removeItems(ServerPlayer player, ItemStack template, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty() || !stack.is(template.getItem())) {
                continue;
            }
            int taken = Math.min(stack.getCount(), remaining);
            stack.shrink(taken);
            remaining -= taken;
        }
        player.getInventory().setChanged();
    }

    private static InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
        if (hand != InteractionHand.MAIN_HAND || level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // Without a pending selection for this player, block clicks behave normally.
        UUID villagerId = PENDING_STORAGE.get(serverPlayer.getUUID());
        if (villagerId == null) {
            return InteractionResult.PASS;
        }
        // getEntity looks only in this level, so a villager that is unloaded or in another
        // dimension also clears the pending entry.
        if (!(((ServerLevel) level).getEntity(villagerId) instanceof Villager villager)) {
            PENDING_STORAGE.remove(serverPlayer.getUUID());
            return InteractionResult.PASS;
        }
        FarmerData data = FarmerAttachments.peek(villager);
        // The pending entry is dropped if the villager was dismissed, changed hands or is no
        // longer hired since the selection began.
        if (data.mode() != FarmerMode.HIRED || data.owner().filter(serverPlayer.getUUID()::equals).isEmpty()) {
            PENDING_STORAGE.remove(serverPlayer.getUUID());
            return InteractionResult.FAIL;
        }
        // An unsupported block keeps the pending entry so the player can click another block, and
        // CONSUME stops the block's own use.
        if (!FarmerStorage.isSupported(level, hitResult.getBlockPos())) {
            message(serverPlayer, "farmer_ai.message.storage_invalid", "Select a chest or barrel.");
            return InteractionResult.CONSUME;
        }
        // Needs both the player's permission to interact at that position and an accessible
        // container there. The pending entry stays after this failure too.
        if (!serverPlayer.mayInteract((ServerLevel) level, hitResult.getBlockPos()) || FarmerStorage.getContainer(level, hitResult.getBlockPos()) == null) {
            message(serverPlayer, "farmer_ai.message.storage_locked", "That storage cannot be used or is locked.");
            return InteractionResult.FAIL;
        }
        // GlobalPos records the dimension along with the position, so the storage stays tied to
        // this level.
        FarmerAttachments.set(villager, data.withStorage(GlobalPos.of(level.dimension(), hitResult.getBlockPos())));
        PENDING_STORAGE.remove(serverPlayer.getUUID());
        effect((ServerLevel) level, villager, true);
        message(serverPlayer, "farmer_ai.message.storage_assigned", "Storage assigned to this farmer.");
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Removes any player's pending storage selection for this villager first. A mod-spawned farmer
     * is then removed from the world, while any other farmer returns to the default state, which
     * also forgets its storage and crop. No emeralds are returned.
     */
    private static void dismiss(ServerPlayer player, ServerLevel level, Villager villager, FarmerData data) {
        PENDING_STORAGE.entrySet().removeIf(entry -> entry.getValue().equals(villager.getUUID()));
        FarmerController.clearManagedMovement(villager);
        effect(level, villager, false);
        message(player, "farmer_ai.message.dismissed", "The farmer's contract has ended. Emeralds were not refunded.");
        if (data.managedSpawn()) {
            level.sendParticles(ParticleTypes.POOF, villager.getX(), villager.getY() + 1.0, villager.getZ(), 16, 0.35, 0.55, 0.35, 0.02);
            villager.discard();
        } else {
            FarmerAttachments.set(villager, FarmerData.DEFAULT);
        }
    }

    private static void onVillagerDeath(Villager villager) {
        FarmerData data = FarmerAttachments.peek(villager);
        // Only hired farmers get the death effects and owner notice; available or following ones
        // die silently.
        if (data.mode() != FarmerMode.HIRED || !(villager.level() instanceof ServerLevel level)) {
            return;
        }
        PENDING_STORAGE.entrySet().removeIf(entry -> entry.getValue().equals(villager.getUUID()));
        level.sendParticles(ParticleTypes.POOF, villager.getX(), villager.getY() + 1.0, villager.getZ(), 24, 0.45, 0.70, 0.45, 0.03);
        level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_DEATH, SoundSource.NEUTRAL, 1.0F, 0.8F);
        // getPlayer yields null for an offline owner, which map turns into an empty Optional, so
        // the message goes only to an online owner.
        data.owner().map(level.getServer().getPlayerList()::getPlayer)
                .ifPresent(player -> message(player, "farmer_ai.message.contract_ended", "Your farmer died. The contract has ended."));
    }

    private static void effect(ServerLevel level, Villager villager, boolean positive) {
        // Happy particles and a yes sound mark success; angry particles and a no sound mark a
        // refusal or ending.
        level.sendParticles(positive ? ParticleTypes.HAPPY_VILLAGER : ParticleTypes.ANGRY_VILLAGER,
                villager.getX(), villager.getY() + 1.0, villager.getZ(), 10, 0.35, 0.5, 0.35, 0.02);
        level.playSound(null, villager.blockPosition(), positive ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO,
                SoundSource.NEUTRAL, 0.9F, 1.0F);
    }

    private static void message(ServerPlayer player, String key, String fallback, Object... args) {
        // Shown as an overlay message, using the fallback text with the same arguments when no
        // translation exists for the key.
        player.sendOverlayMessage(Component.translatableWithFallback(key, fallback, args));
    }

    private static boolean isAdultFarmer(Villager villager) {
        return villager.isAlive()
                && !villager.isBaby()
                && villager.getVillagerData().profession().is(VillagerProfession.FARMER);
    }
}
