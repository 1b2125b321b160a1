/*
 * Unit tests that call the plug-in's rule functions directly, without enabling it. Settings come
 * from YAML strings parsed by the stub YamlConfiguration and passed to PluginSettingsLoader. Every
 * rejected setting is checked by its exact message, which starts with the dotted path of the
 * offending key. The only plug-in object is a bare JavaPlugin initialised against a StandInServer,
 * which backs a RepairDataStore.
 */
package com.github.lanbevio.mendingCapacity

import com.github.lanbevio.mendingCapacity.anvil.CombinedMendingCapacity
import com.github.lanbevio.mendingCapacity.anvil.combineMendingCapacity
import com.github.lanbevio.mendingCapacity.config.CapacityDisplayMode
import com.github.lanbevio.mendingCapacity.config.InvalidPluginSettingsException
import com.github.lanbevio.mendingCapacity.config.PluginLocale
import com.github.lanbevio.mendingCapacity.config.PluginSettingsLoader
import com.github.lanbevio.mendingCapacity.config.RepairCapacity
import com.github.lanbevio.mendingCapacity.config.resolve
import com.github.lanbevio.mendingCapacity.item.RepairData
import com.github.lanbevio.mendingCapacity.item.RepairDataStore
import com.github.lanbevio.mendingCapacity.item.completeRepairData
import com.github.lanbevio.mendingCapacity.item.formatRepairCapacityLore
import com.github.lanbevio.mendingCapacity.item.incrementMendingApplicationCount
import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import com.github.lanbevio.mendingCapacity.localization.MessageTemplate
import com.github.lanbevio.mendingCapacity.repair.RepairCapacityConsumption
import com.github.lanbevio.mendingCapacity.repair.accumulateRepairedDurability
import com.github.lanbevio.mendingCapacity.repair.consumeRepairCapacity
import java.io.File
import java.io.StringReader
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.bukkit.Material
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import standin.StandInServer

/** The rules the jobs rest on, each rule once. */
class RulesTest {
    /**
     * Loaded once as English, but the recognition checks below show that it also knows Russian
     * lines.
     */
    private val translations = LoreTranslations.load(PluginLocale.EN)

    /**
     * Takes the same route as a config.yml file, just without touching the disk.
     */
    private fun load(yaml: String) = PluginSettingsLoader.load(YamlConfiguration.loadConfiguration(StringReader(yaml)))

    @Test
    fun `settings loader reads display, locale and both capacity kinds`() {
        // The display value is padded and upper-case, and the type is capitalised, yet both parse.
        // Locale and application display are absent, which gives English and false.
        val settings = load("capacity-display: ' PERCENTAGE '\nitems:\n  ELYTRA: {capacity: {type: Multiplier, value: 2}}\n  DIAMOND_PICKAXE: {capacity: 10}")

        assertEquals(PluginLocale.EN, settings.locale)
        assertEquals(CapacityDisplayMode.PERCENTAGE, settings.capacityDisplay)
        assertFalse(settings.applicationDisplay)
        assertEquals(RepairCapacity.Multiplier(2.0), settings.items.getValue(Material.ELYTRA).capacity)
        assertEquals(RepairCapacity.Fixed(10), settings.items.getValue(Material.DIAMOND_PICKAXE).capacity)
    }

