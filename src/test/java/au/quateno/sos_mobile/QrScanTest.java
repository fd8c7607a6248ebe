/*
 * Checks the quateno/qr channel's scan method against the scanner activity: a scan call stays
 * pending, the intent it started is inspected, and a "result" line from the Console completes the
 * call. Later checks cover cancel, a scan made while another waits, a late result and an unknown
 * method.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** "quateno/qr": the console answers as the scanner (request 4711). */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Test
    public void scanStartsCaptureActivityAndAnswersItsText() throws Exception {
        Console c = new Console();
        // With no result yet the call is only pending, and the activity started for result uses
        // request code 4711.
        assertTrue(c.run("timeout 200", "call quateno/qr scan {\"prompt\":\"Scan the beacon\"}").contains("pending #1 quateno/qr scan"));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(c.console.activity()).peekNextStartedActivityForResult();
        assertEquals(4711, started.requestCode);
        Intent intent = started.intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", intent.getAction());
        assertEquals("QR_CODE", intent.getStringExtra("SCAN_FORMATS"));
        assertEquals("Scan the beacon", intent.getStringExtra("PROMPT_MESSAGE"));
        // Defaults of true make these asserts fail if the extras were left out.
        assertFalse(intent.getBooleanExtra("BEEP_ENABLED", true));
        assertFalse(intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, intent.getFlags());
        // An ok result's SCAN_RESULT extra becomes the reply string.
        assertTrue(c.run("result ok SCAN_RESULT=BEACON-42").contains("reply #1 quateno/qr scan \"BEACON-42\""));
    }

    @Test
    public void cancelSecondScanAndOtherMethods() throws Exception {
        Console c = new Console();
        c.run("timeout 200", "call quateno/qr scan {\"prompt\":\"a\"}");
        // A cancelled result answers null.
        assertTrue(c.run("result cancel").contains("reply #1 quateno/qr scan null"));
        // A second scan while one waits answers the first with null; a missing prompt is "".
        c.run("call quateno/qr scan {\"prompt\":\"first\"}");
        List<String> second = c.run("call quateno/qr scan", "started");
        assertTrue(second.contains("reply #2 quateno/qr scan null"));
        // The last line printed by "started" is the intent in URI form, where the missing prompt
        // shows as an empty PROMPT_MESSAGE.
        assertTrue(second.get(second.size() - 1).contains(";S.PROMPT_MESSAGE=;"));
        // The scanner's two answers: the first reaches the waiting scan, the second finds none waiting.
        assertTrue(c.run("result ok SCAN_RESULT=second").contains("reply #3 quateno/qr scan \"second\""));
        assertEquals(0, c.run("result ok SCAN_RESULT=late").stream().filter(s -> s.startsWith("reply ")).count());
        // Methods other than scan answer notImplemented.
        assertTrue(c.run("call quateno/qr decode").contains("notImplemented #4 quateno/qr decode"));
    }
}
