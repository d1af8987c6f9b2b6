// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.publication.services

import org.readium.r2.shared.publication.ContentProtection
import org.readium.r2.shared.publication.Publication

/**
 * What a publication's content protection allows.
 */
interface ContentProtectionService : Publication.Service {
    val isRestricted: Boolean
    val credentials: String?
    val rights: UserRights
    val error: Exception?
    val scheme: ContentProtection.Scheme?

    interface UserRights {
        object AllRestricted : UserRights
    }
}
