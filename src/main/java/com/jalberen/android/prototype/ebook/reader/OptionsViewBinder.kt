/*
 * Binds the reader options popup to a ReaderConfigurationProvider. setup sets the initial state
 * and listeners for brightness, font size, line height, palette, animations and margins, and hides
 * each section whose config flag marks it unsupported. Changes are written back by replacing
 * options.config with a copy that has one field changed. The selected margin and the foreground
 * colour are kept in file-level variables shared by setup, onMarginClicked and updateColors, so
 * they outlive a single popup.
 */
@file:JvmName("OptionsViewBinderKt")

package com.jalberen.android.prototype.ebook.reader

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jalberen.android.player.ebook.MarginSize
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.player.ebook.PaletteType
import com.jalberen.android.player.ebook.ReaderConfigurationProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.PopupReaderOptionsBinding

/**
 * Last foreground passed to updateColors. While it is null, unselected margin icons use the
 * default icon colour.
 */
private var currentForeground: Int? = null
/**
 * The selected margin. Each setup call resets it from options.config, onMarginClicked changes it,
 * and showMarginSizeSelection reads it.
 */
private var currentMarginSize = MarginSize.Medium

fun PopupReaderOptionsBinding.setup(
    options: ReaderConfigurationProvider,
    brightnessController: BrightnessController,
    increaseFontSize: () -> Unit,
    decreaseFontSize: () -> Unit,
    increaseLineHeight: () -> Unit,
    decreaseLineHeight: () -> Unit,
    setPalette: (Palette) -> Unit

) {
    // Must run before showMarginSizeSelection at the end of setup so the highlight matches the
    // stored config.
    currentMarginSize = options.config.marginSize

    // Set before the listener is attached, so this initial progress is not written back through
    // the controller.
    brightnessSlider.progress = brightnessController.value
    brightnessSlider.setOnSeekBarChangeListener(object : OnSeekBarChangeListenerAdapter() {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Equal values are skipped so repeated callbacks do not save and reapply the same
            // brightness. Any other progress, whether from the user or from code, is stored and
            // applied.
            if (brightnessController.value == progress) return
            brightnessController.value = progress
        }
    })

    val fontSizeVisible = options.config.fontSizeSupported
    val visibleAboveFontSize = if (fontSizeVisible) View.VISIBLE else View.GONE
    // The font picker entry is shown or hidden together with the font size controls.
    listOf(fontSizeContainer, separatorAboveFontSize, fontsItem).forEach {
        it.visibility = visibleAboveFontSize
    }
    fontSizeDecrease.apply {
        setOnClickListener { decreaseFontSize() }
    }
    fontSizeIncrease.apply {
        setOnClickListener { increaseFontSize() }
    }

    val lineHeightVisible = options.config.lineHeightSupported
    val visibleAboveLineHeight = if (lineHeightVisible) View.VISIBLE else View.GONE
    listOf(lineHeightContainer, separatorAboveLineHeight).forEach {
        it.visibility = visibleAboveLineHeight
    }
    // These buttons only invoke the callbacks; the actual change is made by the caller.
    lineHeightDecrease.setOnClickListener { decreaseLineHeight() }
    lineHeightIncrease.setOnClickListener { increaseLineHeight() }

    val paletteType = options.config.paletteType
    listOf(paletteSelectionContainer, separatorAbovePaletteSelection).forEach {
        it.visibility = if (options.config.paletteSupported) View.VISIBLE else View.GONE
    }
    // Marks the palette stored in config when the popup opens. Later clicks refresh the marks
    // through onPaletteClicked.
    updatePaletteUi(this, paletteType)
    paletteDefault.setOnClickListener {
        onPaletteClicked(options, setPalette, this, PaletteType.PublicationDefault)
    }
    paletteNight.setOnClickListener { onPaletteClicked(options, setPalette, this, PaletteType.Night) }
    paletteSepia.setOnClickListener { onPaletteClicked(options, setPalette, this, PaletteType.Sepia) }

    val showEnableAnimations = options.config.enableAnimationsSupported
    val visibilityEnableAnimations = if (showEnableAnimations) View.VISIBLE else View.GONE
    listOf(switchEnableAnimations, separatorAboveEnableAnimations).forEach {
        it.visibility = visibilityEnableAnimations
    }
    switchEnableAnimations.isChecked = options.config.enableAnimations
    // isChecked is set before this listener is attached, so the initial state does not write back
    // to config.
    switchEnableAnimations.setOnCheckedChangeListener { _, checked ->
        options.config = options.config.copy(enableAnimations = checked)
    }

    val pageMarginsSupported = options.config.pageMarginsSupported
    val visibleAboveMargin = if (pageMarginsSupported) View.VISIBLE else View.GONE
    listOf(marginContainer, separatorAboveMargin).forEach {
        it.visibility = visibleAboveMargin
    }
    // Each margin button stores its size, redraws all four icons and writes the size to config.
    marginXl.setOnClickListener {
        onMarginClicked(this, options, MarginSize.XL)
    }
    marginLarge.setOnClickListener {
        onMarginClicked(this, options, MarginSize.Large)
    }
    marginMedium.setOnClickListener {
        onMarginClicked(this, options, MarginSize.Medium)
    }
    marginSmall.setOnClickListener {
        onMarginClicked(this, options, MarginSize.Small)
    }
    // Draws the initial margin highlight from the currentMarginSize set at the top of setup.
    showMarginSizeSelection(this)

}

