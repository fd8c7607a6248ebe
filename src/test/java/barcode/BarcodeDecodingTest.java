package barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.map.bridge.DelegatingHandler;
import app.util.AppUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import imaging.WarpTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import barcodepoints.PublicResultPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import common.KindedPair;
import org.robolectric.RobolectricTestRunner;
import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonException;

/**
 * Barcode decoding parts. MaxiCode symbols were made with Debian's zint (src/test/resources/maxicode):
 * mode2.png is its image; modeN.txt are its module dumps (zint --dump: 33 rows of 30 bits), drawn here
 * as a pure image with odd rows shifted half a module, as zint draws them.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodingTest {
    private static final String GS = "\u001d";

    @Test
    public void maxiCodeImagesDecodeInModesTwoToFive() throws Exception {
        BufferedImage png;
        try (InputStream in = getClass().getResourceAsStream("/maxicode/mode2.png")) {
            png = ImageIO.read(in);
        }
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        Result two = new MaxiCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels))));
        assertEquals("152382802" + GS + "840" + GS + "001" + GS + "Parcel for you", two.getText());
        assertEquals("2", two.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertEquals(94, two.getRawBytes().length);
        // Mode 3: an alphanumeric postcode, placed after a "[)>RS01GS" message header.
        assertEquals("[)>\u001e01" + GS + "96B1050 " + GS + "056" + GS + "999" + GS + "Parcel", decode("mode3", 3).getText());
        // Mode 4: code sets A and B, a numeric run (NS), shifts to sets C, D and E.
        assertEquals("Hi there, abc 123456789012 \u00c0\u00e9 \u0001\u0002 MaxiCode", decode("mode4", 4).getText());
        Result five = decode("mode5", 5);
        assertEquals("Mode five", five.getText());
        assertEquals(78, five.getRawBytes().length);
    }

    @Test
    public void maxiCodeCorrectsFewErrorsAndReportsTheRest() throws Exception {
        // Five flipped modules, one of them the top bit of the mode codeword, are corrected.
        assertEquals("Mode five", new MaxiCodeReader().decode(
                image("mode5", 15, 19, 0, 0, 5, 14, 20, 25, 30, 10)).getText());
        int[] centre = new int[2 * 15 * 13];
        for (int i = 0; i < centre.length; i += 2) {
            centre[i] = 9 + i / 26;
            centre[i + 1] = 8 + (i / 2) % 13;
        }
        assertThrows(ChecksumException.class, () -> new MaxiCodeReader().decode(image("mode5", centre)));
        assertThrows(FormatException.class, () -> new MaxiCodeReader().decode(image("mode6")));
        int[] white = new int[40 * 40];
        Arrays.fill(white, 0xffffffff);
        assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(40, 40, white)))));
    }

    @Test
    public void reedSolomonCorrectsUpToHalfTheCheckSymbols() throws Exception {
        Object[][] fields = {
            {GenericGF.QR_CODE_FIELD_256, GaloisField.QR_CODE_FIELD_256, 7},
            {GenericGF.MAXICODE_FIELD_64, GaloisField.MAXICODE_FIELD_64, 10},
        };
        for (Object[] f : fields) {
            int checks = (Integer) f[2];
            int[] sent = new int[20 + checks];
            for (int i = 0; i < 20; i++) {
                sent[i] = (i * 37 + 5) % ((GenericGF) f[0]).getSize();
            }
            new ReedSolomonEncoder((GenericGF) f[0]).encode(sent, checks);
            DelegatingHandler decoder = new DelegatingHandler(2, f[1]);
            int[] received = sent.clone();
            decoder.correctErrors(received, checks);
            assertArrayEquals(sent, received);
            // Errors in data and check symbols alike, up to half the check symbols.
            for (int i = 0; i < checks / 2; i++) {
                received[i * 5] ^= 1 + i;
            }
            decoder.correctErrors(received, checks);
            assertArrayEquals(sent, received);
            for (int i = 0; i <= checks / 2; i++) {
                received[i * 3 + 1] ^= 3;
            }
            assertThrows(ReedSolomonException.class, () -> decoder.correctErrors(received, checks));
        }
    }

    @Test
    public void galoisFieldPolynomials() {
        GaloisField gf = GaloisField.QR_CODE_FIELD_256;
        KindedPair p = new KindedPair(gf, new int[] {0, 0, 3, 1});
        assertEquals(1, p.getDegree());
        assertEquals(3, p.getCoefficient(1));
        assertTrue(new KindedPair(gf, new int[] {0, 0}).isZero());
        // 3x + 1 at x = 0, 1 and 2 (field multiplication: 3 * 2 = 6).
        assertEquals(1, p.evaluateAt(0));
        assertEquals(2, p.evaluateAt(1));
        assertEquals(7, p.evaluateAt(2));
        // Adding is XOR aligned at degree 0; equal leading terms cancel.
        KindedPair sum = p.addPolynomial(new KindedPair(gf, new int[] {5, 3, 4}));
        assertEquals(2, sum.getDegree());
        assertEquals(0, sum.getCoefficient(1));
        assertEquals(5, sum.getCoefficient(0));
        assertEquals(0, p.addPolynomial(new KindedPair(gf, new int[] {3, 0})).getDegree());
        assertSame(p, p.scale(1));
        assertTrue(p.scale(0).isZero());
        assertEquals(6, p.scale(2).getCoefficient(1));
        // Coefficients print as powers of the generator a: 3 = a^25, 4 = a^2, 5 = a^50.
        assertEquals("a^25x + 1", p.toString());
        assertEquals("a^2x^2 + a^50", new KindedPair(gf, new int[] {4, 0, 5}).toString());
        assertThrows(IllegalArgumentException.class, () -> p.addPolynomial(new KindedPair(GaloisField.MAXICODE_FIELD_64, new int[] {1})));
        assertThrows(IllegalArgumentException.class, () -> new KindedPair(gf, new int[0]));
    }

    @Test
    public void warpBitmapSamplesThroughAPerspectiveTransform() throws Exception {
        BitMatrix image = new BitMatrix(8, 8);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if ((x / 2 + y / 2) % 2 == 0) {
                    image.set(x, y);
                }
            }
        }
        // x' = 4x / 2, y' = 4y / 2: each output module samples the centre of a 2 x 2 block.
        BitMatrix half = AppUtils.warpBitmap(image, 4, 4, new WarpTransform(4, 0, 0, 0, 4, 0, 0, 0, 2));
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                assertEquals(x + "," + y, (x + y) % 2 == 0, half.get(x, y));
            }
        }
        // Column 0 lands at x = -1.2, just off the image, and is nudged onto column 0.
        BitMatrix shifted = AppUtils.warpBitmap(image, 4, 4, new WarpTransform(2, 0, -2.2f, 0, 2, 0, 0, 0, 1));
        assertTrue(shifted.get(0, 0) && shifted.get(1, 0) && !shifted.get(2, 0) && shifted.get(3, 0));
        assertThrows(NotFoundException.class,
                () -> AppUtils.warpBitmap(image, 4, 4, new WarpTransform(2, 0, -3.5f, 0, 2, 0, 0, 0, 1)));
        assertThrows(NotFoundException.class,
                () -> AppUtils.warpBitmap(image, 4, 5, new WarpTransform(2, 0, 0, 0, 2, 0, 0, 0, 1)));
        assertThrows(NotFoundException.class,
                () -> AppUtils.warpBitmap(image, 0, 4, new WarpTransform(2, 0, 0, 0, 2, 0, 0, 0, 1)));
    }

    @Test
    public void dataMatrixDetectorGeometry() throws Exception {
        PublicResultPoint moved = KindedPair.offsetPoint(new PublicResultPoint(5, 5), 3, 7);
        assertEquals(6f, moved.x, 0f);
        assertEquals(4f, moved.y, 0f);
        PublicResultPoint mid = KindedPair.interpolatePoint(new PublicResultPoint(0, 0), new PublicResultPoint(4, 8), 1);
        assertEquals(2f, mid.x, 0f);
        assertEquals(4f, mid.y, 0f);
        assertEquals(8f, KindedPair.interpolatePoint(new PublicResultPoint(0, 0), new PublicResultPoint(4, 8), 0).y, 0f);
        BitMatrix square = new BitMatrix(20, 20);
        square.setRegion(5, 5, 5, 5);
        KindedPair detector = new KindedPair(square);
        assertTrue(detector.isInBounds(new PublicResultPoint(0, 5)));
        assertFalse(detector.isInBounds(new PublicResultPoint(5, 0)));
        assertFalse(detector.isInBounds(new PublicResultPoint(20, 5)));
        assertEquals(2, detector.countBoundaryCrossings(new PublicResultPoint(0, 7), new PublicResultPoint(19, 7)));
        assertEquals(2, detector.countBoundaryCrossings(new PublicResultPoint(7, 19), new PublicResultPoint(7, 0)));
        assertEquals(2, detector.countBoundaryCrossings(new PublicResultPoint(0, 0), new PublicResultPoint(19, 19)));
        assertEquals(0, detector.countBoundaryCrossings(new PublicResultPoint(0, 15), new PublicResultPoint(19, 19)));
    }

    private static Result decode(String name, int mode) throws Exception {
        Result result = new MaxiCodeReader().decode(image(name));
        assertEquals(String.valueOf(mode), result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        return result;
    }

    /** Draws a zint module dump, 3 px a module, flipping the modules given as row, column pairs. */
    private static BinaryBitmap image(String name, int... flips) throws Exception {
        String[] rows;
        try (InputStream in = BarcodeDecodingTest.class.getResourceAsStream("/maxicode/" + name + ".txt")) {
            rows = new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\n");
        }
        Set<Integer> flipped = new HashSet<>();
        for (int i = 0; i < flips.length; i += 2) {
            flipped.add(flips[i] * 30 + flips[i + 1]);
        }
        int width = 91;
        int[] pixels = new int[width * 99];
        Arrays.fill(pixels, 0xffffffff);
        for (int r = 0; r < 33; r++) {
            long bits = Long.parseLong(rows[r].replace(" ", ""), 16);
            for (int c = 0; c < 30; c++) {
                if ((((bits >> (31 - c)) & 1) == 1) != flipped.contains(r * 30 + c)) {
                    for (int i = 0; i < 9; i++) {
                        pixels[(r * 3 + i / 3) * width + c * 3 + (r & 1) + i % 3] = 0xff000000;
                    }
                }
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, 99, pixels)));
    }
}
