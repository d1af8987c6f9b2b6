// Stand-in for Readium (a renderer, not served): the legacy user-settings properties; see README.
package org.readium.r2.shared

import org.json.JSONObject

/**
 * A reader setting: ref names it in the app's preferences, name is the CSS variable the page
 * receives and toString() its CSS value.
 */
abstract class UserProperty(var ref: String, var name: String) {
    abstract override fun toString(): String

    val json: JSONObject
        get() = JSONObject().put("name", name).put("value", toString())
}

class Enumerable(var index: Int, private val values: List<String>, ref: String, name: String) :
    UserProperty(ref, name) {
    override fun toString() = values[index]
}

/**
 * A number moved by step within min..max; a step that would leave the range is not taken.
 */
class Incremental(
    var value: Float,
    private val min: Float,
    private val max: Float,
    private val step: Float,
    private val suffix: String,
    ref: String,
    name: String
) : UserProperty(ref, name) {
    fun increment() {
        if (value + step <= max) value += step
    }

    fun decrement() {
        if (value - step >= min) value -= step
    }

    override fun toString() = value.toString() + suffix
}

class Switchable(
    private val onValue: String,
    private val offValue: String,
    var on: Boolean,
    ref: String,
    name: String
) : UserProperty(ref, name) {
    override fun toString() = if (on) onValue else offValue
}

class UserProperties {
    val properties = mutableListOf<UserProperty>()

    fun addIncremental(nValue: Float, min: Float, max: Float, step: Float, suffix: String, ref: String, name: String) {
        properties.add(Incremental(nValue, min, max, step, suffix, ref, name))
    }

    fun addSwitchable(onValue: String, offValue: String, on: Boolean, ref: String, name: String) {
        properties.add(Switchable(onValue, offValue, on, ref, name))
    }

    fun addEnumerable(index: Int, values: List<String>, ref: String, name: String) {
        properties.add(Enumerable(index, values, ref, name))
    }
}
