package app.support

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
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
 * (StoreEngine), then updates (WorkSpec) run one at a time: copy, edit, write through writeScope.
 */
class PrefsStore(private val files: FileRegistry) {
    private val connection = lazy { files.createConnection() }
    private val updates = Mutex()
    @Volatile var state: StoreState = InitialState(-1)

    @Suppress("UNCHECKED_CAST")
    private val engine = StoreEngine(suspend {
        val read: suspend (FileHandle, Boolean) -> MutablePrefs = { handle, _ -> PrefsFormat.read(handle.readData()) }
        val access: suspend () -> Any? = { connection.value.readScope(read) }
        val prefs = suspendCoroutineUninterceptedOrReturn<Any?> {
            withFileAccess(connection.value.file, access as Function1<Any?, Any?>, it)
        } as MutablePrefs
        state = DataState(prefs, prefs.hashCode(), (connection.value.coordinator as CanonicalPath).getVersion())
    } as Function1<Any?, Any?>)

    /** Applies the edit (suspend (MutablePrefs) -> Unit, as DelegateSaver 2) and writes the result. */
    suspend fun edit(transform: Function2<*, *, *>): Any? {
        val update = WorkSpec(transform, CompletableDeferred<Any?>(), state, coroutineContext)
        updates.withLock { update.completion.completeWith(runCatching { apply(update) }) }
        return update.completion.await()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun apply(update: WorkSpec): MutablePrefs {
        suspendCoroutineUninterceptedOrReturn<Any?> { StoreEngine.runInit(engine, it) }
        val old = ((state as DataState).value as MutablePrefs).map
        val prefs = MutablePrefs(LinkedHashMap(old))
        (update.block as suspend (MutablePrefs) -> Any?)(prefs)
        prefs.freeze()
        if (prefs.map != old) {
            val write: suspend (FileOutputState) -> Unit = { it.writeData(PrefsFormat.write(prefs)) }
            connection.value.writeScope(write)
            state = DataState(prefs, prefs.hashCode(), (connection.value.coordinator as CanonicalPath).incrementAndGetVersion())
        }
        return prefs
    }

    /** Runs the edit to completion on the calling thread. */
    fun editBlocking(transform: Function2<*, *, *>): Any? {
        val block: suspend CoroutineScope.() -> Any? = { edit(transform) }
        return runToEnd(block as Function2<*, *, *>)
    }

    fun close() {
        if (connection.isInitialized()) connection.value.close()
    }

    companion object {
        /** Runs a suspend block (CoroutineScope) -> R to completion on the calling thread (DelegateSaver 3). */
        @JvmStatic
        fun runToEnd(block: Function2<*, *, *>): Any? = DelegateSaver(block, null).invoke(CoroutineScope(Dispatchers.IO), null)
    }
}

/** The preferences_pb format: protobuf PreferenceMap { map<string, Value> preferences = 1 }. */
object PrefsFormat {
    fun read(data: ByteArray?): MutablePrefs {
        val prefs = MutablePrefs()
        for ((number, entry) in fields(data ?: ByteArray(0))) {
            val parts = fields(entry as? ByteArray ?: continue).toMap()
            if (number == 1) prefs.map[PrefKey(String(parts[1] as ByteArray))] = value(parts[2] as ByteArray)
        }
        return prefs
    }

    fun write(prefs: MutablePrefs): ByteArray = bytes {
        for ((key, v) in prefs.map) field(1, bytes { field(1, key.name.toByteArray()); field(2, valueBytes(v)) })
    }

    private fun value(b: ByteArray): Any? {
        val (number, v) = fields(b).lastOrNull() ?: throw IOException("Value not set.")
        return when (number) {
            1 -> v != 0L
            2 -> Float.fromBits((v as Long).toInt())
            3 -> (v as Long).toInt()
            5 -> String(v as ByteArray)
            6 -> fields(v as ByteArray).map { String(it.second as ByteArray) }.toSet()
            7 -> Double.fromBits(v as Long)
            else -> v
        }
    }

    private fun valueBytes(v: Any?): ByteArray = bytes {
        when (v) {
            is Boolean -> field(1, if (v) 1L else 0L)
            is Float -> fixed(2, v.toBits().toLong(), 4)
            is Int -> field(3, v.toLong())
            is Long -> field(4, v)
            is String -> field(5, v.toByteArray())
            is Set<*> -> field(6, bytes { v.forEach { field(1, it.toString().toByteArray()) } })
            is Double -> fixed(7, v.toBits(), 8)
            else -> field(8, v as ByteArray)
        }
    }

    /** A message's fields in order: number to Long (varint, fixed) or ByteArray (length-delimited). */
    private fun fields(b: ByteArray): List<Pair<Int, Any>> {
        val out = ArrayList<Pair<Int, Any>>()
        var i = 0
        fun varint(): Long {
            var r = 0L
            var shift = 0
            while (true) {
                val x = b[i++].toInt()
                r = r or ((x and 0x7f).toLong() shl shift)
                if (x >= 0) return r
                shift += 7
            }
        }
        fun fixed(size: Int): Long = ByteBuffer.wrap(b, i, size).order(ByteOrder.LITTLE_ENDIAN)
            .let { if (size == 8) it.long else it.int.toLong() }.also { i += size }
        while (i < b.size) {
            val tag = varint().toInt()
            out += (tag ushr 3) to when (tag and 7) {
                0 -> varint()
                1 -> fixed(8)
                2 -> varint().toInt().let { n -> b.copyOfRange(i, i + n).also { i += n } }
                5 -> fixed(4)
                else -> throw IOException("Unable to parse preferences proto.")
            }
        }
        return out
    }

    private fun bytes(body: ByteArrayOutputStream.() -> Unit): ByteArray = ByteArrayOutputStream().apply(body).toByteArray()

    private fun ByteArrayOutputStream.varint(v: Long) {
        var x = v
        while (x and 0x7fL.inv() != 0L) {
            write((x and 0x7f or 0x80).toInt())
            x = x ushr 7
        }
        write(x.toInt())
    }

    private fun ByteArrayOutputStream.field(number: Int, v: Any) {
        if (v is ByteArray) {
            varint((number shl 3 or 2).toLong())
            varint(v.size.toLong())
            write(v)
        } else {
            varint((number shl 3).toLong())
            varint(v as Long)
        }
    }

    private fun ByteArrayOutputStream.fixed(number: Int, v: Long, size: Int) {
        varint((number shl 3 or if (size == 8) 1 else 5).toLong())
        write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array(), 0, size)
    }
}
