/* Stand-in for the server API's Enchantment: only the one the plugins name. */
package org.bukkit.enchantments;

public enum Enchantment {
    ARROW_INFINITE
}
