/* Stand-in for the server API's ItemMeta: an item's name, lore, enchantments and flags. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private String displayName;
    private List<String> lore = new ArrayList<>();
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gives the live list, empty when unset; Bukkit gives a copy, or null without lore.
     */
    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = new ArrayList<>(lore);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return enchants;
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level is never checked; Bukkit refuses levels past the maximum unless the
        // restriction is ignored.
        return enchants.put(enchantment, level) == null;
    }

    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(Arrays.asList(flags));
    }

    public Set<ItemFlag> getItemFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return "\"" + displayName + "\" lore " + lore + (enchants.isEmpty() ? "" : " enchants " + enchants)
                + (flags.isEmpty() ? "" : " flags " + flags);
    }
}
