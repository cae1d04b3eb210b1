// Stand-in for the game: the level's game rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public final class GameRules {
    /**
     * Mob griefing is the only rule defined in this stub.
     */
    public static final Key<Boolean> MOB_GRIEFING = new Key<>(true);

    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue);
    }

    public <T> void set(Key<T> rule, T value) {
        values.put(rule, value);
    }

    public static final class Key<T> {
        private final T defaultValue;

        private Key(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
