/*
 * Packs many small callbacks into one Function1: the constructor captures a kind number and two
 * values, and invoke casts those values and its argument according to kind. Kinds 12 to 16, 19 and
 * the default each insert one WorkManager row through a DAO adapter on the SQLiteConnection
 * argument, kinds 17 and 18 update a workspec row, and kind 11 forwards a constraints state to a
 * coroutine channel. Kinds 0 to 8 serve map calls whose argument is a MethodChannel Result, which
 * each branch either completes with success or error or hands on to a helper. Kinds 9 and 10
 * remove a handler callback and answer a WebView JavaScript prompt.
 */
package app.map.bridge;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.os.Build;
import android.webkit.JsPromptResult;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.style.light.Light;
import org.maplibre.android.style.light.Position;

import io.flutter.plugin.common.MethodChannel.Result;
import java.util.concurrent.CancellationException;
import offline.OfflineDownloadTask;
import sos.bridge.ApiContext;
import sos.bridge.JsPromptHolder;
import sos.bridge.JsPromptResultHolder;

/**
 * Runs one of several bodies, chosen by {@code kind}, on the two captured values
 * ({@code primary}, {@code secondary}) and the call's argument.
 */
public final class PluginCallHandler implements kotlin.jvm.functions.Function1<Object, Object> {
   /**
    * Fixed at construction; primary and secondary must hold the types the chosen branch casts them
    * to, or invoke throws ClassCastException.
    */
   public final int kind;
   public final Object primary;
   public final Object secondary;

