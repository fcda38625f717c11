/* Stand-in for the server API's InventoryView: the inventory a player has open; slots past it are the player's own. */
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    /** The item in a slot of the open inventory; null for an empty slot or one below it. */
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < top.getSize() ? top.getItem(slot) : null;
    }
}
