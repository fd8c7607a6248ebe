/*
 * Builds the arithmetic of a binary extension field. The constructor fills exp and log tables from
 * the primitive polynomial, and multiply, inverse and log turn products into sums of table
 * indexes. Addition is XOR and needs no table.
 */
package reedsolomon;

import common.KindedPair;

/**
 * A Galois field GF(size) made from a primitive polynomial, as the Reed-Solomon code of a barcode
 * uses it: exp/log tables for multiplication, and the zero and one polynomials (KindedPair kind 8).
 */
public final class GaloisField {
    public static final GaloisField AZTEC_DATA_12 = new GaloisField(0x1069, 4096, 1);
    public static final GaloisField AZTEC_DATA_10 = new GaloisField(0x409, 1024, 1);
    public static final GaloisField AZTEC_DATA_6 = new GaloisField(0x43, 64, 1);
    public static final GaloisField AZTEC_PARAM = new GaloisField(0x13, 16, 1);
    public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, 0);
    public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x012D, 256, 1);
    public static final GaloisField MAXICODE_FIELD_64 = AZTEC_DATA_6;
    public static final GaloisField DEFAULT = QR_CODE_FIELD_256;

    public final int[] expTable;
    public final int[] logTable;
    public final KindedPair zero;
    public final KindedPair one;
    public final int size;
    public final int primitive;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        // Each step doubles x. When x reaches size, the top bit is reduced by the primitive
        // polynomial and masked back below size, so with size 16 the run 1, 2, 4, 8 is followed by
        // a reduced value.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The loop stops at size-2 because a full cycle brings expTable[size-1] back to 1, which
        // would otherwise overwrite logTable[1] with size-1.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] is never used
        zero = new KindedPair(this, new int[]{0});
        one = new KindedPair(this, new int[]{1});
    }

    // Addition and subtraction are the same in GF(2^n).
    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    public int exp(int a) {
        return expTable[a];
    }

    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // The exponents log(a) and size-1-log(a) sum to size-1, the cycle length, so the product
        // of a and this result is 1.
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents add modulo size-1 because powers of the generator repeat with that period; for
        // example, multiply(a, 1) adds log 0 and returns a.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
