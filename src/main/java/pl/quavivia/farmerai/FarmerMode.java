/*
 * The three contract states a farmer can be in. The codec saves them as lowercase names and
 * decodes any unknown name to AVAILABLE, so bad data resets a farmer instead of failing.
 */
package pl.quavivia.farmerai;

import com.mojang.serialization.Codec;

import java.util.Locale;

enum FarmerMode {
    AVAILABLE,
    FOLLOWING,
    HIRED;

    static final Codec<FarmerMode> CODEC = Codec.STRING.xmap(
            value -> {
                try {
                    return FarmerMode.valueOf(value.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException exception) {
                    return AVAILABLE;
                }
            },
            value -> value.name().toLowerCase(Locale.ROOT)
    );
}
