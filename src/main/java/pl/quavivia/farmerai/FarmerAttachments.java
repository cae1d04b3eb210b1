/*
 * Stores each villager's farmer state as a Fabric data attachment that is saved with the entity
 * through the record's codec. Callers read the state with get or peek and replace it whole with
 * set, since the record itself never changes.
 */
package pl.quavivia.farmerai;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;

final class FarmerAttachments {
    /**
     * The initializer supplies the default record when none is attached, and persistence uses the
     * codec to save and load it with the villager.
     */
    static final AttachmentType<FarmerData> DATA = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath(FarmerAiMod.MOD_ID, "farmer_data"),
            builder -> builder.initializer(() -> FarmerData.DEFAULT).persistent(FarmerData.CODEC)
    );

    private FarmerAttachments() {
    }

    static void init() {
        // The registration runs once when this class is first loaded.
    }

    /**
     * Creates and attaches the default record if none exists, so later reads see the same record.
     */
    static FarmerData get(Villager villager) {
        return target(villager).getAttachedOrCreate(DATA);
    }

    /**
     * Reads without attaching anything, which suits checks on villagers that may never have been
     * farmers.
     */
    static FarmerData peek(Villager villager) {
        FarmerData data = target(villager).getAttached(DATA);
        return data == null ? FarmerData.DEFAULT : data;
    }

    static void set(Villager villager, FarmerData data) {
        target(villager).setAttached(DATA, data);
    }

    private static AttachmentTarget target(Villager villager) {
        // Relies on Fabric making entities implement AttachmentTarget.
        return (AttachmentTarget) villager;
    }
}
