/*
 * Stand-in for the server API's Player. A name keeps one Player, and so one id, for the whole
 * server run; joining and quitting only turn it online and offline.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements OfflinePlayer {
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Inventory inventory = new Inventory(36, "Inventory");
    private final InventoryView own = new InventoryView(new Inventory(5, "Crafting"), inventory);
    private InventoryView view = own;
    private boolean op;
    private boolean online;

    public Player(String name) {
        super(name);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants (true) or denies (false) a permission to this player alone. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** What was set for this player, else operators have all, else the plugin.yml default. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        if (set != null) {
            return set;
        }
        return op || "true".equals(Bukkit.getServer().getPluginManager().getPermissionDefault(permission));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public void openInventory(Inventory inventory) {
        view = new InventoryView(inventory, this.inventory);
        Bukkit.getServer().print("[" + getName() + "] opens " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                Bukkit.getServer().print("  slot " + slot + ": " + item);
            }
        }
    }

    public void closeInventory() {
        view = own;
        Bukkit.getServer().print("[" + getName() + "] closes the inventory");
    }
}
