/*
 * Binds a map host interface to a list of named message channels on a BinaryMessenger, one channel
 * per operation, all built with the codec returned by getCodec. setUp first turns the optional
 * suffix into a dotted tail, then walks a fixed list of 80 operation names, building each channel
 * from the messenger, the full name and the codec. Each channel is then given either a new handler
 * object that wraps the api together with a small integer, or null when no api is passed. The
 * handlers come from three classes, MapHostHandlerB, MapHostHandlerE and MapHostHandlerF. The same
 * integers recur in all three, so an integer identifies an operation only together with its class.
 * Apart from the static codec holder, nothing is kept between calls.
 */
package app.map.bridge;

import io.flutter.plugin.common.BinaryMessenger;

public final class MapHostApiSetup {
  public static final MapHostApiSetup instance = new MapHostApiSetup();
  /**
   * Holder for the shared codec. It is assigned once in the static initializer and, being final,
   * is never reassigned. Every channel built in setUp reads the codec through getCodec on each
   * block, not through a cached local.
   */
  public static final kotlin.Lazy codec$delegate;

  /** The codec used by MapHostApi. */
  public static io.flutter.plugin.common.MessageCodec<Object> getCodec() {
    // Returns whatever the holder's getValue yields, cast to MessageCodec, so a holder value of
    // any other type would fail here with ClassCastException. setUp calls this once per channel,
    // which is 80 times per call of setUp.
    return (io.flutter.plugin.common.MessageCodec<Object>)
        codec$delegate.getValue();
  }

  static {
    // Runs during class initialisation, after the instance field, so the holder exists before any
    // static method can be called. It is seeded with a MapHostCodec built with the argument 3, and
    // getCodec reads back through it.
    codec$delegate = kotlin.LazyKt.lazy(
            new MapHostCodec(3));
  }


  /** Sets up an instance of `MapHostApi` to handle messages through the `binaryMessenger`. */


  public static void setUp(BinaryMessenger binaryMessenger, final MapHostApi api, String messageChannelSuffix) {
    // Forces a NullPointerException on a null suffix before any channel is built, so a null suffix
    // fails with no channel touched rather than part way through the list. An empty suffix is
    // allowed and is handled by the branch below.
    messageChannelSuffix.getClass();
      String dot;
      // Builds the tail added to every channel name. For example, suffix "2" gives ".2", so the
      // first name ends in "mapWaitForMap.2". An empty suffix gives "", so the name ends right
      // after the operation with no stray dot. One tail is reused for all 80 names, so every
      // channel from a single call shares the same suffix.
      if (messageChannelSuffix.length() > 0) {
          dot = ".".concat(messageChannelSuffix);
      } else {
        dot = "";
      }
      // Every block follows the same pattern. It builds a channel from the shared messenger, the
      // fixed prefix plus the operation name plus the tail, and the codec. It then gives
      // setMessageHandler either a fresh handler bound to api or null. The variable channel is
      // overwritten by each block, so this class keeps no reference to the earlier channels once
      // the next one is built.
      io.flutter.plugin.common.BasicMessageChannel channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapWaitForMap".concat(dot),
              getCodec()
      );
    // A null api is not an error. Every block then takes the else branch and gives
    // setMessageHandler null in place of a handler. A call with null therefore walks the same 80
    // names, with the same suffix rules, as a call with a real api.
    if (api != null) {
        // The pair B with 10 belongs to this operation alone. Within class B the integers 0 to 29
        // each appear exactly once across the blocks, as they do within class E. Class F uses 0 to
        // 19, giving 30 plus 30 plus 20, or 80 channels in all.
        channel.setMessageHandler(new MapHostHandlerB(api, 10));
    } else {
        channel.setMessageHandler(null);
    }

