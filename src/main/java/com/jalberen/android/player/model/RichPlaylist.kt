/*
 * Lets Gson store a playlist and its tracks as one flat JSON object holding the playlist's own
 * fields plus a tracks array. Once the nested factory is registered, Gson asks it for an adapter
 * for every type, and it handles RichPlaylist itself while passing every other type to Gson's next
 * adapter.
 */
package com.jalberen.android.player.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * This is legacy API. Please use [BrowsePlaylist] instead.
 */
@Deprecated(
    message = "Use BrowsePlaylist",
)
data class RichPlaylist(
    val playlist: Playlist,

    val tracks: List<Track>
) {
    class RichPlaylistTypeAdapterFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
            // The delegate skips this factory, so other types get Gson's usual handling without
            // recursing back here. A RichPlaylist is written in the flat form that read expects.
            val delegateAdapter: TypeAdapter<T> = gson.getDelegateAdapter(this, type)
            // Both directions go through a JSON tree, so fields can be merged on write and split
            // again on read.
            val elementAdapter: TypeAdapter<JsonElement> = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) {
                    if (value is RichPlaylist) {
                        val flat = gson.toJsonTree(value.playlist).asJsonObject
                        // Tracks go under the same key that read looks for, so write and read must
                        // both keep using TRACKS.
                        flat.add(TRACKS, gson.toJsonTree(value.tracks))
                        elementAdapter.write(out, flat)
                    } else {
                        delegateAdapter.write(out, value)
                    }
                }

                override fun read(reader: JsonReader): T {
                    // Read picks its branch by the requested type, while write checks the runtime
                    // value; a null type token goes to the delegate.
                    if (type?.rawType == RichPlaylist::class.java) {
                        val element: JsonElement = elementAdapter.read(reader)
                        if (element.isJsonObject) {
                            val contentObject = element.asJsonObject
                            // The whole object, tracks key included, is handed to Gson as the
                            // playlist; if the tracks key is missing, asJsonArray fails on null.
                            val richContent: RichPlaylist = RichPlaylist(
                                gson.fromJson(contentObject, Playlist::class.java),
                                contentObject[TRACKS].asJsonArray.map { gson.fromJson(it, Track::class.java) }
                            )
                            return richContent as T
                        } else {
                            throw RuntimeException()
                        }
                    } else {
                        return delegateAdapter.read(reader)
                    }
                }
            }.nullSafe()
        }

        companion object {
            const val TRACKS: String = "tracks"
        }
    }
}