    @Test
    fun `settings loader rejects each broken rule with its path`() {
        // Each case starts from these valid prefixes, so it breaks exactly one rule. The `item`
        // prefix ends on an item key whose body the case supplies, indented.
        val display = "capacity-display: fraction\n"
        val item = "${display}items:\n  DIAMOND_PICKAXE:\n"
        // mapOf keeps only the last of equal keys, so every YAML text must differ or its case
        // would silently never run. A locale of 1 is read as a number, not a string, and so gets
        // the message without an unknown value. `.nan` is YAML's not-a-number float.
        mapOf(
            "${display}items: {}\ncolour: red" to "config: unknown field(s): colour",
            "items: {}" to "capacity-display: expected one of: fraction, percentage, none",
            "capacity-display: bars\nitems: {}" to "capacity-display: unknown value 'bars'; expected one of: fraction, percentage, none",
            "${display}locale: de\nitems: {}" to "locale: unknown value 'de'; expected one of: en, ru",
            "${display}locale: 1\nitems: {}" to "locale: expected one of: en, ru",
            "${display}application-display: yes please\nitems: {}" to "application-display: expected true or false",
            display to "items: expected an item section",
            "${display}items:\n  diamond_pickaxe: {capacity: 1}" to "items.diamond_pickaxe: unknown Bukkit material 'diamond_pickaxe'",
            "${display}items:\n  STONE: {capacity: 1}" to "items.STONE: material 'STONE' is not a damageable item",
            "${display}items:\n  DIAMOND_PICKAXE: 5" to "items.DIAMOND_PICKAXE: expected item settings",
            "$item    capacity: 1\n    cap: 2" to "items.DIAMOND_PICKAXE: unknown field(s): cap",
            "$item    {}" to "items.DIAMOND_PICKAXE.capacity: value is required",
            "$item    capacity: 10.5" to "items.DIAMOND_PICKAXE.capacity: expected a positive whole number or a capacity object",
            "$item    capacity: 0" to "items.DIAMOND_PICKAXE.capacity: must be greater than zero",
            "$item    capacity: {type: multiplier, value: 1, max: 2}" to "items.DIAMOND_PICKAXE.capacity: unknown field(s): max",
            "$item    capacity: {value: 1}" to "items.DIAMOND_PICKAXE.capacity.type: value is required",
            "$item    capacity: {type: sum, value: 1}" to "items.DIAMOND_PICKAXE.capacity.type: unknown value 'sum'; expected: multiplier",
            "$item    capacity: {type: multiplier, value: half}" to "items.DIAMOND_PICKAXE.capacity.value: expected a positive number",
            "$item    capacity: {type: multiplier, value: .nan}" to "items.DIAMOND_PICKAXE.capacity.value: must be a finite number greater than zero",
        ).forEach { (yaml, message) ->
            assertEquals(message, assertFailsWith<InvalidPluginSettingsException>(yaml) { load(yaml) }.message)
        }
    }

    @Test
    fun `capacity resolves fixed as is and multiplier truncated and never below 1`() {
        // A fixed capacity ignores the durability. 0.333 × 250 = 83.25 is truncated to 83, and
        // 0.001 × 250 = 0.25 truncates to 0, which is then raised to 1.
        assertEquals(7L, RepairCapacity.Fixed(7).resolve(250))
        assertEquals(83L, RepairCapacity.Multiplier(0.333).resolve(250))
        assertEquals(1L, RepairCapacity.Multiplier(0.001).resolve(250))
    }

    @Test
    fun `merged capacity defaults missing ones, clamps each and saturates at the cap`() {
        // Two missing capacities each default to 30 and sum to 60. Then −5 is clamped to 0 and 150
        // to the cap of 100, giving 100. Finally, MAX − 1 + 2 would overflow and instead stops at
        // Long.MAX_VALUE.
        assertEquals(CombinedMendingCapacity(60, 100), combineMendingCapacity(null, null, 30, 100))
        assertEquals(CombinedMendingCapacity(100, 100), combineMendingCapacity(-5, 150, 30, 100))
        assertEquals(Long.MAX_VALUE, combineMendingCapacity(Long.MAX_VALUE - 1, 2, 0, Long.MAX_VALUE).remainingCapacity)
    }

