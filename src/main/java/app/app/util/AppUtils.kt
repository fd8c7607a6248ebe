/*
 * Collects standalone helpers that the app calls directly: MapLibre layer values turned into Gson
 * JSON, Flutter message channels for web view and HTTP auth calls, a projective resampling of a
 * BitMatrix, coroutine and retry-time calculations, deep equality and hashing over arrays, lists
 * and maps, file, font, camera, database and memory-map helpers, TLS handshake and HTTP
 * status-line parsing, and mesh status publishing. Most functions keep no state of their own.
 * openMeshFrameDatabase and publishStatus read and write fields on MeshService, and
 * copyStreamToFile briefly changes the thread's StrictMode policy. toJsonElement is the common
 * converter behind addLayerVisibility and addJsonField. toStringArray and toFloatArray hand arrays
 * to the parse functions, parseStatusLine relies on parseDecimal, and deepHashCode normalises zero
 * the same way the two value-equality helpers used by deepEquals do.
 */
@file:JvmName("AppUtils")

package app.util

import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.util.Log
import android.view.Display
import android.view.RoundedCorner
import io.flutter.plugin.common.BasicMessageChannel
import au.quateno.sos_mobile.MeshService
import com.google.zxing.NotFoundException
import android.util.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.support.ActionRunnable
import core.TransientIOException
import app.support.FileLoadContinuation
import kotlin.coroutines.Continuation
import coroutines.CancelledException
import coroutines.CompletedExceptionally
import coroutines.CoroutineTimeoutException
import coroutines.CoroutineUtils
import display.RoundedCornerInfo
import helpers.MapsKt
import http.CipherSuite
import http.Handshake
import http.Protocol
import http.TlsVersion
import com.google.zxing.common.BitMatrix
import imaging.WarpTransform
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.net.ProtocolException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import org.maplibre.android.style.layers.BackgroundLayer
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.ColorReliefLayer
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.HeatmapLayer
import org.maplibre.android.style.layers.HillshadeLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.types.Formatted
import org.maplibre.android.style.layers.PropertyValue
import scope.ScopedCoroutine
import app.map.bridge.AlarmScheduler
import app.map.bridge.ArrayLiteral
import shared.DefaultApiCodec
import shared.HttpStatusLine
import org.maplibre.android.style.expressions.Expression
import tls.Certificates
import sos.bridge.ApiRegistry
import webview.HttpAuthHandlerApi
import webview.WebViewApi
import androidx.work.BackoffPolicy
import androidx.work.Logger
import work.Messages
import workdb.WorkDatabaseMigration

/**
 * Writes the layer's visibility into the JSON object under the key "visibility", converted through
 * toJsonElement, so a string value becomes a JSON string primitive.
 */
fun addLayerVisibility(layer: Layer, `object`: JsonObject) {
    val visibility = layer.visibility.value
    // Nothing is added when the layer's visibility value is null.
    if (visibility != null) {
        `object`.add("visibility", toJsonElement(visibility))
    }
}

/**
 * Hands the map to fetchBlock in chunks of at most 999 entries, in the map's index order.
 */
fun copyInBatches(map: ArrayMap<Any?, Any?>, fetchBlock: (ArrayMap<Any?, Any?>) -> Unit) {
    // The constructor argument only presizes the buffer. The same instance is reused and cleared
    // after each callback, so fetchBlock must copy anything it wants to keep.
    val batch = ArrayMap<Any?, Any?>(999)
    val size = map.size
    var index = 0
    var count = 0
    while (index < size) {
        batch.put(map.keyAt(index), map.valueAt(index))
        index++
        if (++count == 999) {
            fetchBlock(batch)
            batch.clear()
            count = 0
        }
    }
    // Flushes the remainder: 2000 entries give calls with 999, 999 and 2 entries. An empty map
    // never calls fetchBlock, and the last batch is left uncleared.
    if (count > 0) {
        fetchBlock(batch)
    }
}

/**
 * Builds a width × height matrix by mapping the centre of each output pixel through the transform
 * and reading the source bit there, one row at a time. Any mapped point too far outside the image,
 * or any read that overflows, ends the whole call with NotFoundException.
 */
