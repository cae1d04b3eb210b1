// Stand-in for the game: a text, shown by its fallback (the mod ships no language file).
package net.minecraft.network.chat;

import java.util.Arrays;

public final class Component {
    private final String fallback;
    private final Object[] args;

    private Component(String fallback, Object[] args) {
        this.fallback = fallback;
        this.args = args;
    }

    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        return new Component(fallback, args);
    }

    public String getString() {
        return String.format(fallback, Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : arg).toArray());
    }
}
