/*
 * Drives the diagnostics and update channels through the Console helper, which feeds script lines
 * to the program and returns everything it printed, then checks the printed reply, error and
 * started lines. Call numbers in reply lines count calls across one Console, so each answer is
 * tied to its call in script order. Three tests work only through scripts. The last calls
 * PackageInfoChannel.describe directly on PackageInfo objects built in the test, with
 * Robolectric's signing-info shadow supplying the signatures.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import app.quateno.platform.PackageInfoChannel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

/** Issue 4: "quateno/diag" and "quateno/update". The logcat stand-in (stubs/bin) must be on PATH. */
@RunWith(RobolectricTestRunner.class)
public class DiagUpdateTest {
    // src/test/resources/diag/update.apk: aapt package of org.example.update (versionCode 42,
    // versionName 2.5.1), apksigner v2 with an EC key; its certificate's SHA-256:
    private static final String SIGNER = "32cf68269f813d3ef0ecfb522e38600e8d396be259e67777d4d0f60d0d4c4adb";

    @Test
    public void diagnosticsAnswerFromDeviceLaunchIntentAndLog() throws Exception {
        // A fresh Console starts the program, so call numbering begins at #1 here.
        Console console = new Console();
        // testUpdateUrl is read once before the launch line and twice after it, and evalRequest
        // twice after it; that gives replies #2 to #6 and shows the launch extras are handed out
        // once, then read as null.
        List<String> out = console.run("call quateno/diag device", "call quateno/diag testUpdateUrl",
            "launch update_url=https://x/u.apk update_download=true sai_eval=e.json sai_only=maps",
            "call quateno/diag testUpdateUrl", "call quateno/diag testUpdateUrl",
            "call quateno/diag evalRequest", "call quateno/diag evalRequest", "call quateno/diag logcat {\"lines\":1}");
        // The device fields are Robolectric's own values, and the JSON keys come out sorted, as in
        // every JSON reply checked here.
        assertTrue(out.contains("reply #1 quateno/diag device "
            + "{\"abi\":\"armeabi-v7a\",\"android\":\"15\",\"maker\":\"robolectric\",\"model\":\"robolectric\",\"sdk\":35}"));
        // Before any launch there are no update extras, so the answer is null.
        assertTrue(out.contains("reply #2 quateno/diag testUpdateUrl null"));
        // The extras answer once; label and model take their defaults.
        assertTrue(out.contains("reply #3 quateno/diag testUpdateUrl {\"download\":true,\"url\":\"https://x/u.apk\"}"));
        assertTrue(out.contains("reply #4 quateno/diag testUpdateUrl null"));
        // The sai_eval and sai_only extras come back as file and only.
        assertTrue(out.contains("reply #5 quateno/diag evalRequest {\"file\":\"e.json\",\"label\":\"run\",\"model\":\"\",\"only\":\"maps\"}"));
        assertTrue(out.contains("reply #6 quateno/diag evalRequest null"));
        // One line (the last) of the app's log, in logcat's form.
        String log = out.stream().filter(l -> l.startsWith("reply #7 ")).findFirst().orElse("none");
        // The pattern wants a month-day and time stamp, a field reading 0 and then a number, a
        // priority letter, a tag, and a message with no backslash ending in one escaped newline,
        // all inside a single JSON string.
        assertTrue(log, log.matches("reply #7 quateno/diag logcat \"\\d\\d-\\d\\d [0-9:.]+ +0 +\\d+ [VDIWEA]/[^:]+: [^\\\\]*\\\\n\""));
    }

