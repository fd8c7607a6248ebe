/*
 * Binds a Flutter method channel for the activity and turns PackageInfo into a map for channel
 * replies. The constructor's kind picks both the channel name and the PlatformCallHandler mode.
 * This instance, and with it the activity field, is handed to that handler. describe is static and
 * needs no instance.
 */
package app.quateno.platform;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import au.quateno.sos_mobile.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import app.map.bridge.HexFormatter;

import io.flutter.plugin.common.MethodChannel;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import sos.bridge.PlatformCallHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Registers the update channel (kind 1) or the diagnostics channel (any other
 * kind) for the activity, and describes installed packages: package name,
 * version, version code and the SHA-256 of the signing certificate.
 */
public final class PackageInfoChannel {

    public final Activity activity;

    public PackageInfoChannel(MainActivity activity, BinaryMessenger messenger, int kind) {
        this.activity = activity;
        switch (kind) {
            case 1:
                new MethodChannel(messenger, "quateno/update").setMethodCallHandler(new PlatformCallHandler(15, this));
                break;
            default:
                new MethodChannel(messenger, "quateno/diag").setMethodCallHandler(new PlatformCallHandler(8, this));
                break;
        }
    }

    /**
     * From API 28 the signers come from signingInfo: the APK content signers when there are
     * several signers, and the certificate history otherwise. Older releases use the signatures
     * field. A missing source becomes an empty array, which leaves signer null. The
     * NoSuchAlgorithmException cannot occur in practice, because every Java platform must support
     * SHA-256.
     */
    public static Map describe(PackageInfo packageInfo) throws NoSuchAlgorithmException {
        Signature[] signers;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo == null) signers = new Signature[0];
            else if (signingInfo.hasMultipleSigners()) signers = signingInfo.getApkContentsSigners();
            else signers = signingInfo.getSigningCertificateHistory();
        } else {
            @SuppressWarnings("deprecation")
            Signature[] legacySigners = packageInfo.signatures;
            signers = legacySigners != null ? legacySigners : new Signature[0];
        }
        String sha = null;
        // Only the last signer in the list is hashed.
        Signature signer = (signers == null) ? null : (signers.length == 0) ? null : signers[signers.length - 1];
        if (signer != null) {
            byte[] cert = signer.toByteArray();
            if (cert != null) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert);
                // The separator, prefix and postfix are all empty and the limit is -1, so every
                // digest byte goes through HexFormatter and the results are joined with nothing
                // between them.
                sha = ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexFormatter(25));
            }
        }
        // versionCode is a long from API 28 and an int before that. signer is null when no
        // certificate could be hashed.
        return MapsKt.mapOf(new Pair[]{
                new Pair("package", packageInfo.packageName),
                new Pair("version", packageInfo.versionName),
                new Pair("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? packageInfo.getLongVersionCode() : packageInfo.versionCode),
                new Pair("signer", sha)
        });
    }
}
