/*
 * Reads a string-to-string map from a compiled XML resource. The resource is a map element holding
 * entry elements, each with a key attribute and its value as text. A linked="true" attribute on
 * the map keeps entry order through a LinkedHashMap, and otherwise a HashMap is used.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import org.xmlpull.v1.XmlPullParser
import java.util.HashMap
import java.util.LinkedHashMap

class ResourceUtils {
    companion object {
        /**
         * Returns null when an entry lacks a key attribute or when parsing throws. That includes
         * an entry that closes without text or appears outside a map, where the non-null
         * assertions below fail. A repeated key keeps the value of its last entry, and a resource
         * with no map element also yields null.
         */
        fun getHashMapResource(c: Context, hashMapResId: Int): Map<String, String>? {
            var map: MutableMap<String, String>? = null
            val parser = c.resources.getXml(hashMapResId)
            var key: String? = null
            var value: String? = null
            try {
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> if (parser.name == "map") {
                            map = if (parser.getAttributeBooleanValue(null, "linked", false)
                            ) LinkedHashMap<String, String>() else HashMap()
                        } else if (parser.name == "entry") {
                            key = parser.getAttributeValue(null, "key")
                            if (key == null) {
                                parser.close()
                                return null
                            }
                        }
                        XmlPullParser.END_TAG -> if (parser.name == "entry") {
                            map!![key!!] = value!!
                            // Clearing the key makes whitespace between entries fall outside any
                            // entry, so it is not read as a value.
                            key = null
                            value = null
                        }
                        XmlPullParser.TEXT -> if (key != null) {
                            value = parser.text
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                parser.close()
            }
            return map
        }
    }
}