    /**
     * Paths given to share and install become content URIs of the app's reports provider; a path
     * outside its configured roots, such as pom.xml in the working directory, fails with the
     * provider's error.
     */
    @Test
    public void shareAndInstallGoThroughTheReportsProviderOnly() throws Exception {
        // Each started line prints the intent the preceding call launched; as the content URIs
        // below show, $files and $cache map to the provider's files and cache roots.
        List<String> out = new Console().run("write $files/r/report.txt text",
            "call quateno/diag share {\"path\":\"$files/r/report.txt\"}", "started",
            "call quateno/diag share {\"path\":\"pom.xml\"}", "write $cache/u.apk x",
            "call quateno/update install {\"path\":\"$cache/u.apk\"}", "started",
            "call quateno/update install {\"path\":\"pom.xml\"}", "call quateno/update allowInstall", "started");
        assertTrue(out.contains("reply #1 quateno/diag share true"));
        // Share wraps a text/plain SEND intent in a chooser; launchFlags 0x1 and flags=1 are the
        // read-URI grant, and the subject's value is not checked.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("started-chooser intent:#Intent;action=android.intent.action.SEND;"
            + "type=text/plain;launchFlags=0x1;S.android.intent.extra.SUBJECT=")
            && l.endsWith(";end stream=content://au.quateno.sos_mobile.reports/files/r/report.txt flags=1")));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("error #2 quateno/diag share error \"Failed to find configured root")));
        assertTrue(out.contains("reply #3 quateno/update install true"));
        // 0x10000001 combines the new-task flag with the read-URI grant on the APK's content URI.
        assertTrue(out.contains("started intent://au.quateno.sos_mobile.reports/cache/u.apk#Intent;scheme=content;"
            + "type=application/vnd.android.package-archive;launchFlags=0x10000001;end"));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("error #4 quateno/update install error \"Failed to find configured root")));
        assertTrue(out.contains("reply #5 quateno/update allowInstall true"));
        // allowInstall opens the system page where installing unknown apps is allowed for this
        // package.
        assertTrue(out.contains("started intent:au.quateno.sos_mobile#Intent;scheme=package;action=android.settings.MANAGE_UNKNOWN_APP_SOURCES;end"));
    }

    @Test
    public void apkInfoDescribesASignedApkAndNothingElse() throws Exception {
        List<String> out = new Console().run("call quateno/update apkInfo {\"path\":\"src/test/resources/diag/update.apk\"}",
            "call quateno/update apkInfo {\"path\":\"target/resources.ap_\"}", "call quateno/update apkInfo {\"path\":\"pom.xml\"}",
            "call quateno/update installed", "call quateno/update canInstall");
        // signer is the lower-case hex SHA-256 of the signing certificate, matching SIGNER.
        assertTrue(out.contains("reply #1 quateno/update apkInfo "
            + "{\"package\":\"org.example.update\",\"signer\":\"" + SIGNER + "\",\"version\":\"2.5.1\",\"versionCode\":42}"));
        // Unsigned, or no APK at all: {}.
        assertTrue(out.contains("reply #2 quateno/update apkInfo {}"));
        assertTrue(out.contains("reply #3 quateno/update apkInfo {}"));
        // The running app's package info under Robolectric carries no signing data or version
        // name, so signer and version are null and versionCode is 0.
        assertTrue(out.contains("reply #4 quateno/update installed "
            + "{\"package\":\"au.quateno.sos_mobile\",\"signer\":null,\"version\":null,\"versionCode\":0}"));
        assertTrue(out.contains("reply #5 quateno/update canInstall false"));
    }

    @Test
    public void describeHashesTheLastSignerOfTheRightList() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "p";
        // With no signing info, the signer entry is present but null, so get and containsKey are
        // both checked to tell it apart from a missing key.
        assertEquals(null, PackageInfoChannel.describe(pi).get("signer"));
        assertTrue(PackageInfoChannel.describe(pi).containsKey("signer"));
        // Several signers: the APK contents signers; one signer with a rotation history: the newest.
        pi.signingInfo = new SigningInfo();
        ShadowSigningInfo shadow = (ShadowSigningInfo) Shadow.extract(pi.signingInfo);
        // Two content signers: the later one, hex 0102, is the one hashed.
        shadow.setSignatures(new Signature[] {new Signature("ab"), new Signature("0102")});
        Map several = PackageInfoChannel.describe(pi);
        assertEquals("a12871fee210fb8619291eaea194581cbd2531e4b23759d225f6806923f63222", several.get("signer"));
        shadow.setSignatures(new Signature[] {new Signature("0102")});
        // With a single content signer, the last entry of the past-signing-certificates list, ab,
        // is hashed instead.
        shadow.setPastSigningCertificates(new Signature[] {new Signature("0102"), new Signature("ab")});
        assertEquals("087d80f7f182dd44f184aa86ca34488853ebcc04f0c60d5294919a466b463831", PackageInfoChannel.describe(pi).get("signer"));
    }
}
