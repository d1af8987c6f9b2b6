/*
 * Implementers supply string key/value pairs as content request parameters.
 */
package com.jalberen.android.shared.model

interface Permissions {
    val contentRequestParam: Map<String, String>
}
