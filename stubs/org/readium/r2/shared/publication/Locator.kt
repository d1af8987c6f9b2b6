// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.publication

import org.json.JSONArray
import org.json.JSONObject

/**
 * A position in a publication, serialized as JSON (href, type, title, locations, text).
 */
data class Locator(
    val href: String,
    val type: String,
    val title: String? = null,
    val locations: Locations = Locations(),
    val text: Text = Text(),
) {
    /**
     * position is 1-based over the whole publication; progression is within the resource,
     * totalProgression within the publication.
     */
    data class Locations(
        val fragments: List<String> = emptyList(),
        val progression: Double? = null,
        val position: Int? = null,
        val totalProgression: Double? = null,
    ) {
        fun toJSON(): JSONObject = JSONObject().apply {
            if (fragments.isNotEmpty()) put("fragments", JSONArray(fragments))
            progression?.let { put("progression", it) }
            position?.let { put("position", it) }
            totalProgression?.let { put("totalProgression", it) }
        }

        companion object {
            fun fromJSON(json: JSONObject?): Locations {
                if (json == null) return Locations()
                val fragments = json.optJSONArray("fragments")
                // Values are taken as given here. Readium's Locations.fromJSON drops a progression
                // or totalProgression outside 0..1 and a position below 1.
                return Locations(
                    fragments = (0 until (fragments?.length() ?: 0)).map { fragments!!.getString(it) },
                    progression = if (json.has("progression")) json.getDouble("progression") else null,
                    position = if (json.has("position")) json.getInt("position") else null,
                    totalProgression = if (json.has("totalProgression")) json.getDouble("totalProgression") else null,
                )
            }
        }
    }

    /**
     * The text at the position: highlight, with some text before and after it.
     */
    data class Text(
        val before: String? = null,
        val highlight: String? = null,
        val after: String? = null,
    ) {
        fun toJSON(): JSONObject = JSONObject().apply {
            before?.let { put("before", it) }
            highlight?.let { put("highlight", it) }
            after?.let { put("after", it) }
        }

        companion object {
            fun fromJSON(json: JSONObject?) = Text(
                before = json?.optString("before")?.takeIf { json.has("before") },
                highlight = json?.optString("highlight")?.takeIf { json.has("highlight") },
                after = json?.optString("after")?.takeIf { json.has("after") },
            )
        }
    }

    fun toJSON(): JSONObject = JSONObject().apply {
        put("href", href)
        put("type", type)
        title?.let { put("title", it) }
        // Here the locations and text objects are written even when they are empty. Readium's
        // Locator.toJSON leaves empty ones out.
        put("locations", locations.toJSON())
        put("text", text.toJSON())
    }

    companion object {
        /**
         * Null when href or type is missing.
         */
        fun fromJSON(json: JSONObject?): Locator? {
            val href = json?.optString("href").orEmpty()
            val type = json?.optString("type").orEmpty()
            if (href.isEmpty() || type.isEmpty()) return null
            return Locator(
                href = href,
                type = type,
                title = json!!.optString("title").takeIf { json.has("title") },
                locations = Locations.fromJSON(json.optJSONObject("locations")),
                text = Text.fromJSON(json.optJSONObject("text")),
            )
        }
    }
}
