/*
 * Keeps an in-memory copy of one preferences file and applies edits to it one at a time. Each edit
 * first goes through StoreEngine.runInit, whose block reads the file through readScope inside
 * withFileAccess and stores the result as a DataState with the coordinator's version. The edit
 * then copies that map, runs the caller's block on the copy and freezes it. Only when the content
 * differs does it write the copy through writeScope and bump the version. readFile and writeFile
 * convert between the file bytes and the map through DataStore's PreferenceMap proto.
 */
package app.support

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesMapCompat
import androidx.datastore.preferences.PreferencesProto.PreferenceMap
import androidx.datastore.preferences.PreferencesProto.StringSet
import androidx.datastore.preferences.PreferencesProto.Value
import androidx.datastore.preferences.PreferencesProto.Value.ValueCase
import androidx.datastore.preferences.protobuf.ByteString
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.util.withFileAccess
import preferences.MutablePrefs
import preferences.PrefKey

/**
 * The preferences store of one preferences_pb file (FileRegistry's connection): read once
 * (StoreEngine), then updates (UpdateMessage) run one at a time: copy, edit, write through writeScope.
 */
class PrefsStore(private val files: FileRegistry) {
    /**
     * lazy, so no file connection exists before the first read, and close only closes a connection
     * that was created.
     */
    private val connection = lazy { files.createConnection() }
    private val updates = Mutex()
    /**
     * apply casts this to DataState, so it must have been replaced by the engine's read before any
     * edit runs.
     */
    @Volatile var state: StoreState = InitialState(-1)

    @Suppress("UNCHECKED_CAST")
    private val engine = StoreEngine(suspend {
        // The lock flag readScope passes is ignored, and a missing file reads as an empty map.
        val read: suspend (FileHandle, Boolean) -> MutablePrefs = { handle, _ -> readFile(handle.readData()) }
        val access: suspend () -> Any? = { connection.value.readScope(read) }
        val prefs = suspendCoroutineUninterceptedOrReturn<Any?> {
            withFileAccess(connection.value.file, access as Function1<Any?, Any?>, it)
        } as MutablePrefs
        // The stored hash lets DataState.checkHashCode detect later in-place changes. The version
        // is the coordinator's current count, not a new one.
        state = DataState(prefs, prefs.hashCode(), (connection.value.coordinator as CanonicalPath).getVersion())
    } as Function1<Any?, Any?>)

    /** Applies the edit (suspend (MutablePrefs) -> Unit, as DelegateSaver 2) and writes the result. */
    suspend fun edit(transform: Function2<*, *, *>): Any? {
        val update = UpdateMessage(transform, CompletableDeferred<Any?>(), state, coroutineContext)
        // The mutex admits one apply at a time. Its value or failure completes the deferred inside
        // the lock, and await then returns the value or rethrows the failure.
        updates.withLock { update.completion.completeWith(runCatching { apply(update) }) }
        return update.completion.await()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun apply(update: UpdateMessage): MutablePrefs {
        suspendCoroutineUninterceptedOrReturn<Any?> { StoreEngine.runInit(engine, it) }
        val old = ((state as DataState).value as MutablePrefs).map
        // Editing a LinkedHashMap copy leaves the stored state untouched if the block throws.
        val prefs = MutablePrefs(LinkedHashMap(old))
        (update.block as suspend (MutablePrefs) -> Any?)(prefs)
        prefs.freeze()
        // Content comparison skips the write and the version bump when the edit changed nothing,
        // such as setting a key to the value it already holds.
        if (prefs.map != old) {
            val write: suspend (FileOutputState) -> Unit = { it.writeData(writeFile(prefs)) }
            connection.value.writeScope(write)
            state = DataState(prefs, prefs.hashCode(), (connection.value.coordinator as CanonicalPath).incrementAndGetVersion())
        }
        return prefs
    }

    /** Runs the edit to completion on the calling thread. */
    fun editBlocking(transform: Function2<*, *, *>): Any? {
        val block: suspend CoroutineScope.() -> Any? = { edit(transform) }
        // The edit is wrapped as a CoroutineScope block so runToEnd can drive it with its
        // Dispatchers.IO scope.
        return runToEnd(block as Function2<*, *, *>)
    }

    fun close() {
        if (connection.isInitialized()) connection.value.close()
    }

    companion object {
        /** Runs a suspend block (CoroutineScope) -> R to completion on the calling thread (DelegateSaver 3). */
        @JvmStatic
        fun runToEnd(block: Function2<*, *, *>): Any? = DelegateSaver(block, null).invoke(CoroutineScope(Dispatchers.IO), null)

        /** The preferences_pb file's entries, read through DataStore's PreferenceMap proto (no file: none). */
        @JvmStatic
        fun readFile(data: ByteArray?): MutablePrefs {
            val prefs = MutablePrefs()
            // A null array, meaning no file, parses as an empty proto and gives no entries.
            for ((name, value) in PreferencesMapCompat.readFrom((data ?: ByteArray(0)).inputStream()).preferencesMap) {
                prefs.map[PrefKey(name)] = when (value.valueCase) {
                    ValueCase.BOOLEAN -> value.boolean
                    ValueCase.FLOAT -> value.float
                    ValueCase.DOUBLE -> value.double
                    ValueCase.INTEGER -> value.integer
                    ValueCase.LONG -> value.long
                    ValueCase.STRING -> value.string
                    // String sets become a Kotlin Set and bytes a fresh array, so the map holds no
                    // proto objects.
                    ValueCase.STRING_SET -> value.stringSet.stringsList.toSet()
                    ValueCase.BYTES -> value.bytes.toByteArray()
                    // A value with no case set marks the whole file as corrupt instead of being
                    // skipped.
                    ValueCase.VALUE_NOT_SET -> throw CorruptionException("Value not set.")
                    null -> throw CorruptionException("Value case is null.")
                }
            }
            return prefs
        }

        /** The entries as a preferences_pb file, written through DataStore's PreferenceMap proto. */
        @JvmStatic
        fun writeFile(prefs: MutablePrefs): ByteArray {
            val map = PreferenceMap.newBuilder()
            for ((key, v) in prefs.map) {
                val value = Value.newBuilder()
                // Each type maps back to the proto field readFile reads, so a written map reads
                // back with the same value types. A Set may hold only strings, or the cast throws.
                when (v) {
                    is Boolean -> value.setBoolean(v)
                    is Float -> value.setFloat(v)
                    is Double -> value.setDouble(v)
                    is Int -> value.setInteger(v)
                    is Long -> value.setLong(v)
                    is String -> value.setString(v)
                    is Set<*> -> value.setStringSet(StringSet.newBuilder().addAllStrings(v.map { it as String }))
                    is ByteArray -> value.setBytes(ByteString.copyFrom(v))
                    else -> throw IllegalStateException("PreferencesSerializer does not support type: ${v?.javaClass?.name}")
                }
                map.putPreferences(key.name, value.build())
            }
            return map.build().toByteArray()
        }
    }
}
