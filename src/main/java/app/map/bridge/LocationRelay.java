/*
 * Location callback adapter whose kind picks where each fix goes. Kind 0 converts the fix with
 * LocationSession.toMap and emits it on a LocationStream. Kind 1 passes it to a Kotlin function,
 * and any other kind appends it as one JSON line to the TrackService's track file. target must
 * match the type its kind expects, or the cast throws ClassCastException. Only kind 0 reacts to a
 * disabled provider, and status changes are ignored.
 */
package app.map.bridge;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import au.quateno.sos_mobile.TrackService;

import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function1;

import kotlin.text.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import location.LocationSession;

import track.TrackFiles;

import streams.LocationStream;

public final class LocationRelay implements LocationListener {
    public final int kind;
    public final Object target;

    public LocationRelay(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLocationChanged(Location location) {
        try {
            switch(this.kind) {
                case 0: {
                    ((LocationStream)this.target).emit(LocationSession.toMap(location));
                    return;
                }
                case 1: {
                    location.getClass();
                    ((Function1)this.target).invoke(location);
                    return;
                }
                default: {
                    location.getClass();
                    TrackService trackService = (TrackService)this.target;
                    // Drops fixes less accurate than 50 m, and fixes under 5 m from the last one taken within a minute.
                    if(!location.hasAccuracy() || !(location.getAccuracy() > 50.0f)) {
                        Location last = trackService.lastLocation;
                        // Example: a fix 3 m from the last stored one is skipped 30 s later but
                        // kept 60 s or more later. A fix 5 m or farther away is always kept.
                        if(last == null || !(location.distanceTo(last) < 5.0f) || location.getTime() - last.getTime() >= 60000L) {
                            // The stored fix moves forward only for kept fixes, so distance and
                            // time are always measured against the last written point.
                            trackService.lastLocation = location;
                            Locale locale = Locale.ROOT;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", locale);
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String elevation = location.hasAltitude() ? ",\"ele\":" + String.format(locale, "%.1f", Arrays.copyOf(new Object[]{location.getAltitude()}, 1)) : "";
                            // Each record is one line with latitude and longitude to 7 decimals,
                            // an optional ele to 1 decimal, and a UTC time to whole seconds ending
                            // in Z. Locale.ROOT keeps '.' as the decimal separator.
                            String line = "{\"lat\":" + String.format(locale, "%.7f", Arrays.copyOf(new Object[]{location.getLatitude()}, 1)) + ",\"lon\":" + String.format(locale, "%.7f", Arrays.copyOf(new Object[]{location.getLongitude()}, 1)) + elevation + ",\"time\":\"" + format.format(new Date(location.getTime())) + "\"}\n";
                            File file = TrackFiles.trackFile(trackService);
                            // true opens the file in append mode, so earlier points stay.
                            FileOutputStream stream = new FileOutputStream(file, true);
                            try {
                                stream.write(line.getBytes(Charsets.UTF_8));
                            }
                            catch(Throwable error) {
                                // On a write failure the stream is closed with the error attached,
                                // then the error is rethrown.
                                CloseableKt.closeFinally(stream, error);
                                throw error;
                            }

                            stream.close();
                            // pointCount is static. onPointLogged runs when the new count leaves
                            // remainder 1 by 10, for example at counts 1, 11 and 21.
                            TrackService.pointCount++;
                            if(TrackService.pointCount % 10 == 1) {
                                trackService.onPointLogged();
                            }
                        }
                    }

                    return;
                }
            }
        }
        catch(Throwable thrown) {
            // An IOException from opening or writing the file leaves the listener unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Only kind 0 reacts, failing the stream with an exception. The other kinds just throw
        // NullPointerException on a null provider.
        switch(this.kind) {
            case 0: {
                ((LocationStream)this.target).fail(new Exception("Current provider disabled"));
                return;
            }
            case 1: {
                provider.getClass();
                return;
            }
            default: {
                provider.getClass();
                return;
            }
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // No kind acts here beyond the null check on provider for kinds 1 and up.
        switch(this.kind) {
            case 0: {
                return;
            }
            case 1: {
                provider.getClass();
                return;
            }
            default: {
                provider.getClass();
                return;
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing and the original throwable escapes. The return
        // type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
