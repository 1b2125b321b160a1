/*
 * Loads the lore templates of every bundled locale from classpath YAML files and keeps one
 * selected locale for rendering and all of them for recognition. Rendering always uses the
 * selected locale, while the line checks accept a match against any loaded locale, so lore written
 * under another locale still counts. Instances come only from load, which reads every locale up
 * front, so one broken resource fails the whole load.
 */
package com.github.lanbevio.mendingCapacity.localization

import com.github.lanbevio.mendingCapacity.config.PluginLocale
import java.io.InputStreamReader
import org.bukkit.configuration.file.YamlConfiguration

class LoreTranslations private constructor(
    private val selected: LoreMessages,
    supported: Collection<LoreMessages>,
) {
    private val supported = supported.toList()

    fun formatRepairCapacity(value: String): String = selected.repairCapacity.render(value)

    fun formatMendingApplications(count: Long): String = selected.mendingApplications.render(count.toString())

    /**
     * True if the line fits the repair-capacity template of any supported locale.
     */
    fun isRepairCapacityLine(line: String): Boolean = supported.any { it.repairCapacity.matches(line) }

    fun isMendingApplicationLine(line: String): Boolean = supported.any { it.mendingApplications.matches(line) }

    companion object {
        fun load(locale: PluginLocale): LoreTranslations {
            val messagesByLocale = PluginLocale.entries.associateWith { loadMessages(it) }
            return LoreTranslations(messagesByLocale.getValue(locale), messagesByLocale.values)
        }

        private fun loadMessages(locale: PluginLocale): LoreMessages {
            // A missing resource or a missing or blank key raises an error, and a template without
            // exactly one placeholder is rejected by MessageTemplate.
            val resourcePath = "locales/${locale.configValue}.yml"
            val resourceStream = LoreTranslations::class.java.classLoader.getResourceAsStream(resourcePath)
                ?: error("Missing bundled translation resource: $resourcePath")
            val yaml = resourceStream.use { stream ->
                InputStreamReader(stream, Charsets.UTF_8).use { YamlConfiguration.loadConfiguration(it) }
            }
            return LoreMessages(
                repairCapacity = MessageTemplate(yaml.requiredString(resourcePath, "lore.repair-capacity"), "{value}", resourcePath),
                mendingApplications = MessageTemplate(yaml.requiredString(resourcePath, "lore.mending-applications"), "{count}", resourcePath),
            )
        }
    }
}

private fun YamlConfiguration.requiredString(resourcePath: String, path: String): String =
    getString(path)?.takeIf { it.isNotBlank() }
        ?: error("Missing or empty translation '$path' in $resourcePath")
