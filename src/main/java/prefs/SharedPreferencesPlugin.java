/*
 * Registers two pigeon message channels on attach: one removes a key through the legacy backend,
 * and the other clears the DataStore file through PrefsStore. setUp wraps each handler so that its
 * result or failure goes back in pigeon's list envelope. Detaching closes the store.
 */
package prefs;

import android.content.Context;

import app.support.DelegateSaver;
import app.support.FileRegistry;
import app.support.PrefsStore;
import app.support.TaskRunner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The shared_preferences Flutter plugin: the pigeon messages SharedPreferencesApi.remove(key) on the
 * legacy file and SharedPreferencesAsyncApi.clear(allowList, options) on the DataStore file.
 */
public class SharedPreferencesPlugin implements FlutterPlugin {
    /** Pigeon's codec: its own types (the options) read as their field lists. */
    private static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Masking with 0xff reads the signed byte as 0..255. Pigeon's own types start at 128,
            // and their encoded field list is read in place, so options reach handlers as a List.
            return (type & 0xff) >= 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
        }
    };
    private final PrefsBackend backend = new PrefsBackend();
    private PrefsStore store;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        // The backend opens its preferences lazily from this context, so the context is set before
        // any handler can run.
        backend.context = context;
        store = new PrefsStore(new FileRegistry(new TaskRunner(2, (Function0<File>) () ->
                new File(context.getFilesDir(), "datastore/FlutterSharedPreferences.preferences_pb"))));
        setUp(binding, "SharedPreferencesApi.remove",
                args -> PrefsStore.runToEnd(new DelegateSaver(backend, (String) args.get(0), null, 1)));
        setUp(binding, "SharedPreferencesAsyncApi.clear", args -> {
            store.editBlocking(new DelegateSaver(args.get(0), null, 2));
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static void setUp(FlutterPlugin.FlutterPluginBinding binding, String name, Function1<List<Object>, Object> api) {
        new BasicMessageChannel<>(binding.getBinaryMessenger(), "dev.flutter.pigeon.shared_preferences_android." + name, CODEC)
                .setMessageHandler((message, reply) -> {
                    List<Object> wrapped;
                    try {
                        // On success the reply is [result], so the clear handler's null goes back
                        // as [null].
                        wrapped = Collections.singletonList(api.invoke((List<Object>) message));
                    } catch (Throwable e) {
                        // Any Throwable becomes the three-item error reply [code, message,
                        // details]; for example, an IllegalStateException gives
                        // [IllegalStateException, its toString, null], so a reply is still sent.
                        wrapped = Arrays.asList(e.getClass().getSimpleName(), e.toString(), null);
                    }
                    reply.reply(wrapped);
                });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Closes the DataStore store created on attach, so onAttachedToEngine must have run first.
        store.close();
    }
}
