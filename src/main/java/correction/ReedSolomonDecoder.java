package correction;

import app.map.bridge.DelegatingHandler;

import com.google.zxing.ChecksumException;

import reedsolomon.GaloisField;

/**
 * MaxiCode error correction with the Reed-Solomon decoder in DelegatingHandler (its
 * correctErrors) in GF(64). A block is either all codewords of a range or its even or odd half
 * (the secondary message is interleaved).
 */
public final class ReedSolomonDecoder {
    public static final int ALL = 0;
    public static final int EVEN = 1;
    public static final int ODD = 2;

    public final int kind;
    public final DelegatingHandler decoder;

    public ReedSolomonDecoder(int kind) {
        this.kind = kind;
        this.decoder = new DelegatingHandler(kind, GaloisField.MAXICODE_FIELD_64);
    }

    /**
     * Corrects codewords start .. start + dataCodewords + ecCodewords - 1 in place (in mode EVEN
     * or ODD only every other one, counted from start); an uncorrectable block is a checksum
     * failure.
     */
    public void correctErrors(int start, int dataCodewords, int ecCodewords, byte[] codewordBytes, int mode)
            throws ChecksumException {
        int codewords = dataCodewords + ecCodewords;
        int divisor = mode == ALL ? 1 : 2;
        int[] block = new int[codewords / divisor];
        for (int i = 0; i < codewords; i++) {
            if (mode == ALL || i % 2 == mode - 1) {
                block[i / divisor] = codewordBytes[i + start] & 0xFF;
            }
        }
        try {
            decoder.correctErrors(block, ecCodewords / divisor);
        } catch (Exception e) {
            throw ChecksumException.getChecksumInstance();
        }
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == ALL || i % 2 == mode - 1) {
                codewordBytes[i + start] = (byte) block[i / divisor];
            }
        }
    }
}
