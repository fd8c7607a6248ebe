/*
 * Decodes a MaxiCode symbol from a binarized image that contains the symbol and nothing else. It
 * takes the bounding box of every black pixel as the symbol area and samples a 33-row by 30-column
 * hexagonal grid inside it. It then maps each sampled module to a bit of 144 six-bit codewords
 * through MaxiCodeUtils.BIT_POSITIONS. Reed-Solomon correction runs on the first block, whose low
 * four bits give the mode, and then on further blocks sized for that mode. The text is built from
 * the corrected codewords, with the structured postcode, country and service fields added in front
 * for modes 2 and 3.
 */
package barcode;

import correction.ReedSolomonDecoder;
import maxicode.MaxiCodeUtils;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

public final class MaxiCodeReader implements Reader {

    /**
     * Shared empty array, because no corner or finder points are reported for the symbol.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final ReedSolomonDecoder errorCorrector = new ReedSolomonDecoder(2);

    @Override
    public final Result decode(BinaryBitmap binaryBitmap, Map hints) throws NotFoundException, ChecksumException, FormatException {
        int[] rectangle;
        BitMatrix matrix = binaryBitmap.getBlackMatrix();
        int height = matrix.getHeight();
        // Bounds start outside the image so the first set bit moves them. If no bit is set they
        // stay crossed (right < left), and decode throws NotFoundException.
        int bottom = -1;
        int left = matrix.getWidth();
        int right = -1;
        int top = height;
        // Bounding box of all set bits
        for (int y = 0; y < height; y++) {
            int[] rowBits = matrix.getRow(y, null).getBitArray();
            for (int word = 0; word < matrix.getRowSize(); word++) {
                int bits = rowBits[word];
                if (bits != 0) {
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                    // Each int word holds 32 pixels, so word 3 starts at x = 96.
                    int x = word << 5;
                    if (x < left) {
                        int bit = 0;
                        // Finds the lowest set bit: shifting left by 31 - bit keeps only bits
                        // 0..bit. For bits = 8 the loop stops at bit 3, where 8 << 28 is nonzero.
                        // It ends because bits is nonzero.
                        while ((bits << (31 - bit)) == 0) {
                            bit++;
                        }
                        if (bit + x < left) {
                            left = bit + x;
                        }
                    }
                    if (x + 31 > right) {
                        int bit = 31;
                        // Unsigned shift finds the highest set bit in the same way, scanning down
                        // from bit 31.
                        while ((bits >>> bit) == 0) {
                            bit--;
                        }
                        if (x + bit > right) {
                            right = x + bit;
                        }
                    }
                }
            }
        }
        if (right < left || bottom < top) {
            rectangle = null;
        } else {
            // Stored as left, top, width, height, with right and bottom inclusive.
            rectangle = new int[]{left, top, right - left + 1, bottom - top + 1};
        }
        if (rectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int rectLeft = rectangle[0];
        int rectTop = rectangle[1];
        int rectWidth = rectangle[2];
        int rectHeight = rectangle[3];
        int[] sampled = new int[33];
        int row = 0;
        while (row < 33) {
            // Takes the centre of each of 33 equal bands. For height 66, row 0 samples y = top + 1
            // and row 1 samples y = top + 3.
            int sampleY = (((rectHeight / 2) + (row * rectHeight)) / 33) + rectTop;
            for (int column = 0; column < 30; column++) {
                // Odd rows of the hexagonal grid are shifted by half a module
                if (matrix.get(Math.min(((((row & 1) * (rectWidth / 2)) + (column * rectWidth) + (rectWidth / 2)) / 30) + rectLeft, rectLeft + rectWidth - 1), sampleY)) {
                    // column / 32 is always 0 because column < 30, so each grid row keeps its 30
                    // bits in one int at index row.
                    int index = row + (column / 32);
                    sampled[index] = sampled[index] | (1 << (column & 31));
                }
            }
            row++;
        }
        ReedSolomonDecoder reedSolomonDecoder = this.errorCorrector;
        reedSolomonDecoder.getClass();
        byte[] codewordBytes = new byte[144];
        for (int gridRow = 0; gridRow < 33; gridRow++) {
            int[] positions = MaxiCodeUtils.BIT_POSITIONS[gridRow];
            for (int gridColumn = 0; gridColumn < 30; gridColumn++) {
                int position = positions[gridColumn];
                // Negative entries in BIT_POSITIONS mark modules that carry no data and are
                // skipped.
                if (position >= 0) {
                    int index = gridRow + (gridColumn / 32);
                    if (((sampled[index] >>> (gridColumn & 31)) & 1) != 0) {
                        // Six bits per codeword, filled most significant first: position 13 sets
                        // bit 4 (0x10) of codeword 2.
                        int byteIndex = position / 6;
                        codewordBytes[byteIndex] = (byte) ((1 << (5 - (position % 6))) | codewordBytes[byteIndex]);
                    }
                }
            }
        }
        reedSolomonDecoder.correctErrors(0, 10, 10, codewordBytes, 0);
        // The mode is read only after the first block is corrected, because it decides the size of
        // the later blocks.
        int mode = codewordBytes[0] & 15;
        byte[] codewords;
        if (mode == 2 || mode == 3 || mode == 4) {
            reedSolomonDecoder.correctErrors(20, 84, 40, codewordBytes, 1);
            reedSolomonDecoder.correctErrors(20, 84, 40, codewordBytes, 2);
            codewords = new byte[94];
        } else if (mode == 5) {
            reedSolomonDecoder.correctErrors(20, 68, 56, codewordBytes, 1);
            reedSolomonDecoder.correctErrors(20, 68, 56, codewordBytes, 2);
            codewords = new byte[78];
        } else {
            throw FormatException.getFormatInstance();
        }
        // Codewords 10 to 19 are dropped. Mode 4 keeps 10 + 84 = 94 codewords, and mode 5 keeps 10
        // + 68 = 78.
        System.arraycopy(codewordBytes, 0, codewords, 0, 10);
        System.arraycopy(codewordBytes, 20, codewords, 10, codewords.length - 10);
        StringBuilder sb = new StringBuilder(144);
        if (mode == 2 || mode == 3) {
            // The postcode length is used to cut a pattern of ten zeros, so any length above 10 is
            // rejected before the substring call.
            if (mode == 2 && MaxiCodeUtils.readInt(codewords, new byte[]{39, 40, 41, 42, 31, 32}) > 10) {
                throw FormatException.getFormatInstance();
            }
            // Mode 2 gives a number zero-padded to the decoded length. Mode 3 gives six characters
            // looked up in CHARACTER_SETS[0].
            String postcode = mode == 2 ? new DecimalFormat("0000000000".substring(0, MaxiCodeUtils.readInt(codewords, new byte[]{39, 40, 41, 42, 31, 32}))).format((long) MaxiCodeUtils.readInt(codewords, new byte[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2})) : new StringBuilder().append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{39, 40, 41, 42, 31, 32}))).append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{33, 34, 35, 36, 25, 26}))).append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{27, 28, 29, 30, 19, 20}))).append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{21, 22, 23, 24, 13, 14}))).append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{15, 16, 17, 18, 7, 8}))).append(MaxiCodeUtils.CHARACTER_SETS[0].charAt(MaxiCodeUtils.readInt(codewords, new byte[]{9, 10, 11, 12, 1, 2}))).toString();
            DecimalFormat threeDigits = new DecimalFormat("000");
            // Both fields are zero-padded to three digits, so 36 becomes "036".
            String country = threeDigits.format(MaxiCodeUtils.readInt(codewords, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
            String service = threeDigits.format(MaxiCodeUtils.readInt(codewords, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
            sb.append(MaxiCodeUtils.readMessage(codewords, 10, 84));
            // The prefix is 7 characters long, and the fields go in at offset 9, two characters
            // after it. Otherwise they are put at the very start.
            if (sb.toString().startsWith("[)>\u001e01\u001d")) {
                sb.insert(9, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
            } else {
                sb.insert(0, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
            }
        } else if (mode == 5) {
            sb.append(MaxiCodeUtils.readMessage(codewords, 1, 77));
        } else if (mode == 4) {
            sb.append(MaxiCodeUtils.readMessage(codewords, 1, 93));
        }
        String text = sb.toString();
        // The mode number is reported as the error-correction level in the result metadata.
        String level = String.valueOf(mode);
        Result barcodeResult = new Result(text, codewords, NO_POINTS, BarcodeFormat.MAXICODE);
        if (level != null) {
            barcodeResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, level);
        }
        return barcodeResult;
    }

    // Decoding without hints.
    @Override
    public final Result decode(BinaryBitmap binaryBitmap) throws NotFoundException, ChecksumException, FormatException {
        return decode(binaryBitmap, null);
    }

    /**
     * decode keeps all per-call data in local variables, so there is nothing to clear.
     */
    @Override
    public final void reset() {
    }
}
