/*
 * Hands the reader options popup's controls to its caller as 27 typed fields, so code can wire
 * listeners and update state without id lookups. inflate builds the view tree and passes its root
 * to bind. bind finds every control under that root, in alphabetical order of id, and only then
 * runs the private constructor, which stores them as found. The fields are references into the
 * live tree, so changes made through them show on screen, and a binding is never built
 * half-filled.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

/**
 * Views of popup_reader_options; every lookup must succeed, or bind throws naming the first missing id.
 */
public final class PopupReaderOptionsBinding implements ViewBinding {
  /**
   * The popup's top-level LinearLayout, returned by getRoot; bind casts it rather than looking it
   * up.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only SeekBar. bind assigns whatever view carries brightness_slider to this type, so a
   * different widget under that id fails with ClassCastException, not the missing-id message.
   */
  @NonNull
  public final SeekBar brightnessSlider;

  @NonNull
  public final ImageView chosenFont;

  /**
   * fontSizeContainer, lineHeightContainer, marginContainer, paletteSelectionContainer and
   * fontsItem are all bound as LinearLayout, so their layout tags must stay LinearLayout or a
   * subclass.
   */
  @NonNull
  public final LinearLayout fontSizeContainer;

  @NonNull
  public final ImageView fontSizeDecrease;

  @NonNull
  public final ImageView fontSizeIncrease;

  @NonNull
  public final LinearLayout fontsItem;

  @NonNull
  public final ImageView icBrightnessDecrease;

  @NonNull
  public final ImageView icBrightnessIncrease;

  @NonNull
  public final LinearLayout lineHeightContainer;

  @NonNull
  public final ImageView lineHeightDecrease;

  @NonNull
  public final ImageView lineHeightIncrease;

  @NonNull
  public final LinearLayout marginContainer;

  /**
   * These are four separate ImageView fields, and nothing in this class links them, so code that
   * treats them as a set has to list all four.
   */
  @NonNull
  public final ImageView marginLarge;

  @NonNull
  public final ImageView marginMedium;

  @NonNull
  public final ImageView marginSmall;

  @NonNull
  public final ImageView marginXl;

  @NonNull
  public final ImageView paletteDefault;

  @NonNull
  public final ImageView paletteNight;

  @NonNull
  public final LinearLayout paletteSelectionContainer;

  @NonNull
  public final ImageView paletteSepia;

  /**
   * The five separators are typed as plain View, so only View methods such as setVisibility are
   * reachable through them, and any widget class under these ids binds without a cast failure.
   */
  @NonNull
  public final View separatorAboveEnableAnimations;

  @NonNull
  public final View separatorAboveFontSize;

  @NonNull
  public final View separatorAboveLineHeight;

  @NonNull
  public final View separatorAboveMargin;

  @NonNull
  public final View separatorAbovePaletteSelection;

