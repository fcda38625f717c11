/* Stand-in for the server API's ItemFlag: only the one the plugins name. */
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
