// Stand-in for Readium LCP (a licence service, not served): see README.
package org.readium.r2.lcp

open class LcpException(message: String) : Exception(message)
