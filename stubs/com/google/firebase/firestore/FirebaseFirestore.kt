// Stand-in for Firestore (not served): a small working replacement (see README, "Stand-ins").
// Documents live in memory and in one JSON file under the app's files dir, so they outlast an app
// restart; every change is told to the snapshot listeners of that document and of its collection.
package com.google.firebase.firestore

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import splitties.init.appCtx

class FirebaseFirestore private constructor(private val context: Context) {

    private val file = File(context.filesDir, FILE_NAME)

    /** Document path ("users/u1/jalberen_favorites/12") to its fields, in Firestore's value types. */
    private val documents = TreeMap<String, Map<String, Any?>>()

    private val watches = CopyOnWriteArrayList<Watch>()

    private class Watch(val path: String, val isCollection: Boolean, val executor: Executor, val onChange: () -> Unit)

    init {
        if (file.exists()) {
            val root = JsonParser().parse(file.readText()).asJsonObject
            for ((path, fields) in root.entrySet()) {
                @Suppress("UNCHECKED_CAST")
                documents[path] = fromJson(fields) as Map<String, Any?>
            }
        }
    }

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String): Map<String, Any?>? = documents[path]

    /** The documents directly in a collection, by id. */
    @Synchronized
    internal fun children(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        documents.entries
            .filter { it.key.substringBeforeLast('/') == collectionPath }
            .map { it.key.substringAfterLast('/') to it.value }

    /** Replaces (or with null deletes) a document, saves the store and tells the listeners. */
    internal fun write(path: String, change: (Map<String, Any?>?) -> Map<String, Any?>?) {
        synchronized(this) {
            val next = change(documents[path])
            if (next == null) documents.remove(path) else documents[path] = next
            file.parentFile?.mkdirs()
            file.writeText(JsonObject().apply { documents.forEach { (p, fields) -> add(p, toJson(fields)) } }.toString())
        }
        val collectionPath = path.substringBeforeLast('/')
        for (watch in watches) {
            if (if (watch.isCollection) watch.path == collectionPath else watch.path == path) {
                watch.executor.execute(watch.onChange)
            }
        }
    }

    /** Calls onChange once now and after each change, on the executor, until removed. */
    internal fun watch(path: String, isCollection: Boolean, executor: Executor, onChange: () -> Unit): ListenerRegistration {
        val watch = Watch(path, isCollection, executor, onChange)
        watches.add(watch)
        executor.execute(onChange)
        return ListenerRegistration { watches.remove(watch) }
    }

    companion object {
        private const val FILE_NAME = "firestore-stand-in.json"
        private const val DATE = "\$date"

        private var instance: FirebaseFirestore? = null

        /** One store per app; a new app (a restart) reads the store back from its files dir. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseFirestore {
            val context = appCtx.applicationContext
            return instance?.takeIf { it.context === context } ?: FirebaseFirestore(context).also { instance = it }
        }

        // Long and Double stay apart in the file: a Double is always written with a '.' or an 'E'.
        private fun toJson(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is String -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Long -> JsonPrimitive(value)
            is Double -> JsonPrimitive(value)
            is Date -> JsonObject().apply { addProperty(DATE, value.time) }
            is List<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
            is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k as String, toJson(v)) } }
            else -> throw IllegalArgumentException("not a Firestore value: $value")
        }

        private fun fromJson(element: JsonElement): Any? = when {
            element.isJsonNull -> null
            element.isJsonArray -> element.asJsonArray.mapTo(ArrayList()) { fromJson(it) }
            element.isJsonObject -> element.asJsonObject.let { o ->
                if (o.has(DATE) && o.size() == 1) Date(o[DATE].asLong)
                else o.entrySet().associateTo(LinkedHashMap()) { it.key to fromJson(it.value) }
            }
            element.asJsonPrimitive.isBoolean -> element.asBoolean
            element.asJsonPrimitive.isNumber -> element.asString.let { if (it.contains('.') || it.contains('E')) it.toDouble() else it.toLong() }
            else -> element.asString
        }
    }
}
