/*
 * Holds the reader's display settings (font, font size, line height, margins and palette) and
 * keeps three copies of them in step: SharedPreferences, a JSON file of user properties, and CSS
 * variables on the pager's web views. Each public method or setter changes one property inside the
 * lazily built UserProperties. It then stores that property in preferences, rewrites the whole
 * JSON file, and pushes the property's CSS to every attached web view. Construction pushes the
 * advanced-settings switch and writes the JSON file once. Palette changes also repaint the pager
 * background, recolor the title and call onPaletteChanged.
 */
package com.jalberen.android.player.readium.reader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.jalberen.android.player.ebook.MarginSize
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.player.ebook.PaletteType

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import kotlin.text.Charsets

import org.json.JSONArray
import org.readium.r2.navigator.R
import org.readium.r2.navigator.R2BasicWebView
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.epub.fxl.R2FXLLayout
import org.readium.r2.navigator.pager.R2ViewPager
import org.readium.r2.shared.Enumerable
import org.readium.r2.shared.Incremental
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.Switchable
import org.readium.r2.shared.UserProperties
import org.readium.r2.shared.UserProperty

class UserSettings(
    var sharedPrefs: SharedPreferences,
    val context: Context,
    val resourcePager: R2ViewPager,
    val onPaletteChanged: () -> Unit
) {

    /**
     * Stored as an index from 0 to 2; any other stored value makes the paletteType initializer
     * throw.
     */
    private var appearance = sharedPrefs.getInt("appearance", 0)
    val fontFamily = sharedPrefs.getInt("fontFamily", 0)
    val fontFamilyValues = listOf("Original", "PT Serif", "Roboto", "Source Sans Pro", "Vollkorn", "OpenDyslexic", "AccessibleDfA", "IA Writer Duospace")

    /**
     * The setter keeps the view and the property in step. For example, Sepia gives the parsed
     * sepia background, black title text and enumerable index 1, which is stored under
     * "appearance".
     */
    var paletteType = when (appearance) {
        0 -> PaletteType.PublicationDefault
        1 -> PaletteType.Sepia
        2 -> PaletteType.Night
        else -> throw IllegalStateException()
    }
        set(value) {
            field = value
            val backgroundColor = when (value) {
                PaletteType.PublicationDefault -> Color.WHITE
                PaletteType.Sepia -> Color.parseColor(sepiaBackground)
                PaletteType.Night -> Color.BLACK
            }
            resourcePager.setBackgroundColor(backgroundColor)
            // Only the focused pager child is searched for the title, so other attached pages keep
            // their title color here.
            val currentFragmentView = resourcePager.focusedChild
            (currentFragmentView?.findViewById<View>(R.id.book_title) as? TextView)?.let {
                it.setTextColor(if (value == PaletteType.Night) Color.WHITE else Color.BLACK)
            }
            // The cast and lookup rely on the "appearance" ref added in userProperties; first
            // throws if no property has that ref.
            val enumerableAppearance =
                userProperties.properties.first { it.ref == "appearance" } as Enumerable
            enumerableAppearance.index = when (value) {
                PaletteType.PublicationDefault -> 0
                PaletteType.Night -> 2
                PaletteType.Sepia -> 1
            }
            updateEnumerable(enumerableAppearance)
            updateViewCSS("appearance")
            // The callback runs last, after preferences, the JSON file and the CSS are updated.
            onPaletteChanged.invoke()
        }

    /**
     * True whenever a font other than index 0 ("Original") is stored; it seeds the fontOverride
     * switch.
     */
    private var fontOverride = fontFamily != 0

    private val appearanceValues = listOf(
        "readium-default-on",
        "readium-sepia-on",
        "readium-night-on"
    )

    /**
     * The default 1 maps to Medium; stored values outside 0 to 3 make the marginSize initializer
     * throw.
     */
    private var pageMargins = sharedPrefs.getInt("pageMargins", 1)

    var marginSize = when (pageMargins) {
        0 -> MarginSize.Small
        1 -> MarginSize.Medium
        2 -> MarginSize.Large
        3 -> MarginSize.XL
        else -> throw IllegalStateException()
    }
        set(value) {
            field = value
            val enumerableMargin =
                userProperties.properties.first { it.ref == "pageMargins" } as Enumerable
            // The index selects from pageMarginValues, so Large gives index 2 and the CSS value
            // "3.0".
            enumerableMargin.index = when (value) {
                MarginSize.Small -> 0
                MarginSize.Medium -> 1
                MarginSize.Large -> 2
                MarginSize.XL -> 3
            }
            updateEnumerable(enumerableMargin)
            updateViewCSS("pageMargins")
        }

    private val pageMarginValues = listOf("1.0", "2.0", "3.0", "4.0")

    /**
     * The default is 100, and the matching Incremental below steps by 10 between 50 and 300 with a
     * "%" unit.
     */
    private var fontSize = sharedPrefs.getFloat("fontSize", 100F)

    private var lineHeight = sharedPrefs.getFloat("lineHeight", 1.0F)

    /**
     * Built on first use, after the fields above have their stored values. Every ref looked up
     * elsewhere in this class must match one added here.
     */
    private val userProperties: UserProperties by lazy {
        val userPropertiesObject = UserProperties()
        userPropertiesObject.addSwitchable(
            "readium-advanced-off",
            "readium-advanced-on",
            false,
            "advancedSettings",
            "--USER__advancedSettings"
        )

        userPropertiesObject.addSwitchable(
            "readium-font-on",
            "readium-font-off",
            fontOverride,
            "fontOverride",
            "--USER__fontOverride"
        )
        userPropertiesObject.addEnumerable(
            fontFamily,
            fontFamilyValues,
            "fontFamily",
            "--USER__fontFamily"
        )
        userPropertiesObject.addEnumerable(
            appearance,
            appearanceValues,
            "appearance",
            "--USER__appearance"
        )
        userPropertiesObject.addEnumerable(
            pageMargins,
            pageMarginValues,
            "pageMargins",
            "--USER__pageMargins"
        )
        // A stored 100 becomes 110 after one increment.
        userPropertiesObject.addIncremental(
            fontSize,
            50F,
            300F,
            10F,
            "%",
            "fontSize",
            "--USER__fontSize"
        )
        // Line height steps by 0.25 between 1 and 2, so 1.0 becomes 1.25 after one increment.
        userPropertiesObject.addIncremental(
            lineHeight,
            1F,
            2F,
            0.25F,
            "",
            "lineHeight",
            "--USER__lineHeight"
        )
        userPropertiesObject
    }

    /**
     * Runs after all property initializers, so the lazy properties can be built. It also creates
     * the JSON file as soon as the object exists.
     */
    init {
        this.updateViewCSS("advancedSettings")
        this.saveChanges()
    }

    /**
     * All four size methods follow the same order: change the property, persist it to preferences
     * and JSON, then push its CSS.
     */
    fun increaseFontSize() {
        val incrFont = userProperties.properties.first { it.ref == "fontSize" } as Incremental
        incrFont.increment()
        updateIncremental(incrFont)
        updateViewCSS("fontSize")
    }

    fun decreaseFontSize() {
        val incrFont = userProperties.properties.first { it.ref == "fontSize" } as Incremental
        incrFont.decrement()
        updateIncremental(incrFont)
        updateViewCSS("fontSize")
    }

    fun increaseLineHeight() {
        val incrVal = userProperties.properties.first { it.ref == "lineHeight" } as Incremental
        incrVal.increment()
        updateIncremental(incrVal)
        updateViewCSS("lineHeight")
    }

    fun decreaseLineHeight() {
        val incrVal = userProperties.properties.first { it.ref == "lineHeight" } as Incremental
        incrVal.decrement()
        updateIncremental(incrVal)
        updateViewCSS("lineHeight")
    }

    /**
     * Font 0 turns the override off. For example, changeFont(2) selects "Roboto" and switches the
     * override on. The override CSS is pushed before the family.
     */
    fun changeFont(font: Int) {
        val enumFont = userProperties.properties.first { it.ref == "fontFamily" } as Enumerable
        val switchFont = userProperties.properties.first { it.ref == "fontOverride" } as Switchable
        enumFont.index = font
        switchFont.on = font != 0
        updateSwitchable(switchFont)
        updateEnumerable(enumFont)
        updateViewCSS("fontOverride")
        updateViewCSS("fontFamily")
    }

    /**
     * Holds one JSON entry per property, in the order they were added in userProperties.
     */
    private fun makeJson(): JSONArray {
        val json = JSONArray()
        userProperties.properties.forEach {
            json.put(it.json)
        }
        return json
    }

    // Writes all user properties as JSON into the style folder under the app's files dir.
    private fun saveChanges() {
        val json = makeJson()
        context.userPropertiesFolderPath().let {
            val dir = File(it)
            dir.mkdirs()
            val file = File(dir, userPropertiesFilename)
            // FileOutputStream replaces the previous file content. use closes the whole writer
            // chain, even on an exception.
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8))).use { out ->
                out.println(json)
            }
        }
    }

    private fun updateEnumerable(enumerable: Enumerable) {
        // The key is the property's ref, the same key the initializers read back; apply() writes
        // in the background.
        sharedPrefs.edit().putInt(enumerable.ref, enumerable.index).apply()
        saveChanges()
    }

    private fun updateIncremental(incremental: Incremental) {
        sharedPrefs.edit().putFloat(incremental.ref, incremental.value).apply()
        saveChanges()
    }

    private fun updateSwitchable(switchable: Switchable) {
        // The fontOverride boolean is stored, but this class derives fontOverride from fontFamily
        // when it is constructed.
        sharedPrefs.edit().putBoolean(switchable.ref, switchable.on).apply()
        saveChanges()
    }

    /**
     * Visits every child currently attached to the pager, not just the focused one. A child
     * without an R2WebView is cast to R2FXLLayout, and that cast throws if the layout is absent.
     * Each of its up to three web views that exists gets the CSS.
     */
    private fun updateViewCSS(ref: String) {
        val n = resourcePager.childCount
        for (i in 0 until n) {
            val wv = resourcePager.getChildAt(i).findViewById<View>(R.id.webView)
            if (wv is R2WebView) {
                applyCSS(wv, ref)
            } else {
                val frameLayout = resourcePager.getChildAt(i).findViewById<View>(R.id.r2FXLLayout) as R2FXLLayout
                val webView1 = frameLayout.findViewById<View>(R.id.firstWebView) as? R2BasicWebView
                val webView2 = frameLayout.findViewById<View>(R.id.secondWebView) as? R2BasicWebView
                val webViewSingle = frameLayout.findViewById<View>(R.id.webViewSingle) as? R2BasicWebView

                if (webView1 != null) applyCSS(webView1, ref)
                if (webView2 != null) applyCSS(webView2, ref)
                if (webViewSingle != null) applyCSS(webViewSingle, ref)
            }
        }
    }

    /**
     * Sets the property's CSS variable name, such as "--USER__fontSize", to the property's string
     * form.
     */
    private fun applyCSS(webView: R2BasicWebView, ref: String) {
        val property: UserProperty = userProperties.properties.first { it.ref == ref }
        webView.setProperty(property.name, property.toString())
    }
}

private const val defaultBackground = "#171717"
private const val sepiaBackground = "#faf4e8"
private const val userPropertiesFilename = "UserProperties.json"

/**
 * PublicationDefault uses defaultBackground here, while the paletteType setter paints the pager
 * white for the same type.
 */
fun PaletteType.toPalette(): Palette = when (this) {
    PaletteType.PublicationDefault -> Palette(Color.parseColor(defaultBackground), Color.WHITE)
    PaletteType.Night -> Palette(Color.WHITE, Color.BLACK)
    PaletteType.Sepia -> Palette(Color.BLACK, Color.parseColor(sepiaBackground))
}

fun Context.userPropertiesFolderPath(): String {
    // Ends in a slash so a file name can be appended; this is the folder that saveChanges writes
    // into.
    return filesDir.path + "/" + Injectable.Style.rawValue + "/"
}

fun Context.userPropertiesFilePath(): String {
    return userPropertiesFolderPath() + userPropertiesFilename
}

/**
 * Points to the same path that userPropertiesFilePath returns, wrapped in a File.
 */
fun Context.userPropertiesFile(): File = File(userPropertiesFolderPath() + userPropertiesFilename)
