/*
 * Reports a publication's LCP protection state from an optional license and error. With no license
 * it is restricted and grants no rights, and otherwise the license itself serves as the user
 * rights. createFactory captures both values in a lambda that ignores its context and builds a new
 * service on each call.
 */
package org.readium.r2.lcp

import org.readium.r2.shared.publication.ContentProtection
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.ContentProtectionService

public class LcpContentProtectionService internal constructor(
    public val license: LcpLicense?,
    override val error: LcpException?,
) : ContentProtectionService {

    override val isRestricted: Boolean = (license == null)

    override val credentials: String? = null

    override val rights: ContentProtectionService.UserRights =
        license ?: ContentProtectionService.UserRights.AllRestricted

    override val scheme: ContentProtection.Scheme =
        ContentProtection.Scheme.Lcp

    public companion object {

        public fun createFactory(
            license: LcpLicense?,
            error: LcpException?,
        ): (Publication.Service.Context) -> LcpContentProtectionService =
            { LcpContentProtectionService(license, error) }
    }
}
