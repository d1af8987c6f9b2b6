// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared

/**
 * rawValue is also the folder under the app's files dir where the reader keeps a kind of injected
 * file: user styles live in files/styles/UserProperties.json.
 */
enum class Injectable(val rawValue: String) {
    Style("styles"),
}
