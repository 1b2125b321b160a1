// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareGrindstoneEvent extends PrepareInventoryResultEvent {
    private final GrindstoneInventory inventory;

    public PrepareGrindstoneEvent(GrindstoneInventory inventory, ItemStack result) {
        super(result);
        this.inventory = inventory;
    }

    public GrindstoneInventory getInventory() {
        return inventory;
    }
}
