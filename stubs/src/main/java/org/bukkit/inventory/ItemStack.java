// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack implements Cloneable {
    private final Material type;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return Map.copyOf(enchantments);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** Returns the removed level, or 0 when the item did not have the enchantment. */
    public int removeEnchantment(Enchantment enchantment) {
        Integer level = enchantments.remove(enchantment);
        return level == null ? 0 : level;
    }

    /** A copy: changing it changes the item only once it is handed back. */
    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        ItemMeta edited = getItemMeta();
        consumer.accept(edited);
        return setItemMeta(edited);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            copy.meta = meta.copy();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    private static final class Meta implements ItemMeta, PersistentDataContainer {
        private List<Component> lore;
        private final Map<NamespacedKey, Object> data = new LinkedHashMap<>();

        Meta copy() {
            Meta copy = new Meta();
            copy.lore = lore;
            copy.data.putAll(data);
            return copy;
        }

        @Override
        public List<Component> lore() {
            return lore;
        }

        @Override
        public void lore(List<? extends Component> lines) {
            lore = lines == null || lines.isEmpty() ? null : List.copyOf(lines);
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getComplexType().isInstance(data.get(key));
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            // A value stored under another type gives null here, whereas Paper's container throws
            // IllegalArgumentException.
            return has(key, type) ? type.getComplexType().cast(data.get(key)) : null;
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            // Null is stored here and reads back as absent, whereas Paper rejects a null value.
            data.put(key, value);
        }

        @Override
        public void remove(NamespacedKey key) {
            data.remove(key);
        }

        @Override
        public Set<NamespacedKey> getKeys() {
            return Set.copyOf(data.keySet());
        }
    }
}
