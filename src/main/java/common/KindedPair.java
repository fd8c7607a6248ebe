/*
 * Holds two untyped slots, first and second, whose meaning depends on the kind set by the
 * constructor that built the instance. Each method casts the slots to the types of one role, so it
 * only works on an instance built for that role. The roles are: a camera-transition callback (kind
 * 0); workmanager plugin setup (1) and request enqueueing (2); a shared loader holder (3); a
 * key-event responder (4); a motion-event tracker (5); a location-engine adapter (7); a
 * Galois-field polynomial (8); a Dart-callback description (9); a stream pair (10); a barcode
 * bit-matrix helper (12); and the "quateno/qr" channel owner (13). Apart from instance() and
 * requestLocationUpdates, which fill slots lazily, the slots keep what the constructor put in
 * them.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import org.maplibre.android.location.engine.LocationEngine;
import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineRequest;
import org.maplibre.android.location.modes.CameraMode;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import androidx.work.impl.WorkDatabase;

import au.quateno.sos_mobile.MainActivity;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import app.map.bridge.PluginBinding;
import sos.bridge.PlatformCallHandler;
import reedsolomon.GaloisField;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;
import app.map.bridge.OperationKt;
import app.map.bridge.LocationProviders;
import app.map.bridge.LocationCallbackTransport;
import app.map.bridge.LocationManagerEngine;

import io.flutter.embedding.android.MotionEventTracker;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.FlutterCallbackInformation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.work.WorkRequestBuilder;


import com.google.common.util.concurrent.ListenableFuture;
import org.maplibre.android.location.CameraTransitionListener;
import org.maplibre.android.location.LocationCameraController;
import org.maplibre.android.location.LocationComponent;

public final class KindedPair implements org.maplibre.android.maps.MapLibreMap.CancelableCallback, KeyboardManager.Responder, streampair.StreamPair, LocationEngine {
    /**
     * Filled by instance() on its first call and returned by every later call.
     */
    public static KindedPair secondaryInstance;
    public static KindedPair cachedInstance;
    // Selects which role this instance plays.
    public final int kind;
    /**
     * These slots are not final because instance() sets them after construction and
     * requestLocationUpdates creates second on first use.
     */
    public Object first;
    public Object second;

    /**
     * Kind 1 registers a preference listener (DispatcherHandleListener kind 3) on the workmanager
     * plugin's preferences and stores it on the plugin state. It then copies any saved dispatcher
     * handle into that state.
     */
    public KindedPair(Context context, PluginBinding binding) {
        this.kind = 1;
        context.getClass();
        this.first = context;
        this.second = binding;
        worksupport.DispatcherHandleListener prefsListener = new worksupport.DispatcherHandleListener(3, this);
        SharedPreferences sharedPreferences = context.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE);
        sharedPreferences.getClass();
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefsListener);
        ((workconfig.WorkPluginState) binding.plugin).preferenceListener = prefsListener;
        SharedPreferences handlePreferences = context.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE);
        handlePreferences.getClass();
        long callbackHandle = handlePreferences.getLong("dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY", -1L);
        // -1 means no handle is saved. In that case the plugin state's dispatcherHandle keeps the
        // value it already had.
        if (callbackHandle != -1L) {
            ((workconfig.WorkPluginState) binding.plugin).dispatcherHandle = callbackHandle;
        }
    }

    // Lazily creates the shared instance holding the loader and its helper.
    public static KindedPair instance() {
        if (secondaryInstance == null) {
            // This runs only on the first call, when secondaryInstance is still null. The loader
            // and its helper are built once and then shared.
            flutterloader.FlutterJniFactory component = new flutterloader.FlutterJniFactory(18);
            flutterthreads.FlutterWorkerThreadFactory threadFactory = new flutterthreads.FlutterWorkerThreadFactory();
            threadFactory.threadId = 0;
            ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI flutterJNI = new FlutterJNI();
            io.flutter.embedding.engine.loader.FlutterLoader flutterLoader = new io.flutter.embedding.engine.loader.FlutterLoader();
            // The loader starts uninitialised and gets a cached thread pool whose threads come
            // from a factory whose id counter starts at 0.
            flutterLoader.initialized = false;
            flutterLoader.b = false;
            flutterLoader.flutterJNI = flutterJNI;
            flutterLoader.executorService = executorService;
            // KindedPair(3) leaves both slots null, because the kind switch has no case 3, so they
            // are assigned here.
            KindedPair created = new KindedPair(3);
            created.first = flutterLoader;
            created.second = component;
            secondaryInstance = created;
        }
        return secondaryInstance;
    }

    /**
     * Kind 10 exposes the environment's connection as one sink and one source, each wrapped with
     * the environment. sink() and source() return them.
     */
    public KindedPair(streampair.StreamEnvironment environment) {
        this.kind = 10;
        streampair.SinkSourcePair settings = (streampair.SinkSourcePair) environment.streamSettings;
        this.first = new streampair.EnvironmentSink(environment, settings.connection().sink());
        this.second = new streampair.EnvironmentSource(environment, settings.connection().source(), -1L, true);
    }

    @Override
    public void onFinish() {
        // isTransitioning is cleared before the listener runs, so the listener always sees it false.
        LocationCameraController cameraController = (LocationCameraController) this.second;
        cameraController.isTransitioning = false;
        CameraTransitionListener transitionListener = (CameraTransitionListener) this.first;
        if (transitionListener != null) {
            transitionListener.onLocationCameraTransitionFinished(cameraController.cameraMode);
        }
    }

    /**
     * Moves the point one pixel away from the reference on each axis. A tie moves it in the
     * positive direction. For example, (10, 20) with reference (15, 15) becomes (9, 21).
     */
    public static barcodepoints.PublicResultPoint offsetPoint(barcodepoints.PublicResultPoint from, float xRef, float yRef) {
        float offsetX = from.x < xRef ? from.x - 1.0f : from.x + 1.0f;
        float offsetY = from.y < yRef ? from.y - 1.0f : from.y + 1.0f;
        return new barcodepoints.PublicResultPoint(offsetX, offsetY);
    }

    /**
     * Moves from p1 toward p2 by 1/(index + 1) of the gap. For example, with p1 = (0, 0), p2 =
     * (10, 20) and index 1, the result is (5, 10). Index 0 gives p2 itself.
     */
    public static barcodepoints.PublicResultPoint interpolatePoint(barcodepoints.PublicResultPoint p1, barcodepoints.PublicResultPoint p2, int index) {
        float interpolatedX = p1.x + ((p2.x - p1.x) / (index + 1));
        float interpolatedY = p1.y + ((p2.y - p1.y) / (index + 1));
        return new barcodepoints.PublicResultPoint(interpolatedX, interpolatedY);
    }

    @Override
    public streampair.StreamPairSink sink() {
        // This is valid only for kind 10. On any other kind the cast throws ClassCastException.
        return (streampair.EnvironmentSink) this.first;
    }

    @Override
    public streampair.StreamPairSource source() {
        return (streampair.EnvironmentSource) this.second;
    }

    /**
     * Kind 13 keeps only the activity. The method channel's handler receives this instance, and
     * second stays null.
     */
    public KindedPair(MainActivity mainActivity, BinaryMessenger binaryMessenger) {
        this.kind = 13;
        mainActivity.getClass();
        binaryMessenger.getClass();
        this.first = mainActivity;
        io.flutter.plugin.common.MethodChannel methodChannel = new io.flutter.plugin.common.MethodChannel(binaryMessenger, "quateno/qr");
        methodChannel.setMethodCallHandler(new PlatformCallHandler(13, this));
    }

    /**
     * Kind 12 stores the matrix and a detector built on it. A NotFoundException from the
     * detector's constructor propagates, so no instance is made.
     */
    public KindedPair(BitMatrix bitMatrix) throws NotFoundException {
        this.kind = 12;
        this.first = bitMatrix;
        this.second = new WhiteRectangleDetector(bitMatrix);
    }

    public KindedPair(io.flutter.embedding.engine.systemchannels.KeyEventChannel keyEventSource) {
        this.kind = 4;
        // The combiner keeps its state between calls, so a combining accent from one key press can
        // join the character of the next press.
        this.second = new KeyboardManager.CharacterCombiner();
        this.first = keyEventSource;
    }

    @Override
    public void handleEvent(KeyEvent keyEvent, KeyboardManager.Responder.OnKeyEventHandledCallback resultReply) {
        String type;
        boolean isKeyUp;
        int action = keyEvent.getAction();
        // Only ACTION_DOWN and ACTION_UP are forwarded. Any other action is answered false at once
        // and sends no message.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            resultReply.onKeyEventHandled(false);
            return;
        }
        KeyboardManager.CharacterCombiner characterMapper = (KeyboardManager.CharacterCombiner) this.second;
        // The combiner is called for both key down and key up, so its state moves forward on every
        // forwarded event.
        Character character = characterMapper.applyCombiningCharacterToBaseCharacter(keyEvent.getUnicodeChar());
        if (action == KeyEvent.ACTION_DOWN) {
            isKeyUp = false;
        } else {
            isKeyUp = true;
        }
        io.flutter.embedding.engine.systemchannels.KeyEventChannel keyEventSource = (io.flutter.embedding.engine.systemchannels.KeyEventChannel) this.first;
        PlatformCallHandler platformCallHandler = new PlatformCallHandler(6, resultReply);
        BasicMessageChannel channel = keyEventSource.channel;
        HashMap message = new HashMap();
        if (isKeyUp) {
            type = "keyup";
        } else {
            type = "keydown";
        }
        message.put("type", type);
        message.put("keymap", "android");
        message.put("flags", Integer.valueOf(keyEvent.getFlags()));
        // plainCodePoint ignores modifier keys, while codePoint uses the event's meta state. With
        // Shift held, for example, 'a' gives a plainCodePoint of 97 and a codePoint of 65.
        message.put("plainCodePoint", Integer.valueOf(keyEvent.getUnicodeChar(0)));
        message.put("codePoint", Integer.valueOf(keyEvent.getUnicodeChar()));
        message.put("keyCode", Integer.valueOf(keyEvent.getKeyCode()));
        message.put("scanCode", Integer.valueOf(keyEvent.getScanCode()));
        message.put("metaState", Integer.valueOf(keyEvent.getMetaState()));
        message.put("character", character.toString());
        message.put("source", Integer.valueOf(keyEvent.getSource()));
        message.put("deviceId", Integer.valueOf(keyEvent.getDeviceId()));
        message.put("repeatCount", Integer.valueOf(keyEvent.getRepeatCount()));
        // The send is asynchronous. Dart's reply goes to KeyEventReplyHandler, which holds the
        // PlatformCallHandler that wraps resultReply.
        channel.send(message, new keyboard.KeyEventReplyHandler(0, platformCallHandler));
    }

    /**
     * Kind 7 holds only the engine. second stays null until the first requestLocationUpdates call
     * creates the map from callbacks to listeners.
     */
    public KindedPair(LocationManagerEngine locationEngine) {
        this.kind = 7;
        this.first = locationEngine;
    }

    /**
     * Both polynomials must share the same field. Otherwise
     * util.Errors.failArgument is called and null is returned.
     */
    public KindedPair addPolynomial(KindedPair other) {
        int[] smaller;
        int[] larger;
        GaloisField galoisField = (GaloisField) this.first;
        if (galoisField.equals(other.first)) {
            // A zero operand returns the other operand itself, not a copy, so the result may share
            // its array with an input.
            if (isZero()) {
                return other;
            }
            if (other.isZero()) {
                return this;
            }
            int[] ownCoefficients = (int[]) this.second;
            int[] otherCoefficients = (int[]) other.second;
            // Coefficients are stored highest degree first, so the arrays line up at their
            // low-degree ends. When both lengths are equal, other counts as the larger one.
            if (ownCoefficients.length > otherCoefficients.length) {
                smaller = otherCoefficients;
                larger = ownCoefficients;
            } else {
                larger = otherCoefficients;
                smaller = ownCoefficients;
            }
            int[] sumOrDifference = new int[larger.length];
            int lengthDiff = larger.length - smaller.length;
            // The larger polynomial's top lengthDiff coefficients have no partner and are copied
            // unchanged. For example, [1, 2, 3] plus [5, 6] gives [1, 2^5, 3^6] = [1, 7, 5].
            System.arraycopy(larger, 0, sumOrDifference, 0, lengthDiff);
            // Addition and subtraction in GF(2^n) are both XOR.
            for (int index = lengthDiff; index < larger.length; index++) {
                sumOrDifference[index] = smaller[index - lengthDiff] ^ larger[index];
            }
            // The constructor trims a leading zero that a cancelling sum creates. For example, [3,
            // 1] plus [3, 2] gives [0, 3], which becomes [3].
            return new KindedPair(galoisField, sumOrDifference);
        }
        util.Errors.failArgument("GenericGFPolys do not have same GenericGF field");
        // This is reached only if failArgument returns instead of throwing.
        return null;
    }

    /**
     * Kind 9 does not keep the asset manager. It keeps only the bundle path and the callback
     * information, which toString prints.
     */
    public KindedPair(AssetManager assetManager, String appBundlePath, FlutterCallbackInformation flutterCallbackInformation) {
        this.kind = 9;
        this.first = appBundlePath;
        this.second = flutterCallbackInformation;
    }

    /**
     * Needs a kind 2 instance: first is the Context and second is the WorkManagerImpl. The request
     * is built step by step (input, delay, constraints, backoff, tag, expedited flags), then
     * enqueued as unique work under uniqueName.
     */
    public void enqueueOneTimeWork(workplugin.pigeon.OneOffTaskRequest oneTimeConfig) {
        androidx.work.Constraints constraints;
        androidx.work.BackoffPolicy backoffPolicy;
        androidx.work.ExistingWorkPolicy existingWorkPolicy;
        Map inputData = oneTimeConfig.inputData;
        Context context = (Context) this.first;
        String uniqueName = oneTimeConfig.uniqueName;
        Boolean expedited = oneTimeConfig.expedited;
        if (kotlin.jvm.internal.Intrinsics.areEqual(expedited, true)) {
            worksupport.WorkHelpers.checkPermissionDeclared(context, "android.permission.FOREGROUND_SERVICE_SHORT_SERVICE", "expedited work (setExpedited)", "FOREGROUND_SERVICE_SHORT_SERVICE is declared by the plugin by default; keep it if you use expedited work (see the workmanager_android README, issue #725).");
        }
        WorkRequestBuilder oneTimeRequestBuilder = new androidx.work.OneTimeWorkRequestBuilder(BackgroundWorker.class);
        // The input map is filtered before it is packed with the task name, payload and unique
        // name. A null map stays null.
        oneTimeRequestBuilder.workSpec.input = taskhelpers.TaskHelpers.buildInputData(oneTimeConfig.taskName, inputData != null ? workconfig.RequestExtractor.filterInputData(inputData) : null, oneTimeConfig.payload, uniqueName);
        Long initialDelay = oneTimeConfig.initialDelaySeconds;
        // A null initialDelaySeconds becomes a delay of 0.
        WorkRequestBuilder delayedBuilder = oneTimeRequestBuilder.setInitialDelay(initialDelay != null ? initialDelay.longValue() : 0L);
        workplugin.pigeon.Constraints constraintsConfig = oneTimeConfig.constraints;
        if (constraintsConfig != null) {
            constraints = workconfig.RequestExtractor.buildConstraints(constraintsConfig);
        } else {
            constraints = workconfig.RequestExtractor.DEFAULT_CONSTRAINTS;
        }
        constraints.getClass();
        delayedBuilder.workSpec.constraints = constraints;
        workplugin.pigeon.BackoffPolicyConfig backoffSpec = oneTimeConfig.backoffPolicyConfig;
        // Backoff is set only when both the policy and the delay are present. Otherwise the
        // builder keeps WorkManager's default backoff.
        if (backoffSpec != null) {
            Long backoffDelay = backoffSpec.backoffDelayMillis;
            workplugin.pigeon.BackoffPolicy backoffType = backoffSpec.backoffPolicy;
            if (backoffType != null && backoffDelay != null) {
                int ordinal = backoffType.ordinal();
                // Ordinal 0 maps to EXPONENTIAL and 1 to LINEAR. Any other value calls
                // util.Errors.failNoWhenBranchMatched() and returns without enqueuing.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        util.Errors.failNoWhenBranchMatched();
                        return;
                    }
                    backoffPolicy = androidx.work.BackoffPolicy.LINEAR;
                } else {
                    backoffPolicy = androidx.work.BackoffPolicy.EXPONENTIAL;
                }
                delayedBuilder.setBackoffCriteria(backoffPolicy, backoffDelay);
            }
        }
        String tag = oneTimeConfig.tag;
        if (tag != null) {
            delayedBuilder.tags.add(tag);
        }
        // For expedited work, a null out-of-quota policy or ordinal 0 keeps
        // RUN_AS_NON_EXPEDITED_WORK_REQUEST, and ordinal 1 selects DROP_WORK_REQUEST.
        if (kotlin.jvm.internal.Intrinsics.areEqual(expedited, true)) {
            workplugin.pigeon.OutOfQuotaPolicy outOfQuota = oneTimeConfig.outOfQuotaPolicy;
            androidx.work.OutOfQuotaPolicy outOfQuotaPolicy = androidx.work.OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
            if (outOfQuota != null) {
                int quotaOrdinal = outOfQuota.ordinal();
                if (quotaOrdinal != 0) {
                    if (quotaOrdinal != 1) {
                        util.Errors.failNoWhenBranchMatched();
                        return;
                    }
                    outOfQuotaPolicy = androidx.work.OutOfQuotaPolicy.DROP_WORK_REQUEST;
                }
            }
            androidx.work.impl.model.WorkSpec workSpec = delayedBuilder.workSpec;
            // Both flags are written straight into the WorkSpec instead of going through the
            // builder.
            workSpec.expedited = true;
            workSpec.outOfQuotaPolicy = outOfQuotaPolicy;
        }
        androidx.work.OneTimeWorkRequest oneTimeWorkRequest = (androidx.work.OneTimeWorkRequest) delayedBuilder.build();
        androidx.work.impl.WorkManagerImpl workManagerImpl = (androidx.work.impl.WorkManagerImpl) this.second;
        workplugin.pigeon.ExistingWorkPolicy existingPolicy = oneTimeConfig.existingWorkPolicy;
        // The mapping is: ordinal 0 and ordinal 3 both give APPEND_OR_REPLACE, 1 gives KEEP and 2
        // gives REPLACE. A null policy takes the extractor's default.
        if (existingPolicy != null) {
            int policyOrdinal = existingPolicy.ordinal();
            existingWorkPolicy = androidx.work.ExistingWorkPolicy.APPEND_OR_REPLACE;
            if (policyOrdinal != 0) {
                if (policyOrdinal != 1) {
                    if (policyOrdinal != 2) {
                        if (policyOrdinal != 3) {
                            util.Errors.failNoWhenBranchMatched();
                            return;
                        }
                    } else {
                        existingWorkPolicy = androidx.work.ExistingWorkPolicy.REPLACE;
                    }
                } else {
                    existingWorkPolicy = androidx.work.ExistingWorkPolicy.KEEP;
                }
            }
        } else {
            existingWorkPolicy = workconfig.RequestExtractor.DEFAULT_EXISTING_WORK_POLICY;
        }
        workManagerImpl.getClass();
        existingWorkPolicy.getClass();
        List requests = Collections.singletonList(oneTimeWorkRequest);
        // The single request is enqueued as a continuation named uniqueName, so the existing-work
        // policy decides what happens to pending work with the same name.
        new androidx.work.impl.WorkContinuationImpl(workManagerImpl, uniqueName, existingWorkPolicy, requests).enqueue();
        if (inputData != null) {
            workconfig.RequestExtractor.filterInputData(inputData);
        }
        System.currentTimeMillis();
        context.getClass();
    }

    /**
     * Kind 0 is used by onFinish and onCancel. The listener in first may be null, and both
     * callbacks check for that.
     */
    public KindedPair(LocationCameraController cameraController, CameraTransitionListener transitionListener) {
        this.kind = 0;
        this.second = cameraController;
        this.first = transitionListener;
    }

    /**
     * Keeps the rule isZero depends on: only the zero polynomial has 0 as its first entry. For
     * example [0, 0, 3, 1] becomes [3, 1], and [0, 0] becomes [0]. An empty array is rejected:
     * util.Errors.fail() runs, and if it returns, throw null raises a
     * NullPointerException.
     */
    public KindedPair(GaloisField galoisField, int[] coefficients) {
        this.kind = 8;
        if (coefficients.length != 0) {
            this.first = galoisField;
            int length = coefficients.length;
            // Strip leading zero coefficients, keeping a single zero for the zero polynomial.
            if (length > 1 && coefficients[0] == 0) {
                // The scan starts at index 1 because index 0 is already known to be zero.
                int firstNonZero = 1;
                while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                    firstNonZero++;
                }
                if (firstNonZero == length) {
                    this.second = new int[]{0};
                    return;
                }
                int[] trimmed = new int[length - firstNonZero];
                this.second = trimmed;
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                return;
            }
            // An array with no leading zero is kept as given, not copied, so later writes to the
            // caller's array change this polynomial.
            this.second = coefficients;
            return;
        }
        util.Errors.fail();
        throw null;
    }

    public KindedPair(Context context) {
        this.kind = 2;
        context.getClass();
        this.first = context;
        // Kind 2 pairs the context with the WorkManagerImpl instance for that context.
        // enqueueOneTimeWork, enqueuePeriodicWork and getWorkStatusFuture cast second to it.
        this.second = androidx.work.impl.WorkManagerImpl.getInstance(context);
    }

    /**
     * This sets any kind with caller-chosen slots and does no checks. Callers must supply what
     * that kind's methods will cast to.
     */
    public KindedPair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public KindedPair(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                // Kind 5 gets the event store and the min-ordered id queue that popEvent walks.
                // Every other kind passed here starts with both slots null.
                this.first = new LongSparseArray<>();
                this.second = new PriorityQueue<>();
                return;
            default:
                return;
        }
    }

    /**
     * Needs a kind 2 instance. The input is filtered once at the start. The period is then set,
     * with or without flex, followed by delay, constraints, backoff and tag. The request is
     * enqueued according to the mapped existing-work policy.
     */
    public void enqueuePeriodicWork(workplugin.pigeon.PeriodicTaskRequest periodicConfig) {
        androidx.work.Constraints constraints;
        androidx.work.BackoffPolicy backoffPolicy;
        androidx.work.ExistingPeriodicWorkPolicy periodicPolicy;
        WorkRequestBuilder periodicRequestBuilder;
        String uniqueName = periodicConfig.uniqueName;
        String taskName = periodicConfig.taskName;
        Map rawInputData = periodicConfig.inputData;
        Map inputData = rawInputData != null ? workconfig.RequestExtractor.filterInputData(rawInputData) : null;
        workplugin.pigeon.TaskPayload payload = periodicConfig.payload;
        long frequency = periodicConfig.frequencySeconds;
        Long flexInterval = periodicConfig.flexIntervalSeconds;
        Long initialDelay = periodicConfig.initialDelaySeconds;
        workplugin.pigeon.Constraints constraintsConfig = periodicConfig.constraints;
        if (constraintsConfig != null) {
            constraints = workconfig.RequestExtractor.buildConstraints(constraintsConfig);
        } else {
            constraints = workconfig.RequestExtractor.DEFAULT_CONSTRAINTS;
        }
        workplugin.pigeon.BackoffPolicyConfig backoffSpec = periodicConfig.backoffPolicyConfig;
        String tag = periodicConfig.tag;
        constraints.getClass();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        if (flexInterval != null) {
            long flex = flexInterval;
            timeUnit.getClass();
            periodicRequestBuilder = new androidx.work.PeriodicWorkRequestBuilder(BackgroundWorker.class);
            // With flex, both values are converted from seconds to milliseconds. For example, 3600
            // and 600 become 3,600,000 and 600,000.
            periodicRequestBuilder.workSpec.setPeriodic(timeUnit.toMillis(frequency), timeUnit.toMillis(flex));
        } else {
            timeUnit.getClass();
            periodicRequestBuilder = new androidx.work.PeriodicWorkRequestBuilder(BackgroundWorker.class);
            androidx.work.impl.model.WorkSpec workSpec = periodicRequestBuilder.workSpec;
            long millis = timeUnit.toMillis(frequency);
            workSpec.getClass();
            // Without flex, an interval under 900,000 ms (15 minutes) is raised to that minimum
            // with a warning, and flex equals the interval. For example, 600 s becomes 900,000 for
            // both values, while 3600 s stays 3,600,000 for both.
            int comparison = millis < 900000L ? -1 : millis == 900000L ? 0 : 1;
            if (comparison < 0) {
                androidx.work.Logger.get().warning(androidx.work.impl.model.WorkSpec.TAG, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            workSpec.setPeriodic(comparison < 0 ? 900000L : millis, comparison < 0 ? 900000L : millis);
        }
        periodicRequestBuilder.workSpec.input = taskhelpers.TaskHelpers.buildInputData(taskName, inputData, payload, uniqueName);
        WorkRequestBuilder delayedBuilder = periodicRequestBuilder.setInitialDelay(initialDelay != null ? initialDelay.longValue() : 0L);
        delayedBuilder.workSpec.constraints = constraints;
        if (backoffSpec != null) {
            Long backoffDelay = backoffSpec.backoffDelayMillis;
            workplugin.pigeon.BackoffPolicy backoffType = backoffSpec.backoffPolicy;
            if (backoffType != null && backoffDelay != null) {
                int ordinal = backoffType.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        util.Errors.failNoWhenBranchMatched();
                        return;
                    }
                    backoffPolicy = androidx.work.BackoffPolicy.LINEAR;
                } else {
                    backoffPolicy = androidx.work.BackoffPolicy.EXPONENTIAL;
                }
                delayedBuilder.setBackoffCriteria(backoffPolicy, backoffDelay);
            }
        }
        if (tag != null) {
            delayedBuilder.tags.add(tag);
        }
        androidx.work.PeriodicWorkRequest periodicWorkRequest = (androidx.work.PeriodicWorkRequest) delayedBuilder.build();
        androidx.work.impl.WorkManagerImpl workManagerImpl = (androidx.work.impl.WorkManagerImpl) this.second;
        workplugin.pigeon.ExistingPeriodicWorkPolicy policy = periodicConfig.existingWorkPolicy;
        if (policy != null) {
            // The mapping is: ordinal 0 gives KEEP, 1 gives REPLACE and 2 gives UPDATE. Any other
            // ordinal fails and nothing is enqueued.
            int policyOrdinal = policy.ordinal();
            if (policyOrdinal != 0) {
                if (policyOrdinal != 1) {
                    if (policyOrdinal != 2) {
                        util.Errors.failNoWhenBranchMatched();
                        return;
                    }
                    periodicPolicy = androidx.work.ExistingPeriodicWorkPolicy.UPDATE;
                } else {
                    periodicPolicy = androidx.work.ExistingPeriodicWorkPolicy.REPLACE;
                }
            } else {
                periodicPolicy = androidx.work.ExistingPeriodicWorkPolicy.KEEP;
            }
        } else {
            periodicPolicy = workconfig.RequestExtractor.DEFAULT_EXISTING_PERIODIC_WORK_POLICY;
        }
        workManagerImpl.getClass();
        // UPDATE runs a UniquePeriodicWorkOperation on the background serial executor, traced
        // under "enqueueUniquePeriodic_" plus the name. Any other periodic policy becomes KEEP or
        // REPLACE on a plain unique continuation.
        if (periodicPolicy == androidx.work.ExistingPeriodicWorkPolicy.UPDATE) {
            androidx.work.Tracer tracer = workManagerImpl.configuration.tracer;
            String operationName = "enqueueUniquePeriodic_".concat(uniqueName);
            androidx.work.impl.utils.SerialExecutorImpl serialExecutor = (androidx.work.impl.utils.SerialExecutorImpl) workManagerImpl.workTaskExecutor.backgroundExecutor;
            serialExecutor.getClass();
            OperationKt.launchOperation(tracer, operationName, serialExecutor, new androidx.work.impl.utils.UniquePeriodicWorkOperation(1, workManagerImpl, periodicWorkRequest, uniqueName));
        } else {
            androidx.work.ExistingWorkPolicy existingWorkPolicy = periodicPolicy == androidx.work.ExistingPeriodicWorkPolicy.KEEP ? androidx.work.ExistingWorkPolicy.KEEP : androidx.work.ExistingWorkPolicy.REPLACE;
            new androidx.work.impl.WorkContinuationImpl(workManagerImpl, uniqueName, existingWorkPolicy, Collections.singletonList(periodicWorkRequest)).enqueue();
        }
        if (rawInputData != null) {
            workconfig.RequestExtractor.filterInputData(rawInputData);
        }
        System.currentTimeMillis();
        ((Context) this.first).getClass();
    }

    /**
     * Evaluates the kind 8 polynomial at a field element. Points 0 and 1 take shortcuts, and other
     * points use Horner's rule.
     */
    public int evaluateAt(int point) {
        int[] coefficients = (int[]) this.second;
        int index = 0;
        if (point == 0) {
            // At x = 0 only the constant term remains, which is the last array element.
            return getCoefficient(0);
        }
        int next = 1;
        if (point == 1) {
            // At x = 1 the value is the XOR of all coefficients.
            int length = coefficients.length;
            // For example, [1, 2, 3] at x = 1 gives 1 ^ 2 ^ 3 = 0.
            int result = 0;
            for (; index < length; index++) {
                result ^= coefficients[index];
            }
            return result;
        }
        // Horner's rule starts from the highest-degree coefficient and multiplies by the point
        // before adding each lower one.
        int result = coefficients[0];
        int length = coefficients.length;
        for (; next < length; next++) {
            // Multiplication goes through the field's multiply, and addition is XOR.
            result = ((GaloisField) this.first).multiply(point, result) ^ coefficients[next];
        }
        return result;
    }

    public int getCoefficient(int degree) {
        int[] coefficients = (int[]) this.second;
        // Degree d sits at index length - 1 - d. For [3, 1], degree 0 is 1 and degree 1 is 3. A
        // degree above getDegree() gives a negative index and throws.
        return coefficients[(coefficients.length - 1) - degree];
    }

    public int getDegree() {
        // This is exact because the constructor trims leading zeros. The zero polynomial [0] has
        // degree 0.
        return ((int[]) this.second).length - 1;
    }

    /**
     * Needs kind 2. Runs a query by name on WorkManager's background serial executor against its
     * database and returns the future of that load.
     */
    public ListenableFuture getWorkStatusFuture(String name) {
        androidx.work.impl.WorkManagerImpl workManagerImpl = (androidx.work.impl.WorkManagerImpl) this.second;
        WorkDatabase workDatabase = workManagerImpl.workDatabase;
        androidx.work.impl.WorkManagerTaskExecutor taskExecutor = workManagerImpl.workTaskExecutor;
        workDatabase.getClass();
        taskExecutor.getClass();
        worksupport.WorkStatusQuery byNameQuery = new worksupport.WorkStatusQuery(name, 22);
        androidx.work.impl.utils.SerialExecutorImpl serialExecutor = (androidx.work.impl.utils.SerialExecutorImpl) taskExecutor.backgroundExecutor;
        serialExecutor.getClass();
        return worksupport.WorkHelpers.executeAsync(serialExecutor, "loadStatusFuture", new worksupport.WorkStatusLoad(4, byNameQuery, workDatabase));
    }

    /**
     * x may be 0 but y must be above 0. Both must be below bitMatrix.getWidth() and
     * bitMatrix.getHeight().
     */
    public boolean isInBounds(barcodepoints.PublicResultPoint resultPoint) {
        float x = resultPoint.x;
        if (x >= 0.0f) {
            BitMatrix bitMatrix = (BitMatrix) this.first;
            if (x < bitMatrix.getWidth()) {
                float y = resultPoint.y;
                if (y > 0.0f && y < bitMatrix.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isZero() {
        // This relies on the constructor's trimming, which keeps 0 as a first entry only for [0].
        return ((int[]) this.second)[0] == 0;
    }

    @Override
    public void onCancel() {
        LocationCameraController cameraController = (LocationCameraController) this.second;
        cameraController.isTransitioning = false;
        CameraTransitionListener transitionListener = (CameraTransitionListener) this.first;
        if (transitionListener != null) {
            int cameraMode = cameraController.cameraMode;
            LocationComponent stateOwner = transitionListener.locationComponent;
            // The animations are reset as GPS-north only in TRACKING_GPS_NORTH mode.
            stateOwner.locationAnimatorCoordinator.resetAllCameraAnimations(stateOwner.maplibreMap.transform.getCameraPosition(), cameraMode == CameraMode.TRACKING_GPS_NORTH);
        }
    }

    /**
     * Multiplies every coefficient by factor in the field.
     */
    public KindedPair scale(int factor) {
        int[] coefficients = (int[]) this.second;
        GaloisField galoisField = (GaloisField) this.first;
        // Factor 0 returns galoisField.zero, and factor 1 returns this same instance. Only other
        // factors build a new array.
        if (factor == 0) {
            return galoisField.zero;
        }
        if (factor == 1) {
            return this;
        }
        int length = coefficients.length;
        int[] scaled = new int[length];
        for (int index = 0; index < length; index++) {
            scaled[index] = galoisField.multiply(coefficients[index], factor);
        }
        return new KindedPair(galoisField, scaled);
    }

    /**
     * Result code 0 delivers the typeface. Any other code is passed on as the failure reason. Both
     * outcomes run through the executor in second, not on the calling thread.
     */
    public void onTypefaceResult(fonts.TypefaceResult result) {
        mainthread.MainThreadExecutor executor = (mainthread.MainThreadExecutor) this.second;
        PluginBinding callback = (PluginBinding) this.first;
        int failureReason = result.result;
        if (failureReason == 0) {
            executor.execute(new fonts.TypefaceDelivery(7, callback, result.typeface));
            return;
        }
        executor.execute(new fonts.FontRequestFailure(callback, failureReason));
    }

    // Returns the tracked motion event for the id and drops any older ones.
    public MotionEvent popEvent(MotionEventTracker.MotionEventId trackingId) {
        long id = trackingId.id;
        LongSparseArray events = (LongSparseArray) this.first;
        PriorityQueue pendingIds = (PriorityQueue) this.second;
        while (!pendingIds.isEmpty() && (Long) pendingIds.peek() < id) {
            events.remove((Long) pendingIds.poll());
        }
        if (!pendingIds.isEmpty() && (Long) pendingIds.peek() == id) {
            pendingIds.poll();
        }
        MotionEvent event = (MotionEvent) events.get(id);
        events.remove(id);
        return event;
    }

    /**
     * Needs kind 7. The callback's listener is removed from the map, so a later request builds a
     * new one. If no request was ever made, second is null and nothing is removed. Both engine
     * kinds remove updates the same way.
     */
    public void removeLocationUpdates(LocationEngineCallback callback) {
        if (callback != null) {
            LocationManagerEngine locationEngine = (LocationManagerEngine) this.first;
            ConcurrentHashMap listeners = (ConcurrentHashMap) this.second;
            Object transport;
            if (listeners != null) {
                transport = listeners.remove(callback);
            } else {
                transport = null;
            }
            switch (locationEngine.kind) {
                case 0:
                    {
                        LocationListener listener = (LocationListener) transport;
                        if (listener != null) {
                            locationEngine.locationManager.removeUpdates(listener);
                        }
                        break;
                    }
                default:
                    {
                        LocationListener listener = (LocationListener) transport;
                        if (listener != null) {
                            locationEngine.locationManager.removeUpdates(listener);
                        }
                        break;
                    }
            }
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwJavaNpe("callback == null");
    }

    /**
     * Converts the MapLibre request and passes it to the overload below.
     */
    public void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback callback, Looper looper) {
        requestLocationUpdates(locationengine.LocationUpdateRequest.from(request), callback, looper);
    }

    /**
     * Needs kind 7. One listener per callback is kept in the map, so a repeated request for the
     * same callback hands the same listener to LocationManager again.
     */
    public void requestLocationUpdates(locationengine.LocationUpdateRequest request, LocationEngineCallback callback, Looper looper) {
        if (request != null) {
            if (callback != null) {
                LocationManagerEngine locationEngine = (LocationManagerEngine) this.first;
                if (this.second == null) {
                    this.second = new ConcurrentHashMap<>();
                }
                Object transport = ((ConcurrentHashMap) this.second).get(callback);
                if (transport == null) {
                    switch (locationEngine.kind) {
                        case 0:
                            transport = new LocationCallbackTransport(0, callback);
                            break;
                        default:
                            transport = new locationengine.AndroidLocationEngineCallbackTransport(callback);
                            break;
                    }
                }
                ((ConcurrentHashMap) this.second).put(callback, transport);
                // A null looper means updates are delivered on the main looper.
                Looper targetLooper = looper == null ? Looper.getMainLooper() : looper;
                switch (locationEngine.kind) {
                    case 0:
                        {
                            LocationListener listener = (LocationListener) transport;
                            String provider;
                            // PRIORITY_NO_POWER always uses the passive provider. Otherwise "fused"
                            // is used on API 31 and above when LocationProviders.hasFusedProvider
                            // allows it, and "gps" is the fallback.
                            if (request.priority == LocationEngineRequest.PRIORITY_NO_POWER) {
                                provider = "passive";
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && LocationProviders.hasFusedProvider(locationEngine.locationManager)) {
                                provider = "fused";
                            } else {
                                provider = "gps";
                            }
                            locationEngine.currentProvider = provider;
                            // request.interval is passed as the minimum time in milliseconds, and
                            // request.displacement as the minimum distance in metres.
                            locationEngine.locationManager.requestLocationUpdates(provider, request.interval, request.displacement, listener, targetLooper);
                            break;
                        }
                    default:
                        {
                            LocationListener listener = (LocationListener) transport;
                            int priority = request.priority;
                            String bestProvider;
                            if (priority != LocationEngineRequest.PRIORITY_NO_POWER) {
                                LocationManager locationManager = locationEngine.locationManager;
                                Criteria criteria = new Criteria();
                                // High accuracy and balanced power ask for fine accuracy and every
                                // other priority for coarse. Power is high for high accuracy,
                                // medium for balanced and low for the rest.
                                criteria.setAccuracy(priority != LocationEngineRequest.PRIORITY_HIGH_ACCURACY && priority != LocationEngineRequest.PRIORITY_BALANCED_POWER_ACCURACY ? Criteria.ACCURACY_COARSE : Criteria.ACCURACY_FINE);
                                criteria.setCostAllowed(true);
                                criteria.setPowerRequirement(priority != LocationEngineRequest.PRIORITY_HIGH_ACCURACY ? (priority != LocationEngineRequest.PRIORITY_BALANCED_POWER_ACCURACY ? Criteria.POWER_LOW : Criteria.POWER_MEDIUM) : Criteria.POWER_HIGH);
                                // Only enabled providers are considered. If none matches, or the
                                // priority is PRIORITY_NO_POWER, the passive provider is used.
                                bestProvider = locationManager.getBestProvider(criteria, true);
                            } else {
                                bestProvider = null;
                            }
                            // currentProvider is stored before the request because the network
                            // check below reads it.
                            String provider = locationEngine.currentProvider = bestProvider == null ? "passive" : bestProvider;
                            locationEngine.locationManager.requestLocationUpdates(provider, request.interval, request.displacement, listener, targetLooper);
                            int requestPriority = request.priority;
                            // The extra network request is made only for high accuracy and balanced
                            // power, and only when GPS was chosen.
                            if (requestPriority != LocationEngineRequest.PRIORITY_HIGH_ACCURACY && requestPriority != LocationEngineRequest.PRIORITY_BALANCED_POWER_ACCURACY || !locationEngine.currentProvider.equals("gps")) {
                                break;
                            }
                            // High-accuracy GPS requests also listen to the network provider.
                            try {
                                locationEngine.locationManager.requestLocationUpdates("network", request.interval, request.displacement, listener, targetLooper);
                                break;
                            } catch (IllegalArgumentException exception) {
                                exception.printStackTrace();
                                break;
                            }
                        }
                }
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwJavaNpe("callback == null");
            return;
        }
        // Both a null request and a null callback end in a NullPointerException with a message,
        // before any state changes.
        kotlin.jvm.internal.Intrinsics.throwJavaNpe("request == null");
    }

    // The polynomial members under the names DelegatingHandler calls: degree = getDegree,
    // isZeroPolynomial = isZero, coefficient = getCoefficient, addOrSubtract = addPolynomial,
    // valueAt = evaluateAt.
    public int degree() {
        return getDegree();
    }

    public boolean isZeroPolynomial() {
        return isZero();
    }

    public int coefficient(int degree) {
        return getCoefficient(degree);
    }

    public KindedPair addOrSubtract(KindedPair other) {
        return addPolynomial(other);
    }

    public int valueAt(int point) {
        return evaluateAt(point);
    }

    @Override
    public String toString() {
        // Kind 8 prints the polynomial and kind 9 prints the Dart callback. Every other kind falls
        // back to Object's toString.
        switch (this.kind) {
            case 8:
                {
                    if (isZero()) {
                        return "0";
                    }
                    StringBuilder sb = new StringBuilder(getDegree() * 8);
                    for (int degree = getDegree(); degree >= 0; degree--) {
                        int coefficient = getCoefficient(degree);
                        if (coefficient != 0) {
                            if (coefficient < 0) {
                                if (degree == getDegree()) {
                                    sb.append("-");
                                } else {
                                    sb.append(" - ");
                                }
                                coefficient = -coefficient;
                            } else if (sb.length() > 0) {
                                sb.append(" + ");
                            }
                            // Terms are written from the highest degree down, and zero
                            // coefficients are skipped. For [1, 0, 1], the degree-2 term prints as
                            // x^2 and the constant goes through logTable.
                            if (degree == 0 || coefficient != 1) {
                                GaloisField galoisField = (GaloisField) this.first;
                                if (coefficient == 0) {
                                    galoisField.getClass();
                                    util.Errors.fail();
                                    return null;
                                }
                                // The coefficient is printed through the field's logTable: entry 0
                                // prints "1", entry 1 prints "a", and entry 5 prints "a^5". A
                                // coefficient of 1 with degree above 0 prints only the x term.
                                int log = galoisField.logTable[coefficient];
                                if (log == 0) {
                                    sb.append('1');
                                } else if (log == 1) {
                                    sb.append('a');
                                } else {
                                    sb.append("a^");
                                    sb.append(log);
                                }
                            }
                            if (degree != 0) {
                                if (degree == 1) {
                                    sb.append('x');
                                } else {
                                    sb.append("x^");
                                    sb.append(degree);
                                }
                            }
                        }
                    }
                    return sb.toString();
                }
            case 9:
                {
                    // This gives "DartCallback( bundle path: P, library path: L, function: F )",
                    // with the stored path and the callback's library and name.
                    StringBuilder sb = new StringBuilder("DartCallback( bundle path: ").append((String) this.first)
                            .append(", library path: ");
                    FlutterCallbackInformation callbackInformation = (FlutterCallbackInformation) this.second;
                    return sb.append(callbackInformation.callbackLibraryPath).append(", function: ").append(callbackInformation.callbackName).append(" )").toString();
                }
            default:
                return super.toString();
        }
    }

    // Counts black/white transitions along the line between two points (Bresenham walk).
    public int countBoundaryCrossings(barcodepoints.PublicResultPoint from, barcodepoints.PublicResultPoint to) {
        BitMatrix bitMatrix = (BitMatrix) this.first;
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = (int) to.y;
        int absDy = Math.abs(toY - fromY);
        int absDx = Math.abs(toX - fromX);
        int transitions = 0;
        int xStep = 1;
        // For steep lines, x and y are swapped so the loop always steps along the longer axis.
        // Each get call swaps them back.
        boolean steep = absDy > absDx;
        if (steep) {
            int swap = fromX;
            fromX = fromY;
            fromY = swap;
            swap = toX;
            toX = toY;
            toY = swap;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at -dx/2 so that y steps at the halfway points. From (0,0) to
        // (4,1) it samples (0,0), (1,0), (2,0) and (3,1).
        int error = -dx / 2;
        int yStep = fromY < toY ? 1 : -1;
        if (fromX >= toX) {
            xStep = -1;
        }
        // The start pixel sets the initial colour. The end pixel is never sampled because the loop
        // stops when x reaches toX.
        boolean inBlack = bitMatrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (; fromX != toX; fromX += xStep) {
            boolean isBlack = bitMatrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // The walk returns early once a y step is due but y already equals the target row.
                if (fromY == toY) {
                    return transitions;
                }
                fromY += yStep;
                error -= dx;
            }
        }
        return transitions;
    }
}
