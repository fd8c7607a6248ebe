package app.archive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.map.bridge.CallbackRunner;
import app.quateno.platform.ArchiveSearchTask;
import app.support.TaskRunner;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.kiwix.libkiwix.Book;
import org.kiwix.libkiwix.JNIKiwix;
import org.kiwix.libkiwix.Library;
import org.kiwix.libkiwix.Server;
import org.kiwix.libzim.Archive;

/**
 * The offline ZIM library: the archives added so far (by book id), the libkiwix library and reader
 * server, and the "quateno/zim" channel. add {paths}, search {query, count} and serve run one at a
 * time on a worker thread (CallbackRunner kind 6) and answer on the main thread (TaskRunner 24/25).
 */
public final class ArchiveLibrary implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "quateno/zim";

    /** Registered archives by book id, in the order they were added. */
    public final LinkedHashMap<String, Archive> archives = new LinkedHashMap<>();
    public JNIKiwix jni;
    public final Context context;
    public final Lazy<Library> library = LazyKt.lazy(Library::new);
    public Server server;
    public String url;
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public ArchiveLibrary(Context context, BinaryMessenger messenger) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Function0<Object> task;
        switch (call.method) {
            case "add":
                task = new ArchiveSearchTask(this, call, 0);
                break;
            case "search":
                task = new ArchiveSearchTask(this, call, 1);
                break;
            case "serve":
                task = new TaskRunner(12, this);
                break;
            default:
                result.notImplemented();
                return;
        }
        worker.execute(new CallbackRunner(task, this, result, 6));
    }

    /** What Dart gets for an added archive. */
    public static Map<String, Object> describe(Book book, Archive archive, String path) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", book.getId());
        m.put("path", path);
        m.put("title", book.getTitle());
        m.put("description", book.getDescription());
        m.put("language", book.getLanguage());
        m.put("creator", book.getCreator());
        m.put("publisher", book.getPublisher());
        m.put("date", book.getDate());
        m.put("name", book.getName());
        m.put("flavour", book.getFlavour());
        m.put("tags", book.getTags());
        m.put("articleCount", book.getArticleCount());
        m.put("mediaCount", book.getMediaCount());
        m.put("size", book.getSize());
        m.put("fulltext", archive.hasFulltextIndex());
        m.put("mainPage", archive.hasMainEntry() ? archive.getMainEntryPath() : null);
        return m;
    }
}
