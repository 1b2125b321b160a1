/*
 * End-to-end tests of the plug-in. Each test writes its own config.yml under a temporary folder
 * and enables the plug-in from its plugin.yml on a fresh StandInServer. It then drives anvil,
 * grindstone and mend events through that server and checks the longs in each item's persistent
 * data container and the text of its lore. Log messages from the "MendingCapacity" logger are
 * gathered by a handler attached before each test and detached after it.
 */
package com.github.lanbevio.mendingCapacity

import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.kyori.adventure.text.TextComponent
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Sound
import org.bukkit.enchantments.Enchantment
import org.bukkit.event.player.PlayerItemMendEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.io.TempDir
import standin.StandInPlayer
import standin.StandInServer

/** One test a job of shared/JOBS.md, with the plug-in started by the stand-in server. */
class JobsTest {
    /**
     * JUnit gives each test a new empty folder, so the plug-in folder and the bStats file that a
     * test checks were written by that test alone.
     */
    @TempDir
    lateinit var folder: File
    private lateinit var server: StandInServer
    private val player = StandInPlayer()
    /**
     * Holds the raw, unformatted message of each record, so assertContains compares against the
     * exact text passed to the logger.
     */
    private val log = mutableListOf<String>()
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) {
            log += record.message
        }

        override fun flush() {}

        override fun close() {}
    }

    /**
     * The logger is process-wide, so the handler must be added per test and removed again in
     * releaseLog, or earlier handlers would stay attached.
     */
    @BeforeTest
    fun captureLog() = Logger.getLogger("MendingCapacity").addHandler(logHandler)

    @AfterTest
    fun releaseLog() = Logger.getLogger("MendingCapacity").removeHandler(logHandler)

    /**
     * The defaults give fraction display, English and shown application counts. The pickaxe has a
     * fixed capacity of 100, and the elytra has half its maximum durability.
     */
    private fun config(display: String = "fraction", locale: String = "en", applications: Boolean = true) = """
        locale: $locale
        capacity-display: $display
        application-display: $applications
        items:
          DIAMOND_PICKAXE:
            capacity: 100
          ELYTRA:
            capacity: {type: multiplier, value: 0.5}
    """.trimIndent()

    /**
     * A null config writes nothing, so the plug-in falls back to its bundled file. Each call
     * builds a new server and replaces `server`, so a later call restarts the plug-in with new
     * settings while earlier items are kept.
     */
    private fun start(config: String? = config()): JavaPlugin {
        config?.let { File(folder, "plugins/MendingCapacity").apply { mkdirs() }.resolve("config.yml").writeText(it) }
        server = StandInServer(folder)
        val loader = MendingCapacity::class.java.classLoader
        return server.enable(loader.getResource("plugin.yml"), loader)
    }

    /**
     * The result is whatever the plug-in's anvil handling left in place after Mending was added
     * from a book.
     */
    private fun mendingItem(material: Material = Material.DIAMOND_PICKAXE) =
        server.prepareAnvil(ItemStack(material), ItemStack(Material.ENCHANTED_BOOK), Enchantment.MENDING).result

    /**
     * Gives null when the item has no lore. The cast assumes that every line is a plain
     * TextComponent.
     */
    private fun ItemStack.lore() = itemMeta.lore()?.map { (it as TextComponent).content() }

    /**
     * Reads a LONG under the "mendingcapacity" namespace, and gives null when the key is absent.
     */
    private fun ItemStack.stored(name: String) =
        itemMeta.persistentDataContainer.get(NamespacedKey("mendingcapacity", name), PersistentDataType.LONG)

    @Test
    fun `start writes the bundled config, loads it and starts metrics`() {
        val plugin = start(config = null)

        assertTrue(plugin.isEnabled)
        assertTrue(File(folder, "plugins/MendingCapacity/config.yml").isFile)
        // Three is the item count of the bundled config, since no config was written for this
        // test.
        assertContains(log, "Loaded 3 item configuration(s)")
        assertTrue(File(folder, "plugins/bStats/config.yml").isFile)
    }

    @Test
    fun `bad settings log the reason and disable the plugin`() {
        // Dropping the line leaves the required display key missing.
        val plugin = start(config().replace("capacity-display: fraction\n", ""))

        assertFalse(plugin.isEnabled)
        assertContains(log, "Invalid config.yml: capacity-display: expected one of: fraction, percentage, none")
        // While the plug-in is disabled, the anvil result is untouched, so no capacity is stored
        // on it.
        assertNull(mendingItem().stored("repair_capacity"))
    }

    @Test
    fun `anvil adding Mending records an application and starts the configured capacity`() {
        start()
        val pickaxe = mendingItem()

        assertEquals(listOf(100L, 100L, 1L), listOf("repair_capacity", "initial_repair_capacity", "mending_application_count").map { pickaxe.stored(it) })
        assertEquals(listOf("Repair capacity: 100 / 100", "Mending applications: 1"), pickaxe.lore())
        // The stub elytra has 432 durability, and 432 × 0.5 = 216.
        assertEquals(216L, mendingItem(Material.ELYTRA).stored("repair_capacity"))
    }

    @Test
    fun `anvil merge adds capacities up to the cap and carries the first count on`() {
        start()
        // The first pickaxe has 100 − 30 = 70 left and the second has 100 − 50 = 50. Together that
        // is 120, which is held to the cap of 100.
        val capped = server.prepareAnvil(mendingItem().also { server.mend(player, it, 30) }, mendingItem().also { server.mend(player, it, 50) }, Enchantment.MENDING).result
        assertEquals(100L, capped.stored("repair_capacity"))

        server.mend(player, capped, 60)
        // The capped item has 100 − 60 = 40 left and the new one has 100 − 80 = 20, so the merge
        // gives 60. Its count of 3 is the first item's 1, raised once by each of the two merges.
        val merged = server.prepareAnvil(capped, mendingItem().also { server.mend(player, it, 80) }, Enchantment.MENDING).result

        assertEquals(listOf(60L, 3L), listOf("repair_capacity", "mending_application_count").map { merged.stored(it) })
        assertEquals(listOf("Repair capacity: 60 / 100", "Mending applications: 3"), merged.lore())
    }

    @Test
    fun `anvil keeps a stored capacity and starts one only where none is stored`() {
        start()
        // With no second item this is only a rename, so the 70 already stored is kept and no
        // application is added.
        val renamed = server.prepareAnvil(mendingItem().also { server.mend(player, it, 30) }, null).result
        // Mending is added without the anvil here, so nothing is stored until the anvil starts the
        // configured 100.
        val enchantedBefore = ItemStack(Material.DIAMOND_PICKAXE).apply { addUnsafeEnchantment(Enchantment.MENDING, 1) }

        assertEquals(listOf(70L, 1L), listOf("repair_capacity", "mending_application_count").map { renamed.stored(it) })
        assertEquals(100L, server.prepareAnvil(enchantedBefore, null).result.stored("repair_capacity"))
    }

    @Test
    fun `mending repairs use up the capacity and then strip Mending`() {
        start()
        val item = mendingItem()
        // The event is cancelled, so it must leave the capacity alone. Only then do the 30 points
        // repaired next leave exactly 70.
        server.callEvent(PlayerItemMendEvent(player, item, 10).apply { isCancelled = true })
        assertEquals(30, server.mend(player, item, 30).repairAmount)
        assertEquals(listOf(70L, 30L), listOf("repair_capacity", "total_repaired_durability").map { item.stored(it) })
        assertEquals("Repair capacity: 70 / 100", item.lore()?.first())

        // Of the 500 points requested, only the 70 left are granted. The capacity is now used up,
        // so Mending and both capacity keys go, while the total reaches 100 and the grindstone
        // sound plays once.
        assertEquals(70, server.mend(player, item, 500).repairAmount)

        assertFalse(item.containsEnchantment(Enchantment.MENDING))
        assertEquals(listOf(null, null, 100L), listOf("repair_capacity", "initial_repair_capacity", "total_repaired_durability").map { item.stored(it) })
        assertEquals(listOf("Mending applications: 1"), item.lore())
        assertEquals(listOf(Sound.BLOCK_GRINDSTONE_USE), player.playedSounds)
    }

    @Test
    fun `grindstone clears the capacity and keeps the application count`() {
        start()
        val item = mendingItem()

        // The same item is checked in the upper slot and then in the lower one.
        for (result in listOf(server.prepareGrindstone(item, null).result, server.prepareGrindstone(null, item).result)) {
            assertEquals(listOf(null, null, 1L), listOf("repair_capacity", "initial_repair_capacity", "mending_application_count").map { result.stored(it) })
            assertEquals(listOf("Mending applications: 1"), result.lore())
        }
    }

    @Test
    fun `lore follows display and locale and replaces lines of either locale`() {
        start()
        val item = mendingItem()
        // The item was made under English fraction settings. After the restart, 25 of 100 used
        // leaves 75.0%, and the English lines are replaced rather than kept beside the Russian
        // ones.
        start(config(display = "percentage", locale = "ru"))
        server.mend(player, item, 25)
        assertEquals(listOf("Запас починки: 75.0%", "Наложений починки: 1"), item.lore())

        start(config(display = "none", applications = false))
        // With neither line to show, the lore list is empty, which the stub item reports as null.
        assertNull(mendingItem().lore())
    }
}