    @Test
    fun `repairs are capped at the capacity and the total saturates`() {
        // A request of 8 against 5 left is held to 5 and leaves nothing. Negative inputs both
        // clamp to zero, and 10 less 3 leaves 7, so the capacity is not exhausted.
        assertEquals(RepairCapacityConsumption(5, 0), consumeRepairCapacity(5, 8))
        assertEquals(RepairCapacityConsumption(0, 0), consumeRepairCapacity(-3, -1))
        assertFalse(consumeRepairCapacity(10, 3).isExhausted)
        // A negative total counts as 0, so adding 7 gives 7. MAX − 1 + 5 stops at Long.MAX_VALUE
        // rather than wrapping.
        assertEquals(7L, accumulateRepairedDurability(-4, 7))
        assertEquals(Long.MAX_VALUE, accumulateRepairedDurability(Long.MAX_VALUE - 1, 5))
    }

    @Test
    fun `application count increments, completes to at least 1 and is never lowered`() {
        // Missing and negative counts both become 1, and Long.MAX_VALUE stays at the maximum
        // instead of overflowing.
        assertEquals(listOf(1L, 1L, Long.MAX_VALUE), listOf(null, -3L, Long.MAX_VALUE).map(::incrementMendingApplicationCount))
        // With nothing stored, both capacities come from the default of 40, the repaired total is
        // 0 and the count is 1.
        assertEquals(RepairData(40, 40, 0, 1), completeRepairData(null, null, null, null, 40))
        // A stored count of −4 is raised to 1.
        assertEquals(1L, completeRepairData(5, 9, 2, -4, 40).mendingApplicationCount)

        // A bare plug-in is enough for the store, since its keys are named from the plug-in's
        // name.
        val plugin = object : JavaPlugin() {}.apply { init(StandInServer(File(".")), "MendingCapacity", File(".")) }
        val store = RepairDataStore(plugin)
        val item = ItemStack(Material.DIAMOND_PICKAXE)
        // An item with no count gets 1. The third call returns 3, so the 3 from the second call
        // was kept on the item and the lower 2 does not replace it.
        assertEquals(1L, store.preserveMendingApplicationCount(item, 0))
        assertEquals(3L, store.preserveMendingApplicationCount(item, 3))
        assertEquals(3L, store.preserveMendingApplicationCount(item, 2))
    }

    @Test
    fun `capacity lore renders fraction, percentage and none`() {
        fun format(mode: CapacityDisplayMode, remaining: Long, initial: Long) = formatRepairCapacityLore(mode, remaining, initial, translations)

        // A negative remainder is shown as 0.
        assertEquals("Repair capacity: 0 / 40", format(CapacityDisplayMode.FRACTION, -2, 40))
        assertEquals("Repair capacity: 75.0%", format(CapacityDisplayMode.PERCENTAGE, 30, 40))
        // A remainder above the initial capacity is held to 100.0%.
        assertEquals("Repair capacity: 100.0%", format(CapacityDisplayMode.PERCENTAGE, 50, 40))
        // An initial capacity of 0 shows 0.0% rather than dividing by zero.
        assertEquals("Repair capacity: 0.0%", format(CapacityDisplayMode.PERCENTAGE, 5, 0))
        assertNull(format(CapacityDisplayMode.NONE, 30, 40))
    }

    @Test
    fun `message templates hold the placeholder once beside text and match without overlap`() {
        // The placeholder used twice, missing entirely and standing with no text beside it are
        // each rejected.
        for (value in listOf("{v} and {v}", "none", "{v}")) {
            assertFailsWith<IllegalArgumentException>(value) { MessageTemplate(value, "{v}", "test") }
        }
        val template = MessageTemplate("ab{v}b", "{v}", "test")
        assertEquals("ab1b", template.render("1"))
        // "abb" matches with an empty value between "ab" and "b". "ab" fails because prefix and
        // suffix would have to share the same "b".
        assertTrue(template.matches("abb"))
        assertFalse(template.matches("ab"))
    }

    @Test
    fun `translations recognise lines of every locale`() {
        // The English set still recognises a Russian capacity line.
        assertTrue(translations.isRepairCapacityLine("Запас починки: 3 / 4"))
        assertTrue(translations.isMendingApplicationLine("Mending applications: 2"))
        // A line of the other kind is not taken for a capacity line.
        assertFalse(translations.isRepairCapacityLine("Mending applications: 2"))
    }
}
