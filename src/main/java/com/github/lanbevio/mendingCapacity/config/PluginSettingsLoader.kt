/*
 * Turns a Bukkit configuration tree into a PluginSettings value and stops at the first problem by
 * throwing InvalidPluginSettingsException with a dotted path and a reason. The public load passes
 * a damageability test to an internal overload, which takes that test as a parameter. At each
 * level, unknown keys are rejected first, then each field is parsed. Items map Bukkit material
 * names to settings whose capacity is either a positive whole number or a multiplier object.
 */
package com.github.lanbevio.mendingCapacity.config

import org.bukkit.Material
import org.bukkit.configuration.ConfigurationSection

object PluginSettingsLoader {
    private const val LOCALE_PATH = "locale"
    private const val CAPACITY_DISPLAY_PATH = "capacity-display"
    private const val APPLICATION_DISPLAY_PATH = "application-display"
    private const val ITEMS_PATH = "items"
    private const val CAPACITY_PATH = "capacity"

    /**
     * A material counts as damageable when its max durability is above zero; the internal overload
     * lets a caller supply a different test.
     */
    fun load(root: ConfigurationSection) = load(root) { material -> material.maxDurability > 0 }

    internal fun load(
        root: ConfigurationSection,
        isDamageableMaterial: (Material) -> Boolean,
    ): PluginSettings {
        rejectUnknownKeys(
            section = root,
            path = "config",
            supportedKeys = setOf(
                LOCALE_PATH,
                CAPACITY_DISPLAY_PATH,
                APPLICATION_DISPLAY_PATH,
                ITEMS_PATH,
            ),
        )
        // Locale and application-display may be left out, while a missing capacity-display is
        // rejected because that parser has no default.
        val locale = parseLocale(root[LOCALE_PATH])
        val capacityDisplayMode = parseCapacityDisplayMode(root[CAPACITY_DISPLAY_PATH])
        val applicationDisplay = parseApplicationDisplay(root[APPLICATION_DISPLAY_PATH])
        // A missing items key, or one holding a scalar, fails here; an empty section gives an
        // empty map.
        val items = root.getConfigurationSection(ITEMS_PATH)
            ?.let { parseItems(it, isDamageableMaterial) }
            ?: invalid(ITEMS_PATH, "expected an item section")

        return PluginSettings(
            locale,
            capacityDisplayMode,
            applicationDisplay,
            items,
        )
    }

    private fun parseLocale(rawValue: Any?): PluginLocale {
        val value = when (rawValue) {
            // A missing locale falls back to EN; strings are trimmed and lowercased before they
            // are compared with configValue.
            null -> PluginLocale.EN.configValue
            is String -> rawValue.trim().lowercase()
            else -> invalid(LOCALE_PATH, "expected one of: en, ru")
        }

        return PluginLocale.entries.firstOrNull { it.configValue == value }
            ?: invalid(
                LOCALE_PATH,
                "unknown value '$value'; expected one of: en, ru",
            )
    }

    /**
     * Only a real boolean passes, so a quoted "true" read as a String is rejected.
     */
    private fun parseApplicationDisplay(rawValue: Any?) = when (rawValue) {
        null -> false
        is Boolean -> rawValue
        else -> invalid(APPLICATION_DISPLAY_PATH, "expected true or false")
    }

    private fun parseCapacityDisplayMode(rawValue: Any?): CapacityDisplayMode {
        // A null or non-string value fails the safe cast, so this field has no default.
        val value = rawValue as? String
            ?: invalid(CAPACITY_DISPLAY_PATH, "expected one of: fraction, percentage, none")
        return when (value.trim().lowercase()) {
            "fraction" -> CapacityDisplayMode.FRACTION
            "percentage" -> CapacityDisplayMode.PERCENTAGE
            "none" -> CapacityDisplayMode.NONE
            else -> invalid(
                CAPACITY_DISPLAY_PATH,
                "unknown value '$value'; expected one of: fraction, percentage, none",
            )
        }
    }

