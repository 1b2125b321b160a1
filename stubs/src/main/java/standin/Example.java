// Stand-in for the Paper server's own part, written for MendingCapacity's example and tests; not Paper's code.
package standin;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the plug-in jar (args[0]) in the server folder (args[1]), then plays the players' part:
 * (a) anvil with a Mending book, (b) Mending repairs until the capacity is used up, (c) anvil merge
 * of two partly used items, (d) grindstone. After each step it prints the item and what the plug-in stored.
 */
public final class Example {
    private static final int REPAIR_ASKED = 1200;

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        StandInServer server = new StandInServer(new File(args[1]));
        JavaPlugin plugin = server.load(new File(args[0]));
        if (!plugin.isEnabled()) {
            System.out.println("MendingCapacity is disabled; fix " + new File(plugin.getDataFolder(), "config.yml"));
            return;
        }
        Material material = plugin.getConfig().getConfigurationSection("items").getKeys(false).stream()
            .findFirst().map(Material::getMaterial).orElse(Material.DIAMOND_PICKAXE);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        StandInPlayer player = new StandInPlayer();

        System.out.println("(a) anvil: " + material + " + Mending book");
        ItemStack item = server.prepareAnvil(new ItemStack(material), book, Enchantment.MENDING).getResult();
        show(item);

        System.out.println("(b) Mending repairs of " + REPAIR_ASKED + " points each");
        for (int repair = 0; repair < 10 && item.containsEnchantment(Enchantment.MENDING); repair++) {
            PlayerItemMendEvent event = server.mend(player, item, REPAIR_ASKED);
            System.out.println("  asked " + REPAIR_ASKED + ", allowed " + event.getRepairAmount());
            show(item);
        }

        System.out.println("(c) anvil: two partly used Mending items merged");
        ItemStack first = server.prepareAnvil(new ItemStack(material), book, Enchantment.MENDING).getResult();
        ItemStack second = server.prepareAnvil(new ItemStack(material), book, Enchantment.MENDING).getResult();
        server.mend(player, first, REPAIR_ASKED);
        server.mend(player, second, REPAIR_ASKED / 2);
        show(first);
        show(second);
        ItemStack merged = server.prepareAnvil(first, second, Enchantment.MENDING).getResult();
        System.out.println("  merged:");
        show(merged);

        System.out.println("(d) grindstone: the merged item");
        show(server.prepareGrindstone(merged, null).getResult());
    }

    private static void show(ItemStack item) {
        System.out.println("  " + item.getType() + ", enchantments " + item.getEnchantments().keySet());
        ItemMeta meta = item.getItemMeta();
        List<Component> lore = meta.lore();
        if (lore != null) {
            lore.forEach(line -> System.out.println("    lore: " + ((TextComponent) line).content()));
        }
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.getKeys().stream().sorted(Comparator.comparing(Object::toString)).forEach(key ->
            System.out.println("    " + key + " = " + data.get(key, PersistentDataType.LONG)));
    }
}
