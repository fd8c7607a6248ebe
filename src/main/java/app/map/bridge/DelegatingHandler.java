/*
 * Routes many unrelated callback interfaces through one object. The int kind is fixed at
 * construction and picks what the untyped target field holds; where interfaces overlap, it also
 * picks the branch taken. Each method casts target to the type it expects, so a handler must be
 * used only through the interfaces that match the object it was built with, and a mismatched call
 * fails with ClassCastException. Besides plain forwarding to dispatchers, database helpers,
 * profile installers and camera threads, it carries two longer procedures: a loop that walks a
 * RoutePlanner's plans until one connects, and a Reed-Solomon corrector working on a GaloisField
 * target.
 */
package app.map.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import android.content.BroadcastReceiver;
import android.location.Location;

import app.database.statements.SqlStatementFactory;
import app.support.Strings;
import camera.CameraThread;
import connection.ConnectResult;
import connection.Connection;
import connection.ConnectionFinder;
import connection.Plan;
import connection.RoutePlanner;
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import io.flutter.embedding.engine.loader.FlutterLoader;
import org.maplibre.android.utils.BitmapUtils;
import imagedecode.HeaderDecodedListener;
import imaging.ImageInfo;
import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineResult;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import profileinstall.DiagnosticsCallback;
import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonException;
import kotlin.ExceptionsKt;
import androidx.sqlite.SQLiteConnection;
import sqlite.DatabaseDriver;
import sqlitehelper.OpenHelper;
import streams.EventStreamState;
import tasks.TaskQueue;
import threads.NamedThreadFactory;
import util.Errors;

import au.quateno.sos_mobile.LlmBridge;
import au.quateno.sos_mobile.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import common.KindedPair;

