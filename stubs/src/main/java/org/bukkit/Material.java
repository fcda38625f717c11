/* Stand-in for the server API's Material: the materials the plugins and their bundled config.yml name. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    ARROW, EMERALD, PAPER, DIAMOND, GOLDEN_APPLE, EXPERIENCE_BOTTLE;

    /** Takes a name in any case, with or without the minecraft: prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
