/* Stand-in for the server API's InventoryClickEvent: a player's click on a slot of the view they have open. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Player who;
    /**
     * Holds the raw slot of the whole view; unlike Bukkit's event, this stub has no click type,
     * action or slot type.
     */
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player who, int slot) {
        this.view = view;
        this.who = who;
        this.slot = slot;
    }

    public InventoryView getView() {
        return view;
    }

    public Player getWhoClicked() {
        return who;
    }

    public Inventory getClickedInventory() {
        return view.getInventory(slot);
    }

    public ItemStack getCurrentItem() {
        return view.getItem(slot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