// Shared implementation of several callbacks; kind selects the behaviour where they overlap.
public class DelegatingHandler
        implements DiagnosticsCallback,
                   EventChannel.StreamHandler, DatabaseDriver, BinaryMessenger, ConnectionFinder, LocationEngineCallback<LocationEngineResult> {
    /**
     * Set once by every constructor and never changed, so the switch statements below always see
     * the value given at construction.
     */
    public final int kind;
    /**
     * Untyped collaborator whose real type depends on kind; methods cast it without checking, and
     * some constructors leave it null.
     */
    public Object target;

    /**
     * Only kinds 22 and 24 have their own setup; any other kind falls to the default branch and
     * wraps the shared TaskQueue.INSTANCE in a new connection.ConnectionPool. For example, new DelegatingHandler(24)
     * starts with an empty insertion-ordered set, while new DelegatingHandler(5) gets the
     * TaskQueue wrapper.
     */
    public DelegatingHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                this.target = null;
                return;
            case 24:
                this.target = new LinkedHashSet();
                return;
            default:
                TimeUnit.MINUTES.getClass();
                tasks.TaskQueue taskQueue = tasks.TaskQueue.INSTANCE;
                // Dereferences the queue so that a null INSTANCE fails here with
                // NullPointerException before the wrapper is built.
                taskQueue.getClass();
                this.target = new connection.ConnectionPool(taskQueue);
                return;
        }
    }

    /**
     * Accepts the inclusive range 48 to 57 plus the two single values 35 and 42; for example 57
     * returns true, while 58 and 34 return false.
     */
    public static boolean isDtmfKey(int charCode) {
        return (48 <= charCode && charCode < 58) || charCode == 35 || charCode == 42;
    }

    /**
     * Leaves target null, so an object built this way is usable only through methods that never
     * read target, such as logCompressedProfile.
     */
    public DelegatingHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Kind 11 backs openOutputStream; getClass() rejects a null helper with NullPointerException
     * at construction.
     */
    public DelegatingHandler(OpenHelper openHelper) {
        this.kind = 11;
        openHelper.getClass();
        this.target = openHelper;
    }

    /**
     * General form: the caller must pass a target whose type matches what the methods used with
     * that kind cast it to.
     */
    public DelegatingHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The pool has no core threads, an upper bound of Integer.MAX_VALUE and a SynchronousQueue
     * that holds nothing. Every submitted task is therefore handed straight to an idle thread or
     * to a newly created one, and threads left idle for 60 seconds end. A burst of 100
     * simultaneous tasks can create 100 threads.
     */
    public DelegatingHandler(NamedThreadFactory threadFactory) {
        this.kind = 21;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Kind 10 stores the sink on an EventStreamState, and every other kind assumes an
        // LlmBridge; the sink stays in place until onCancel clears the same field.
        switch (this.kind) {
            case 10:
                ((EventStreamState) this.target).eventSink = eventSink;
                return;
            default:
                ((LlmBridge) this.target).events = eventSink;
                return;
        }
    }

    /**
     * Passes the channel name, payload and reply callback unchanged to the MessageDispatcher
     * target.
     */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        ((BinaryMessenger) this.target).send(channel, message, reply);
    }

    /**
     * Loops until the planner's call is canceled. Each pass takes a plan, connects it if it is not
     * ready, and then either returns the established connection or tries again. A plan that is
     * already ready skips connecting and goes straight to handleSuccess.
     */
    @Override
    public Connection takeNextRequest() {
        try {
            // Keeps the first IOException as the one finally thrown; later ones are attached to it
            // as suppressed, so no failure is lost.
            IOException firstFailure = null;
            while (!((RoutePlanner) this.target).call.canceled) {
                try {
                    Plan plan = ((RoutePlanner) this.target).plan();
                    if (!plan.isReady()) {
                        ConnectResult result = plan.connectTcp();
                        // The TLS step runs only when the TCP step produced neither a follow-up
                        // plan nor a failure.
                        if (result.nextPlan == null && result.failure == null) {
                            result = plan.connectTlsEtc();
                        }
                        Plan nextPlan = result.nextPlan;
                        Throwable failure = result.failure;
                        // Any failure is rethrown: an IOException is caught below and may lead to
                        // another attempt, while other throwables reach the outer catch and
                        // escape.
                        if (failure != null) {
                            throw failure;
                        }
                        // A follow-up plan is pushed to the front of deferredPlans and the loop
                        // starts over without returning.
                        if (nextPlan != null) {
                            ((RoutePlanner) this.target).deferredPlans.addFirst(nextPlan);
                            continue;
                        }
                    }
                    return plan.handleSuccess();
                } catch (IOException e) {
                    if (firstFailure == null) {
                        firstFailure = e;
                    } else {
                        ExceptionsKt.addSuppressed(firstFailure, e);
                    }
                    // Retrying stops once the planner reports no further route; the first failure
                    // is then thrown with the others suppressed. For example, three failed routes
                    // throw the first IOException carrying two suppressed ones.
                    if (!((RoutePlanner) this.target).hasNext(null)) {
                        throw firstFailure;
                    }
                }
            }
            // Reached only when the call is canceled, including when it was already canceled
            // before the first pass.
            Errors.failIo("Canceled");
            return null;
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping, so the failure's
            // original type reaches the caller although the method declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public RoutePlanner getQueue() {
        return (RoutePlanner) this.target;
    }

    @Override
    public SQLiteConnection open(String name) {
        // The name is only checked for null; every call builds a new SqlStatementFactory over the
        // same helper's database.
        name.getClass();
        return new SqlStatementFactory(((OpenHelper) this.target).getDatabase());
    }

    /**
     * Same forwarding as the three-argument send, but with a null reply callback.
     */
    @Override
    public void send(String channel, ByteBuffer message) {
        ((BinaryMessenger) this.target).send(channel, message, null);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps the installer's result code to a label for logging; codes not listed, such as 0 or 9,
     * log an empty message. Every code, known or not, is then stored on the ProfileInstallReceiver
     * target.
     */
    @Override
    public void onInstallResult(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Only codes 6, 7 and 8 cast data to Throwable and log at error level, so callers must pass
        // a Throwable or null for those; other codes ignore data.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((BroadcastReceiver) this.target).setResultCode(code);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        ((BinaryMessenger) this.target).setMessageHandler(channel, handler);
    }

    /**
     * Hands only the response payload to the map controller target.
     */
    @Override
    public void onSuccess(LocationEngineResult response) {
        ((MapLibreMapController) this.target).onUserLocationUpdate(response.getLastLocation());
    }

    @Override
    public void onFailure(Exception exception) {
    }

    // Reed-Solomon decoding: corrects the received codewords in place using twoS check symbols.
    public void correctErrors(int[] received, int twoS) throws ReedSolomonException {
        // The leading-zero trim makes a local copy used only for evaluation; corrections are
        // applied to the original received array, indexed from its end. Example: {0,0,5,7} is
        // evaluated as {5,7}, and an all-zero array becomes {0}.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        if (received.length != 0) {
            int length = received.length;
            if (length > 1 && received[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
                if (firstNonZero == length) {
                    coefficients = new int[]{0};
                } else {
                    int newLength = length - firstNonZero;
                    coefficients = new int[newLength];
                    System.arraycopy(received, firstNonZero, coefficients, 0, newLength);
                }
            }
            // Syndrome i is the trimmed word evaluated at expTable[generatorBase + i], stored in
            // reverse order: with twoS = 4, the first syndrome lands at index 3.
            int[] syndromes = new int[twoS];
            boolean noError = true;
            for (int i = 0; i < twoS; i++) {
                int point = field.expTable[field.generatorBase + i];
                int evaluation;
                // Evaluation shortcuts: at point 0 only the last coefficient counts, and at point
                // 1 every power is 1, so the result is the XOR of all coefficients.
                if (point == 0) {
                    evaluation = coefficients[coefficients.length - 1];
                } else if (point == 1) {
                    int count = coefficients.length;
                    evaluation = 0;
                    for (int j = 0; j < count; j++) {
                        evaluation ^= coefficients[j];
                    }
                } else {
                    // Horner's scheme: multiply the running value by the point, then XOR in the
                    // next coefficient, from the first coefficient to the last.
                    evaluation = coefficients[0];
                    int count = coefficients.length;
                    for (int j = 1; j < count; j++) {
                        evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                    }
                }
                syndromes[twoS - 1 - i] = evaluation;
                if (evaluation != 0) {
                    noError = false;
                }
            }
            // All syndromes zero means there is nothing to correct, so the array is left untouched
            // and the method returns.
            if (!noError) {
                KindedPair dividend = new KindedPair(field, syndromes);
                field.getClass();
                KindedPair zero = field.zero;
                if (twoS >= 0) {
                    // A 1 followed by twoS zeros is the second starting operand of the loop below,
                    // paired with the syndrome array.
                    int[] monomial = new int[twoS + 1];
                    monomial[0] = 1;
                    KindedPair divisor = new KindedPair(field, monomial);
                    // Swaps the operands when needed so that dividend is the one with the larger
                    // degree().
                    if (divisor.degree() >= dividend.degree()) {
                        KindedPair swap = divisor;
                        divisor = dividend;
                        dividend = swap;
                    }
                    // tLast and tLastLast carry the multipliers of the two most recent steps,
                    // starting from field.one and zero.
                    KindedPair tLast = field.one;
                    KindedPair tLastLast = zero;
                    // Repeats the division step while the divisor's degree() is at least twoS / 2 in
                    // integer division; with twoS = 4 or 5, it continues while degree() is 2 or more.
                    while (divisor.degree() >= twoS / 2) {
                        if (divisor.isZeroPolynomial()) {
                            throw new ReedSolomonException("r_{i-1} was zero");
                        }
                        // The inverse of the divisor's leading value is computed once per step and
                        // reused for every reduction in the inner loop.
                        int dltInverse = field.inverse(divisor.coefficient(divisor.degree()));
                        KindedPair quotient = zero;
                        // Inner long division: each pass builds the scaled term that cancels the
                        // dividend's leading value and adds it to quotient through addOrSubtract(). The
                        // divisor, scaled and padded with degreeDiff trailing zeros, is then
                        // combined with the dividend through addOrSubtract().
                        while (dividend.degree() >= divisor.degree() && !dividend.isZeroPolynomial()) {
                            int degreeDiff = dividend.degree() - divisor.degree();
                            int scale = field.multiply(dividend.coefficient(dividend.degree()), dltInverse);
                            if (degreeDiff >= 0) {
                                KindedPair term;
                                if (scale == 0) {
                                    term = zero;
                                } else {
                                    // The term is scale followed by degreeDiff zeros; degreeDiff 2
                                    // and scale 7 give {7,0,0}.
                                    int[] termCoefficients = new int[degreeDiff + 1];
                                    termCoefficients[0] = scale;
                                    term = new KindedPair(field, termCoefficients);
                                }
                                quotient = quotient.addOrSubtract(term);
                                int[] divisorCoefficients = (int[]) divisor.second;
                                GaloisField divisorField = (GaloisField) divisor.first;
                                if (degreeDiff >= 0) {
                                    KindedPair product;
                                    if (scale == 0) {
                                        product = divisorField.zero;
                                    } else {
                                        int count = divisorCoefficients.length;
                                        // Each divisor coefficient is multiplied by scale, and
                                        // degreeDiff zeros are left at the end of the longer
                                        // array.
                                        int[] productCoefficients = new int[degreeDiff + count];
                                        for (int k = 0; k < count; k++) {
                                            productCoefficients[k] = divisorField.multiply(divisorCoefficients[k], scale);
                                        }
                                        product = new KindedPair(divisorField, productCoefficients);
                                    }
                                    dividend = dividend.addOrSubtract(product);
                                    continue;
                                }
                                Errors.fail();
                                return;
                            }
                            Errors.fail();
                            return;
                        }
                        GaloisField quotientField = (GaloisField) quotient.first;
                        // Multiplying quotient by tLast requires both to share one field object;
                        // otherwise an argument failure is raised.
                        if (quotientField.equals(tLast.first)) {
                            KindedPair product;
                            if (!quotient.isZeroPolynomial() && !tLast.isZeroPolynomial()) {
                                int[] left = (int[]) quotient.second;
                                int leftLength = left.length;
                                int[] right = (int[]) tLast.second;
                                int rightLength = right.length;
                                // Schoolbook product: entry k+m accumulates left[k] times right[m]
                                // by XOR, so lengths 2 and 3 give a 4-element result.
                                int[] productCoefficients = new int[leftLength + rightLength - 1];
                                for (int k = 0; k < leftLength; k++) {
                                    int leftCoefficient = left[k];
                                    for (int m = 0; m < rightLength; m++) {
                                        productCoefficients[k + m] ^= quotientField.multiply(leftCoefficient, right[m]);
                                    }
                                }
                                product = new KindedPair(quotientField, productCoefficients);
                            } else {
                                product = quotientField.zero;
                            }
                            // The new multiplier is quotient times tLast combined through
                            // addOrSubtract() with tLastLast; after the swap below, the pair of
                            // multipliers shifts down by one step.
                            KindedPair t = product.addOrSubtract(tLastLast);
                            // A step must bring the remainder's degree() below the divisor's; only then
                            // are the roles swapped for the next step.
                            if (dividend.degree() < divisor.degree()) {
                                KindedPair swap = dividend;
                                dividend = divisor;
                                divisor = swap;
                                tLastLast = tLast;
                                tLast = t;
                                continue;
                            }
                            Errors.failState("Division algorithm failed to reduce polynomial?");
                            return;
                        }
                        Errors.failArgument("GenericGFPolys do not have same GenericGF field");
                        return;
                    }
                    // Both results are scaled by the inverse of tLast.coefficient(0); a zero there has no
                    // inverse, so decoding stops with ReedSolomonException.
                    int sigmaTildeAtZero = tLast.coefficient(0);
                    if (sigmaTildeAtZero == 0) {
                        throw new ReedSolomonException("sigmaTilde(0) was zero");
                    }
                    int inverse = field.inverse(sigmaTildeAtZero);
                    KindedPair sigma = tLast.scale(inverse);
                    KindedPair omega = divisor.scale(inverse);
                    // sigma.degree() is the number of error positions that must be found.
                    int numErrors = sigma.degree();
                    int[] errorLocations;
                    // With one error, the location is read straight from sigma.coefficient(1) and the search
                    // is skipped.
                    if (numErrors == 1) {
                        errorLocations = new int[]{sigma.coefficient(1)};
                    } else {
                        errorLocations = new int[numErrors];
                        int found = 0;
                        // Tries every nonzero field element k below field.size. Each k where
                        // sigma.valueAt(k) is 0 contributes field.inverse(k) as a location, and the
                        // search stops early once numErrors have been found.
                        for (int k = 1; k < field.size && found < numErrors; k++) {
                            if (sigma.valueAt(k) == 0) {
                                errorLocations[found] = field.inverse(k);
                                found++;
                            }
                        }
                        // A shortfall aborts with ReedSolomonException instead of applying partial
                        // corrections.
                        if (found != numErrors) {
                            throw new ReedSolomonException("Error locator degree does not match number of roots");
                        }
                    }
                    int count = errorLocations.length;
                    int[] errorMagnitudes = new int[count];
                    // Each magnitude is omega evaluated at the inverse location, divided by the
                    // product, over the other locations, of 1 added to errorLocations[m] times
                    // that inverse.
                    for (int k = 0; k < count; k++) {
                        int xiInverse = field.inverse(errorLocations[k]);
                        int denominator = 1;
                        for (int m = 0; m < count; m++) {
                            if (k != m) {
                                int term = field.multiply(errorLocations[m], xiInverse);
                                // Flipping the lowest bit is the same as XOR with 1, that is,
                                // adding 1 in this field: 6 becomes 7 and 7 becomes 6.
                                denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                            }
                        }
                        int magnitude = field.multiply(omega.valueAt(xiInverse), field.inverse(denominator));
                        errorMagnitudes[k] = magnitude;
                        // A nonzero generatorBase needs one more factor of the inverse location in
                        // each magnitude.
                        if (field.generatorBase != 0) {
                            errorMagnitudes[k] = field.multiply(magnitude, xiInverse);
                        }
                    }
                    int k = 0;
                    while (k < errorLocations.length) {
                        // Positions count back from the last element of the full received array:
                        // with length 10 and logTable[location] = 3, the correction goes to index
                        // 6.
                        int last = received.length - 1;
                        int location = errorLocations[k];
                        if (location != 0) {
                            int position = last - field.logTable[location];
                            if (position < 0) {
                                throw new ReedSolomonException("Bad error location");
                            }
                            // XOR adds the magnitude to the symbol in place, so the caller sees
                            // the corrected values in its own array.
                            received[position] ^= errorMagnitudes[k];
                            k++;
                            continue;
                        }
                        Errors.fail();
                        return;
                    }
                    return;
                }
                Errors.fail();
                return;
            }
            return;
        }
        // An empty received array ends here without any decoding.
        Errors.fail();
    }

    /**
     * Decodes through ImageDecoder with a HeaderDecodedListener bound to this handler; an
     * IOException is logged and turned into a null result, so callers must handle null.
     */
    public Bitmap decodeBitmap(ByteBuffer byteBuffer, ImageInfo imageInfo) {
        ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        try {
            return ImageDecoder.decodeBitmap(source, new HeaderDecodedListener(this));
        } catch (IOException e) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            return null;
        }
    }

    /**
     * Target must be a Context; the drawable for resource drawableRes, tinted with tintColor, is
     * converted to a Bitmap.
     */
    public Bitmap loadBitmapResource(int drawableRes, Integer tintColor) {
        return BitmapUtils.getBitmapFromDrawable(BitmapUtils.getDrawableFromRes((Context) this.target, drawableRes, tintColor));
    }

    /**
     * Joins the loader's data directory and the given name with the platform separator; directory
     * "d" and name "f" give "d/f" where the separator is '/'.
     */
    public String resolveFilePath(String name) {
        return Strings.appendAndBuild(new StringBuilder().append(((FlutterLoader) this.target).settings.dataDirectory), File.separator, name);
    }

    @Override
    public void onCancel(Object arguments) {
        // Clears the same field that onListen filled for this kind, so no sink is left in
        // place after cancellation.
        switch (this.kind) {
            case 10:
                ((EventStreamState) this.target).eventSink = null;
                return;
            default:
                ((LlmBridge) this.target).events = null;
                return;
        }
    }

    /**
     * Holds the camera thread's lock while checking running, so the preview-failed message is
     * posted only if the thread is still running; otherwise nothing happens.
     */
    public void notifyPreviewFailed() {
        synchronized (((CameraThread) this.target).lock) {
            CameraThread cameraThread = (CameraThread) this.target;
            if (cameraThread.running) {
                cameraThread.handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat the throw as type T. The declared
        // RuntimeException return is never produced and only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
