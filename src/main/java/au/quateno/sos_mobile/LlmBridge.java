package au.quateno.sos_mobile;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;

/**
 * Bridge to the native LLM library (sos_llm). Holds one chat model handle and a separate embedding handle.
 * <p>
 * "quateno/llm" MethodChannel: load{path,ctx} · generate{roles,contents,maxTokens} · stop{} · embed{model,texts} · unload{} · canRun{}
 * "quateno/llm/pieces" EventChannel: each generated piece as a string.
 * <p>
 * Blocking work runs on a single worker thread; replies and pieces are posted back to the main thread.
 * The native Sink hands each piece up as raw UTF-8 bytes, which are decoded here.
 */
public final class LlmBridge {
    /**
     * Native callback receiving each generated piece as raw UTF-8 bytes.
     */
    public interface Sink {
        void piece(byte[] bytes);
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile long handle = 0L;
    private String loadedPath;
    /** Separate handle for the embedding model, so the chat model stays loaded. */
    private long embedder = 0L;
    private String embedderPath;
    public EventChannel.EventSink events;
    /** The "quateno/llm" call handler, kept so handleCall runs the same code. */
    private MethodChannel.MethodCallHandler callHandler;

    // The native library is process-wide; load it once.
    private static boolean libraryLoaded = false;

    public LlmBridge(BinaryMessenger binaryMessenger) {
        new EventChannel(binaryMessenger, "quateno/llm/pieces")
            .setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object args, EventChannel.EventSink sink) {
                    events = sink;
                }