fun warpBitmap(image: BitMatrix, width: Int, height: Int, transform: WarpTransform): BitMatrix {
    // A zero or negative output size fails at once instead of returning an empty matrix.
    if (width <= 0 || height <= 0) {
        throw NotFoundException.getNotFoundInstance()
    }
    val result = BitMatrix(width, height)
    // Points are interleaved x,y pairs, one pair per output column, so a row of width 3 uses six
    // floats.
    val length = width * 2
    val points = FloatArray(length)
    for (y in 0 until height) {
        val rowCenter = y + 0.5f
        var x = 0
        while (x < length) {
            // x / 2 is integer division, so pair k gets x = k + 0.5, the centre of output column
            // k. Every pair's y is the centre of row y.
            points[x] = x / 2 + 0.5f
            points[x + 1] = rowCenter
            x += 2
        }
        val m00 = transform.m00
        val m01 = transform.m01
        val m02 = transform.m02
        val m10 = transform.m10
        val m11 = transform.m11
        val m12 = transform.m12
        val m20 = transform.m20
        val m21 = transform.m21
        val m22 = transform.m22
        val last = length - 1
        var index = 0
        while (index < last) {
            val px = points[index]
            val yIndex = index + 1
            val py = points[yIndex]
            // Projective mapping of (px, py): x' = (m00·px + m10·py + m20)/d and y' = (m01·px +
            // m11·py + m21)/d, where d = m02·px + m12·py + m22. With the identity matrix the
            // centre (2.5, 0.5) stays at (2.5, 0.5).
            val denominator = m12 * py + m02 * px + m22
            points[index] = (m10 * py + m00 * px + m20) / denominator
            points[yIndex] = (py * m11 + px * m01 + m21) / denominator
            index += 2
        }
        val maxX = image.width
        val maxY = image.height
        // Nudge points lying just outside the image back onto its edge, from the start of the row
        var nudged = 1
        var offset = 0
        // The scan stops at the first pair whose x and y both needed no change, so only the
        // leading run of points is checked and pulled in. Interior points are left to the read
        // below.
        while (offset < last && nudged != 0) {
            val pointX = points[offset].toInt()
            val yOffset = offset + 1
            val pointY = points[yOffset].toInt()
            // Coordinates are truncated toward zero. With image width 100, x = 100.4 gives 100 and
            // is moved to 99, and x = -1.3 gives -1 and becomes 0. x = -0.7 gives 0 and is left
            // alone, while x = -2.1 gives -2 and throws.
            if (pointX < -1 || pointX > maxX || pointY < -1 || pointY > maxY) {
                throw NotFoundException.getNotFoundInstance()
            }
            if (pointX == -1) {
                points[offset] = 0.0f
                nudged = 1
            } else if (pointX != maxX) {
                nudged = 0
            } else {
                points[offset] = (maxX - 1).toFloat()
                nudged = 1
            }
            if (pointY == -1) {
                points[yOffset] = 0.0f
            } else {
                if (pointY != maxY) {
                    // Y needed no change, so the nudged flag keeps whatever the x check set for
                    // this pair.
                    offset += 2
                    continue
                }
                points[yOffset] = (maxY - 1).toFloat()
            }
            nudged = 1
            offset += 2
        }
        // Same again, from the end of the row
        var backOffset = length - 2
        var nudgedBack = 1
        // Mirrors the forward scan from the last pair backwards. Together the two scans let a row
        // whose ends fall just off the image still be sampled.
        while (backOffset >= 0 && nudgedBack != 0) {
            val pointX = points[backOffset].toInt()
            val yOffset = backOffset + 1
            val pointY = points[yOffset].toInt()
            if (pointX < -1 || pointX > maxX || pointY < -1 || pointY > maxY) {
                throw NotFoundException.getNotFoundInstance()
            }
            if (pointX == -1) {
                points[backOffset] = 0.0f
                nudgedBack = 1
            } else if (pointX != maxX) {
                nudgedBack = 0
            } else {
                points[backOffset] = (maxX - 1).toFloat()
                nudgedBack = 1
            }
            if (pointY == -1) {
                points[yOffset] = 0.0f
            } else {
                if (pointY != maxY) {
                    backOffset -= 2
                    continue
                }
                points[yOffset] = (maxY - 1).toFloat()
            }
            nudgedBack = 1
            backOffset -= 2
        }
        var sample = 0
        while (sample < length) {
            // A read that raises ArrayIndexOutOfBoundsException is reported as NotFoundException,
            // like the other failures. A set source bit is copied to column sample / 2 of row y.
            try {
                if (image.get(points[sample].toInt(), points[sample + 1].toInt())) {
                    result.set(sample / 2, y)
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                throw NotFoundException.getNotFoundInstance()
            }
            sample += 2
        }
    }
    return result
}

/**
 * Registers one BasicMessageChannel per auth-handler operation. The codec comes from the
 * registry's apiContext when both are non-null, otherwise a new DefaultApiCodec(2). With a null
 * api every handler is set to null, which removes any handler registered earlier under those
 * channel names. Each non-null handler gets its own HttpAuthHandlerApi built with a distinct
 * integer.
 */
fun setUpHttpAuthHandler(binaryMessenger: BinaryMessenger, api: ApiRegistry?) {
    val codec: MessageCodec<Any?> = api?.apiContext?.codec() ?: DefaultApiCodec(2)
    val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.useHttpAuthUsernamePassword", codec)
    channel.setMessageHandler(api?.let { HttpAuthHandlerApi(it, 0) })
    val channel1 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.cancel", codec)
    channel1.setMessageHandler(api?.let { HttpAuthHandlerApi(it, 1) })
    val channel3 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.proceed", codec)
    channel3.setMessageHandler(api?.let { HttpAuthHandlerApi(it, 2) })
}

/**
 * Same pattern for every web view channel. The integers do not follow channel order (goForward is
 * 11, canGoBack 12, setDownloadListener 1), so when adding or moving a line, keep each channel
 * name with its own number.
 */
fun setUpWebViewApi(binaryMessenger: BinaryMessenger, api: ApiRegistry?) {
    val codec: MessageCodec<Any?> = api?.apiContext?.codec() ?: DefaultApiCodec(2)
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_defaultConstructor", codec).setMessageHandler(api?.let { WebViewApi(it, 0) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.settings", codec).setMessageHandler(api?.let { WebViewApi(it, 2) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadData", codec).setMessageHandler(api?.let { WebViewApi(it, 6) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadDataWithBaseUrl", codec).setMessageHandler(api?.let { WebViewApi(it, 7) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadUrl", codec).setMessageHandler(api?.let { WebViewApi(it, 8) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.postUrl", codec).setMessageHandler(api?.let { WebViewApi(it, 9) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getUrl", codec).setMessageHandler(api?.let { WebViewApi(it, 10) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoBack", codec).setMessageHandler(api?.let { WebViewApi(it, 12) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoForward", codec).setMessageHandler(api?.let { WebViewApi(it, 13) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goBack", codec).setMessageHandler(api?.let { WebViewApi(it, 14) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goForward", codec).setMessageHandler(api?.let { WebViewApi(it, 11) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.reload", codec).setMessageHandler(api?.let { WebViewApi(it, 15) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.clearCache", codec).setMessageHandler(api?.let { WebViewApi(it, 16) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.evaluateJavascript", codec).setMessageHandler(api?.let { WebViewApi(it, 17) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getTitle", codec).setMessageHandler(api?.let { WebViewApi(it, 18) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebContentsDebuggingEnabled", codec).setMessageHandler(api?.let { WebViewApi(it, 19) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebViewClient", codec).setMessageHandler(api?.let { WebViewApi(it, 20) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.addJavaScriptChannel", codec).setMessageHandler(api?.let { WebViewApi(it, 21) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.removeJavaScriptChannel", codec).setMessageHandler(api?.let { WebViewApi(it, 22) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setDownloadListener", codec).setMessageHandler(api?.let { WebViewApi(it, 1) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebChromeClient", codec).setMessageHandler(api?.let { WebViewApi(it, 3) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setBackgroundColor", codec).setMessageHandler(api?.let { WebViewApi(it, 4) })
    BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.destroy", codec).setMessageHandler(api?.let { WebViewApi(it, 5) })
}

// Runs the block undispatched and returns its result, or the suspension marker if it suspended
fun runCoroutineBlock(
    coroutine: ScopedCoroutine,
    throwOnTimeout: Boolean,
    receiver: ScopedCoroutine,
    block: (ScopedCoroutine, ScopedCoroutine) -> Any?
): Any? {
    var result: Any?
    try {
        result = block(receiver, coroutine)
    } catch (exception: CancelledException) {
        val cause = exception.cause
        coroutine.onFailure(CompletedExceptionally(cause, false))
        throw cause
    } catch (e: Throwable) {
        // Any other failure becomes a CompletedExceptionally result, so it passes through
        // tryFinish like a normal value.
        result = CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // A tryFinish result of UNDECIDED is handled like a suspension: the caller gets
    // COROUTINE_SUSPENDED, and afterComplete is not run.
    val state = coroutine.tryFinish(result)
    if (state === CoroutineUtils.UNDECIDED) {
        return COROUTINE_SUSPENDED
    }
    coroutine.afterComplete()
    // When throwOnTimeout is false and the final state failed with a CoroutineTimeoutException
    // raised for this same coroutine, the block's own outcome wins: its exception is thrown, or
    // its value is returned unchanged. Any other failed state throws its cause.
    if (state is CompletedExceptionally) {
        if (!throwOnTimeout) {
            val cause: Throwable? = state.cause
            if (cause is CoroutineTimeoutException && cause.job == coroutine) {
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                return result
            }
        }
        throw state.cause
    }
    // A successful state is unboxed by CoroutineUtils before being returned.
    result = CoroutineUtils.unbox(state)
    return result
}

/**
 * True when data begins with every byte of prefix. An empty prefix matches any data, while a null
 * prefix or one longer than data gives false. Example: data {1,2,3} with prefix {1,2} is true, and
 * with prefix {1,2,3,4} is false.
 */
fun startsWith(data: ByteArray, prefix: ByteArray?): Boolean {
    if (prefix != null && data.size >= prefix.size) {
        for (index in prefix.indices) {
            if (data[index] != prefix[index]) {
                return false
            }
        }
        return true
    }
    return false
}

/**
 * Converts a style value to JSON. A JsonElement is returned as is, and expressions and rich
 * formatted text become the arrays produced by their toArray().
 */
fun toJsonElement(value: Any?): JsonElement? {
    if (value is JsonElement) {
        return value
    }
    val encoder = Gson()
    if (value is Expression) {
        return encoder.toJsonTree(value.toArray())
    }
    if (value is Formatted) {
        val formattedSections = value.formattedSections
        // A Formatted value with exactly one section that sets no font scale, font stack or text
        // colour collapses to its plain text, so a lone section "Park" becomes the JSON string
        // "Park". Anything richer keeps the array form.
        if (formattedSections.size == 1 && formattedSections[0].fontScale == null && formattedSections[0].fontStack == null && formattedSections[0].textColor == null) {
            return JsonPrimitive(formattedSections[0].text)
        }
        return encoder.toJsonTree(value.toArray())
    }
    // Other values, such as strings, numbers or lists, go through Gson's default tree conversion.
    return encoder.toJsonTree(value)
}

fun checkMainThread() {
    // Returns silently on the main looper's thread. On any other thread, including one with no
    // Looper where myLooper() is null, it calls Preconditions.fail.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        return
    }
    Preconditions.fail("Must be called from the main thread.")
}

/**
 * Runs check and returns its answer, logging errorMessage under "ReflectionGuard" when the answer
 * is false. ClassNotFoundException and NoSuchMethodException are logged with a prefix and turned
 * into false. Any other exception from check propagates.
 */
fun checkReflectionAvailable(errorMessage: String, check: () -> Boolean): Boolean {
    try {
        val booleanValue = check()
        if (!booleanValue) {
            Log.e("ReflectionGuard", errorMessage)
        }
        return booleanValue
    } catch (e: ClassNotFoundException) {
        Log.e("ReflectionGuard", "ClassNotFound: $errorMessage")
    } catch (e: NoSuchMethodException) {
        Log.e("ReflectionGuard", "NoSuchMethod: $errorMessage")
    }
    return false
}

/**
 * Both builders wrap a value as the "visibility" property: visibilityValue takes an expression
 * array, and visibilityString takes a plain string.
 */
fun visibilityValue(expression: ArrayLiteral): PropertyValue<ArrayLiteral> {
    return PropertyValue("visibility", expression)
}

fun visibilityString(value: String): PropertyValue<String> {
    return PropertyValue("visibility", value)
}

/**
 * A single JSON string gives a one-element array, so "a" becomes ["a"]. A JSON array goes to
 * parseStringArray, and ["a", 1] yields null there. Numbers, objects and JsonNull give null.
 */
fun toStringArray(element: JsonElement?): Array<String?>? {
    if (element == null) return null
    if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
        return arrayOf<String?>(element.asString)
    }
    return if (element.isJsonArray) {
        parseStringArray(element)
    } else null
}

/**
 * Number counterpart of toStringArray: 2.5 becomes [2.5], and a JSON array goes to
 * parseFloatArray. The string "2.5", an object or JsonNull gives null.
 */
fun toFloatArray(element: JsonElement?): Array<Float?>? {
    if (element == null) return null
    if (element.isJsonPrimitive && element.asJsonPrimitive.isNumber) {
        return arrayOf<Float?>(element.asFloat)
    }
    return if (element.isJsonArray) {
        parseFloatArray(element)
    } else null
}

/** Runs the suspend block on the file; its frame is a FileLoadContinuation (label sign bit: resumed). */
fun withFileAccess(file: File?, block: Function1<Any?, Any?>?, continuation: Continuation<Any?>): Any? {
    // A FileLoadContinuation with the sign bit set is a resumption: the bit is cleared and the
    // frame reused, which keeps the file stored on the first call. Any other continuation is
    // wrapped in a fresh frame that records file.
    val frame = if (continuation is FileLoadContinuation && continuation.label < 0) continuation.apply { label -= Int.MIN_VALUE }
        else FileLoadContinuation(continuation).apply { this.file = file }
    try {
        // Label 0 means the first entry. The label moves to 1 before the block runs, so a later
        // resume takes the other branch. The block's return value, possibly the suspension marker,
        // goes straight back to the caller.
        if (frame.label == 0) {
            frame.label = 1
            return block!!.invoke(frame)
        }
        // On resumption the stored result is unwrapped, which throws any failure it carries.
        return (runtime.Result.box_impl(frame.result) as Result<Any?>).getOrThrow()
    } catch (e: IOException) {
        // A TransientIOException is rethrown unchanged. Every other IOException is replaced by the
        // throwable that AlarmScheduler.fileError builds from the frame's file and the exception.
        if (e !is TransientIOException) {
            throw AlarmScheduler.fileError(frame.file, e)
        }
        throw e
    }
}

/**
 * Picks the next time from one of four cases, checked in order: a known nextRunTime, backoff from
 * baseDelay, a delay chosen by attemptFlag, or baseTime plus initialDelay.
 */
fun computeRetryDelay(
    useBackoff: Boolean,
    attempt: Int,
    policy: BackoffPolicy,
    baseDelay: Long,
    baseTime: Long,
    attemptFlag: Int,
    hasNextRunTime: Boolean,
    initialDelay: Long,
    lastMaxDelay: Long,
    maxDelay: Long,
    nextRunTime: Long
): Long {
    // A nextRunTime other than Long.MAX_VALUE wins when hasNextRunTime is set. With a non-zero
    // attemptFlag it is raised to at least baseTime + 900000: baseTime 1,000,000 and nextRunTime
    // 1,500,000 give 1,900,000.
    if (nextRunTime != Long.MAX_VALUE && hasNextRunTime) {
        if (attemptFlag != 0) {
            val minimum = baseTime + 900000L
            if (nextRunTime < minimum) {
                return minimum
            }
        }
        return nextRunTime
    }
    if (useBackoff) {
        // LINEAR gives baseDelay × attempt. Any other policy uses scalb to get baseDelay ×
        // 2^(attempt−1), computed in float. With baseDelay 30,000 and attempt 3 this is 90,000 or
        // 120,000. The delay is capped at 18,000,000 before baseTime is added.
        val delay: Long = if (policy == BackoffPolicy.LINEAR) baseDelay * attempt else Math.scalb(baseDelay.toFloat(), attempt - 1).toLong()
        return baseTime + if (delay > 18000000L) 18000000L else delay
    }
    if (hasNextRunTime) {
        // Without backoff, attemptFlag 0 uses initialDelay and any other flag uses maxDelay. When
        // maxDelay differs from lastMaxDelay and the flag is 0, the difference is added: baseTime
        // 1,000, initialDelay 500, maxDelay 800 and lastMaxDelay 600 give 1,500 + 200 = 1,700.
        val next: Long = if (attemptFlag == 0) baseTime + initialDelay else baseTime + maxDelay
        if (lastMaxDelay != maxDelay && attemptFlag == 0) {
            return maxDelay - lastMaxDelay + next
        }
        return next
    }
    // A baseTime of -1 yields Long.MAX_VALUE; otherwise the result is baseTime + initialDelay.
    if (baseTime == -1L) {
        return Long.MAX_VALUE
    }
    return baseTime + initialDelay
}

/**
 * Returns null for a null handler. Otherwise it returns a dynamic proxy that implements only type,
 * defined in MeshService's class loader, with every call routed to handler. type must be an
 * interface visible to that loader, or Proxy.newProxyInstance throws IllegalArgumentException.
 */
fun newProxy(type: Class<*>, handler: InvocationHandler?): Any? {
    if (handler == null) {
        return null
    }
    return type.cast(Proxy.newProxyInstance(MeshService::class.java.classLoader, arrayOf(type), handler))
}

fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before order. With size 4, (2, 5) throws IndexOutOfBoundsException, and
    // (3, 2) goes to Preconditions.failArgument. An empty range such as (2, 2) passes.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    } else if (fromIndex > toIndex) {
        Preconditions.failArgument(Messages.format(fromIndex, toIndex, "fromIndex: ", " > toIndex: "))
    }
}

/**
 * Clamps value into [0, upperBound]: (5, 3) gives 3, and (-2, 3) gives 0. A negative upperBound
 * gives 0 for any non-NaN value, and a NaN value comes back as NaN because Math.min and Math.max
 * propagate it.
 */
fun clampNonNegative(value: Double, upperBound: Double): Double {
    return Math.max(0.0, Math.min(upperBound, value))
}

/**
 * element must be a JSON array, since asJsonArray throws otherwise. Every item must be a numeric
 * primitive: [1, 2.5] gives [1.0, 2.5], [1, "2"] gives null, and [] gives an empty array.
 */
fun parseFloatArray(element: JsonElement): Array<Float?>? {
    val asJsonArray: JsonArray = element.asJsonArray
    val values = arrayOfNulls<Float>(asJsonArray.size())
    for (index in 0 until asJsonArray.size()) {
        if (!asJsonArray.get(index).isJsonPrimitive || !asJsonArray.get(index).asJsonPrimitive.isNumber) {
            return null
        }
        values[index] = asJsonArray.get(index).asFloat
    }
    return values
}

/**
 * Same rule for strings: any non-string item, including a number or a nested array, makes the
 * whole result null.
 */
fun parseStringArray(element: JsonElement): Array<String?>? {
    val asJsonArray: JsonArray = element.asJsonArray
    val values = arrayOfNulls<String>(asJsonArray.size())
    for (index in 0 until asJsonArray.size()) {
        if (!asJsonArray.get(index).isJsonPrimitive || !asJsonArray.get(index).asJsonPrimitive.isString) {
            return null
        }
        values[index] = asJsonArray.get(index).asString
    }
    return values
}

/**
 * An IntArray is widened element by element into a new LongArray. A LongArray is returned as the
 * same instance, and any other value, including null, gives null.
 */
fun toLongArray(serializable: Serializable?): LongArray? {
    if (serializable is IntArray) {
        val longs = LongArray(serializable.size)
        for (index in serializable.indices) {
            longs[index] = serializable[index].toLong()
        }
        return longs
    } else if (serializable is LongArray) {
        return serializable
    }
    return null
}

/**
 * Opens the raw resource and copies it into file through copyStreamToFile, then closes the stream,
 * ignoring errors from close. An unknown resourceId makes openRawResource throw before any
 * copying.
 */
fun copyRawResource(file: File, resources: Resources, resourceId: Int): Boolean {
    var stream: InputStream? = null
    try {
        stream = resources.openRawResource(resourceId)
        return copyStreamToFile(file, stream)
    } finally {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
            }
        }
    }
}

fun copyStreamToFile(file: File, stream: InputStream): Boolean {
    // Disk writes are allowed on this thread for the copy, and the previous policy is restored in
    // finally, even when the copy fails.
    val policy = StrictMode.allowThreadDiskWrites()
    var out: FileOutputStream? = null
    try {
        // Opening with append false truncates any existing file contents.
        out = FileOutputStream(file, false)
        val buffer = ByteArray(1024)
        while (true) {
            val read = stream.read(buffer)
            if (read == -1) {
                break
            }
            out.write(buffer, 0, read)
        }
        return true
    } catch (e: IOException) {
        Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: ${e.message}")
        return false
    } finally {
        if (out != null) {
            try {
                out.close()
            } catch (e: IOException) {
            }
        }
        StrictMode.setThreadPolicy(policy)
    }
}

/**
 * Structural equality: primitive arrays compare by content, object arrays and lists compare
 * element by element in order, and maps compare as unordered key/value sets. Doubles and floats,
 * boxed or in arrays, go through the zero- and NaN-aware helpers. Values of different kinds, such
 * as an IntArray against a List, fall through to ==.
 */
fun deepEquals(first: Any?, second: Any?): Boolean {
    if (first === second) {
        return true
    }
    if (first == null || second == null) {
        return false
    }
    if (first is ByteArray && second is ByteArray) {
        return first.contentEquals(second)
    } else if (first is IntArray && second is IntArray) {
        return first.contentEquals(second)
    } else if (first is LongArray && second is LongArray) {
        return first.contentEquals(second)
    } else if (first is DoubleArray && second is DoubleArray) {
        if (first.size != second.size) return false
        for (index in first.indices) {
            if (!doubleValuesEqual(first[index], second[index])) {
                return false
            }
        }
        return true
    } else if (first is FloatArray && second is FloatArray) {
        if (first.size != second.size) return false
        for (index in first.indices) {
            if (!floatValuesEqual(first[index], second[index])) {
                return false
            }
        }
        return true
    } else if (first is Array<*> && second is Array<*>) {
        if (first.size != second.size) return false
        for (index in first.indices) {
            if (!deepEquals(first[index], second[index])) {
                return false
            }
        }
        return true
    } else if (first is List<*> && second is List<*>) {
        if (first.size != second.size) return false
        val iterator = first.iterator()
        val iterator1 = second.iterator()
        // The sizes are already equal, so both iterators end together.
        while (iterator.hasNext() && iterator1.hasNext()) {
            if (!deepEquals(iterator.next(), iterator1.next())) {
                return false
            }
        }
        return true
    } else if (first is Map<*, *> && second is Map<*, *>) {
        if (first.size != second.size) return false
        for ((key, value) in first) {
            // Keys are matched with deepEquals rather than by lookup, so array keys with equal
            // contents match. The cost is a scan of second for every entry of first.
            val match = second.entries.firstOrNull { deepEquals(key, it.key) } ?: return false
            if (!deepEquals(value, match.value)) {
                return false
            }
        }
        return true
    } else if (first is Double && second is Double) {
        return doubleValuesEqual(first, second)
    } else if (first is Float && second is Float) {
        return floatValuesEqual(first, second)
    }
    return first == second
}

/**
 * Hash consistent with deepEquals. Primitive arrays, object arrays and lists use the 31-multiplier
 * scheme starting at 1, nested values are hashed recursively, and null is 0.
 */
fun deepHashCode(value: Any?): Int {
    var sum = 0
    if (value == null) {
        return 0
    }
    if (value is ByteArray) {
        return value.contentHashCode()
    } else if (value is IntArray) {
        return value.contentHashCode()
    } else if (value is LongArray) {
        return value.contentHashCode()
    }
    var hash = 1
    if (value is DoubleArray) {
        for (element in value) {
            val scaled = hash * 31
            // Comparing -0.0 with 0.0 is true, so -0.0 is replaced by 0.0 and both get the same
            // bits. doubleToLongBits also gives every NaN one canonical pattern, which matches
            // doubleValuesEqual treating all NaNs as equal.
            val bits = java.lang.Double.doubleToLongBits(if (element == 0.0) 0.0 else element)
            hash = scaled + (bits xor (bits ushr 32)).toInt()
        }
        return hash
    } else if (value is FloatArray) {
        for (element in value) {
            val scaled = hash * 31
            val normalized = if (element == 0.0f) 0.0f else element
            hash = scaled + java.lang.Float.floatToIntBits(normalized)
        }
        return hash
    } else if (value is Array<*>) {
        for (element in value) {
            hash = hash * 31 + deepHashCode(element)
        }
        return hash
    } else if (value is List<*>) {
        for (element in value) {
            hash = hash * 31 + deepHashCode(element)
        }
        return hash
    } else if (value is Map<*, *>) {
        // Entry hashes are summed, so the result does not depend on iteration order, in line with
        // the unordered map comparison in deepEquals.
        for ((key, entryValue) in value) {
            val keyHash = deepHashCode(key) * 31
            sum += deepHashCode(entryValue) xor keyHash
        }
        return sum
    } else if (value is Double) {
        val doubleValue = value.toDouble()
        val bits = java.lang.Double.doubleToLongBits(if (doubleValue != 0.0) doubleValue else 0.0)
        return (bits xor (bits ushr 32)).toInt()
    } else if (value is Float) {
        val floatValue = value.toFloat()
        return java.lang.Float.floatToIntBits(if (floatValue != 0.0f) floatValue else 0.0f)
    }
    return value.hashCode()
}

// Treats -0.0 and 0.0 as equal, and NaN as equal to NaN
fun doubleValuesEqual(left: Double, right: Double): Boolean {
    return (if (left == 0.0) 0.0 else left) == (if (right == 0.0) 0.0 else right) || (left.isNaN() && right.isNaN())
}

/**
 * Same rule for Float values; deepEquals uses it for FloatArray elements and boxed Float pairs.
 */
fun floatValuesEqual(left: Float, right: Float): Boolean {
    return (if (left == 0.0f) 0.0f else left) == (if (right == 0.0f) 0.0f else right) || (left.isNaN() && right.isNaN())
}

/**
 * Opens mesh-frames.db in the app's files directory once, under MeshService.lock. It enables
 * write-ahead logging, creates the frames table if absent, and caches the instance on
 * MeshService.database. Later calls return that cached instance whatever context they pass, so
 * closing it would leave a closed database there for every later caller.
 */
fun openMeshFrameDatabase(context: Context): SQLiteDatabase {
    synchronized(MeshService.lock) {
        var database = MeshService.database
        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase(File(context.filesDir, "mesh-frames.db"), null)
            database.enableWriteAheadLogging()
            database.execSQL("CREATE TABLE IF NOT EXISTS frames (id INTEGER PRIMARY KEY AUTOINCREMENT, ts REAL, data BLOB)")
            MeshService.database = database
        }
        return database
    }
}

/**
 * Builds a Handshake from a finished SSL session. A null or NULL-with-NULL cipher suite and a null
 * or "NONE" protocol each go to a Preconditions failure.
 */
fun handshakeFromSession(session: SSLSession): Handshake? {
    val cipherSuite = session.cipherSuite
    if (cipherSuite != null) {
        if (cipherSuite != "TLS_NULL_WITH_NULL_NULL" &&
            cipherSuite != "SSL_NULL_WITH_NULL_NULL") {
            val suite = CipherSuite.forJavaName(cipherSuite)
            val protocol = session.protocol
            if (protocol != null) {
                if (protocol != "NONE") {
                    val tlsVersion = TlsVersion.forJavaName(protocol)
                    // An unverified peer gives an empty certificate list instead of failing. The
                    // list is read once here, and the lambda only returns it.
                    val peerCertificates = try {
                        Certificates.toImmutableList(session.peerCertificates)
                    } catch (e: SSLPeerUnverifiedException) {
                        emptyList()
                    }
                    return Handshake(tlsVersion, suite, Certificates.toImmutableList(session.localCertificates), { peerCertificates })
                }
                Preconditions.failState("tlsVersion == NONE")
            } else {
                Preconditions.fail("tlsVersion == null")
            }
        } else {
            Preconditions.failState("cipherSuite == $cipherSuite")
        }
    } else {
        Preconditions.fail("cipherSuite == null")
    }
    // Reached only when one of the Preconditions calls returns instead of throwing.
    return null
}

/**
 * Returns -1 when there are no cameras. A negative request picks the first back-facing camera;
 * otherwise requested is used if it is below the camera count.
 */
fun findCameraId(requested: Int): Int {
    val numberOfCameras = Camera.getNumberOfCameras()
    if (numberOfCameras == 0) {
        Log.w("i6.a", "No cameras!")
        return -1
    }
    var id = requested
    val validRequest = if (requested >= 0) 1 else 0
    if (validRequest == 0) {
        // No camera requested: pick the first back-facing one
        id = 0
        while (id < numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(id, info)
            if (info.facing == 0) break
            id++
        }
    }
    if (id < numberOfCameras) {
        return id
    }
    // A requested id that is too large gives -1. With no request and no back-facing camera, the
    // loop ends at numberOfCameras, and camera 0 is used. With two front cameras, requested -1
    // gives 0, and requested 5 gives -1.
    return if (validRequest != 0) {
        -1
    } else {
        0
    }
}

fun getRoundedCornerInfo(display: Display, cornerPosition: Int): RoundedCornerInfo? {
    // Rounded-corner data exists only on API 31 and later. Older devices, and displays reporting
    // no corner at that position, give null.
    if (Build.VERSION.SDK_INT >= 31) {
        val roundedCorner: RoundedCorner? = display.getRoundedCorner(cornerPosition)
        if (roundedCorner != null) {
            val position = roundedCorner.position
            val corner = when (position) {
                // Positions 0 to 3 are the four RoundedCorner positions. Any other value goes to
                // Preconditions.failArgument and yields null.
                0, 1, 2, 3 -> position
                else -> {
                    Preconditions.failArgument(Messages.formatMessage(position, "Invalid position: "))
                    return null
                }
            }
            val radius = roundedCorner.radius
            val center: Point = roundedCorner.center
            return RoundedCornerInfo(corner, radius, center)
        }
    }
    return null
}

fun createTempFontFile(context: Context): File? {
    val cacheDir: File? = context.cacheDir
    if (cacheDir == null) {
        return null
    }
    // Names look like ".font1234-5678-3", built from process id, thread id and attempt.
    // createNewFile only succeeds for a file that did not exist, so two callers never receive the
    // same file. Up to 100 names are tried, I/O errors count as a failed attempt, and null means
    // all were taken. The caller is responsible for deleting the file.
    val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
    for (attempt in 0 until 100) {
        val file = File(cacheDir, prefix + attempt)
        try {
            if (file.createNewFile()) {
                return file
            }
        } catch (e: IOException) {
        }
    }
    return null
}

// UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes
fun isNotContinuationByte(value: Byte): Boolean {
    // True for -64 to 127, which covers ASCII and every byte from 0xC0 upward: 0xC3 (-61) is true
    // and 0xA9 (-87) is false.
    return value > -65
}

/**
 * Returns the style type string for each known layer class, or null for any other Layer.
 */
fun layerTypeName(layer: Layer): String? {
    return when (layer) {
        is SymbolLayer -> "symbol"
        is CircleLayer -> "circle"
        is LineLayer -> "line"
        is FillLayer -> "fill"
        is FillExtrusionLayer -> "fill-extrusion"
        is RasterLayer -> "raster"
        is HillshadeLayer -> "hillshade"
        is HeatmapLayer -> "heatmap"
        is ColorReliefLayer -> "color-relief"
        is BackgroundLayer -> "background"
        else -> null
    }
}

/**
 * When the work database still sits in the default database directory, moves it and its companion
 * files, one per suffix in WorkDatabaseMigration.SUFFIXES, into the no-backup directory.
 */
fun migrateWorkDatabase(context: Context) {
    val databasePath = context.getDatabasePath("androidx.work.workdb")
    if (databasePath.exists()) {
        Logger.get().info(WorkDatabaseMigration.TAG, "Migrating WorkDatabase to the no-backup directory")
        val databasePath1 = context.getDatabasePath("androidx.work.workdb")
        val noBackupFilesDir = File(context.noBackupFilesDir, "androidx.work.workdb")
        val suffixes = WorkDatabaseMigration.SUFFIXES
        val capacity = MapsKt.mapCapacity(suffixes.size)
        // The map is presized to at least 16 entries; sizing has no effect on the result.
        val initialCapacity = if (capacity < 16) 16 else capacity
        val map = LinkedHashMap<File, File>(initialCapacity)
        for (suffix in suffixes) {
            map[File(databasePath1.path + suffix)] = File(noBackupFilesDir.path + suffix)
        }
        val paths: Map<File, File> = if (map.isEmpty()) {
            Collections.singletonMap(databasePath1, noBackupFilesDir)
        } else {
            // The main database is inserted after the suffixed files, so the LinkedHashMap renames
            // them first and the database itself last.
            val withDatabase = LinkedHashMap(map)
            withDatabase[databasePath1] = noBackupFilesDir
            withDatabase
        }
        for (entry in paths) {
            // Sources that do not exist are skipped. An existing target is overwritten after a
            // warning, and a failed rename is only logged, never thrown.
            if (entry.key.exists()) {
                if (entry.value.exists()) {
                    Logger.get().warning(WorkDatabaseMigration.TAG, "Over-writing contents of ${entry.value}")
                }
                val message: String = if (entry.key.renameTo(entry.value)) {
                    "Migrated ${entry.key}to ${entry.value}"
                } else {
                    "Renaming ${entry.key} to ${entry.value} failed"
                }
                Logger.get().info(WorkDatabaseMigration.TAG, message)
            }
        }
    }
}

fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
    try {
        // A null descriptor from the resolver, or any IOException, including a missing file, gives
        // null.
        val descriptor: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r", null) ?: return null
        descriptor.use { openDescriptor ->
            FileInputStream(openDescriptor.fileDescriptor).use { stream ->
                val channel = stream.channel
                // Maps the whole file read-only. The descriptor and stream are closed on return,
                // and the mapping stays usable after its channel is closed.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size())
            }
        }
    } catch (e: IOException) {
        return null
    }
}

// Parses a base-10 integer, accumulating negatively so that Int.MIN_VALUE fits
private fun parseDecimal(text: String): Int? {
    val length = text.length
    if (length == 0) return null
    val first = text[0]
    // A character below '0' can only be a sign. A lone sign, or any other such character, gives
    // null. A first character at or above '0' is parsed as a digit from index 0.
    val comparison = first.compareTo('0')
    var limit = -2147483647
    var result = 0
    var index = 1
    val negative: Int
    if (comparison < 0) {
        if (length == 1) return null
        if (first == '+') {
            negative = 0
        } else if (first == '-') {
            limit = Int.MIN_VALUE
            negative = 1
        } else {
            return null
        }
    } else {
        index = 0
        negative = 0
    }
    // Overflow is checked in two stages. The first uses a loose bound; once result falls below it,
    // the exact limit / 10 is checked. A result under that, or a product that cannot take the next
    // digit, gives null.
    val initialLimit = -59652323
    var limitBeforeMultiply = initialLimit
    while (true) {
        // The accumulated value is never positive, so it is negated unless the text had a minus
        // sign. "-128" builds -1, -12, -128 and returns it as is, while "+5" builds -5 and returns
        // 5. "-2147483648" fits, and "2147483648" gives null.
        if (index >= length) return if (negative != 0) result else -result
        val digit = Character.digit(text[index], 10)
        if (digit < 0) return null
        if (result < limitBeforeMultiply) {
            if (limitBeforeMultiply != initialLimit) return null
            limitBeforeMultiply = limit / 10
            if (result < limitBeforeMultiply) return null
        }
        val shifted = result * 10
        if (shifted < limit + digit) return null
        result = shifted - digit
        index++
    }
}

/**
 * Accepts "HTTP/1.0 ", "HTTP/1.1 ", "ICY " and "SOURCETABLE " prefixes followed by a
 * three-character code and an optional space and message. "HTTP/1.1 200 OK" gives HTTP_1_1, 200
 * and "OK". "ICY 200 OK" gives HTTP_1_0, and "SOURCETABLE 200 OK" gives HTTP_1_1.
 */
fun parseStatusLine(statusLine: String): HttpStatusLine {
    var protocol = Protocol.HTTP_1_0
    val http11 = Protocol.HTTP_1_1
    var codeStart: Int
    if (statusLine.startsWith("HTTP/1.")) {
        val length = statusLine.length
        codeStart = 9
        if (length < 9 || statusLine[8] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // Only minor versions 0 and 1 are accepted; any other character at that position throws.
        val minorVersion = statusLine[7] - '0'
        if (minorVersion != 0) {
            if (minorVersion != 1) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            protocol = http11
        }
    } else if (statusLine.startsWith("ICY ")) {
        codeStart = 4
    } else {
        if (!statusLine.startsWith("SOURCETABLE ")) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        codeStart = 12
        protocol = http11
    }
    val length = statusLine.length
    val codeEnd = codeStart + 3
    if (length < codeEnd) {
        throw ProtocolException("Unexpected status line: $statusLine")
    }
    val codeString = statusLine.substring(codeStart, codeEnd)
    // The three code characters go through parseDecimal, and anything it rejects throws
    // ProtocolException.
    val code = parseDecimal(codeString) ?: throw ProtocolException("Unexpected status line: $statusLine")
    val message: String
    if (statusLine.length > codeEnd) {
        if (statusLine[codeEnd] != ' ') {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // The message starts after the code and its single following space. A line ending right
        // after the code gets an empty message.
        codeStart += 4
        message = statusLine.substring(codeStart)
    } else {
        message = ""
    }
    return HttpStatusLine(protocol, code, message)
}

/**
 * Stores the status as the latest snapshot, even when no listener is set. A listener receives a
 * new map whose first key is "type" = "status", followed by the status entries. A "type" entry in
 * status replaces that value.
 */
fun publishStatus(status: Map<String, Any?>) {
    MeshService.stateSnapshot = status
    val listener: ActionRunnable? = MeshService.dataListener
    if (listener != null) {
        val map = Collections.singletonMap("type", "status")
        val event = LinkedHashMap<String, Any?>(map)
        event.putAll(status)
        listener.invoke(event)
    }
}

/**
 * Adds the property under its own name only when both the raw value and its converted JSON are
 * non-null; otherwise the object is left unchanged.
 */
fun addJsonField(`object`: JsonObject, field: PropertyValue<*>) {
    val value = field.value
    if (value != null) {
        val element = toJsonElement(value)
        if (element != null) {
            `object`.add(field.name, element)
        }
    }
}
