// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    /** The lore lines, or null when the item has none. */
    List<Component> lore();

    /** Replaces the lore lines; null or an empty list removes them. */
    void lore(List<? extends Component> lines);

    PersistentDataContainer getPersistentDataContainer();
}
