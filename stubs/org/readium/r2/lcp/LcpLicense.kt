// Stand-in for Readium LCP (a licence service, not served): see README. No licence is ever granted.
package org.readium.r2.lcp

import org.readium.r2.shared.publication.services.ContentProtectionService

interface LcpLicense : ContentProtectionService.UserRights
