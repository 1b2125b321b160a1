// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() {
        super(Map.of());
    }

    private YamlConfiguration(Map<?, ?> map) {
        super(map);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /** A missing or unreadable file gives an empty configuration; the reason is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | YAMLException exception) {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + exception.getMessage());
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        // A YAML syntax error propagates from this overload as a YAMLException, whereas Bukkit
        // logs it and returns an empty configuration.
        return new YamlConfiguration(new Yaml().load(reader) instanceof Map<?, ?> map ? map : Map.of());
    }

    public void save(File file) throws IOException {
        Map<String, Object> map = toMap();
        if (options.copyDefaults) {
            // Defaults are keyed by their full path, so a dotted default is written as one
            // top-level key, whereas Bukkit nests it.
            defaults.forEach(map::putIfAbsent);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? ""
            : options.header.lines().map(line -> "# " + line + "\n").collect(Collectors.joining());
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(map), StandardCharsets.UTF_8);
    }
}
