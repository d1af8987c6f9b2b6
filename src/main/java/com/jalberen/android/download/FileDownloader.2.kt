package com.jalberen.android.download

const val fileUrlDownloadType = "file-url"
private const val filenamePrefix = "FileDownloader_"
/**
 * Delay in milliseconds between polls; 1000 is one second.
 */
internal val pollDelayMs = 1000L