    private fun parseItems(
        section: ConfigurationSection,
        isDamageableMaterial: (Material) -> Boolean,
    ): Map<Material, ItemSettings> =
        section.getKeys(false).associate { materialName ->
            val path = "$ITEMS_PATH.$materialName"
            // The key is passed to getMaterial unchanged, without trimming or case folding.
            val material = Material.getMaterial(materialName)
                ?: invalid(path, "unknown Bukkit material '$materialName'")
            // The damageability check runs before the item body is read, so a non-damageable
            // material is reported even if its settings are also wrong.
            if (!isDamageableMaterial(material)) {
                invalid(path, "material '$materialName' is not a damageable item")
            }

            val itemSection = section.getConfigurationSection(materialName)
                ?: invalid(path, "expected item settings")
            material to parseItem(itemSection, path)
        }

    private fun parseItem(section: ConfigurationSection, path: String): ItemSettings {
        rejectUnknownKeys(section, path, setOf(CAPACITY_PATH))
        // The contains check reports a missing capacity separately from one with the wrong type.
        if (!section.contains(CAPACITY_PATH)) {
            invalid("$path.$CAPACITY_PATH", "value is required")
        }

        return ItemSettings(parseCapacity(section, "$path.$CAPACITY_PATH"))
    }

    private fun parseCapacity(itemSection: ConfigurationSection, path: String): RepairCapacity {
        // A nested section is treated as a computed capacity, and the return inside let exits
        // parseCapacity.
        itemSection.getConfigurationSection(CAPACITY_PATH)?.let { capacitySection ->
            return parseComputedCapacity(capacitySection, path)
        }

        // Only integer types are accepted; a decimal such as 2.5 or a numeric string falls through
        // to the error.
        val value = when (val rawValue = itemSection[CAPACITY_PATH]) {
            is Byte -> rawValue.toLong()
            is Short -> rawValue.toLong()
            is Int -> rawValue.toLong()
            is Long -> rawValue
            else -> invalid(path, "expected a positive whole number or a capacity object")
        }

        // For example, capacity: 0 fails with "items.<material>.capacity: must be greater than
        // zero".
        if (value <= 0) {
            invalid(path, "must be greater than zero")
        }

        return RepairCapacity.Fixed(value)
    }

    private fun parseComputedCapacity(section: ConfigurationSection, path: String): RepairCapacity {
        rejectUnknownKeys(section, path, setOf("type", "value"))
        val type = section["type"] as? String
            ?: invalid("$path.type", "value is required")
        // The type is compared without regard to case, so "Multiplier" is accepted.
        if (!type.equals("multiplier", ignoreCase = true)) {
            invalid("$path.type", "unknown value '$type'; expected: multiplier")
        }

        // Any Number is accepted, so an integer 2 becomes 2.0.
        val value = (section["value"] as? Number)?.toDouble()
            ?: invalid("$path.value", "expected a positive number")
        // NaN and infinities fail isFinite; zero and negatives fail the second test.
        if (!value.isFinite() || value <= 0.0) {
            invalid("$path.value", "must be a finite number greater than zero")
        }

        return RepairCapacity.Multiplier(value)
    }

    private fun rejectUnknownKeys(
        section: ConfigurationSection,
        path: String,
        supportedKeys: Set<String>,
    ) {
        // Sorting the leftover keys gives the same message whatever order the keys were read in.
        val unsupportedKeys = section.getKeys(false) - supportedKeys
        if (unsupportedKeys.isNotEmpty()) {
            invalid(path, "unknown field(s): ${unsupportedKeys.sorted().joinToString()}")
        }
    }

    /**
     * The Nothing return type lets calls sit in elvis and when branches as if they produced a
     * value.
     */
    private fun invalid(path: String, reason: String): Nothing =
        throw InvalidPluginSettingsException("$path: $reason")
}
