/* Stand-in for PlaceholderAPI's PlaceholderExpansion: answers the placeholders under one identifier. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public abstract boolean canRegister();

    /** The value for %identifier_params%, or null when params is not handled. */
    public abstract String onPlaceholderRequest(Player player, String params);

    public boolean register() {
        if (!canRegister()) {
            return false;
        }
        PlaceholderAPI.register(this);
        return true;
    }
}
