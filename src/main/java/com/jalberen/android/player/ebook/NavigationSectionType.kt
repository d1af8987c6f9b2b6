/*
 * The three kinds of section a navigation list can hold.
 */
package com.jalberen.android.player.ebook

enum class NavigationSectionType {
    TOC,
    BOOKMARKS,
    ANNOTATIONS,
}
