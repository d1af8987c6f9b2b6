/*
 * Look up resources of the app's own package by name with Resources.getIdentifier, which returns 0
 * when no resource matches. Only requireStringResourceId rejects 0, by throwing
 * IllegalArgumentException.
 */
package com.jalberen.android.shared.util

import android.content.Context

/**
 * Passes the looked-up id straight to getString, so an unknown name makes getString throw
 * Resources.NotFoundException.
 */
fun Context.getStringByResourceName(resourceName: String) = getString(
    getStringResourceId(resourceName)
)

fun Context.getStringResourceId(resourceName: String) = resources.getIdentifier(
    resourceName,
    "string",
    this.packageName
)

fun Context.getBoolResourceId(resourceName: String) = resources.getIdentifier(
    resourceName,
    "bool",
    this.packageName
)

fun Context.requireStringResourceId(resourceName: String) = getStringResourceId(resourceName)
    .also {
        require(it != 0) {
            "Cannot resolve string resource with id $resourceName"
        }
    }

fun Context.getDrawableResourceId(resourceName: String) = resources.getIdentifier(
    resourceName,
    "drawable",
    this.packageName
)

fun Context.getRawResourceId(resourceName: String) = resources.getIdentifier(
    resourceName,
    "raw",
    this.packageName
)
