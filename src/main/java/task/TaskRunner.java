/*
 * Runs one of twenty-nine numbered deferred actions chosen by kind, or an LlmBridge request for
 * any other kind, on whatever thread or executor the instance is posted to. run() casts target and
 * payload to the types its case expects and acts on them, mostly by changing fields of the target
 * objects or by answering a MethodChannel.Result. TaskRunner keeps no state beyond its three final
 * fields. Kinds 0 and 1 are paired for one map snapshot: whichever runs first may answer the
 * channel, and it clears both handlers on the snapshotter so that the other does nothing. Kind 22
 * loads data and then posts a new kind 23 runner to the UI thread to deliver it.
 */
package task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.OneShotRunnable;
import io.flutter.plugin.common.BasicMessageChannel;
import androidx.lifecycle.AlwaysActiveObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorSource;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import au.quateno.sos_mobile.LlmBridge;
import au.quateno.sos_mobile.R;

import barcode.BarcodeResult;
import com.google.zxing.ResultMetadataType;

import callback.WorkerCallback;

import io.flutter.plugin.common.MethodChannel;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

import com.journeyapps.barcodescanner.CaptureActivity;

import common.KindedCallback;
import common.MapEncoder;

import concurrent.Completer;

import io.flutter.embedding.engine.dart.DartExecutor;

import database.QueryBuilder;
import database.Releasable;
import database.VersionedSource;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import kotlinx.coroutines.CancellableContinuation;

import io.flutter.embedding.engine.FlutterEngine;

import engine.EngineHolder;

import executor.WorkLauncher;
import executor.TaskExecutor;

import files.MethodResultWrapper;
import picker.PickerDelegate;

import org.maplibre.android.style.expressions.Expression;

import androidx.core.content.res.ResourcesCompat;

import kotlinx.coroutines.CoroutineDispatcher;

import io.flutter.view.FlutterCallbackInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.flutter.embedding.engine.loader.FlutterLoader;

import app.map.bridge.ArrayLiteral;
import app.map.bridge.HexFormatter;
import app.map.bridge.MapLibreMapController;
import maps.ScanHolder;
import maps.SnapshotHolder;

import match.MatchFound;
import match.MatchNone;
import match.MatchResult;

import host.ActivityHelper;

import model.QueryTask;
import model.TimestampEntry;
import model.WorkDao;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import common.KindedPair;
import org.maplibre.android.log.Logger;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.snapshotter.MapSnapshot;
import org.maplibre.android.snapshotter.MapSnapshotter;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillExtrusionLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import resolve.ResolverEntry;
import resolve.ValueMatcher;

import scanner.CameraFrame;
import scanner.PreviewFrame;
import scanner.ScanRequest;
import scanner.ScanSession;

import snapshot.LogoLayout;
import snapshot.LogoPosition;
import snapshot.SnapshotOverlay;

import status.StatusCallback;

import io.flutter.util.TraceSection;

import tracker.ResolverContext;

import util.TaskLog;

import sos.bridge.ApiContext;
import sos.bridge.ApiRegistry;
import webview.ChannelHandler;
import sos.bridge.InstanceError;
import sos.bridge.InstanceManager;

import work.FailureResult;
import work.Messages;
import work.Mapper;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.StartStopToken;

import workplugin.StatusObserver;
import workplugin.WorkManagerPlugin;

import workutil.MappingObserver;
import workutil.WorkCanceller;

/**
 * Runnable that performs one of several small deferred tasks; {@code kind} selects the task,
 * {@code target} and {@code payload} are its two arguments.
 */
public final class TaskRunner implements Runnable {
    /**
     * Kinds 0 to 28 have explicit cases. Any other value, including a negative one, reaches the
     * default branch, which casts target to LlmBridge and payload to MethodChannel.Result.
     */
    public final int kind;
    /**
     * First argument. Its runtime type must match what the case for kind casts it to, or run()
     * throws ClassCastException. In most cases it is the object being acted on, such as a
     * snapshotter, a layer, a result or a worker.
     */
    public final Object target;
    /**
     * Second argument, cast per kind like target. Kinds 13, 21, 23 and 24 pass it unchanged to
     * success, so there it may be any value the channel accepts. Kind 20 also accepts null here.
     */
    public final Object payload;