/**
 * Writes the palette type into config first and then looks up its Palette. When fromPaletteType
 * returns null, the config still changes but setPalette is not called.
 */
private fun applyPalette(
    options: ReaderConfigurationProvider,
    setPalette: (Palette) -> Unit,
    paletteType: PaletteType
) {
    options.config =
        options.config.copy(paletteType = paletteType)
    val palette = options.fromPaletteType(paletteType)
    palette?.let(setPalette)
}

/**
 * Each button shows its selected drawable only when it matches paletteType, so exactly one of the
 * three is marked for these types and none for any other type.
 */
private fun updatePaletteUi(
    binding: PopupReaderOptionsBinding,
    paletteType: PaletteType
) {
    binding.paletteDefault.setImageResource(
        if (paletteType == PaletteType.PublicationDefault) R.drawable.reader_theme_light_selected
        else R.drawable.reader_theme_light
    )
    binding.paletteNight.setImageResource(
        if (paletteType == PaletteType.Night) R.drawable.reader_theme_night_selected
        else R.drawable.reader_theme_night
    )
    binding.paletteSepia.setImageResource(
        if (paletteType == PaletteType.Sepia) R.drawable.reader_theme_sepia_selected
        else R.drawable.reader_theme_sepia
    )
}

private fun onPaletteClicked(
    options: ReaderConfigurationProvider,
    setPalette: (Palette) -> Unit,
    binding: PopupReaderOptionsBinding,
    paletteType: PaletteType
) {
    applyPalette(options, setPalette, paletteType)
    // The buttons follow the clicked type even when no Palette was found for it.
    updatePaletteUi(binding, paletteType)
}

private fun onMarginClicked(
    binding: PopupReaderOptionsBinding,
    options: ReaderConfigurationProvider,
    margin: MarginSize
) {
    // The shared variable must change before the redraw because showMarginSizeSelection reads
    // currentMarginSize, not the config.
    currentMarginSize = margin
    showMarginSizeSelection(binding)
    options.config = options.config.copy(
        marginSize = margin
    )
}

private fun showMarginSizeSelection(binding: PopupReaderOptionsBinding) {
    // The selected icon gets the primary colour. Unselected icons use the foreground from
    // updateColors, or the default icon colour if updateColors has not been called yet.
    val selectionColor = ContextCompat.getColor(binding.root.context, R.color.reader_primary_color)
    val deselectionColor =
        currentForeground ?: ContextCompat.getColor(binding.root.context, R.color.ebook_default_icon_color)
    showSelectionState(
        binding.marginXl,
        selectionColor,
        deselectionColor,
        currentMarginSize == MarginSize.XL
    )
    showSelectionState(
        binding.marginLarge,
        selectionColor,
        deselectionColor,
        currentMarginSize == MarginSize.Large
    )
    showSelectionState(
        binding.marginMedium,
        selectionColor,
        deselectionColor,
        currentMarginSize == MarginSize.Medium
    )
    showSelectionState(
        binding.marginSmall,
        selectionColor,
        deselectionColor,
        currentMarginSize == MarginSize.Small
    )
}

private fun showSelectionState(
    view: ImageView,
    selectionColor: Int,
    deselectionColor: Int,
    selection: Boolean
) {
    // setColorFilter replaces any earlier filter, so repeated calls switch an icon cleanly between
    // the two colours.
    view.setColorFilter(if (selection) selectionColor else deselectionColor)
}

/**
 * Recolours the popup for a palette: the background becomes a tint on the root, and the foreground
 * goes to icons, texts and the slider. currentForeground is stored first so that the margin redraw
 * at the end, and any later margin click, use the new colour for unselected icons.
 */
fun PopupReaderOptionsBinding.updateColors(foreground: Int, background: Int) {
    currentForeground = foreground
    root.backgroundTintList = ColorStateList.valueOf(background)
    listOf(
        icBrightnessDecrease,
        icBrightnessIncrease,
        fontSizeDecrease,
        fontSizeIncrease,
        lineHeightDecrease,
        lineHeightIncrease,
        chosenFont
    ).forEach {
        it.setColorFilter(foreground)
    }
    switchEnableAnimations.setTextColor(foreground)
    textView4.setTextColor(foreground)

    // The thumb drawable is tinted directly, while the track takes the colour through
    // progressTintList.
    DrawableCompat.setTint(brightnessSlider.thumb, foreground)
    brightnessSlider.progressTintList = ColorStateList.valueOf(foreground)
    showMarginSizeSelection(this)
}