  /**
   * Typed as android.widget.Switch; the view under switch_enable_animations must be that class or
   * a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchEnableAnimations;

  @NonNull
  public final TextView textView4;

  /**
   * Parameters are positional and 14 of them are ImageViews, so swapping two of those compiles but
   * binds the wrong controls. Keep this order in step with the fields and with the call in bind.
   */
  private PopupReaderOptionsBinding(@NonNull LinearLayout rootView, @NonNull SeekBar brightnessSlider, @NonNull ImageView chosenFont, @NonNull LinearLayout fontSizeContainer, @NonNull ImageView fontSizeDecrease, @NonNull ImageView fontSizeIncrease, @NonNull LinearLayout fontsItem, @NonNull ImageView icBrightnessDecrease, @NonNull ImageView icBrightnessIncrease, @NonNull LinearLayout lineHeightContainer, @NonNull ImageView lineHeightDecrease, @NonNull ImageView lineHeightIncrease, @NonNull LinearLayout marginContainer, @NonNull ImageView marginLarge, @NonNull ImageView marginMedium, @NonNull ImageView marginSmall, @NonNull ImageView marginXl, @NonNull ImageView paletteDefault, @NonNull ImageView paletteNight, @NonNull LinearLayout paletteSelectionContainer, @NonNull ImageView paletteSepia, @NonNull View separatorAboveEnableAnimations, @NonNull View separatorAboveFontSize, @NonNull View separatorAboveLineHeight, @NonNull View separatorAboveMargin, @NonNull View separatorAbovePaletteSelection, @NonNull Switch switchEnableAnimations, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.brightnessSlider = brightnessSlider;
    this.chosenFont = chosenFont;
    this.fontSizeContainer = fontSizeContainer;
    this.fontSizeDecrease = fontSizeDecrease;
    this.fontSizeIncrease = fontSizeIncrease;
    this.fontsItem = fontsItem;
    this.icBrightnessDecrease = icBrightnessDecrease;
    this.icBrightnessIncrease = icBrightnessIncrease;
    this.lineHeightContainer = lineHeightContainer;
    this.lineHeightDecrease = lineHeightDecrease;
    this.lineHeightIncrease = lineHeightIncrease;
    this.marginContainer = marginContainer;
    this.marginLarge = marginLarge;
    this.marginMedium = marginMedium;
    this.marginSmall = marginSmall;
    this.marginXl = marginXl;
    this.paletteDefault = paletteDefault;
    this.paletteNight = paletteNight;
    this.paletteSelectionContainer = paletteSelectionContainer;
    this.paletteSepia = paletteSepia;
    this.separatorAboveEnableAnimations = separatorAboveEnableAnimations;
    this.separatorAboveFontSize = separatorAboveFontSize;
    this.separatorAboveLineHeight = separatorAboveLineHeight;
    this.separatorAboveMargin = separatorAboveMargin;
    this.separatorAbovePaletteSelection = separatorAbovePaletteSelection;
    this.switchEnableAnimations = switchEnableAnimations;
    this.textView4 = textView4;
  }

  /**
   * Returns the same instance as the first constructor argument; every call gives back that one
   * view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout root's layout_* attributes aren't turned into
   * LayoutParams, and whatever hosts the view must give it its size.
   */
  @NonNull
  public static PopupReaderOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupReaderOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps root as the popup's own LinearLayout rather than parent, which is what bind
    // expects. attachToParent true then adds the view via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_reader_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupReaderOptionsBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, when the block is left by break, it names the view
    // that was not found.
    int id;
    // The checks run in alphabetical order of id, not layout order. If both margin_xl and
    // palette_night were absent, the margin_xl check fails first and the message names it.
    missingId: {
      id = R.id.brightness_slider;
      // findChildViewById searches beneath rootView, never the root itself, and its result is cast
      // to the declared type at this assignment.
      SeekBar brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.chosen_font;
      ImageView chosenFont = ViewBindings.findChildViewById(rootView, id);
      if (chosenFont == null) {
        break missingId;
      }

      id = R.id.font_size_container;
      // Containers are bound as LinearLayouts, but the views inside them are still searched from
      // the root by their own ids, not through the container.
      LinearLayout fontSizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeContainer == null) {
        break missingId;
      }

