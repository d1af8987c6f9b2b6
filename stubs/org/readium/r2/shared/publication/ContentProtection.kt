// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.publication

interface ContentProtection {
    class Scheme(val uri: String) {
        companion object {
            val Lcp = Scheme("http://readium.org/2014/01/lcp")
        }
    }
}
