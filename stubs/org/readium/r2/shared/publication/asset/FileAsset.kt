// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.publication.asset

import java.io.File

class FileAsset(val file: File)
