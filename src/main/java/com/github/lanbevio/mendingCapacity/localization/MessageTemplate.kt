/*
 * Splits a lore string around a single placeholder, rendering by insertion and matching by prefix
 * and suffix.
 */
package com.github.lanbevio.mendingCapacity.localization

internal class MessageTemplate(value: String, placeholder: String, source: String) {
    init {
        require(value.indexOf(placeholder) == value.lastIndexOf(placeholder) && value.contains(placeholder)) {
            "$source must contain $placeholder exactly once"
        }
    }

    private val prefix = value.substringBefore(placeholder)
    private val suffix = value.substringAfter(placeholder)

    init {
        require(prefix.isNotEmpty() || suffix.isNotEmpty()) {
            "$source must contain text in addition to $placeholder"
        }
    }

    fun render(replacement: String): String = "$prefix$replacement$suffix"

    /**
     * The length check keeps prefix and suffix from overlapping, e.g. prefix "Cap: " and suffix "
     * left" reject "Cap: left" (9 chars < 10); any middle text, even empty, matches.
     */
    fun matches(text: String): Boolean =
        text.length >= prefix.length + suffix.length &&
            text.startsWith(prefix) &&
            text.endsWith(suffix)
}
