/*
 * Enumerates the navigation destinations as a closed set of constants; reordering them changes
 * each constant's ordinal.
 */
package com.jalberen.android.prototype.navigation

enum class NavRoute {
    PlaylistDetails, Subtabs, TrackDetails, Tags, Feed, Browse,
    Settings, Player, Search, Main, Paywall, Queue, QueueMore, Collections, CollectionDetails, Downloads, Favorites,
    RemoteTracks, History, UpgradePaywall, AddToCollection, DownloadMore, Rating, Share
}
