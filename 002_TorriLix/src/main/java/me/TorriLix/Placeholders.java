/*
 * Supplies a player's welcome points to PlaceholderAPI under the PyroWelcomes identifier. Any
 * identifier containing "points" returns the stored WelcomePoints integer as text. Other
 * identifiers return null, and a null player gets an empty string.
 */
package me.TorriLix;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {

    private PyroWelcomes plugin;

    public Placeholders() {
        this.plugin = PyroWelcomes.getPlugin(PyroWelcomes.class);
    }

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        if (p == null){
            return "";
        }

        if (identifier.contains("points")) {
            return "" + new PlayerFileMethods(plugin).getPlayerInt(p, "WelcomePoints");
        }
        return null;

    }

    @Override
    public boolean canRegister() {
        return true;
    }
    
    @Override
    public String getAuthor() {
        return "SampleAuthor";
    }

    @Override
    public String getIdentifier() {
        return "PyroWelcomes";
    }

    @Override
    public String getVersion() {
        // The version reported is the one declared in the plugin's description.
        return plugin.getDescription().getVersion();
    }

}
