// Stand-in for the game: the item stack components that the host's part sets.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();

    private DataComponents() {
    }
}