      id = R.id.font_size_decrease;
      ImageView fontSizeDecrease = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeDecrease == null) {
        break missingId;
      }

      id = R.id.font_size_increase;
      ImageView fontSizeIncrease = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeIncrease == null) {
        break missingId;
      }

      id = R.id.fonts_item;
      LinearLayout fontsItem = ViewBindings.findChildViewById(rootView, id);
      if (fontsItem == null) {
        break missingId;
      }

      id = R.id.ic_brightness_decrease;
      ImageView icBrightnessDecrease = ViewBindings.findChildViewById(rootView, id);
      if (icBrightnessDecrease == null) {
        break missingId;
      }

      id = R.id.ic_brightness_increase;
      ImageView icBrightnessIncrease = ViewBindings.findChildViewById(rootView, id);
      if (icBrightnessIncrease == null) {
        break missingId;
      }

      id = R.id.line_height_container;
      LinearLayout lineHeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightContainer == null) {
        break missingId;
      }

      id = R.id.line_height_decrease;
      ImageView lineHeightDecrease = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightDecrease == null) {
        break missingId;
      }

      id = R.id.line_height_increase;
      ImageView lineHeightIncrease = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightIncrease == null) {
        break missingId;
      }

      id = R.id.margin_container;
      LinearLayout marginContainer = ViewBindings.findChildViewById(rootView, id);
      if (marginContainer == null) {
        break missingId;
      }

      id = R.id.margin_large;
      ImageView marginLarge = ViewBindings.findChildViewById(rootView, id);
      if (marginLarge == null) {
        break missingId;
      }

      id = R.id.margin_medium;
      ImageView marginMedium = ViewBindings.findChildViewById(rootView, id);
      if (marginMedium == null) {
        break missingId;
      }

      id = R.id.margin_small;
      ImageView marginSmall = ViewBindings.findChildViewById(rootView, id);
      if (marginSmall == null) {
        break missingId;
      }

      id = R.id.margin_xl;
      ImageView marginXl = ViewBindings.findChildViewById(rootView, id);
      if (marginXl == null) {
        break missingId;
      }

      id = R.id.palette_default;
      ImageView paletteDefault = ViewBindings.findChildViewById(rootView, id);
      if (paletteDefault == null) {
        break missingId;
      }

      id = R.id.palette_night;
      ImageView paletteNight = ViewBindings.findChildViewById(rootView, id);
      if (paletteNight == null) {
        break missingId;
      }

      id = R.id.palette_selection_container;
      LinearLayout paletteSelectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (paletteSelectionContainer == null) {
        break missingId;
      }

      id = R.id.palette_sepia;
      ImageView paletteSepia = ViewBindings.findChildViewById(rootView, id);
      if (paletteSepia == null) {
        break missingId;
      }

      id = R.id.separator_above_enable_animations;
      // A search by id yields one view per id, so each separator needs a distinct id; a repeated
      // id would bind one match and leave the other unreachable here.
      View separatorAboveEnableAnimations = ViewBindings.findChildViewById(rootView, id);
      if (separatorAboveEnableAnimations == null) {
        break missingId;
      }

      id = R.id.separator_above_font_size;
      View separatorAboveFontSize = ViewBindings.findChildViewById(rootView, id);
      if (separatorAboveFontSize == null) {
        break missingId;
      }

      id = R.id.separator_above_line_height;
      View separatorAboveLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (separatorAboveLineHeight == null) {
        break missingId;
      }

      id = R.id.separator_above_margin;
      View separatorAboveMargin = ViewBindings.findChildViewById(rootView, id);
      if (separatorAboveMargin == null) {
        break missingId;
      }

      id = R.id.separator_above_palette_selection;
      View separatorAbovePaletteSelection = ViewBindings.findChildViewById(rootView, id);
      if (separatorAbovePaletteSelection == null) {
        break missingId;
      }

      id = R.id.switch_enable_animations;
      Switch switchEnableAnimations = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableAnimations == null) {
        break missingId;
      }

      id = R.id.textView4;
      // textView4 is checked last; once it is found, all 27 lookups have succeeded.
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly. The root cast throws ClassCastException
      // if the popup's top-level view is not a LinearLayout.
      return new PopupReaderOptionsBinding((LinearLayout) rootView, brightnessSlider, chosenFont, fontSizeContainer, fontSizeDecrease, fontSizeIncrease, fontsItem, icBrightnessDecrease, icBrightnessIncrease, lineHeightContainer, lineHeightDecrease, lineHeightIncrease, marginContainer, marginLarge, marginMedium, marginSmall, marginXl, paletteDefault, paletteNight, paletteSelectionContainer, paletteSepia, separatorAboveEnableAnimations, separatorAboveFontSize, separatorAboveLineHeight, separatorAboveMargin, separatorAbovePaletteSelection, switchEnableAnimations, textView4);
    }
    // getResourceName turns the failing id into its package:type/entry name, which the exception
    // then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