      // Reassigns channel for the next operation. Nothing computed by the previous block is
      // carried over; only the messenger, the tail and the codec lookup are shared. Each block
      // therefore depends only on those three and on api.
      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapUpdate".concat(dot),
              getCodec()
      );
    if (api != null) {
        // The pair B with 2 is different from E with 2, used for mapGetTelemetryEnabled, and from
        // F with 2, used for locationComponentSetManualLocation. When an operation's handler is
        // changed, the class and the integer must therefore be changed together.
        channel.setMessageHandler(new MapHostHandlerB(api, 2));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.cameraAnimate".concat(dot),
              getCodec()
      );
    if (api != null) {
        // cameraAnimate uses B with 14, while mapMatchMapLanguageWithDeviceDefault uses F with 14
        // and circleLayerAdd uses E with 14. A block copied with only its name or only its number
        // edited would wire that name to a pair another operation already uses.
        channel.setMessageHandler(new MapHostHandlerB(api, 14));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.cameraMove".concat(dot),
              getCodec()
      );
    if (api != null) {
        // cameraMove takes B with 26, well outside the rising B run further down. The integers are
        // not positions in this list, so each name needs a number not yet taken within its class.
        channel.setMessageHandler(new MapHostHandlerB(api, 26));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapUpdateMyLocationTrackingMode".concat(dot),
              getCodec()
      );
    if (api != null) {
        // First use of MapHostHandlerE. The first 18 blocks mix all three classes freely. From
        // mapEditGeoJsonSource onward, the list runs through B, then E, then F, each in rising
        // order of its integers.
        channel.setMessageHandler(new MapHostHandlerE(api, 8));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.locationComponentSetTrackingCameraOptions".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 20 goes here. The later rising E run therefore skips 20, and likewise skips 2, 8,
        // 13 and 24, because blocks in this first group already hold them.
        channel.setMessageHandler(new MapHostHandlerE(api, 20));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.locationComponentSetManualLocation".concat(dot),
              getCodec()
      );
    if (api != null) {
        // First use of MapHostHandlerF, with 2. The first group places F with 2, 14, 15, 17, 5,
        // 16, 18 and 19. That is why the F run at the end skips 2 and 5 and stops at 13.
        channel.setMessageHandler(new MapHostHandlerF(api, 2));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapMatchMapLanguageWithDeviceDefault".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 14));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapUpdateContentInsets".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 15));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetMapLanguage".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 17));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetTelemetryEnabled".concat(dot),
              getCodec()
      );
    if (api != null) {
        // mapSetTelemetryEnabled uses B with 21, while mapGetTelemetryEnabled just below uses E
        // with 2. A setter and its getter are paired with different handler classes, so neither
        // can be located from the other's pair.
        channel.setMessageHandler(new MapHostHandlerB(api, 21));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapGetTelemetryEnabled".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 2));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetMaximumFps".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 13 and then E with 24 go to the next two names. Both integers are held back from
        // the later rising E run.
        channel.setMessageHandler(new MapHostHandlerE(api, 13));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapForceOnlineMode".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 24));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapPause".concat(dot),
              getCodec()
      );
    if (api != null) {
        // mapPause takes F with 5 and mapResume F with 16. They are handed to their channels like
        // every other operation, and nothing in this method ties the two together or checks the
        // order in which they are called.
        channel.setMessageHandler(new MapHostHandlerF(api, 5));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapResume".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 16));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.cameraEase".concat(dot),
              getCodec()
      );
    if (api != null) {
        // cameraEase with F 18 and mapQueryCameraPosition with F 19 close the mixed first group of
        // 18 blocks: 5 from B, 5 from E and 8 from F. The remaining 62 blocks follow the ordered
        // runs described below.
        channel.setMessageHandler(new MapHostHandlerF(api, 18));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapQueryCameraPosition".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 19));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapEditGeoJsonSource".concat(dot),
              getCodec()
      );
    if (api != null) {
        // Start of the ordered B run. Its 25 blocks take the B integers 0 to 29, except the five
        // already used in the first group: 2, 10, 14, 21 and 26.
        channel.setMessageHandler(new MapHostHandlerB(api, 0));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapEditGeoJsonUrl".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 1));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetLayerFilter".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 3));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapGetStyle".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 4));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetCustomHeaders".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 5));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapGetCustomHeaders".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 6));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapQueryRenderedFeaturesAtPoint".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 7));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapQueryRenderedFeaturesInRect".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 8));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapQuerySourceFeatures".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 9));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceGetClusterExpansionZoom".concat(dot),
              getCodec()
      );
    if (api != null) {
        // B with 10 is skipped between 9 and 11 because mapWaitForMap already holds it. Using it
        // again would give two names the same handler pair.
        channel.setMessageHandler(new MapHostHandlerB(api, 11));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceGetClusterChildren".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 12));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceGetClusterLeaves".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 13));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapInvalidateAmbientCache".concat(dot),
              getCodec()
      );
    if (api != null) {
        // B with 14 is skipped between 13 and 15 because cameraAnimate holds it.
        channel.setMessageHandler(new MapHostHandlerB(api, 15));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapClearAmbientCache".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 16));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.locationComponentGetLastLocation".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 17));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapGetVisibleRegion".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 18));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleAddImage".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 19));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleAddImageSource".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 20));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleUpdateImageSource".concat(dot),
              getCodec()
      );
    if (api != null) {
        // B with 21 is skipped between 20 and 22 because mapSetTelemetryEnabled holds it.
        channel.setMessageHandler(new MapHostHandlerB(api, 22));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapToScreenLocation".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 23));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapToScreenLocationBatch".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 24));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleRemoveSource".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 25));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleAddLayer".concat(dot),
              getCodec()
      );
    if (api != null) {
        // B with 26 is skipped between 25 and 27 because cameraMove holds it. B with 29, two
        // blocks below, ends the B run, after which every B integer from 0 to 29 is in use.
        channel.setMessageHandler(new MapHostHandlerB(api, 27));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleAddLayerBelow".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 28));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleRemoveLayer".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerB(api, 29));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleMoveLayer".concat(dot),
              getCodec()
      );
    if (api != null) {
        // Start of the ordered E run. Its 25 blocks cover E 0 to 29, except 2, 8, 13, 20 and 24,
        // which were used in the first group.
        channel.setMessageHandler(new MapHostHandlerE(api, 0));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleSetFilter".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 1));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetFilter".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 3));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapToLatLng".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 4));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapGetMetersPerPixelAtLatitude".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 5));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceAddGeoJson".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 6));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceSetGeoJson".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 7));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapSetCameraBounds".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 9 follows 7 because E with 8 belongs to mapUpdateMyLocationTrackingMode.
        channel.setMessageHandler(new MapHostHandlerE(api, 9));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.symbolLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 10));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.lineLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 11));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.layerSetProperties".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 12));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.circleLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 14 follows 12 because E with 13 belongs to mapSetMaximumFps.
        channel.setMessageHandler(new MapHostHandlerE(api, 14));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.fillLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 15));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.fillExtrusionLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 16));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleAddSource".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 17));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.rasterLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 18));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.hillshadeLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 19));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.colorReliefLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 21 follows 19 because E with 20 belongs to
        // locationComponentSetTrackingCameraOptions.
        channel.setMessageHandler(new MapHostHandlerE(api, 21));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.backgroundLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 22));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.heatmapLayerAdd".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 23));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceSetFeature".concat(dot),
              getCodec()
      );
    if (api != null) {
        // E with 25 follows 23 because E with 24 belongs to mapForceOnlineMode. E with 29, four
        // blocks below, ends the E run.
        channel.setMessageHandler(new MapHostHandlerE(api, 25));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceSetFeatureState".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 26));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceRemoveFeatureState".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 27));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.sourceGetFeatureState".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 28));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleSetLight".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerE(api, 29));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleSetGlobalStateProperty".concat(dot),
              getCodec()
      );
    if (api != null) {
        // Start of the F run, which has only 12 blocks. It covers F 0 to 13, except 2 and 5,
        // because F 14 to 19 were all placed in the first group.
        channel.setMessageHandler(new MapHostHandlerF(api, 0));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetGlobalState".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 1));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.layerSetVisibility".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 3));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.layerSetVisibilityBatch".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 4));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.layerSetZoomRange".concat(dot),
              getCodec()
      );
    if (api != null) {
        // F with 6 follows 4 because F with 5 belongs to mapPause.
        channel.setMessageHandler(new MapHostHandlerF(api, 6));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.layerGetVisibility".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 7));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapTakeSnapshot".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 8));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetLayerIds".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 9));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetSourceIds".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 10));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetLayerProperties".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 11));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleGetSourceProperties".concat(dot),
              getCodec()
      );
    if (api != null) {
        channel.setMessageHandler(new MapHostHandlerF(api, 12));
    } else {
        channel.setMessageHandler(null);
    }

      channel = new io.flutter.plugin.common.BasicMessageChannel(
              binaryMessenger,
              "dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.styleSetStyle".concat(dot),
              getCodec()
      );
    if (api != null) {
        // F with 13 on styleSetStyle is the last of the 80 channels. After it, every F integer
        // from 0 to 19 and every B and E integer from 0 to 29 is in use, each on exactly one name.
        channel.setMessageHandler(new MapHostHandlerF(api, 13));
    } else {
        channel.setMessageHandler(null);
    }
  }
}
