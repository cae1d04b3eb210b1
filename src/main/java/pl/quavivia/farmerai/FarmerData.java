/*
 * Immutable snapshot of a villager's farmer state: its mode, owning player, assigned storage
 * position, chosen crop, whether it came from the mod's spawner, and when a standing offer
 * expires. Every state change builds a new record that the attachment then stores.
 */
package pl.quavivia.farmerai;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;

record FarmerData(
        FarmerMode mode,
        Optional<UUID> owner,
        Optional<GlobalPos> storage,
        CropType crop,
        boolean managedSpawn,
        long offerExpiresAt
) {
    /**
     * The default state is an available farmer with no owner, no storage, any crop, not spawned by
     * the mod, and no expiry.
     */
    static final FarmerData DEFAULT = new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, false, 0L);

    /**
     * Every field is optional with a default, so partial saved data still decodes. A missing owner
     * or storage becomes an empty Optional.
     */
    static final Codec<FarmerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            FarmerMode.CODEC.optionalFieldOf("mode", FarmerMode.AVAILABLE).forGetter(FarmerData::mode),
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(FarmerData::owner),
            GlobalPos.CODEC.optionalFieldOf("storage").forGetter(FarmerData::storage),
            CropType.CODEC.optionalFieldOf("crop", CropType.ANY).forGetter(FarmerData::crop),
            Codec.BOOL.optionalFieldOf("managed_spawn", false).forGetter(FarmerData::managedSpawn),
            Codec.LONG.optionalFieldOf("offer_expires_at", 0L).forGetter(FarmerData::offerExpiresAt)
    ).apply(instance, FarmerData::new));

    /**
     * Keeps the storage and crop and records the player as owner, along with the offer expiry time
     * in game ticks.
     */
    FarmerData following(UUID player, long expiresAt) {
        return new FarmerData(FarmerMode.FOLLOWING, Optional.of(player), storage, crop, managedSpawn, expiresAt);
    }

    /**
     * Hiring sets the expiry to 0, leaving a hired farmer with no offer deadline.
     */
    FarmerData hired(UUID player) {
        return new FarmerData(FarmerMode.HIRED, Optional.of(player), storage, crop, managedSpawn, 0L);
    }

    /**
     * Drops the owner but keeps any storage and crop that were assigned earlier.
     */
    FarmerData available(long expiresAt) {
        return new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), storage, crop, managedSpawn, expiresAt);
    }

    FarmerData withStorage(GlobalPos newStorage) {
        return new FarmerData(mode, owner, Optional.of(newStorage), crop, managedSpawn, offerExpiresAt);
    }

    FarmerData withoutStorage() {
        return new FarmerData(mode, owner, Optional.empty(), crop, managedSpawn, offerExpiresAt);
    }

    FarmerData withCrop(CropType newCrop) {
        return new FarmerData(mode, owner, storage, newCrop, managedSpawn, offerExpiresAt);
    }
}
