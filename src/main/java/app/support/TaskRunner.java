/*
 * Holds many small no-argument tasks behind one Function0. Kind picks the branch (0 to 14, plus a
 * default), and each branch acts on the single target given at construction. The tasks free a
 * registered file path, check a preferences file name, open shared preferences or SQLite helpers,
 * run or stop workers, start a local archive server on loopback, request a Bluetooth read, or send
 * an HTTP/2 ping. Any throwable, including checked ones, leaves invoke without being wrapped.
 */
package app.support;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.Worker;

import app.map.bridge.MapPluginContext;
import app.map.bridge.RefHolder;

import au.quateno.sos_mobile.LlmBridge;
import au.quateno.sos_mobile.MeshService;

import db.DatabaseOpener;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import util.Errors;

import kotlin.jvm.functions.Function0;

import helpers.Checks;
import work.FailureResult;
import work.Messages;

import http2.ErrorCode;
import http2.Http2Connection;

import kotlin.jvm.internal.Intrinsics;

import prefs.PrefsBackend;

import app.archive.ArchiveLibrary;

import kotlin.io.CloseableKt;

import sqlite.DbOpenHelper;
import sqlite.HelperConfig;

import state.StateHolder;
import state.StateNode;


import kotlin.text.StringsKt;

import work.WorkEngine;

import workutil.WorkRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Objects;

import kotlin.Unit;

import org.kiwix.libkiwix.JNIKiwix;
import org.kiwix.libkiwix.Server;

public final class TaskRunner implements Function0 {

    /**
     * Selects the branch; any value outside 0 to 14 runs the HTTP/2 ping in the default branch.
     */
    public final int kind;

