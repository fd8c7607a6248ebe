/*
 * Static helpers with no state. readBit and readInt pull single bits and bit-numbered fields out
 * of an array of six-bit codewords. readMessage turns a codeword range into text: it looks each
 * value up in the current code set of CHARACTER_SETS and acts on the control characters it finds
 * there. BIT_POSITIONS is not read by any method here.
 */
package maxicode;

import java.text.DecimalFormat;

/**
 * MaxiCode symbology facts for MaxiCodeReader: where each of the 144 six-bit codewords' bits sits
 * in the 33 x 30 module grid, the five code sets, and the decoding of a message with its shifts,
 * latches, numeric runs (NS) and ECI designators.
 */
public final class MaxiCodeUtils {
    // Code set control characters, as they appear in CHARACTER_SETS.
    public static final char SHIFTA = '\ufff0';
    /**
     * SHIFTA to SHIFTE must stay consecutive, because readMessage takes the target set as c -
     * SHIFTA; for example, SHIFTC gives set 2.
     */
    public static final char SHIFTB = '\ufff1';
    public static final char SHIFTC = '\ufff2';
    public static final char SHIFTD = '\ufff3';
    public static final char SHIFTE = '\ufff4';
    /**
     * TWOSHIFTA and THREESHIFTA always switch to set A, for two or three characters.
     */
    public static final char TWOSHIFTA = '\ufff5';
    public static final char THREESHIFTA = '\ufff6';
    public static final char LATCHA = '\ufff7';
    public static final char LATCHB = '\ufff8';
    /**
     * LOCK cancels a pending shift, so the shifted set stays current; LATCHA and LATCHB instead
     * choose a fixed set.
     */
    public static final char LOCK = '\ufff9';
    public static final char ECI = '\ufffa';
    /**
     * NS and ECI consume the following codewords themselves, whatever the current set is.
     */
    public static final char NS = '\ufffb';
    /**
     * PAD has no case in readMessage, so it is appended like text; only pads at the very end are
     * trimmed.
     */
    public static final char PAD = '\ufffc';