   public PluginCallHandler(int kind, Object primary, Object secondary) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   @Override
   public final Object invoke(Object argument) {
      // Every branch runs inside this try so that any throwable, checked or not, leaves through
      // sneakyThrow unchanged.
      try {
         return switch (kind) {
            case 19 -> {
               androidx.work.impl.model.WorkSpecDao dao = (androidx.work.impl.model.WorkSpecDao) primary;
               androidx.work.impl.model.WorkSpec item = (androidx.work.impl.model.WorkSpec) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               // Dereferences the connection so a null argument fails here with
               // NullPointerException before anything is written; the other branches use getClass
               // the same way.
               db.getClass();
               // Inserts the captured WorkSpec through the DAO's generated insert adapter on this
               // connection.
               dao.insertAdapterOfWorkSpec.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 18 -> {
               androidx.work.Data data = (androidx.work.Data) primary;
               String id = (String) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               // Stores the captured Data, serialized to bytes, as the output column of the row
               // whose id matches.
               androidx.sqlite.SQLiteStatement statement = db.prepare("UPDATE workspec SET output=? WHERE id=?");
               try {
                  statement.bindBlob(1, androidx.work.impl.model.WorkTypeConverters.toByteArray(data));
                  statement.bindText(2, id);
                  statement.step();
               } finally {
                  statement.close();
               }
               yield Unit.INSTANCE;
            }
            case 17 -> {
               androidx.work.WorkInfo.State state = (androidx.work.WorkInfo.State) primary;
               String id = (String) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               androidx.sqlite.SQLiteStatement statement = db.prepare("UPDATE workspec SET state=? WHERE id=?");
               int changedRows;
               try {
                  // Writes the integer code of the captured state into the state column of the row
                  // matching the id.
                  statement.bindLong(androidx.work.impl.model.WorkTypeConverters.stateToInt(state), 1);
                  statement.bindText(2, id);
                  statement.step();
                  // The change count is read before the statement closes and is returned boxed,
                  // unlike the other database kinds, which return Unit.
                  changedRows = dbutil.DbUtil.getTotalChangedRows(db);
               } finally {
                  statement.close();
               }
               yield changedRows;
            }
            case 16 -> {
               androidx.work.impl.model.WorkProgressDao dao = (androidx.work.impl.model.WorkProgressDao) primary;
               androidx.work.impl.model.WorkProgress item = (androidx.work.impl.model.WorkProgress) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               // Inserts the captured WorkProgress row; kinds 12 to 15, 19 and the default follow
               // the same pattern with their own DAO and entity.
               dao.insertAdapterOfWorkProgress.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 15 -> {
               androidx.work.impl.model.WorkNameDao dao = (androidx.work.impl.model.WorkNameDao) primary;
               androidx.work.impl.model.WorkName item = (androidx.work.impl.model.WorkName) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               dao.insertAdapterOfWorkName.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 14 -> {
               androidx.work.impl.model.SystemIdInfoDao dao = (androidx.work.impl.model.SystemIdInfoDao) primary;
               androidx.work.impl.model.SystemIdInfo item = (androidx.work.impl.model.SystemIdInfo) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               dao.insertAdapterOfSystemIdInfo.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 13 -> {
               androidx.work.impl.model.PreferenceDao dao = (androidx.work.impl.model.PreferenceDao) primary;
               androidx.work.impl.model.Preference item = (androidx.work.impl.model.Preference) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               dao.insertAdapterOfPreference.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 12 -> {
               androidx.work.impl.model.DependencyDao dao = (androidx.work.impl.model.DependencyDao) primary;
               androidx.work.impl.model.Dependency item = (androidx.work.impl.model.Dependency) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               dao.insertAdapterOfDependency.insert(db, item);
               yield Unit.INSTANCE;
            }
            case 11 -> {
               kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) primary;
               kotlinx.coroutines.channels.ProducerScope next = (kotlinx.coroutines.channels.ProducerScope) secondary;
               androidx.work.impl.constraints.ConstraintsState value = (androidx.work.impl.constraints.ConstraintsState) argument;
               // The captured job is cancelled with no cause before the new state is sent, and
               // trySendBlocking may block this thread until the channel accepts the value or
               // closes.
               job.cancel((CancellationException) null);
               kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(next, value);
               yield Unit.INSTANCE;
            }
            case 10 -> {
               // Answers a JavaScript prompt with the reply's text, or cancels it when there is none.
               JsPromptHolder owner = (JsPromptHolder) primary;
               JsPromptResult result = (JsPromptResult) secondary;
               JsPromptResultHolder reply = (JsPromptResultHolder) argument;
               // A failed reply rethrows its error through the owner's ApiContext; requireNonNull
               // turns a missing error into NullPointerException first.
               if (reply.failed) {
                  ApiContext apiContext = owner.owner.apiContext;
                  Throwable error = reply.error;
                  Objects.requireNonNull(error);
                  apiContext.getClass();
                  ApiContext.throwError(error);
               } else {
                  var text = (String) reply.value;
                  // A null reply text cancels the prompt rather than confirming an empty string.
                  if (text != null) {
                     result.confirm(text);
                  } else {
                     result.cancel();
                  }
               }
               // Returns null rather than Unit, unlike the other branches.
               yield null;
            }
            case 9 -> {
               handlerdispatch.HandlerContext dispatcher = (handlerdispatch.HandlerContext) primary;
               handlerdispatch.ResumeUndispatchedRunnable task = (handlerdispatch.ResumeUndispatchedRunnable) secondary;
               // Drops any pending post of this runnable from the dispatcher's Android handler, so
               // it will not run later from that queue.
               dispatcher.handler.removeCallbacks(task);
               yield Unit.INSTANCE;
            }
            case 8 -> {
               // Converts [lat, lng, lat, lng, ...] into screen points divided by the density.
               MapHostApi api = (MapHostApi) primary;
               double[] coordinates = (double[]) secondary;
               Result result = (Result) argument;
               result.getClass();
               MapLibreMapController controller = api.controller;
               // All pairs are checked first, so once reportInvalidLatLng returns true for any
               // pair the branch ends without computing a point or sending success.
               for (int i = 0; i + 1 < coordinates.length; i += 2) {
                  if (MapLibreMapController.reportInvalidLatLng(new PgLatLng(coordinates[i], coordinates[i + 1]), result)) {
                     yield Unit.INSTANCE;
                  }
               }
               // Output keeps the input layout, x then y per pair; a pair projected to pixel (300,
               // 400) with density 2 yields [150.0, 200.0].
               double[] screenPoints = new double[coordinates.length];
               for (int i = 0; i < coordinates.length; i += 2) {
                  org.maplibre.android.maps.Projection projection = controller.map.getProjection();
                  int next = i + 1;
                  PointF point = projection.toScreenLocation(new LatLng(coordinates[i], coordinates[next]));
                  double density = controller.density;
                  screenPoints[i] = point.x / density;
                  screenPoints[next] = point.y / density;
               }
               result.success(screenPoints);
               yield Unit.INSTANCE;
            }
            case 7 -> {
               MapHostApi api = (MapHostApi) primary;
               Result result = ((Result) argument);
               result.getClass();
               LocationTrackingMode mode = (LocationTrackingMode) secondary;
               // Passes the mode's numeric code to the controller, then replies success with null.
               api.controller.setTrackingMode(mode.code);
               result.success(null);
               yield Unit.INSTANCE;
            }
            case 6 -> {
               MapHostApi api = (MapHostApi) primary;
               Result result = ((Result) argument);
               result.getClass();
               CameraUpdate cameraUpdate = (CameraUpdate) this.secondary;
               MapLibreMapController controller = api.controller;
               // The conversion receives the result as well; when it returns null this branch
               // makes no further call, otherwise the move's callback is given the result.
               org.maplibre.android.camera.CameraUpdate update = controller.toCameraUpdate(cameraUpdate, result);
               if (update != null) {
                  controller.map.moveCamera(update, new CameraUpdateCallback(result, 0));
               }
               yield Unit.INSTANCE;
            }
            case 5 -> {
               MapHostApi api = ((MapHostApi) primary);
               Result result = ((Result) argument);
               result.getClass();
               ImageSourceRequest request = ((ImageSourceRequest) secondary);
               // The source is added using the controller's density before the reply is built.
               ImageSourceUtils.addSource(request, api.controller, api.controller.density);
               MapLibreMapController ctrl = api.controller;
               // Replies with the current camera only when camera tracking is on and the map
               // exists; otherwise cameraToMap receives null.
               CameraPosition pos = ctrl.trackCamera && ctrl.map != null ? ctrl.map.getCameraPosition() : null;
               result.success(MapConverters.cameraToMap(pos));
               yield Unit.INSTANCE;
            }
            case 4 -> {
               // Only constant light values are accepted; each property is set only when it was given.
               MapHostApi api = ((MapHostApi) primary);
               Map lightSettings = ((Map) secondary);
               Result result = ((Result) argument);
               result.getClass();

               // The style must exist and be fully loaded before its light is read.
               if (api.controller.style == null || !api.controller.style.isFullyLoaded()) {
                  result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                  yield Unit.INSTANCE;
               }

               // Every value is checked before any setter runs, so one bad entry leaves the light
               // untouched; for example intensity 0.5 with color 3 fails on color and the
               // intensity is not changed.
               Object anchor = lightSettings.get("anchor");
               if (anchor != null && !(anchor instanceof String)) {
                  result.error("INVALID_ARGUMENT", "Invalid 'anchor' in 'light'. MapLibre Native takes constant light values only, not expressions.", null);
                  yield Unit.INSTANCE;
               }
               Object positionValue = lightSettings.get("position");
               // A non-list position leaves positionList null, which the next test turns into an
               // error because positionValue itself is non-null.
               List positionList = (positionValue instanceof List) ? (List) positionValue : null;
               if (positionValue != null && (positionList == null || positionList.size() != 3 || !(positionList.get(0) instanceof Number) || !(positionList.get(1) instanceof Number) || !(positionList.get(2) instanceof Number))) {
                  result.error("INVALID_ARGUMENT", "Invalid 'position' in 'light'. Expected three numbers, [radial, azimuthal, polar]. MapLibre Native takes constant light values only, not expressions.", null);
                  yield Unit.INSTANCE;
               }

               Object color = lightSettings.get("color");
               if (color != null && !(color instanceof String)) {
                  result.error("INVALID_ARGUMENT", "Invalid 'color' in 'light'. MapLibre Native takes constant light values only, not expressions.", null);
                  yield Unit.INSTANCE;
               }
               Object intensity = lightSettings.get("intensity");
               if (intensity != null && !(intensity instanceof Number)) {
                  result.error("INVALID_ARGUMENT", "Invalid 'intensity' in 'light'. MapLibre Native takes constant light values only, not expressions.", null);
                  yield Unit.INSTANCE;
               }

               Light light = api.controller.style.getLight();
               if (anchor != null) {
                  light.setAnchor((String) anchor);
               }
               if (positionList != null) {
                  // The three numbers go to Position in the order radial, azimuthal, polar.
                  light.setPosition(new Position(((Number) positionList.get(0)).floatValue(), ((Number) positionList.get(1)).floatValue(), ((Number) positionList.get(2)).floatValue()));
               }
               if (color != null) {
                  light.setColor((String) color);
               }
               if (intensity != null) {
                  light.setIntensity(((Number) intensity).floatValue());
               }
               result.success(null);
               yield Unit.INSTANCE;
            }
            case 3 -> {
               // Runs the action only once the map exists.
               MapHostApi api = (MapHostApi) primary;
               kotlin.jvm.functions.Function1<Object, Object> action = (kotlin.jvm.functions.Function1<Object, Object>) secondary;
               Result result = (Result) argument;
               result.getClass();
               if (api.controller.map != null) {
                  // This branch sends no reply of its own on this path, leaving the result to the
                  // action.
                  action.invoke(result);
               } else {
                  result.error("MAP_NOT_READY", "Map is not ready (activity may have been recreated)", null);
               }
               yield Unit.INSTANCE;
            }
            case 2 -> {
               // Builds a Location from a manual location update and delivers it, when the manual source is enabled.
               MapHostApi api = (MapHostApi) primary;
               ManualLocationUpdate update = (ManualLocationUpdate) secondary;
               PgLatLng position = update.position;
               Result result = (Result) argument;
               result.getClass();
               MapLibreMapController controller = api.controller;
               // Without the manual source flag the update is refused and nothing is cached.
               if (!controller.manualLocationSource) {
                  result.error("MANUAL_LOCATION_SOURCE_DISABLED",
                     "Manual locations require locationSource: ManualLocationSource().", null);
               } else {
                  Location location = new Location("ManualLocationSource");
                  location.setLatitude(position.latitude);
                  location.setLongitude(position.longitude);
                  // Each optional field is set only when present, so the Location keeps its
                  // defaults for the rest.
                  Double altitude = update.altitude;
                  if (altitude != null) {
                     location.setAltitude(altitude);
                  }

                  Double bearing = update.bearing;
                  if (bearing != null) {
                     location.setBearing(bearing.floatValue());
                  }

                  Double speed = update.speed;
                  if (speed != null) {
                     location.setSpeed(speed.floatValue());
                  }

                  Double horizontalAccuracy = update.horizontalAccuracy;
                  if (horizontalAccuracy != null) {
                     location.setAccuracy(horizontalAccuracy.floatValue());
                  }

                  Double verticalAccuracy = update.verticalAccuracy;
                  // setVerticalAccuracyMeters exists only from API level 26, so on older devices
                  // the vertical accuracy is dropped.
                  if (verticalAccuracy != null && Build.VERSION.SDK_INT >= 26) {
                     location.setVerticalAccuracyMeters(verticalAccuracy.floatValue());
                  }

                  location.setTime(update.timestamp);
                  LocationCache locationCache = controller.locationCache;
                  // Delivered right away only when locationInitialized is set, the component
                  // exists and is both activated and enabled. Every other path keeps the
                  // location in the cache instead.
                  if (controller.locationInitialized) {
                     org.maplibre.android.location.LocationComponent component = controller.locationComponent;
                     if (component != null && component.isLocationComponentActivated()) {
                        component.isLocationComponentActivated();
                        if (component.isLocationComponentEnabled()) {
                           // Delivered right away, so nothing is kept for later.
                           locationCache.lastLocation = null;
                           MapLibreMapController.applyManualLocation(controller, location);
                        } else {
                           // A cached location replaces any earlier one; only the latest
                           // undelivered update is kept.
                           locationCache.lastLocation = location;
                        }
                     } else {
                        locationCache.lastLocation = location;
                     }
                  } else {
                     locationCache.lastLocation = location;
                  }

                  // Success is sent on both the delivered and the cached paths.
                  result.success(null);
               }

               yield Unit.INSTANCE;
            }
            case 1 -> {
               Long maxRequests = (Long) this.primary;
               Long maxRequestsPerHost = (Long) this.secondary;
               var result = (Result) argument;
               result.getClass();
               String errorCode = "INVALID_ARGUMENT";
               // Each limit, when given, must lie in 1 to 2147483647 inclusive, the range of a
               // Java int; a null limit skips its check.
               if (maxRequests != null && (maxRequests < 1L || maxRequests > 2147483647L)) {
                  result.error(errorCode, ValidationHelper.rangeError("maxRequests", maxRequests), null);
               } else {
                  // maxRequestsPerHost is checked only after maxRequests passes, so at most one
                  // error is reported; maxRequests 64 with maxRequestsPerHost 0 fails on the
                  // per-host value.
                  if (maxRequestsPerHost == null || maxRequestsPerHost >= 1L && maxRequestsPerHost <= 2147483647L) {
                     ValidationHelper.apply(new LimitsUpdate(1, maxRequests, maxRequestsPerHost), result);
                     // Ending the branch here means the error below is reached only for an
                     // out-of-range per-host value.
                     yield Unit.INSTANCE;
                  }
                  result.error(errorCode, ValidationHelper.rangeError("maxRequestsPerHost", maxRequestsPerHost), null);
               }
               yield Unit.INSTANCE;
            }
            case 0 -> {
               MapPluginContext pluginContext = (MapPluginContext) primary;
               String path = (String) secondary;
               Result result = (Result) argument;
               result.getClass();
               Context context = pluginContext.context;
               // The download runs on a new plain thread and the branch returns at once; the
               // MergeRegionsCallback holds the result, so no reply is sent here.
               OfflineManager manager = OfflineManager.getInstance(context);
               MergeRegionsCallback callback = new MergeRegionsCallback(result);
               File file = new File(path);
               (new Thread(new OfflineDownloadTask(file, manager, callback))).start();
               yield Unit.INSTANCE;
            }
            default -> {
               androidx.work.impl.model.WorkTagDao dao = (androidx.work.impl.model.WorkTagDao) primary;
               androidx.work.impl.model.WorkTag item = (androidx.work.impl.model.WorkTag) secondary;
               androidx.sqlite.SQLiteConnection db = (androidx.sqlite.SQLiteConnection) argument;
               db.getClass();
               // Any kind without its own case, including negatives and values above 19, inserts a
               // WorkTag this way.
               dao.insertAdapterOfWorkTag.insert(db, item);
               yield Unit.INSTANCE;
            }
         };
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