    /**
     * Stores the three values as given; nothing is checked until run() casts them.
     */
    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Each case returns after its own work, so one case runs per call. Because the fields are
     * final, running the same instance twice repeats the same action on the same objects.
     */
    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                // Kind 0 handles a finished map snapshot: target is the snapshotter that took it
                // and payload is the snapshot.
                MapSnapshotter snapshotter = (MapSnapshotter) target;
                MapSnapshot mapSnapshot = (MapSnapshot) payload;
                // Does nothing when callback is null. Otherwise it draws the logo and attribution onto
                // the snapshot bitmap and answers the pending channel result.
                if (snapshotter.callback != null) {
                    Bitmap bitmap = mapSnapshot.getBitmap();
                    Canvas canvas = new Canvas(bitmap);
                    Context context = snapshotter.context;
                    // density is cast to int before the multiplication, so a density of 2.75 gives
                    // 2 * 4 = 8 pixels of margin, and a density below 1 gives 0.
                    int padding = (int) context.getResources().getDisplayMetrics().density * 4;
                    Bitmap bmp = null;
                    // When the drawable is a BitmapDrawable whose bitmap already has the intrinsic
                    // size, that bitmap is reused as is. Otherwise a copy at the intrinsic size is
                    // made.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.maplibre_logo_icon, null);
                    if (drawable != null) {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            if (bitmapDrawable.getBitmap() == null) {
                                // KindedCallback.fail is called and the case returns at once, so
                                // nothing is drawn and the pending channel result and the
                                // snapshotter's handlers are left untouched.
                                KindedCallback.fail("bitmap is null");
                                return;
                            } else if (intrinsicWidth == bitmapDrawable.getBitmap().getWidth() && intrinsicHeight == bitmapDrawable.getBitmap().getHeight()) {
                                bmp = bitmapDrawable.getBitmap();
                            } else {
                                // The final true turns on bilinear filtering for the resize.
                                bmp = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), intrinsicWidth, intrinsicHeight, true);
                            }
                        } else {
                            // Render a non-bitmap drawable into a bitmap of its intrinsic size
                            Rect bounds = drawable.getBounds();
                            int left = bounds.left;
                            int top = bounds.top;
                            int right = bounds.right;
                            int bottom = bounds.bottom;
                            // The drawable is drawn at the origin with its intrinsic bounds, and
                            // its old bounds are then put back, so its bounds are the same
                            // afterwards as before.
                            bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                            drawable.draw(new Canvas(bmp));
                            drawable.setBounds(left, top, right, bottom);
                        }
                    }
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int bitmapWidth = bitmap.getWidth();
                    int widthPixels = displayMetrics.widthPixels;
                    // Both ratios use int division before widening to float: a 1080 px wide screen
                    // with a 540 px wide snapshot gives 2.0, and 1080 over 512 also gives 2.0.
                    float widthRatio = widthPixels / bitmapWidth;
                    int heightPixels = displayMetrics.heightPixels;
                    float heightRatio = heightPixels / bitmap.getHeight();
                    // The result is twice the smaller of 1/widthRatio and 1/heightRatio. With both
                    // ratios at 2 and a 100 px logo, width is 50, originalLogoSize is 0.5 and
                    // rawScale is 1.0.
                    float width = bmp.getWidth() / widthRatio;
                    float height = bmp.getHeight() / heightRatio;
                    float originalLogoSize = width / bmp.getWidth();
                    float rawScale = (float) (Math.min(originalLogoSize, height / bmp.getHeight()) * 2);
                    // Clamps the value into [0.6, 1.0]: a rawScale of 0.4 becomes 0.6, 1.0 stays
                    // 1.0 and 2.5 becomes 1.0, so the logos are never enlarged.
                    float scaleFactor = rawScale > 1.0f ? 1.0f : rawScale < 0.6f ? 0.6f : rawScale;
                    Matrix matrix = new Matrix();
                    // The same scaleFactor scales the logo and helmet bitmaps through this matrix,
                    // and it is also passed to createTextView for both attribution views.
                    matrix.postScale(scaleFactor, scaleFactor);
                    Bitmap mapboxLogoHelmet = BitmapFactory.decodeResource(context.getResources(), R.drawable.maplibre_logo_helmet, null);
                    Bitmap createdLogoBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    Bitmap createdHelmetBitmap = Bitmap.createBitmap(mapboxLogoHelmet, 0, 0, mapboxLogoHelmet.getWidth(), mapboxLogoHelmet.getHeight(), matrix, true);
                    // false builds the full attribution view and true the short one. Layouts 1, 4
                    // and 6 measure and place the short view.
                    TextView attributionView = snapshotter.createTextView(mapSnapshot, false, scaleFactor);
                    TextView shortAttributionView = snapshotter.createTextView(mapSnapshot, true, scaleFactor);
                    SnapshotOverlay snapshotOverlay = new SnapshotOverlay();
                    snapshotOverlay.bitmap = bitmap;
                    snapshotOverlay.logo = createdLogoBitmap;
                    snapshotOverlay.helmet = createdHelmetBitmap;
                    snapshotOverlay.attribution = attributionView;
                    snapshotOverlay.shortAttribution = shortAttributionView;
                    snapshotOverlay.margin = padding;
                    // Layouts are tried in this order until one fits the snapshot
                    LogoPosition[] layoutOrder = {new LogoPosition(0), new LogoPosition(1), new LogoPosition(5), new LogoPosition(6), new LogoPosition(2), new LogoPosition(4), new LogoPosition(3)};
                    // Types in trial order: 0 logo with full text, 1 logo with short text, 5
                    // helmet with full text, 6 helmet with short text, 2 full text alone, 4 short
                    // text alone, 3 nothing. Type 3 always yields a layout, so the loop always
                    // ends with bestLayout set.
                    LogoLayout bestLayout = null;
                    for (LogoPosition logoPosition : Arrays.asList(layoutOrder)) {
                        switch (logoPosition.type) {
                            case 0: {
                                float logoWidth = snapshotOverlay.logo.getWidth();
                                float spacing = snapshotOverlay.margin;
                                // Full-text layouts must fit within 80% of the snapshot width,
                                // computed in int arithmetic. For a 500 px bitmap the limit is
                                // 400, so a 300 px text with an 8 px margin and a 60 px logo (300
                                // + 8 + 16 + 60 = 384) fits.
                                if (snapshotOverlay.attribution.getMeasuredWidth() + spacing + (2.0f * spacing) + logoWidth <= (snapshotOverlay.bitmap.getWidth() * 8) / 10) {
                                    bestLayout = new LogoLayout(snapshotOverlay.logo, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.attribution, spacing), false);
                                }
                                break;
                            }
                            case 1: {
                                float logoWidth = snapshotOverlay.logo.getWidth();
                                float spacing = snapshotOverlay.margin;
                                // Short-text layouts may use the whole bitmap width instead of
                                // 80%.
                                if (snapshotOverlay.shortAttribution.getMeasuredWidth() + spacing + (2.0f * spacing) + logoWidth <= snapshotOverlay.bitmap.getWidth()) {
                                    bestLayout = new LogoLayout(snapshotOverlay.logo, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.shortAttribution, spacing), true);
                                }
                                break;
                            }
                            case 2:
                                // This layout has no logo, so only the text plus a margin on each
                                // side has to fit.
                                if ((2.0f * snapshotOverlay.margin) + snapshotOverlay.attribution.getMeasuredWidth() <= (snapshotOverlay.bitmap.getWidth() * 8) / 10) {
                                    bestLayout = new LogoLayout(null, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.attribution, snapshotOverlay.margin), false);
                                }
                                break;
                            case 3:
                                // Unconditional last resort: no logo and no attribution position.
                                // The attribution step below then takes its logging branch.
                                bestLayout = new LogoLayout(null, null, false);
                                break;
                            case 4: {
                                float spacing = snapshotOverlay.margin;
                                if ((2.0f * spacing) + snapshotOverlay.shortAttribution.getMeasuredWidth() <= snapshotOverlay.bitmap.getWidth()) {
                                    bestLayout = new LogoLayout(null, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.shortAttribution, spacing), true);
                                }
                                break;
                            }
                            case 5: {
                                // Types 5 and 6 repeat types 0 and 1 with the helmet bitmap in
                                // place of the logo.
                                float logoWidth = snapshotOverlay.helmet.getWidth();
                                float spacing = snapshotOverlay.margin;
                                if (snapshotOverlay.attribution.getMeasuredWidth() + spacing + (2.0f * spacing) + logoWidth <= (snapshotOverlay.bitmap.getWidth() * 8) / 10) {
                                    bestLayout = new LogoLayout(snapshotOverlay.helmet, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.attribution, spacing), false);
                                }
                                break;
                            }
                            // Handles type 6: the helmet with the short attribution.
                            default: {
                                float logoWidth = snapshotOverlay.helmet.getWidth();
                                float spacing = snapshotOverlay.margin;
                                if (snapshotOverlay.shortAttribution.getMeasuredWidth() + spacing + (2.0f * spacing) + logoWidth <= snapshotOverlay.bitmap.getWidth()) {
                                    bestLayout = new LogoLayout(snapshotOverlay.helmet, SnapshotOverlay.attributionPosition(snapshotOverlay.bitmap, snapshotOverlay.shortAttribution, spacing), true);
                                }
                                break;
                            }
                        }
                        if (bestLayout != null) {
                            break;
                        }
                    }
                    // bestLayout is never null here, because type 3 in the order always sets it.
                    snapshotOverlay.shortText = bestLayout.shortText;
                    // The logo is drawn only when the snapshot asks for it and the chosen layout
                    // has one. It goes in the bottom-left corner, inset by padding on both axes:
                    // on a 1000 px tall bitmap with a 40 px logo and 8 px padding, its top is at
                    // 952.
                    if (mapSnapshot.isShowLogo()) {
                        Bitmap snapshotBitmap = mapSnapshot.getBitmap();
                        Bitmap logo = bestLayout.logo;
                        if (logo != null) {
                            float logoMargin = padding;
                            canvas.drawBitmap(logo, logoMargin, snapshotBitmap.getHeight() - logo.getHeight() - logoMargin, null);
                        }
                    }
                    if (mapSnapshot.isShowAttribution()) {
                        PointF attributionPosition = bestLayout.attributionPosition;
                        if (attributionPosition != null) {
                            // save and restore keep the translation from affecting later drawing
                            // on the same canvas.
                            canvas.save();
                            canvas.translate(attributionPosition.x, attributionPosition.y);
                            (snapshotOverlay.shortText ? snapshotOverlay.shortAttribution : snapshotOverlay.attribution).draw(canvas);
                            canvas.restore();
                        } else {
                            // With no position the text is not drawn. The attributions are instead
                            // joined and logged as an error together with the snapshot size.
                            Bitmap snapshotBitmap = mapSnapshot.getBitmap();
                            int snapshotWidth = snapshotBitmap.getWidth();
                            int snapshotHeight = snapshotBitmap.getHeight();
                            String[] attributions = mapSnapshot.getAttributions();
                            StringBuilder sb = new StringBuilder();
                            sb.append("");
                            int length = attributions.length;
                            int count = 0;
                            for (int index = 0; index < length; index++) {
                                String attribution = attributions[index];
                                // count starts at 0 and is incremented before the test, so the
                                // separator goes before every element except the first: a, b and c
                                // are joined as a, b, c.
                                if (++count > 1) {
                                    sb.append(", ");
                                }
                                TaskLog.appendElement(sb, attribution, null);
                            }
                            sb.append("");
                            Logger.e("Mbgl-MapSnapshotter", "Could not generate attribution for snapshot size: " + snapshotWidth + " x " + snapshotHeight + ". You are required to provide your own attribution for the used sources: " + sb.toString());
                        }
                    }
                    // callback is cast to SnapshotHolder, which holds the controller, the
                    // snapshotter it requested and the channel result to answer.
                    SnapshotHolder snapshotHolder = (SnapshotHolder) snapshotter.callback;
                    MapLibreMapController controller = snapshotHolder.controller;
                    MapSnapshotter requestedSnapshotter = snapshotHolder.snapshotter;
                    MethodChannel.Result channelResult = snapshotHolder.result;
                    // The channel is answered only if the controller still points at this
                    // snapshotter. Otherwise the bitmap is not encoded or sent, but callback and
                    // errorHandler are still cleared below.
                    if (controller.snapshotter == requestedSnapshotter) {
                        // The controller's snapshotter and request are cleared before answering,
                        // so the controller no longer holds a pending snapshot.
                        controller.snapshotter = null;
                        controller.snapshotRequest = null;
                        Bitmap snapshotBitmap = mapSnapshot.getBitmap();
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality value. The whole bitmap is sent
                        // as one byte array.
                        snapshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                        channelResult.success(png.toByteArray());
                    }
                    // Clearing both callback and errorHandler makes whichever callback arrives
                    // second (case 0 checks callback, case 1 checks errorHandler) do nothing, so the
                    // channel result is answered at most once.
                    snapshotter.callback = null;
                    snapshotter.errorHandler = null;
                    return;
                }
                return;
            }
            case 1: {
                // Kind 1 reports a failed snapshot, with payload as the error message. It mirrors
                // the success path: the SNAPSHOT_ERROR error is sent only if the controller still
                // points at the requested snapshotter.
                MapSnapshotter snapshotter = (MapSnapshotter) target;
                String message = (String) payload;
                SnapshotHolder snapshotHolder = (SnapshotHolder) snapshotter.errorHandler;
                if (snapshotHolder != null) {
                    MapLibreMapController controller = snapshotHolder.controller;
                    MapSnapshotter requestedSnapshotter = snapshotHolder.snapshotter;
                    MethodChannel.Result channelResult = snapshotHolder.result;
                    if (controller.snapshotter == requestedSnapshotter) {
                        controller.snapshotter = null;
                        controller.snapshotRequest = null;
                        channelResult.error("SNAPSHOT_ERROR", message, null);
                    }
                    // Clears callback as well as errorHandler so that a later success callback for
                    // the same snapshotter finds callback null and returns without drawing.
                    snapshotter.callback = null;
                    snapshotter.errorHandler = null;
                    return;
                }
                return;
            }
            case 2: {
                // Kind 2 sets a circle layer's filter from an array literal. checkThread runs
                // before the native call here, as it does before every filter setter in kind 3.
                CircleLayer circleLayer = (CircleLayer) target;
                ArrayLiteral arrayLiteral = (ArrayLiteral) payload;
                Layer.checkThread();
                circleLayer.nativeSetFilter(arrayLiteral.toArray());
                return;
            }
            case 3: {
                Layer layer = (Layer) target;
                Expression filterExpression = (Expression) payload;
                // Kind 3 picks the native setter by runtime type. A layer that is none of these
                // six types is left unchanged and no error is raised.
                if (layer instanceof CircleLayer) {
                    CircleLayer circleLayer = (CircleLayer) layer;
                    Layer.checkThread();
                    circleLayer.nativeSetFilter(filterExpression.toArray());
                } else if (layer instanceof FillExtrusionLayer) {
                    FillExtrusionLayer fillExtrusionLayer = (FillExtrusionLayer) layer;
                    Layer.checkThread();
                    fillExtrusionLayer.nativeSetFilter(filterExpression.toArray());
                } else if (layer instanceof FillLayer) {
                    FillLayer fillLayer = (FillLayer) layer;
                    Layer.checkThread();
                    fillLayer.nativeSetFilter(filterExpression.toArray());
                } else if (layer instanceof HeatmapLayer) {
                    HeatmapLayer heatmapLayer = (HeatmapLayer) layer;
                    Layer.checkThread();
                    heatmapLayer.nativeSetFilter(filterExpression.toArray());
                } else if (layer instanceof LineLayer) {
                    LineLayer lineLayer = (LineLayer) layer;
                    Layer.checkThread();
                    lineLayer.nativeSetFilter(filterExpression.toArray());
                } else if (layer instanceof SymbolLayer) {
                    SymbolLayer symbolLayer = (SymbolLayer) layer;
                    Layer.checkThread();
                    symbolLayer.nativeSetFilter(filterExpression.toArray());
                }
                return;
            }
            case 4: {
                OfflineRegionStatus status = (OfflineRegionStatus) target;
                MethodChannel.Result channelResult = (MethodChannel.Result) payload;
                // Example: 25 of 200 resources gives a downloadProgress of 12.5. With required at
                // 0, progress is 0.0 and isComplete is true, because 0 >= 0.
                long completed = status.completedCount;
                long required = status.requiredCount;
                double percentage = required > 0 ? 100.0d * completed / required : 0.0d;
                // The map is passed through MapEncoder before success, not sent as a raw HashMap.
                HashMap progress = new HashMap();
                progress.put("completedResourceCount", Long.valueOf(completed));
                progress.put("requiredResourceCount", Long.valueOf(required));
                progress.put("completedResourceSize", Long.valueOf(status.completedSize));
                boolean isComplete = false;
                if (completed >= required) {
                    isComplete = true;
                }
                progress.put("isComplete", Boolean.valueOf(isComplete));
                progress.put("downloadProgress", Double.valueOf(percentage));
                channelResult.success(new MapEncoder().encode(progress));
                return;
            }
            case 5: {
                CancellableContinuation continuation = (CancellableContinuation) target;
                // Resumes the coroutine with Unit without dispatching it again through the given
                // dispatcher, so it continues on the current thread.
                continuation.resumeUndispatched((CoroutineDispatcher) payload, Unit.INSTANCE);
                return;
            }
            case 6: {
                // Kind 6 forwards a JavaScript channel message from the web view to Dart: target
                // is the channel handler and payload is the message string.
                ChannelHandler channelHandler = (ChannelHandler) target;
                String message = (String) payload;
                ApiRegistry apiRegistry = channelHandler.registry;
                HexFormatter replyHandler = new HexFormatter(3);
                ApiContext apiContext = apiRegistry.apiContext;
                // If the handler is not in the instance manager, an InstanceError is passed to
                // Messages.report and nothing is sent.
                if (!((InstanceManager) apiContext.instanceManager).containsInstance(channelHandler)) {
                    Messages.report(new InstanceError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                // The message goes over a BasicMessageChannel as a two-element list, handler first
                // and then the message. The reply is handled by a KindedCallback of kind 25
                // wrapping replyHandler.
                new BasicMessageChannel(apiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", apiContext.codec()).send(CollectionsKt.listOf(channelHandler, message), new KindedCallback(25, replyHandler));
                return;
            }
            case 7: {
                Runnable task = (Runnable) target;
                Releasable onComplete = (Releasable) payload;
                // Kind 7 runs target and releases payload in finally, so release happens whether
                // run returns or throws. An exception still propagates after the release.
                try {
                    task.run();
                    return;
                } finally {
                    onComplete.release();
                }
            }
            case 8: {
                // Kind 8 turns a decoded barcode into a result Intent and finishes the capture
                // activity. The camera frame is saved as a JPEG only when the session's saveImage
                // flag is set.
                ScanHolder scanHolder = (ScanHolder) target;
                ScanRequest scanRequest = (ScanRequest) payload;
                BarcodeResult barcodeResult = scanRequest.result;
                ScanSession scanSession = (ScanSession) scanHolder.session;
                CaptureActivity activity = scanSession.activity;
                Bitmap barcodeBitmap = null;
                String imagePath = null;
                if (scanSession.saveImage) {
                    CameraFrame cameraFrame = scanRequest.frame;
                    PreviewFrame previewFrame = cameraFrame.frame;
                    int rotation = cameraFrame.rotation;
                    // The raw preview bytes are wrapped as a YuvImage in the frame's format,
                    // compressed to JPEG at quality 90 over the full frame, and then decoded back
                    // into a Bitmap.
                    YuvImage yuvImage = new YuvImage(previewFrame.data, cameraFrame.format, previewFrame.width, previewFrame.height, null);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, previewFrame.width, previewFrame.height), 90, jpeg);
                    byte[] byteArray = jpeg.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 2 halves both dimensions: a 1280 x 720 frame decodes to
                    // 640 x 360.
                    options.inSampleSize = 2;
                    Bitmap frameBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // A non-zero rotation, such as 90, rotates the decoded bitmap by that many
                    // degrees without filtering. A rotation of 0 skips the extra copy.
                    if (rotation != 0) {
                        Matrix rotationMatrix = new Matrix();
                        rotationMatrix.postRotate(rotation);
                        frameBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), rotationMatrix, false);
                    }
                    barcodeBitmap = frameBitmap;
                    try {
                        // Write failures are only logged. imagePath then stays null, and the
                        // Intent is sent without an image path.
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        barcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        imagePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("j", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra("SCAN_RESULT", barcodeResult.text);
                intent.putExtra("SCAN_RESULT_FORMAT", barcodeResult.format.toString());
                byte[] rawBytes = barcodeResult.rawBytes;
                // Raw bytes are added only when they are present and non-empty.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map metadata = barcodeResult.metadata;
                if (metadata != null) {
                    ResultMetadataType extensionKey = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (metadata.containsKey(extensionKey)) {
                        // The extension value is stored as its toString form.
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(extensionKey).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String errorCorrectionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    Iterable byteSegments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int segmentIndex = 0;
                        // Each segment gets its own extra, numbered from 0: three segments become
                        // SCAN_RESULT_BYTE_SEGMENTS_0 to SCAN_RESULT_BYTE_SEGMENTS_2.
                        for (byte[] segment : (Iterable<byte[]>) byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, segment);
                            segmentIndex++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // The result must be set before finish so that the caller receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                scanSession.finish();
                return;
            }
            case 9: {
                // Kind 9 tells every outer listener that the given work generation has executed,
                // passing false as the second argument. The processor's lock is held while the
                // listeners are called.
                Processor workProcessor = (Processor) target;
                WorkGenerationalId workGenerationId = (WorkGenerationalId) payload;
                synchronized (workProcessor.lock) {
                    Iterator it = workProcessor.outerListeners.iterator();
                    while (it.hasNext()) {
                        ((ExecutionListener) it.next()).onExecuted(workGenerationId, false);
                    }
                }
                return;
            }
            case 10: {
                // Kind 10 stops the work held by payload's start/stop token, with
                // WorkInfo.STOP_REASON_TIMEOUT as the reason.
                TaskExecutor workManagerDispatcher = (TaskExecutor) target;
                ((WorkLauncher) workManagerDispatcher.delegate).stopWork((StartStopToken) payload, WorkInfo.STOP_REASON_TIMEOUT);
                return;
            }
            case 11: {
                ((PickerDelegate) target).onSaved(((Uri) payload).getPath());
                return;
            }
            case 12: {
                ((PickerDelegate) target).onError("Error while saving file", ((Exception) payload).getMessage());
                return;
            }
            case 13: {
                // Kind 13 answers with payload. An OutOfMemoryError thrown from success becomes an
                // out_of_memory error result; any other throwable propagates.
                MethodChannel.Result methodResult = ((MethodResultWrapper) target).result;
                try {
                    methodResult.success(payload);
                    return;
                } catch (OutOfMemoryError e) {
                    methodResult.error("out_of_memory", "Selected files are too large to load into memory.", null);
                    return;
                }
            }
            case 14: {
                // Kind 14 starts a background Dart entry point for a WorkManager task: target is
                // the worker and payload is the Flutter loader whose bundle path is used.
                BackgroundWorker backgroundWorker = (BackgroundWorker) target;
                FlutterLoader flutterLoader = (FlutterLoader) payload;
                // A new engine is created on every run and replaces any engine the worker held
                // before.
                backgroundWorker.flutterEngine = new FlutterEngine(backgroundWorker.applicationContext, null, new io.flutter.plugin.platform.PlatformViewsController(), true, false);
                FlutterEngine engineHost = backgroundWorker.flutterEngine;
                WorkManagerPlugin workManagerPlugin = null;
                if (engineHost != null) {
                    FlutterPlugin registeredPlugin = engineHost.plugins.registry.get(WorkManagerPlugin.class);
                    if (registeredPlugin instanceof WorkManagerPlugin) {
                        workManagerPlugin = (WorkManagerPlugin) registeredPlugin;
                    }
                    // The plugin is linked both ways only when it is registered on the new engine.
                    // If it is not, the worker's plugin and the plugin's worker stay as they were.
                    if (workManagerPlugin != null) {
                        backgroundWorker.plugin = workManagerPlugin;
                        workManagerPlugin.worker = backgroundWorker;
                    }
                }
                Context applicationContext = backgroundWorker.applicationContext;
                // The dispatcher handle is read from the plugin's private preferences and defaults
                // to -1 when none was stored.
                long handle = applicationContext.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE).getLong("dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY", -1L);
                FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(handle);
                // Both failure branches set FailureResult on the worker's completer when one
                // exists, then return without running any Dart code.
                if (callbackInfo == null) {
                    new IllegalStateException("Failed to resolve Dart callback for handle " + handle);
                    Completer completer = backgroundWorker.completer;
                    if (completer != null) {
                        completer.set(new FailureResult());
                        return;
                    }
                    return;
                } else if (backgroundWorker.workerParams.inputData.getString("dev.fluttercommunity.workmanager.DART_TASK") == null) {
                    new IllegalStateException("Dart task is null");
                    Completer completer = backgroundWorker.completer;
                    if (completer != null) {
                        completer.set(new FailureResult());
                        return;
                    }
                    return;
                } else {
                    String bundlePath = flutterLoader.settings.appBundlePath;
                    // An unmodifiable view of the input values is passed to TaskLog for logging.
                    Map inputData = Collections.unmodifiableMap(backgroundWorker.workerParams.inputData.values);
                    TaskLog.logInputData(inputData);
                    FlutterEngine engine = backgroundWorker.flutterEngine;
                    if (engine != null) {
                        // flutterApi wraps the engine's binary messenger. sendTask is posted to
                        // the main handler before the Dart entry point starts, so it runs in a
                        // later main-thread message.
                        backgroundWorker.flutterApi = new EngineHolder(Objects.requireNonNull(engine.dartExecutor.binaryMessenger));
                        backgroundWorker.mainHandler.post(backgroundWorker::sendTask);
                        DartExecutor dartExecutor = engine.dartExecutor;
                        AssetManager assets = backgroundWorker.applicationContext.getAssets();
                        KindedPair dartCallback = new KindedPair(assets, bundlePath, callbackInfo);
                        // An executor that is already running is left alone with a warning.
                        // Otherwise the bundle and callback are run, and running is set to true
                        // only after the native call returns.
                        if (dartExecutor.running) {
                            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
                        } else {
                            // The trace section is ended on both paths: in the catch before
                            // rethrowing, with any endSection failure attached as suppressed, and
                            // after success.
                            TraceSection.begin("DartExecutor#executeDartCallback");
                            try {
                                Objects.toString(dartCallback);
                                dartExecutor.flutterJNI.runBundleAndSnapshotFromLibrary(bundlePath, callbackInfo.callbackName, callbackInfo.callbackLibraryPath, assets, null, dartExecutor.engineId);
                                dartExecutor.running = true;
                            } catch (Throwable error) {
                                try {
                                    Trace.endSection();
                                } catch (Throwable endError) {
                                    error.addSuppressed(endError);
                                }
                                throw error;
                            }
                            Trace.endSection();
                        }
                        // Schedules the worker's timeout callback once
                        Handler handler = backgroundWorker.mainHandler;
                        // The watchdog wraps a WorkerCallback of kind 9 for this worker.
                        // compareAndSet on started lets its OneShotRunnable be posted at most once
                        // per TaskExecutor, 30000 ms (30 s) later.
                        TaskExecutor watchdog = new TaskExecutor(handler, new WorkerCallback(9, backgroundWorker));
                        backgroundWorker.watchdog = watchdog;
                        if (((AtomicBoolean) watchdog.started).compareAndSet(false, true)) {
                            handler.postDelayed((OneShotRunnable) watchdog.pendingRunnable, 30000L);
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            case 15: {
                // Kind 15 builds live status for the work named by payload and observes it
                // forever. A query over four work tables feeds a MediatorLiveData through a
                // MappingObserver that applies WORK_INFO_MAPPER on the work task executor.
                WorkManagerImpl workManager = (WorkManagerImpl) target;
                String name = (String) payload;
                WorkDao workDao = workManager.workDatabase.workSpecDao();
                QueryBuilder queryBuilder = workDao.database.queryBuilder();
                String[] tableNames = {"WorkTag", "WorkProgress", "workspec", "workname"};
                QueryTask queryTask = new QueryTask(name, workDao, 1);
                // The table names are validated before the VersionedSource is built over them.
                queryBuilder.tables.validate(tableNames);
                WorkLauncher bigTextStyle = queryBuilder.owner;
                VersionedSource source = new VersionedSource((WorkDatabase_Impl) bigTextStyle.database, bigTextStyle, tableNames, queryTask);
                Mapper mapper = WorkSpec.WORK_INFO_MAPPER;
                androidx.work.impl.WorkManagerTaskExecutor taskExecutor = workManager.workTaskExecutor;
                // A new lock and a new mediator are made on each run, so repeated runs for the
                // same name create separate observation chains.
                Object lock = new Object();
                MediatorLiveData mediatorLiveData = new MediatorLiveData();
                LinkedEntryMap sources = new LinkedEntryMap();
                mediatorLiveData.sources = sources;
                MappingObserver mappingObserver = new MappingObserver(taskExecutor, lock, mapper, mediatorLiveData);
                MediatorSource sourceEntry = new MediatorSource(source, mappingObserver);
                // Register the query as a source of the mediator unless it is already present
                LinkedEntry existingSource = sources.get(source);
                Object previous;
                if (existingSource != null) {
                    previous = existingSource.value;
                } else {
                    LinkedEntry addedSource = new LinkedEntry(source, sourceEntry);
                    sources.size++;
                    LinkedEntry lastSource = sources.end;
                    if (lastSource == null) {
                        sources.start = addedSource;
                        sources.end = addedSource;
                    } else {
                        lastSource.next = addedSource;
                        addedSource.previous = lastSource;
                        sources.end = addedSource;
                    }
                    previous = null;
                }
                MediatorSource previousSource = (MediatorSource) previous;
                // Adding the same source again with a different observer is refused through
                // KindedCallback.fail, and the case returns before any status observer is
                // attached.
                if (previousSource != null && previousSource.observer != mappingObserver) {
                    KindedCallback.fail("This source was already added with the different observer");
                    return;
                }
                // The source is observed immediately only when it is new and activeCount is positive.
                // Otherwise nothing subscribes to it here.
                if (previousSource == null && mediatorLiveData.activeCount > 0) {
                    LiveData.assertMainThread("observeForever");
                    AlwaysActiveObserver sourceWrapper = new AlwaysActiveObserver(source, sourceEntry);
                    LinkedEntryMap sourceObservers = source.observers;
                    LinkedEntry existingObserver = sourceObservers.get(sourceEntry);
                    Object previousObserver;
                    if (existingObserver != null) {
                        previousObserver = existingObserver.value;
                    } else {
                        LinkedEntry addedObserver = new LinkedEntry(sourceEntry, sourceWrapper);
                        sourceObservers.size++;
                        LinkedEntry lastObserver = sourceObservers.end;
                        if (lastObserver == null) {
                            sourceObservers.start = addedObserver;
                            sourceObservers.end = addedObserver;
                        } else {
                            lastObserver.next = addedObserver;
                            addedObserver.previous = lastObserver;
                            sourceObservers.end = addedObserver;
                        }
                        previousObserver = null;
                    }
                    if (previousObserver == null) {
                        sourceWrapper.activeStateChanged(true);
                    }
                }
                // Observe the mediator forever with the status observer
                StatusObserver statusObserver = new StatusObserver(new StatusCallback(name, 1));
                // assertMainThread requires this code to run on the main thread, as observeForever
                // does.
                LiveData.assertMainThread("observeForever");
                AlwaysActiveObserver statusWrapper = new AlwaysActiveObserver(mediatorLiveData, statusObserver);
                LinkedEntryMap observers = mediatorLiveData.observers;
                LinkedEntry existingStatus = observers.get(statusObserver);
                Object previousStatus = null;
                if (existingStatus != null) {
                    previousStatus = existingStatus.value;
                } else {
                    LinkedEntry addedStatus = new LinkedEntry(statusObserver, statusWrapper);
                    observers.size++;
                    LinkedEntry lastStatus = observers.end;
                    if (lastStatus == null) {
                        observers.start = addedStatus;
                        observers.end = addedStatus;
                    } else {
                        lastStatus.next = addedStatus;
                        addedStatus.previous = lastStatus;
                        observers.end = addedStatus;
                    }
                }
                if (previousStatus == null) {
                    statusWrapper.activeStateChanged(true);
                    return;
                }
                return;
            }
            case 16: {
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) payload);
                return;
            }
            case 17: {
                // Kind 17 tests each entry's matcher against the context's value. Each sink gets a
                // MatchFound carrying the matcher's value on a match, or MatchNone.INSTANCE
                // otherwise. An empty list does nothing.
                Iterable entries = (List) target;
                ResolverContext resolverContext = (ResolverContext) payload;
                for (ResolverEntry entry : (Iterable<ResolverEntry>) entries) {
                    // value is read again for each entry, so if a sink changes
                    // resolverContext.value, the later entries see the new value.
                    Object value = resolverContext.value;
                    ValueMatcher valueMatcher = entry.matcher;
                    MatchResult match = valueMatcher.matches(value) ? new MatchFound(valueMatcher.value()) : MatchNone.INSTANCE;
                    entry.sink.accept(match);
                }
                return;
            }
            case 18: {
                WorkManagerImpl workManager = (WorkManagerImpl) target;
                // Kind 18 cancels one work item by the string form of its UUID.
                String uuid = ((UUID) payload).toString();
                WorkCanceller.cancel(uuid, workManager);
                return;
            }
            case 19: {
                WorkDatabase workDatabase = (WorkDatabase) target;
                WorkManagerImpl workManager = (WorkManagerImpl) payload;
                // Kind 19 reads work ids with a blocking database call, cancels each one, then
                // stores the current time under last_cancel_all_time_ms. The time is stored even
                // when the list is empty.
                Iterator ids = ((List) TaskLog.performBlocking(workDatabase.workSpecDao().database, true, false, new HexFormatter(19))).iterator();
                while (ids.hasNext()) {
                    String workId = (String) ids.next();
                    WorkCanceller.cancel(workId, workManager);
                }
                long currentTimeMillis = System.currentTimeMillis();
                TimestampEntry timestampEntry = new TimestampEntry("last_cancel_all_time_ms", currentTimeMillis);
                workDatabase.preferenceDao().insert(timestampEntry);
                return;
            }
            case 20: {
                // Kind 20 runs first and then second, skipping whichever is null. If first throws,
                // second does not run.
                Runnable first = (Runnable) target;
                Runnable second = (Runnable) payload;
                if (first != null) {
                    first.run();
                }
                if (second != null) {
                    second.run();
                }
                return;
            }
            case 21: {
                ((MethodChannel.Result) target).success(payload);
                return;
            }
            case 22: {
                // Kind 22 loads a list through the helper and uses an empty list if loading throws
                // any Exception. It then answers on the activity's UI thread by posting a kind 23
                // runner.
                ActivityHelper helper = (ActivityHelper) target;
                MethodChannel.Result methodResult = (MethodChannel.Result) payload;
                List apps;
                try {
                    apps = helper.load();
                } catch (Exception e) {
                    apps = CollectionsKt.emptyList();
                }
                helper.activity.runOnUiThread(new TaskRunner(23, methodResult, apps));
                return;
            }
            case 23: {
                ((MethodChannel.Result) target).success(payload);
                return;
            }
            case 24: {
                ((MethodChannel.Result) target).success(payload);
                return;
            }
            case 25: {
                MethodChannel.Result methodResult = (MethodChannel.Result) target;
                Throwable throwable = (Throwable) payload;
                // A Throwable's message can be null. toString always returns at least the class
                // name, so the error is always sent with a message, under the code kiwix.
                String message = throwable.getMessage();
                if (message == null) {
                    message = throwable.toString();
                }
                methodResult.error("kiwix", message, null);
                return;
            }
            case 26: {
                // Kinds 26 to 28 call LlmBridge static helpers; in kinds 26 and 27 target is the
                // channel result.
                LlmBridge.deliverResult((MethodChannel.Result) target, payload);
                return;
            }
            case 27: {
                LlmBridge.deliverError((MethodChannel.Result) target, (Throwable) payload);
                return;
            }
            case 28: {
                LlmBridge.emitText((LlmBridge) target, (String) payload);
                return;
            }
            default:
                // Here target is the bridge and payload is the channel result passed along with
                // it.
                LlmBridge.processRequest((LlmBridge) target, (MethodChannel.Result) payload);
                return;

        }
    }
}
