/* Stand-in for the server API's InventoryView: the inventory a player has open, then the player's own below it. */
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    /** The inventory a slot of the view lies in: the open one, then the player's own; null past both. */
    public Inventory getInventory(int slot) {
        return slot < 0 ? null : slot < top.getSize() ? top : slot < top.getSize() + bottom.getSize() ? bottom : null;
    }

    /** The item in a slot of the view; null for an empty slot or one past both inventories. */
    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(inventory == top ? slot : slot - top.getSize());
    }
}
