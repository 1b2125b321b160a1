// Stand-in for the Paper server's own part, written for MendingCapacity's example and tests; not Paper's code.
package standin;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The server, with its plug-in manager; folder is the server folder that holds plugins/. */
public final class StandInServer implements Server, PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final File folder;

    public StandInServer(File folder) {
        this.folder = folder;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    /** Loads a plug-in jar with a class loader of its own, as the server does with the jars in plugins/. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        return enable(loader.findResource("plugin.yml"), loader);
    }

    /** Reads plugin.yml, creates its main class, gives it the data folder plugins/<name>/ and enables it. */
    public JavaPlugin enable(URL pluginYml, ClassLoader loader) throws Exception {
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(pluginYml.openStream(), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main"))
            .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.getLogger().info("Enabling " + name + " v" + description.getString("version"));
        plugin.setEnabled(true);
        return plugin;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing((Handler handler) -> handler.annotation().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            boolean skipped = handler.annotation().ignoreCancelled()
                && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (skipped || !handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not pass event to " + handler.method(), exception);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin() == plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    /** An anvil as the game fills it: the result is a copy of the first item with the added enchantments. */
    public PrepareAnvilEvent prepareAnvil(ItemStack first, ItemStack second, Enchantment... added) {
        ItemStack result = first.clone();
        for (Enchantment enchantment : added) {
            result.addUnsafeEnchantment(enchantment, 1);
        }
        PrepareAnvilEvent event = new PrepareAnvilEvent(new AnvilInventory() {
            @Override
            public ItemStack getFirstItem() {
                return first;
            }

            @Override
            public ItemStack getSecondItem() {
                return second;
            }
        }, result);
        callEvent(event);
        return event;
    }

    /** A grindstone as the game fills it: the result is a copy of the upper, else the lower, item without enchantments. */
    public PrepareGrindstoneEvent prepareGrindstone(ItemStack upper, ItemStack lower) {
        ItemStack result = (upper != null ? upper : lower).clone();
        result.getEnchantments().keySet().forEach(result::removeEnchantment);
        PrepareGrindstoneEvent event = new PrepareGrindstoneEvent(new GrindstoneInventory() {
            @Override
            public ItemStack getUpperItem() {
                return upper;
            }

            @Override
            public ItemStack getLowerItem() {
                return lower;
            }
        }, result);
        callEvent(event);
        return event;
    }

    /** Experience that would repair the item by repairAmount points. */
    public PlayerItemMendEvent mend(Player player, ItemStack item, int repairAmount) {
        PlayerItemMendEvent event = new PlayerItemMendEvent(player, item, repairAmount);
        callEvent(event);
        return event;
    }
}