    /**
     * Bit number (0-based, codeword = bit / 6, most significant first) of each module, row by row;
     * negative for modules that carry no data (finder pattern, orientation and unused modules).
     */
    public static final int[][] BIT_POSITIONS = {
            {121, 120, 127, 126, 133, 132, 139, 138, 145, 144, 151, 150, 157, 156, 163, 162, 169, 168, 175, 174, 181, 180, 187, 186, 193, 192, 199, 198, -2, -2},
            {123, 122, 129, 128, 135, 134, 141, 140, 147, 146, 153, 152, 159, 158, 165, 164, 171, 170, 177, 176, 183, 182, 189, 188, 195, 194, 201, 200, 816, -3},
            {125, 124, 131, 130, 137, 136, 143, 142, 149, 148, 155, 154, 161, 160, 167, 166, 173, 172, 179, 178, 185, 184, 191, 190, 197, 196, 203, 202, 818, 817},
            {283, 282, 277, 276, 271, 270, 265, 264, 259, 258, 253, 252, 247, 246, 241, 240, 235, 234, 229, 228, 223, 222, 217, 216, 211, 210, 205, 204, 819, -3},
            {285, 284, 279, 278, 273, 272, 267, 266, 261, 260, 255, 254, 249, 248, 243, 242, 237, 236, 231, 230, 225, 224, 219, 218, 213, 212, 207, 206, 821, 820},
            {287, 286, 281, 280, 275, 274, 269, 268, 263, 262, 257, 256, 251, 250, 245, 244, 239, 238, 233, 232, 227, 226, 221, 220, 215, 214, 209, 208, 822, -3},
            {289, 288, 295, 294, 301, 300, 307, 306, 313, 312, 319, 318, 325, 324, 331, 330, 337, 336, 343, 342, 349, 348, 355, 354, 361, 360, 367, 366, 824, 823},
            {291, 290, 297, 296, 303, 302, 309, 308, 315, 314, 321, 320, 327, 326, 333, 332, 339, 338, 345, 344, 351, 350, 357, 356, 363, 362, 369, 368, 825, -3},
            {293, 292, 299, 298, 305, 304, 311, 310, 317, 316, 323, 322, 329, 328, 335, 334, 341, 340, 347, 346, 353, 352, 359, 358, 365, 364, 371, 370, 827, 826},
            {409, 408, 403, 402, 397, 396, 391, 390, 79, 78, -2, -2, 13, 12, 37, 36, 2, -1, 44, 43, 109, 108, 385, 384, 379, 378, 373, 372, 828, -3},
            {411, 410, 405, 404, 399, 398, 393, 392, 81, 80, 40, -2, 15, 14, 39, 38, 3, -1, -1, 45, 111, 110, 387, 386, 381, 380, 375, 374, 830, 829},
            {413, 412, 407, 406, 401, 400, 395, 394, 83, 82, 41, -3, -3, -3, -3, -3, 5, 4, 47, 46, 113, 112, 389, 388, 383, 382, 377, 376, 831, -3},
            {415, 414, 421, 420, 427, 426, 103, 102, 55, 54, 16, -3, -3, -3, -3, -3, -3, -3, 20, 19, 85, 84, 433, 432, 439, 438, 445, 444, 833, 832},
            {417, 416, 423, 422, 429, 428, 105, 104, 57, 56, -3, -3, -3, -3, -3, -3, -3, -3, 22, 21, 87, 86, 435, 434, 441, 440, 447, 446, 834, -3},
            {419, 418, 425, 424, 431, 430, 107, 106, 59, 58, -3, -3, -3, -3, -3, -3, -3, -3, -3, 23, 89, 88, 437, 436, 443, 442, 449, 448, 836, 835},
            {481, 480, 475, 474, 469, 468, 48, -2, 30, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, 0, 53, 52, 463, 462, 457, 456, 451, 450, 837, -3},
            {483, 482, 477, 476, 471, 470, 49, -1, -2, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -2, -1, 465, 464, 459, 458, 453, 452, 839, 838},
            {485, 484, 479, 478, 473, 472, 51, 50, 31, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, 1, -2, 42, 467, 466, 461, 460, 455, 454, 840, -3},
            {487, 486, 493, 492, 499, 498, 97, 96, 61, 60, -3, -3, -3, -3, -3, -3, -3, -3, -3, 26, 91, 90, 505, 504, 511, 510, 517, 516, 842, 841},
            {489, 488, 495, 494, 501, 500, 99, 98, 63, 62, -3, -3, -3, -3, -3, -3, -3, -3, 28, 27, 93, 92, 507, 506, 513, 512, 519, 518, 843, -3},
            {491, 490, 497, 496, 503, 502, 101, 100, 65, 64, 17, -3, -3, -3, -3, -3, -3, -3, 18, 29, 95, 94, 509, 508, 515, 514, 521, 520, 845, 844},
            {559, 558, 553, 552, 547, 546, 541, 540, 73, 72, 32, -3, -3, -3, -3, -3, -3, 10, 67, 66, 115, 114, 535, 534, 529, 528, 523, 522, 846, -3},
            {561, 560, 555, 554, 549, 548, 543, 542, 75, 74, -2, -1, 7, 6, 35, 34, 11, -2, 69, 68, 117, 116, 537, 536, 531, 530, 525, 524, 848, 847},
            {563, 562, 557, 556, 551, 550, 545, 544, 77, 76, -2, 33, 9, 8, 25, 24, -1, -2, 71, 70, 119, 118, 539, 538, 533, 532, 527, 526, 849, -3},
            {565, 564, 571, 570, 577, 576, 583, 582, 589, 588, 595, 594, 601, 600, 607, 606, 613, 612, 619, 618, 625, 624, 631, 630, 637, 636, 643, 642, 851, 850},
            {567, 566, 573, 572, 579, 578, 585, 584, 591, 590, 597, 596, 603, 602, 609, 608, 615, 614, 621, 620, 627, 626, 633, 632, 639, 638, 645, 644, 852, -3},
            {569, 568, 575, 574, 581, 580, 587, 586, 593, 592, 599, 598, 605, 604, 611, 610, 617, 616, 623, 622, 629, 628, 635, 634, 641, 640, 647, 646, 854, 853},
            {727, 726, 721, 720, 715, 714, 709, 708, 703, 702, 697, 696, 691, 690, 685, 684, 679, 678, 673, 672, 667, 666, 661, 660, 655, 654, 649, 648, 855, -3},
            {729, 728, 723, 722, 717, 716, 711, 710, 705, 704, 699, 698, 693, 692, 687, 686, 681, 680, 675, 674, 669, 668, 663, 662, 657, 656, 651, 650, 857, 856},
            {731, 730, 725, 724, 719, 718, 713, 712, 707, 706, 701, 700, 695, 694, 689, 688, 683, 682, 677, 676, 671, 670, 665, 664, 659, 658, 653, 652, 858, -3},
            {733, 732, 739, 738, 745, 744, 751, 750, 757, 756, 763, 762, 769, 768, 775, 774, 781, 780, 787, 786, 793, 792, 799, 798, 805, 804, 811, 810, 860, 859},
            {735, 734, 741, 740, 747, 746, 753, 752, 759, 758, 765, 764, 771, 770, 777, 776, 783, 782, 789, 788, 795, 794, 801, 800, 807, 806, 813, 812, 861, -3},
            {737, 736, 743, 742, 749, 748, 755, 754, 761, 760, 767, 766, 773, 772, 779, 778, 785, 784, 791, 790, 797, 796, 803, 802, 809, 808, 815, 814, 863, 862}
    };

