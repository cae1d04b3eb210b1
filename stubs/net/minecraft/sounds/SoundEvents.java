// Stand-in for the game: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent();
    public static final SoundEvent VILLAGER_YES = new SoundEvent();
    public static final SoundEvent VILLAGER_NO = new SoundEvent();
    public static final SoundEvent VILLAGER_DEATH = new SoundEvent();
    public static final SoundEvent VILLAGER_CELEBRATE = new SoundEvent();
    public static final SoundEvent BARREL_OPEN = new SoundEvent();
    public static final SoundEvent HOE_TILL = new SoundEvent();
    public static final SoundEvent CROP_PLANTED = new SoundEvent();
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = new SoundEvent();
    public static final Holder<SoundEvent> GENERIC_EAT = new Holder<>(
            new ResourceKey<>(Identifier.withDefaultNamespace("entity.generic.eat")), new SoundEvent());

    private SoundEvents() {
    }
}
