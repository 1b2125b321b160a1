/*
 * Supported lore languages, each paired with its config.yml value string.
 */
package com.github.lanbevio.mendingCapacity.config

enum class PluginLocale(val configValue: String) {
    EN("en"),
    RU("ru"),
}