    // Code sets A to E, indexed by codeword value.
    public static final String[] CHARACTER_SETS = {
            "\015ABCDEFGHIJKLMNOPQRSTUVWXYZ\ufffa\034\035\036\ufffb \ufffc\"#$%&'()*+,-./0123456789:\ufff1\ufff2\ufff3\ufff4\ufff8",
            "`abcdefghijklmnopqrstuvwxyz\ufffa\034\035\036\ufffb{\ufffc}~\177;<=>?[\\]^_ ,./:@!|\ufffc\ufff5\ufff6\ufffc\ufff0\ufff2\ufff3\ufff4\ufff7",
            "\300\301\302\303\304\305\306\307\310\311\312\313\314\315\316\317\320\321\322\323\324\325\326\327\330\331\332\ufffa\034\035\036\ufffb\333\334\335\336\337\252\254\261\262\263\265\271\272\274\275\276\200\201\202\203\204\205\206\207\210\211\ufff7 \ufff9\ufff3\ufff4\ufff8",
            "\340\341\342\343\344\345\346\347\350\351\352\353\354\355\356\357\360\361\362\363\364\365\366\367\370\371\372\ufffa\034\035\036\ufffb\373\374\375\376\377\241\250\253\257\260\264\267\270\273\277\212\213\214\215\216\217\220\221\222\223\224\ufff7 \ufff2\ufff9\ufff4\ufff8",
            "\000\001\002\003\004\005\006\007\010\011\012\013\014\015\016\017\020\021\022\023\024\025\026\027\030\031\032\ufffa\ufffc\ufffc\033\ufffb\034\035\036\037\237\240\242\243\244\245\246\247\251\255\256\266\225\226\227\230\231\232\233\234\235\236\ufff7 \ufff2\ufff3\ufff9\ufff8"
    };

    /**
     * Only static members, so no instances.
     */
    private MaxiCodeUtils() {
    }

