// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.inventory;

public interface AnvilInventory {
    ItemStack getFirstItem();

    ItemStack getSecondItem();
}