                @Override
                public void onCancel(Object args) {
                    events = null;
                }
            });
        // Every blocking call is queued on the single worker, so load, generate, embed and unload
        // run one at a time in arrival order.
        new MethodChannel(binaryMessenger, "quateno/llm").setMethodCallHandler(callHandler = (call, result) -> {
            switch (call.method) {
                case "canRun":
                    result.success(canRun());                                      // synchronous, cheap
                    break;
                case "load": {
                    String path = Objects.requireNonNull(call.<String>argument("path"));
                    Integer ctxArg = call.argument("ctx");
                    // Defaults when Dart omits the value: ctx 2048 here, maxTokens 400 below.
                    int ctx = ctxArg != null ? ctxArg : 2048;
                    worker.execute(() -> reply(result, () -> load(path, ctx)));
                    break;
                }
                case "generate": {
                    String[] roles = Objects.requireNonNull(call.<Collection<String>>argument("roles")).toArray(new String[0]);
                    String[] contents = Objects.requireNonNull(call.<Collection<String>>argument("contents")).toArray(new String[0]);
                    Integer maxTokensArg = call.argument("maxTokens");
                    int maxTokens = maxTokensArg != null ? maxTokensArg : 400;
                    worker.execute(() -> reply(result, () -> {
                        // Read the handle once so the check and the native call use the same
                        // value.
                        long h = handle;
                        if (h != 0L) {
                            return nativeGenerate(h, roles, contents, maxTokens, this::decodePiece);
                        }
                        // Also thrown when a previous load failed, since a failed load leaves the
                        // handle at 0.
                        throw new IllegalStateException("No model is loaded.");
                    }));
                    break;
                }
                // Runs on the calling thread, not the worker: the worker is busy inside
                // nativeGenerate, so a queued stop would only run after generation had finished.
                // It holds the lock that unload frees the model under, so the handle stays live.
                case "stop": synchronized (this) {
                    long h = handle;
                    if (h != 0L) {
                        nativeStop(h);
                    }
                    result.success(null);
                    break;
                }
                case "embed": {
                    // Embedding uses its own handle, separate from the chat model.
                    String modelPath = Objects.requireNonNull(call.<String>argument("model"));
                    List<String> texts = Objects.requireNonNull(call.<List<String>>argument("texts"));
                    worker.execute(() -> reply(result, () -> embedTexts(modelPath, texts)));
                    break;
                }
                case "unload":
                    worker.execute(() -> reply(result, () -> {
                        unload();
                        return null;
                    }));
                    break;
                default:
                    result.notImplemented();
            }
        });
    }

    /** Runs block and posts its value, or its error, to result on the main thread. */
    private void reply(MethodChannel.Result result, Callable<Object> block) {
        // Catches Throwable so native link errors also reach Dart as an "llm" error instead of
        // killing the worker.
        try {
            Object value = block.call();
            main.post(() -> result.success(value));
        } catch (Throwable e) {
            main.post(() -> {
                String message = e.getMessage();
                // Falls back to toString when the exception has no message, so Dart never gets a
                // null message.
                result.error("llm", message == null ? e.toString() : message, null);
            });
        }
    }

    /**
     * Decodes a piece's raw UTF-8 bytes into a String and delivers it to the event sink on the main thread.
     */
    private void decodePiece(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8);
        // The sink is read on the main thread when the post runs; pieces arriving while nobody
        // listens are dropped.
        main.post(() -> {
            EventChannel.EventSink sink = events;
            if (sink != null) {
                sink.success(text);
            }
        });
    }

    private String load(String path, int ctx) {
        // Asking again for the same path skips the reload and returns "already".
        if (handle != 0L && Objects.equals(loadedPath, path)) {
            return "already";
        }
        // The old model is freed before the new one loads, so the two are never resident together;
        // if nativeLoad throws, handle stays 0 and loadedPath null.
        unload();
        ensureLibrary();
        int cores = Runtime.getRuntime().availableProcessors();
        // Leaves two cores free, capped at 4 and at least 1: 8 cores give 4 threads and batch 8, 2
        // cores give 1 thread.
        int threads = Math.min(4, Math.max(1, cores - 2));
        int batch = cores;
        handle = nativeLoad(path, threads, batch, ctx);
        loadedPath = path;
        return "loaded";
    }

    /**
     * Loads (or reuses) the embedding handle for modelPath, then embeds every text and returns one vector per text.
     */
    private List<float[]> embedTexts(String modelPath, List<String> texts) {
        if (embedder == 0L || !Objects.equals(embedderPath, modelPath)) {
            if (embedder != 0L) {
                nativeEmbedFree(embedder);
            }
            // Cleared before loading so a failing nativeEmbedLoad leaves no freed handle behind.
            embedder = 0L;
            ensureLibrary();
            // Unlike chat loading this is not capped at 4: 8 cores give 6 threads.
            int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
            embedder = nativeEmbedLoad(modelPath, threads);
            embedderPath = modelPath;
        }
        // One vector per text, in input order; an empty list yields an empty result without
        // touching the native side beyond loading.
        List<float[]> vectors = new ArrayList<>(texts.size());
        for (String text : texts) {
            vectors.add(nativeEmbed(embedder, text));
        }
        return vectors;
    }

    /** Frees both models once the engine whose channels reach them is gone (MainActivity.cleanUpFlutterEngine). */
    public void release() {
        worker.execute(() -> {
            unload();
            if (embedder != 0L) {
                nativeEmbedFree(embedder);
            }
            embedder = 0L;
        });
        worker.shutdown();
    }

    private synchronized void unload() {
        if (handle != 0L) {
            nativeFree(handle);
        }
        handle = 0L;
        loadedPath = null;
    }

    /**
     * Device info read from /proc: whether the CPU has the needed SIMD features, the core count and total memory.
     */
    private Map<String, Object> canRun() {
        // ARM dot-product (asimddp) and half-precision (asimdhp) SIMD flags.
        String features = "";
        try {
            for (String line : FilesKt.readLines(new File("/proc/cpuinfo"), StandardCharsets.UTF_8)) {
                if (line.startsWith("Features")) {
                    features = line;
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Both flags must be on the Features line; an unreadable or missing line gives ok=false.
        boolean armDotprod = features.contains("asimddp") && features.contains("asimdhp");
        // Total memory in MB (MemTotal is given in kB); 0 if unreadable.
        long memMb = 0L;
        try {
            String memTotal = null;
            for (String line : FilesKt.readLines(new File("/proc/meminfo"), StandardCharsets.UTF_8)) {
                if (line.startsWith("MemTotal")) {
                    memTotal = line;
                    break;
                }
            }
            if (memTotal == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            StringBuilder digits = new StringBuilder();
            // Keeps every digit on the line, e.g. "MemTotal: 3906516 kB" gives 3906516, and
            // 3906516 / 1024 = 3814 MB.
            for (int i = 0; i < memTotal.length(); i++) {
                char c = memTotal.charAt(i);
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            memMb = Long.parseLong(digits.toString()) / 1024;
        } catch (Exception e) {
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ok", armDotprod);
        info.put("cores", Runtime.getRuntime().availableProcessors());
        info.put("memoryMb", memMb);
        return info;
    }

    private void ensureLibrary() {
        if (!libraryLoaded) {
            System.loadLibrary("sos_llm");
            libraryLoaded = true;
        }
    }

    // Static entry points for callers outside this class (LlmSinkAdapter, LlmTask, the TaskRunner
    // kinds and DelegatingHandler); each does what the matching lambda above does.

    /** The "quateno/llm" method call handler. */
    public static void handleCall(LlmBridge bridge, io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        bridge.callHandler.onMethodCall(call, result);
    }

    /** The native Sink: one generated piece as UTF-8 bytes. */
    public static void onPieceBytes(LlmBridge bridge, byte[] bytes) {
        bridge.decodePiece(bytes);
    }

    /** The "load" worker block. */
    public static Object loadModel(LlmBridge bridge, String path, int ctx) {
        return bridge.load(path, ctx);
    }

    /** The "unload" worker block. */
    public static Object unloadModel(LlmBridge bridge) {
        bridge.unload();
        return null;
    }

    /** The "embed" worker Runnable: embeds texts with the model at modelPath and replies. */
    public static void embedAndReply(LlmBridge bridge, MethodChannel.Result result, String modelPath, List texts) {
        bridge.reply(result, () -> bridge.embedTexts(modelPath, texts));
    }

    /** The main-thread success post of reply. */
    public static void deliverResult(MethodChannel.Result result, Object value) {
        result.success(value);
    }

    /** The main-thread error post of reply. */
    public static void deliverError(MethodChannel.Result result, Throwable e) {
        String message = e.getMessage();
        result.error("llm", message == null ? e.toString() : message, null);
    }

    /** The main-thread sink post of decodePiece. */
    public static void emitText(LlmBridge bridge, String text) {
        EventChannel.EventSink sink = bridge.events;
        if (sink != null) {
            sink.success(text);
        }
    }

    /** The "unload" worker Runnable. */
    public static void processRequest(LlmBridge bridge, MethodChannel.Result result) {
        bridge.reply(result, () -> {
            bridge.unload();
            return null;
        });
    }

    // Implemented in libsos_llm; signatures must match the native side.
    private native long nativeLoad(String path, int threads, int batch, int ctx);
    private native String nativeGenerate(long h, String[] roles, String[] contents, int maxTokens, Sink sink);
    private native void nativeStop(long h);
    private native void nativeFree(long h);
    /** Embedding model: loads a dedicated context and returns its handle. */
    private native long nativeEmbedLoad(String path, int threads);
    private native float[] nativeEmbed(long h, String text);
    private native void nativeEmbedFree(long h);
}
