/*
 * Groups a key with its passphrase; only env may be null.
 */
package com.jalberen.android.player.model

data class Passphrase(
    val key: String,
    val env: String?,
    val passphrase: String
)