    // Bit `bit` (1-based) of the codewords, six bits each, most significant first.
    public static int readBit(int bit, byte[] bytes) {
        // Turns the 1-based bit number into a 0-based index. For example, bit 7 becomes index 6:
        // codeword 1, mask 1 << 5, the top bit of the second codeword.
        bit--;
        // Six bits per codeword, so the bit at offset 0 is the most significant (value 32) and
        // offset 5 the least (value 1).
        return (bytes[bit / 6] & (1 << (5 - (bit % 6)))) == 0 ? 0 : 1;
    }

    // The number whose bits, most significant first, are the given 1-based bit numbers.
    public static int readInt(byte[] bytes, byte[] bits) {
        // Bit numbers arrive as bytes, so only bits 1 to 127 can be addressed.
        int value = 0;
        for (int i = 0; i < bits.length; i++) {
            // Earlier entries go to higher positions. Example: bits {3, 1} with bit 3 set and bit
            // 1 clear gives (1 << 1) + (0 << 0) = 2.
            value += readBit(bits[i], bytes) << (bits.length - i - 1);
        }
        return value;
    }

    /**
     * Decodes len codewords from start. Code set A is current at the start; a shift applies to the
     * next 1, 2 or 3 characters, a latch or lock for the rest. NS packs nine digits in the next five
     * codewords. An ECI designator (one to three codewords by its leading bits) is read and
     * skipped. Trailing pad characters are dropped.
     */
    public static String readMessage(byte[] bytes, int start, int len) {
        StringBuilder sb = new StringBuilder();
        int shift = -1;
        int set = 0;
        // The set to return to after a shift; a latch does not need it.
        int lastSet = 0;
        int end = start + len;
        for (int i = start; i < end; i++) {
            // The codeword value indexes the current set's string directly, so codewords must lie
            // within that string's length.
            char c = CHARACTER_SETS[set].charAt(bytes[i]);
            switch (c) {
                case LATCHA:
                    set = 0;
                    // A latch drops any pending shift, so the latched set stays after this
                    // codeword.
                    shift = -1;
                    break;
                case LATCHB:
                    set = 1;
                    shift = -1;
                    break;
                case SHIFTA:
                case SHIFTB:
                case SHIFTC:
                case SHIFTD:
                case SHIFTE:
                    lastSet = set;
                    set = c - SHIFTA;
                    shift = 1;
                    break;
                case TWOSHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 2;
                    break;
                case THREESHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 3;
                    break;
                case NS: {
                    // Each of the five codewords contributes six bits, so the first is shifted by
                    // 24 to give a 30-bit number; the five pre-increments also move i past them.
                    int value = (bytes[++i] << 24) + (bytes[++i] << 18) + (bytes[++i] << 12)
                            + (bytes[++i] << 6) + bytes[++i];
                    // Zero-pads to nine digits; for example, 42 becomes "000000042".
                    sb.append(new DecimalFormat("000000000").format(value));
                    break;
                }
                case LOCK:
                    // Keeps whatever set a prior shift selected by ending the countdown.
                    shift = -1;
                    break;
                case ECI: {
                    // The designator is skipped, not decoded. Example: a first codeword of 0x30
                    // has both 0x20 and 0x10 set, so i advances twice more and the ECI takes three
                    // codewords; 0x05 takes one.
                    int first = bytes[++i];
                    if ((first & 0x20) != 0) {
                        i++;
                        if ((first & 0x10) != 0) {
                            i++;
                        }
                    }
                    break;
                }
                default:
                    // Ordinary characters, and PAD too, go straight into the text.
                    sb.append(c);
                    break;
            }
            // Post-decrement countdown. Trace TWOSHIFTA: shift is 2, so the check is false and it
            // becomes 1. The first character leaves it at 0, and after the second character the
            // check is true and lastSet returns.
            if (shift-- == 0) {
                set = lastSet;
            }
        }
        // Removes only the run of trailing pads; pads between characters stay in the result.
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == PAD) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
