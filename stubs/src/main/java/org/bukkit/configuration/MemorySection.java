// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Nested maps are sections; other values are kept as read, so whole numbers stay Integer or Long. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    protected MemorySection(Map<?, ?> map) {
        map.forEach((key, value) ->
            values.put(String.valueOf(key), value instanceof Map<?, ?> nested ? new MemorySection(nested) : value));
    }

    private Object own(String path) {
        Object node = this;
        for (String key : path.split("\\.")) {
            if (!(node instanceof MemorySection section)) {
                return null;
            }
            node = section.values.get(key);
        }
        return node;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return own(path) != null;
    }

    @Override
    public Object get(String path) {
        // An empty path gives null here, whereas Bukkit returns the section itself.
        Object value = own(path);
        return value != null ? value : defaults.get(path);
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /** The values as plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection section ? section.toMap() : value));
        return map;
    }
}