    /**
     * The single captured object, which each branch casts to its own type; a target of the wrong
     * type for the kind throws ClassCastException.
     */
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    File file = (File) this.target;
                    // Uses the same lock as FileRegistry.createConnection, so this removal cannot
                    // interleave with the duplicate check there.
                    synchronized (FileRegistry.lock) {
                        FileRegistry.activeFiles.remove(file.getAbsolutePath());
                    }
                    return Unit.INSTANCE;
                case 1:
                    // Kinds 1 and 10 simply return the target, acting as a constant supplier.
                    return this.target;
                case 2:
                    File preferencesFile = (File) ((Function0) this.target).invoke();
                    // Example: data.preferences_pb passes and its absolute file is returned;
                    // data.json, or a name with no dot (suffix taken as empty), goes to
                    // Checks.reject.
                    if (StringsKt.substringAfterLast(preferencesFile.getName(), '.', "").equals("preferences_pb")) {
                        return preferencesFile.getAbsoluteFile();
                    }
                    Checks.reject("File extension for file: ", preferencesFile,
                            " does not match required extension for Preferences file: preferences_pb");
                    return null;
                case 3:
                    return ((MapPluginContext) this.target).value;
                case 4:
                    Context context = ((PrefsBackend) this.target).context;
                    // A context that was never set throws UninitializedPropertyAccessException
                    // instead of returning preferences.
                    if (context != null) {
                        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                case 5:
                    StateNode node = ((StateHolder) this.target).node;
                    // True when the node has not started or has already finished.
                    return !node.hasStarted() || node.isFinished();
                case 6:
                    return ((Worker) this.target).doWork();
                case 7:
                    WorkRunner.start((WorkEngine) this.target);
                    return Unit.INSTANCE;
                case 8:
                    // Passes SQLite's in-memory database name to the opener.
                    return ((DatabaseOpener) this.target).open(":memory:");
                case 9:
                    BackgroundWorker backgroundWorker = (BackgroundWorker) this.target;
                    // A worker that is still running is stopped with a FailureResult; an already
                    // stopped worker is left alone.
                    if (!backgroundWorker.isStopped()) {
                        backgroundWorker.stopEngine(new FailureResult());
                    }
                    return Unit.INSTANCE;
                case 10:
                    return this.target;
                case 11:
                    HelperConfig config = (HelperConfig) this.target;
                    String databaseName = config.name;
                    SQLiteOpenHelper helper;
                    // The no-backup directory is used only when a name exists and the flag is set;
                    // otherwise the name, null included, goes to the helper as it is.
                    if (databaseName != null && config.useNoBackupDirectory) {
                        Context helperContext = config.context;
                        // getClass() throws NullPointerException when the config has no context,
                        // and requireNonNull does the same for a null no-backup directory.
                        helperContext.getClass();
                        File databaseFile = new File(Objects.requireNonNull(helperContext.getNoBackupFilesDir()), databaseName);
                        helper = new DbOpenHelper(config.context, databaseFile.getAbsolutePath(), new RefHolder(22), config.callback, config.allowDataLoss);
                    } else {
                        helper = new DbOpenHelper(config.context, config.name, new RefHolder(22), config.callback, config.allowDataLoss);
                    }
                    // The write-ahead logging setting is applied whichever path built the helper.
                    helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
                    return helper;
                case 12:
                    ArchiveLibrary archiveLibrary = (ArchiveLibrary) this.target;
                    // The JNI handle is created on first use and reused after that.
                    if (archiveLibrary.jni == null) {
                        archiveLibrary.jni = new JNIKiwix(archiveLibrary.context);
                    }
                    String url = archiveLibrary.url;
                    // A stored url means the server is already up, and that url is returned;
                    // otherwise binding port 0 finds a free local port.
                    if (url == null) {
                        ServerSocket serverSocket = new ServerSocket(0);
                        int localPort;
                        try {
                            localPort = serverSocket.getLocalPort();
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(serverSocket, e);
                            }
                        }
                        // The probe socket is closed so the server can bind the same port number.
                        serverSocket.close();
                        Server server = new Server(archiveLibrary.library.getValue());
                        // The server listens on loopback only, uses two threads, blocks external
                        // links and shows no taskbar.
                        server.setAddress("127.0.0.1");
                        server.setPort(localPort);
                        server.setNbThreads(2);
                        server.setBlockExternalLinks(true);
                        server.setTaskbar(false, false);
                        // On success the server and url are cached on the library, so later calls
                        // return the same url; if start fails, Errors.fail is called with the
                        // port.
                        if (server.start()) {
                            archiveLibrary.server = server;
                            String serverUrl = Messages.formatMessage(localPort, "http://127.0.0.1:");
                            archiveLibrary.url = serverUrl;
                            return serverUrl;
                        }
                        Errors.fail(Messages.formatMessage(localPort, "the reader could not start on port "));
                        return null;
                    }
                    return url;
                case 13:
                    return LlmBridge.unloadModel((LlmBridge) this.target);
                case 14:
                    MeshService meshService = (MeshService) this.target;
                    BluetoothGatt bluetoothGatt = meshService.gatt;
                    BluetoothGattCharacteristic bluetoothGattCharacteristic;
                    BluetoothGattService service;
                    // The rx characteristic is looked up only when gatt and the mesh service both
                    // exist; if either is missing the result is null.
                    if (bluetoothGatt != null && (service = bluetoothGatt.getService(MeshService.serviceUuid)) != null) {
                        bluetoothGattCharacteristic = service.getCharacteristic(MeshService.rxCharacteristicUuid);
                    } else {
                        bluetoothGattCharacteristic = null;
                    }
                    if (bluetoothGatt != null && bluetoothGattCharacteristic != null) {
                        // Returns whether the read request was started; with no gatt or
                        // characteristic, updatePending is cleared and false is returned.
                        return bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                    }
                    meshService.updatePending = false;
                    return Boolean.FALSE;
                default:
                    Http2Connection connection = (Http2Connection) this.target;
                    connection.getClass();
                    try {
                        // If the ping write fails, the connection is closed with PROTOCOL_ERROR
                        // for both codes and the IOException as the cause.
                        connection.writer.ping(2, 0, false);
                    } catch (IOException e) {
                        ErrorCode error = ErrorCode.PROTOCOL_ERROR;
                        connection.close(error, error, e);
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
