// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends PrepareInventoryResultEvent {
    private final AnvilInventory inventory;

    public PrepareAnvilEvent(AnvilInventory inventory, ItemStack result) {
        super(result);
        this.inventory = inventory;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }
}
