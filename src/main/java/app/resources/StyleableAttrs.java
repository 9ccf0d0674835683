/*
 * Pairs thirty-five integer arrays, STYLEABLE_FIRST through STYLEABLE_THIRTY_FIFTH, with index
 * constants naming positions inside them, so a caller reads one value as STYLEABLE_X[ATTR_X_N].
 * The class has no methods and no state beyond these static finals, so no call order applies. Each
 * ATTR constant is valid only with the array its name carries, since one value can sit at
 * different positions in different arrays. The ATTR ints are compile-time constants that javac
 * inlines into callers, while the arrays are read at run time, so callers must be recompiled
 * whenever both change.
 */
package app.resources;

// Each ATTR_<ARRAY>_<N> constant is the position N of an attribute inside the styleable array STYLEABLE_<ARRAY>.
public final class StyleableAttrs {
    /**
     * Worked lookup: STYLEABLE_FOURTH starts 16843039, 16843840, 2130968667, 2130968680,
     * 2130968681, 2130968682, so index 5 yields 2130968682. Constants are listed interleaved
     * across arrays rather than in array order, so find one by its name, not by where it sits in
     * this list.
     */
    public static final int ATTR_FOURTH_5 = 5;
    /**
     * STYLEABLE_FIFTH holds 42 values, positions 0 to 41, so 40 is the next-to-last slot and reads
     * 2130969645, while ATTR_FIFTH_41 reads the last one, 2130969654. Any index of 42 or more
     * would throw ArrayIndexOutOfBoundsException on that array.
     */
    public static final int ATTR_FIFTH_40 = 40;
    /**
     * STYLEABLE_FIFTEENTH has three entries: position 0 gives 2130968749, and ATTR_FIFTEENTH_1 and
     * ATTR_FIFTEENTH_2 give 2130969501 and 2130969525.
     */
    public static final int ATTR_FIFTEENTH_0 = 0;
    /**
     * Trace in STYLEABLE_TWENTY_FOURTH: positions 0 to 3 are 16842964, 16842973, 16843039,
     * 2130968940, then positions 4 to 7 are 2130969030, 2130969094, 2130969096, 2130969098, so
     * this constant selects 2130969098. The array has 23 entries, positions 0 to 22.
     */
    public static final int ATTR_TWENTY_FOURTH_7 = 7;
    /**
     * STYLEABLE_THIRTY_FIRST[1] is 2130969581; that array has 28 entries, starting at 2130969580
     * and rising.
     */
    public static final int ATTR_THIRTY_FIRST_1 = 1;
    /**
     * In STYLEABLE_THIRTY_FOURTH the first five entries are the smaller values 16842766 through
     * 16843088, and the larger run begins at position 5 with 2130968698, so position 10 reads
     * 2130968703.
     */
    public static final int ATTR_THIRTY_FOURTH_10 = 10;
    /**
     * STYLEABLE_THIRTY_FOURTH is the largest array, with 65 entries, and 64 is its final position,
     * reading 2130969572; a value appended after it would take position 65.
     */
    public static final int ATTR_THIRTY_FOURTH_64 = 64;
    public static final int ATTR_FOURTH_6 = 6;
    public static final int ATTR_FIFTH_41 = 41;
    public static final int ATTR_FIFTEENTH_1 = 1;
    public static final int ATTR_TWENTY_FOURTH_8 = 8;
    public static final int ATTR_THIRTY_FIRST_2 = 2;
    public static final int ATTR_THIRTY_FOURTH_11 = 11;
    public static final int ATTR_FOURTH_7 = 7;
    public static final int ATTR_FIFTEENTH_2 = 2;
    public static final int ATTR_TWENTY_FOURTH_9 = 9;
    public static final int ATTR_THIRTY_FIRST_3 = 3;
    public static final int ATTR_THIRTY_FOURTH_12 = 12;
    public static final int ATTR_THIRTY_FIFTH_0 = 0;
    public static final int ATTR_FOURTH_8 = 8;
    public static final int ATTR_SIXTH_0 = 0;
    public static final int ATTR_TWENTY_FOURTH_10 = 10;
    public static final int ATTR_THIRTY_FIRST_4 = 4;
    public static final int ATTR_THIRTY_FOURTH_13 = 13;
    public static final int ATTR_THIRTY_FIFTH_1 = 1;
    public static final int ATTR_FOURTH_9 = 9;
    public static final int ATTR_SIXTH_1 = 1;
    /**
     * STYLEABLE_SIXTEENTH has ten entries; position 1 reads 2130968887 because position 0 holds
     * 16843277, and ATTR_SIXTEENTH_9 reads the last entry, 2130969763.
     */
    public static final int ATTR_SIXTEENTH_1 = 1;
    public static final int ATTR_TWENTY_FOURTH_11 = 11;
    public static final int ATTR_THIRTY_FIRST_5 = 5;
    public static final int ATTR_THIRTY_FOURTH_14 = 14;
    public static final int ATTR_THIRTY_FIFTH_2 = 2;
    /**
     * Positions 8 to 10 of STYLEABLE_FOURTH read 2130968686, 2130968687 and 2130968688, because
     * 2130968685 is not in that array; position 10 therefore gives 2130968688.
     */
    public static final int ATTR_FOURTH_10 = 10;
    public static final int ATTR_SIXTH_2 = 2;
    public static final int ATTR_SIXTEENTH_2 = 2;
    public static final int ATTR_TWENTY_FOURTH_12 = 12;
    public static final int ATTR_THIRTY_FIRST_6 = 6;
    public static final int ATTR_THIRTY_FOURTH_15 = 15;
    public static final int ATTR_FOURTH_11 = 11;
    public static final int ATTR_SIXTH_3 = 3;
    public static final int ATTR_SIXTEENTH_3 = 3;
    public static final int ATTR_TWENTY_FOURTH_13 = 13;
    public static final int ATTR_THIRTY_FIRST_7 = 7;
    public static final int ATTR_THIRTY_FOURTH_16 = 16;
    public static final int ATTR_FOURTH_12 = 12;
    public static final int ATTR_SIXTH_4 = 4;
    public static final int ATTR_SIXTEENTH_4 = 4;
    public static final int ATTR_TWENTY_FOURTH_14 = 14;
    public static final int ATTR_THIRTY_FIRST_8 = 8;
    public static final int ATTR_THIRTY_FOURTH_17 = 17;
    public static final int ATTR_FOURTH_13 = 13;
    public static final int ATTR_SIXTH_5 = 5;
    public static final int ATTR_SIXTEENTH_6 = 6;
    public static final int ATTR_TWENTY_FOURTH_15 = 15;
    public static final int ATTR_THIRTY_FIRST_11 = 11;
    public static final int ATTR_THIRTY_FOURTH_18 = 18;
    public static final int ATTR_FOURTH_14 = 14;
    public static final int ATTR_SIXTH_6 = 6;
    public static final int ATTR_SIXTEENTH_7 = 7;
    public static final int ATTR_TWENTY_FOURTH_16 = 16;
    public static final int ATTR_THIRTY_FIRST_12 = 12;
    public static final int ATTR_THIRTY_FOURTH_19 = 19;
    public static final int ATTR_FOURTH_15 = 15;
    public static final int ATTR_SIXTEENTH_8 = 8;
    public static final int ATTR_TWENTY_FOURTH_17 = 17;
    public static final int ATTR_THIRTY_FIRST_13 = 13;
    public static final int ATTR_THIRTY_FOURTH_20 = 20;
    public static final int ATTR_FOURTH_16 = 16;
    /**
     * STYLEABLE_SEVENTH has just two entries, 2130968789 at position 0 and 2130968792 at position
     * 1, which this constant and ATTR_SEVENTH_1 select.
     */
    public static final int ATTR_SEVENTH_0 = 0;
    public static final int ATTR_SIXTEENTH_9 = 9;
    public static final int ATTR_TWENTY_FOURTH_18 = 18;
    public static final int ATTR_THIRTY_FIRST_14 = 14;
    public static final int ATTR_THIRTY_FOURTH_21 = 21;
    public static final int ATTR_SEVENTH_1 = 1;
    public static final int ATTR_TWENTY_FOURTH_19 = 19;
    public static final int ATTR_THIRTY_FIRST_15 = 15;
    public static final int ATTR_THIRTY_FOURTH_22 = 22;
    public static final int ATTR_FIFTH_0 = 0;
    public static final int ATTR_SEVENTEENTH_0 = 0;
    public static final int ATTR_TWENTY_FOURTH_20 = 20;
    public static final int ATTR_THIRTY_FIRST_16 = 16;
    public static final int ATTR_THIRTY_FOURTH_23 = 23;
    public static final int ATTR_FIFTH_1 = 1;
    public static final int ATTR_EIGHTH_0 = 0;
    public static final int ATTR_SEVENTEENTH_1 = 1;
    public static final int ATTR_THIRTY_FIRST_17 = 17;
    public static final int ATTR_THIRTY_FOURTH_24 = 24;
    public static final int ATTR_FIFTH_2 = 2;
    public static final int ATTR_EIGHTH_1 = 1;
    public static final int ATTR_SEVENTEENTH_2 = 2;
    public static final int ATTR_TWENTY_FIFTH_0 = 0;
    public static final int ATTR_THIRTY_FIRST_18 = 18;
    public static final int ATTR_THIRTY_FOURTH_25 = 25;
    public static final int ATTR_FIFTH_3 = 3;
    public static final int ATTR_EIGHTH_2 = 2;
    public static final int ATTR_SEVENTEENTH_3 = 3;
    public static final int ATTR_THIRTY_FIRST_19 = 19;
    public static final int ATTR_THIRTY_FOURTH_26 = 26;
    public static final int ATTR_FIFTH_4 = 4;
    public static final int ATTR_SEVENTEENTH_4 = 4;
    public static final int ATTR_TWENTY_SIXTH_0 = 0;
    public static final int ATTR_THIRTY_FIRST_20 = 20;
    public static final int ATTR_THIRTY_FOURTH_27 = 27;
    public static final int ATTR_FIFTH_5 = 5;
    public static final int ATTR_NINTH_0 = 0;
    public static final int ATTR_SEVENTEENTH_5 = 5;
    public static final int ATTR_THIRTY_FIRST_21 = 21;
    public static final int ATTR_THIRTY_FOURTH_28 = 28;
    public static final int ATTR_FIFTH_6 = 6;
    public static final int ATTR_NINTH_1 = 1;
    public static final int ATTR_SEVENTEENTH_6 = 6;
    public static final int ATTR_TWENTY_SEVENTH_0 = 0;
    public static final int ATTR_THIRTY_FIRST_22 = 22;
    public static final int ATTR_THIRTY_FOURTH_29 = 29;
    public static final int ATTR_FIFTH_7 = 7;
    public static final int ATTR_SEVENTEENTH_7 = 7;
    public static final int ATTR_THIRTY_FIRST_23 = 23;
    public static final int ATTR_THIRTY_FOURTH_30 = 30;
    public static final int ATTR_FIFTH_8 = 8;
    /**
     * STYLEABLE_TENTH has one entry, 2130968678, the same value STYLEABLE_NINTH holds at position
     * 0, so ATTR_TENTH_0 on STYLEABLE_TENTH and ATTR_NINTH_0 on STYLEABLE_NINTH give the same
     * number from two distinct arrays.
     */
    public static final int ATTR_TENTH_0 = 0;
    public static final int ATTR_SEVENTEENTH_8 = 8;
    public static final int ATTR_TWENTY_EIGHTH_0 = 0;
    public static final int ATTR_THIRTY_FIRST_24 = 24;
    public static final int ATTR_THIRTY_FOURTH_31 = 31;
    public static final int ATTR_FIFTH_9 = 9;
    public static final int ATTR_SEVENTEENTH_9 = 9;
    public static final int ATTR_TWENTY_EIGHTH_1 = 1;
    /**
     * A position cannot be worked out from values: STYLEABLE_THIRTY_FIRST runs 2130969580 to
     * 2130969604 across positions 0 to 24, but 2130969605 is not in it, so position 25 reads
     * 2130969606, and positions 26 and 27 read 2130969607 and 2130969608.
     */
    public static final int ATTR_THIRTY_FIRST_25 = 25;
    public static final int ATTR_THIRTY_FOURTH_32 = 32;
    public static final int ATTR_FIFTH_10 = 10;
    public static final int ATTR_ELEVENTH_0 = 0;
    public static final int ATTR_TWENTY_EIGHTH_2 = 2;
    public static final int ATTR_THIRTY_FIRST_26 = 26;
    public static final int ATTR_THIRTY_FOURTH_33 = 33;
    public static final int ATTR_FIFTH_11 = 11;
    public static final int ATTR_ELEVENTH_1 = 1;
    /**
     * STYLEABLE_EIGHTEENTH and STYLEABLE_NINETEENTH hold the same two values, 2130968722 then
     * 2130969725, yet each literal creates its own array object, so writing into one is not seen
     * through the other, and each keeps its own index constants.
     */
    public static final int ATTR_EIGHTEENTH_0 = 0;
    public static final int ATTR_TWENTY_EIGHTH_3 = 3;
    public static final int ATTR_THIRTY_FIRST_27 = 27;
    public static final int ATTR_THIRTY_FOURTH_34 = 34;
    public static final int ATTR_FIFTH_12 = 12;
    public static final int ATTR_EIGHTEENTH_1 = 1;
    public static final int ATTR_TWENTY_EIGHTH_4 = 4;
    public static final int ATTR_THIRTY_FOURTH_35 = 35;
    public static final int ATTR_FIFTH_13 = 13;
    public static final int ATTR_TWELFTH_0 = 0;
    public static final int ATTR_TWENTY_EIGHTH_5 = 5;
    public static final int ATTR_THIRTY_SECOND_0 = 0;
    public static final int ATTR_THIRTY_FOURTH_36 = 36;
    /**
     * STYLEABLE_FIRST has eight entries; position 0 reads 16842964 and ATTR_FIRST_7 reads the
     * last, 2130969557.
     */
    public static final int ATTR_FIRST_0 = 0;
    public static final int ATTR_FIFTH_14 = 14;
    public static final int ATTR_TWELFTH_1 = 1;
    public static final int ATTR_NINETEENTH_0 = 0;
    public static final int ATTR_TWENTY_EIGHTH_6 = 6;
    public static final int ATTR_THIRTY_SECOND_1 = 1;
    public static final int ATTR_THIRTY_FOURTH_37 = 37;
    public static final int ATTR_FIRST_1 = 1;
    public static final int ATTR_FIFTH_15 = 15;
    public static final int ATTR_TWELFTH_2 = 2;
    public static final int ATTR_NINETEENTH_1 = 1;
    public static final int ATTR_TWENTY_EIGHTH_7 = 7;
    public static final int ATTR_THIRTY_SECOND_2 = 2;
    public static final int ATTR_THIRTY_FOURTH_38 = 38;
    public static final int ATTR_FIRST_2 = 2;
    public static final int ATTR_FIFTH_16 = 16;
    public static final int ATTR_TWENTY_EIGHTH_8 = 8;
    public static final int ATTR_THIRTY_SECOND_3 = 3;
    public static final int ATTR_THIRTY_FOURTH_39 = 39;
    public static final int ATTR_FIRST_3 = 3;
    public static final int ATTR_FIFTH_17 = 17;
    public static final int ATTR_THIRTEENTH_0 = 0;
    public static final int ATTR_TWENTIETH_0 = 0;
    public static final int ATTR_TWENTY_EIGHTH_9 = 9;
    public static final int ATTR_THIRTY_SECOND_4 = 4;
    public static final int ATTR_THIRTY_FOURTH_40 = 40;
    public static final int ATTR_FIRST_4 = 4;
    public static final int ATTR_FIFTH_18 = 18;
    public static final int ATTR_TWENTIETH_1 = 1;
    public static final int ATTR_THIRTY_SECOND_5 = 5;
    public static final int ATTR_THIRTY_FOURTH_41 = 41;
    public static final int ATTR_FIRST_5 = 5;
    public static final int ATTR_FIFTH_19 = 19;
    public static final int ATTR_FOURTEENTH_0 = 0;
    public static final int ATTR_TWENTY_NINTH_0 = 0;
    public static final int ATTR_THIRTY_SECOND_6 = 6;
    public static final int ATTR_THIRTY_FOURTH_42 = 42;
    public static final int ATTR_FIRST_6 = 6;
    public static final int ATTR_FIFTH_20 = 20;
    public static final int ATTR_FOURTEENTH_1 = 1;
    public static final int ATTR_TWENTY_FIRST_0 = 0;
    public static final int ATTR_TWENTY_NINTH_1 = 1;
    public static final int ATTR_THIRTY_SECOND_7 = 7;
    public static final int ATTR_THIRTY_FOURTH_43 = 43;
    public static final int ATTR_FIRST_7 = 7;
    public static final int ATTR_FIFTH_21 = 21;
    public static final int ATTR_FOURTEENTH_2 = 2;
    public static final int ATTR_TWENTY_FIRST_1 = 1;
    public static final int ATTR_TWENTY_NINTH_2 = 2;
    public static final int ATTR_THIRTY_SECOND_8 = 8;
    public static final int ATTR_THIRTY_FOURTH_44 = 44;
    public static final int ATTR_FIFTH_22 = 22;
    public static final int ATTR_FOURTEENTH_3 = 3;
    public static final int ATTR_TWENTY_FIRST_2 = 2;
    public static final int ATTR_TWENTY_NINTH_3 = 3;
    public static final int ATTR_THIRTY_SECOND_9 = 9;
    public static final int ATTR_THIRTY_FOURTH_45 = 45;
    public static final int ATTR_SECOND_0 = 0;
    public static final int ATTR_FIFTH_23 = 23;
    public static final int ATTR_FOURTEENTH_4 = 4;
    public static final int ATTR_TWENTY_NINTH_4 = 4;
    public static final int ATTR_THIRTY_SECOND_10 = 10;
    public static final int ATTR_THIRTY_FOURTH_46 = 46;
    public static final int ATTR_SECOND_1 = 1;
    public static final int ATTR_FIFTH_24 = 24;
    public static final int ATTR_FOURTEENTH_5 = 5;
    public static final int ATTR_TWENTY_SECOND_0 = 0;
    public static final int ATTR_TWENTY_NINTH_5 = 5;
    /**
     * STYLEABLE_THIRTY_SECOND has 16 entries with twelve smaller values first, so position 12 is
     * where the larger run starts and reads 2130969010; ATTR_THIRTY_SECOND_14 reads 2130969615.
     */
    public static final int ATTR_THIRTY_SECOND_12 = 12;
    public static final int ATTR_THIRTY_FOURTH_47 = 47;
    public static final int ATTR_FIFTH_25 = 25;
    public static final int ATTR_FOURTEENTH_6 = 6;
    public static final int ATTR_TWENTY_SECOND_1 = 1;
    public static final int ATTR_TWENTY_NINTH_6 = 6;
    public static final int ATTR_THIRTY_SECOND_14 = 14;
    public static final int ATTR_THIRTY_FOURTH_48 = 48;
    public static final int ATTR_THIRD_0 = 0;
    public static final int ATTR_FIFTH_26 = 26;
    public static final int ATTR_FOURTEENTH_7 = 7;
    public static final int ATTR_TWENTY_SECOND_2 = 2;
    /**
     * In STYLEABLE_TWENTY_NINTH, positions 0 to 6 are 2130968846 through 2130968852, positions 7
     * and 8 are 2130969505 and 2130969508, and position 9 is 2130969559; ATTR_TWENTY_NINTH_10
     * reads the last entry, 2130969560.
     */
    public static final int ATTR_TWENTY_NINTH_9 = 9;
    public static final int ATTR_THIRTY_FOURTH_49 = 49;
    public static final int ATTR_THIRD_1 = 1;
    public static final int ATTR_FIFTH_27 = 27;
    public static final int ATTR_FOURTEENTH_8 = 8;
    public static final int ATTR_TWENTY_NINTH_10 = 10;
    /**
     * STYLEABLE_THIRTY_THIRD has a single entry, 2130969647, so 0 is the only valid index for it.
     */
    public static final int ATTR_THIRTY_THIRD_0 = 0;
    public static final int ATTR_THIRTY_FOURTH_50 = 50;
    public static final int ATTR_THIRD_2 = 2;
    public static final int ATTR_FIFTH_28 = 28;
    public static final int ATTR_FOURTEENTH_9 = 9;
    public static final int ATTR_TWENTY_THIRD_0 = 0;
    public static final int ATTR_THIRTY_FOURTH_51 = 51;
    public static final int ATTR_THIRD_3 = 3;
    public static final int ATTR_FIFTH_29 = 29;
    public static final int ATTR_FOURTEENTH_10 = 10;
    public static final int ATTR_TWENTY_THIRD_1 = 1;
    public static final int ATTR_THIRTIETH_0 = 0;
    /**
     * Position 0 of STYLEABLE_THIRTY_FOURTH reads 16842766, its smallest value.
     */
    public static final int ATTR_THIRTY_FOURTH_0 = 0;
    public static final int ATTR_THIRTY_FOURTH_52 = 52;
    public static final int ATTR_THIRD_4 = 4;
    public static final int ATTR_FIFTH_30 = 30;
    public static final int ATTR_FOURTEENTH_11 = 11;
    public static final int ATTR_TWENTY_THIRD_2 = 2;
    public static final int ATTR_THIRTIETH_1 = 1;
    public static final int ATTR_THIRTY_FOURTH_1 = 1;
    public static final int ATTR_THIRTY_FOURTH_53 = 53;
    public static final int ATTR_THIRD_5 = 5;
    public static final int ATTR_FIFTH_31 = 31;
    public static final int ATTR_FOURTEENTH_12 = 12;
    public static final int ATTR_THIRTIETH_2 = 2;
    public static final int ATTR_THIRTY_FOURTH_2 = 2;
    public static final int ATTR_THIRTY_FOURTH_54 = 54;
    public static final int ATTR_THIRD_6 = 6;
    public static final int ATTR_FIFTH_32 = 32;
    public static final int ATTR_FOURTEENTH_13 = 13;
    public static final int ATTR_TWENTY_FOURTH_0 = 0;
    public static final int ATTR_THIRTIETH_3 = 3;
    public static final int ATTR_THIRTY_FOURTH_3 = 3;
    public static final int ATTR_THIRTY_FOURTH_57 = 57;
    public static final int ATTR_FIFTH_33 = 33;
    public static final int ATTR_FOURTEENTH_14 = 14;
    public static final int ATTR_TWENTY_FOURTH_1 = 1;
    public static final int ATTR_THIRTIETH_4 = 4;
    public static final int ATTR_THIRTY_FOURTH_4 = 4;
    public static final int ATTR_THIRTY_FOURTH_58 = 58;
    /**
     * STYLEABLE_FOURTH has 18 entries; position 0 reads 16843039, a value that STYLEABLE_FIFTH
     * holds at position 4 and STYLEABLE_TWENTY_FOURTH at position 2.
     */
    public static final int ATTR_FOURTH_0 = 0;
    public static final int ATTR_FIFTH_34 = 34;
    public static final int ATTR_FOURTEENTH_15 = 15;
    public static final int ATTR_TWENTY_FOURTH_2 = 2;
    public static final int ATTR_THIRTIETH_5 = 5;
    public static final int ATTR_THIRTY_FOURTH_5 = 5;
    public static final int ATTR_THIRTY_FOURTH_59 = 59;
    public static final int ATTR_FOURTH_1 = 1;
    public static final int ATTR_FIFTH_35 = 35;
    public static final int ATTR_FOURTEENTH_16 = 16;
    public static final int ATTR_TWENTY_FOURTH_3 = 3;
    public static final int ATTR_THIRTIETH_6 = 6;
    public static final int ATTR_THIRTY_FOURTH_6 = 6;
    public static final int ATTR_THIRTY_FOURTH_60 = 60;
    public static final int ATTR_FOURTH_2 = 2;
    public static final int ATTR_FIFTH_36 = 36;
    /**
     * One value can sit at different positions in different arrays: 2130969559 is position 19 in
     * STYLEABLE_FOURTEENTH but position 9 in STYLEABLE_TWENTY_NINTH, so ATTR_FOURTEENTH_19 belongs
     * only with STYLEABLE_FOURTEENTH, whose last slot, position 20, reads 2130969560.
     */
    public static final int ATTR_FOURTEENTH_19 = 19;
    public static final int ATTR_TWENTY_FOURTH_4 = 4;
    public static final int ATTR_THIRTIETH_7 = 7;
    public static final int ATTR_THIRTY_FOURTH_7 = 7;
    public static final int ATTR_THIRTY_FOURTH_61 = 61;
    public static final int ATTR_FOURTH_3 = 3;
    public static final int ATTR_FIFTH_37 = 37;
    public static final int ATTR_FOURTEENTH_20 = 20;
    public static final int ATTR_TWENTY_FOURTH_5 = 5;
    public static final int ATTR_THIRTY_FOURTH_8 = 8;
    public static final int ATTR_THIRTY_FOURTH_62 = 62;
    public static final int ATTR_FOURTH_4 = 4;
    /**
     * STYLEABLE_FIFTH positions 36 to 39 read 2130969471, 2130969505, 2130969508 and 2130969515,
     * so this constant selects 2130969515.
     */
    public static final int ATTR_FIFTH_39 = 39;
    public static final int ATTR_TWENTY_FOURTH_6 = 6;
    /**
     * STYLEABLE_THIRTY_FIRST[0] is 2130969580, its smallest entry.
     */
    public static final int ATTR_THIRTY_FIRST_0 = 0;
    public static final int ATTR_THIRTY_FOURTH_9 = 9;
    public static final int ATTR_THIRTY_FOURTH_63 = 63;
    /**
     * Each array lists its values in ascending numeric order, so inserting a value in order moves
     * every later entry up one position, and each ATTR constant naming one of those later
     * positions must be raised by one to match.
     */
    public static final int[] STYLEABLE_FIRST = {16842964, 16843919, 16844096, 2130968940, 2130968962, 2130969221, 2130969222, 2130969557};
    public static final int[] STYLEABLE_SECOND = {2130969214, 2130969215};
    public static final int[] STYLEABLE_THIRD = {2130968659, 2130968669, 2130968671, 2130969053, 2130969321, 2130969389, 2130969729};
    /**
     * Positions 16 and 17 read 2130969505 and 2130969508; the same pair sits at positions 37 and
     * 38 in STYLEABLE_FIFTH and at positions 21 and 22 in STYLEABLE_TWENTY_FOURTH.
     */
    public static final int[] STYLEABLE_FOURTH = {16843039, 16843840, 2130968667, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968686, 2130968687, 2130968688, 2130969025, 2130969401, 2130969403, 2130969404, 2130969407, 2130969505, 2130969508};
    public static final int[] STYLEABLE_FIFTH = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968751, 2130968752, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968773, 2130968774, 2130968775, 2130968777, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968953, 2130969037, 2130969056, 2130969060, 2130969471, 2130969505, 2130969508, 2130969515, 2130969645, 2130969654};
    public static final int[] STYLEABLE_SIXTH = {2130968750, 2130968769, 2130968770, 2130968771, 2130969501, 2130969524, 2130969525};
    public static final int[] STYLEABLE_SEVENTH = {2130968789, 2130968792};
    public static final int[] STYLEABLE_EIGHTH = {2130968790, 2130969313, 2130969502};
    public static final int[] STYLEABLE_NINTH = {2130968678, 2130968679};
    public static final int[] STYLEABLE_TENTH = {2130968678};
    public static final int[] STYLEABLE_ELEVENTH = {2130969111, 2130969225};
    public static final int[] STYLEABLE_TWELFTH = {16843017, 16843264, 2130969022};
    /**
     * A one-entry array, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_THIRTEENTH = {16843296};
    public static final int[] STYLEABLE_FOURTEENTH = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968862, 2130968940, 2130969055, 2130969057, 2130969058, 2130969059, 2130969061, 2130969062, 2130969471, 2130969505, 2130969508, 2130969559, 2130969560};
    public static final int[] STYLEABLE_FIFTEENTH = {2130968749, 2130969501, 2130969525};
    public static final int[] STYLEABLE_SIXTEENTH = {16843277, 2130968887, 2130968888, 2130968889, 2130968890, 2130969383, 2130969457, 2130969761, 2130969762, 2130969763};
    public static final int[] STYLEABLE_SEVENTEENTH = {16843191, 16843192, 16843193, 16843194, 2130969095, 2130969104, 2130969105, 2130969112, 2130969113, 2130969117};
    public static final int[] STYLEABLE_EIGHTEENTH = {2130968722, 2130969725};
    public static final int[] STYLEABLE_NINETEENTH = {2130968722, 2130969725};
    public static final int[] STYLEABLE_TWENTIETH = {2130969505, 2130969508};
    public static final int[] STYLEABLE_TWENTY_FIRST = {16843958, 16844159, 2130969224};
    public static final int[] STYLEABLE_TWENTY_SECOND = {16842804, 16844159, 2130969224};
    public static final int[] STYLEABLE_TWENTY_THIRD = {2130969377, 2130969564, 2130969680};
    public static final int[] STYLEABLE_TWENTY_FOURTH = {16842964, 16842973, 16843039, 2130968940, 2130969030, 2130969094, 2130969096, 2130969098, 2130969099, 2130969100, 2130969101, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969114, 2130969117, 2130969328, 2130969505, 2130969508};
    public static final int[] STYLEABLE_TWENTY_FIFTH = {2130969313};
    public static final int[] STYLEABLE_TWENTY_SIXTH = {2130969082};
    public static final int[] STYLEABLE_TWENTY_SEVENTH = {2130968685};
    public static final int[] STYLEABLE_TWENTY_EIGHTH = {2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867};
    public static final int[] STYLEABLE_TWENTY_NINTH = {2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130969505, 2130969508, 2130969559, 2130969560};
    public static final int[] STYLEABLE_THIRTIETH = {16843039, 2130968615, 2130968632, 2130968664, 2130968667, 2130968668, 2130968940, 2130969319};
    public static final int[] STYLEABLE_THIRTY_FIRST = {2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969606, 2130969607, 2130969608};
    public static final int[] STYLEABLE_THIRTY_SECOND = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969010, 2130969019, 2130969615, 2130969649};
    public static final int[] STYLEABLE_THIRTY_THIRD = {2130969647};
    /**
     * Positions 52 to 57 read 2130969435, 2130969436, 2130969437, 2130969505, 2130969508 and
     * 2130969545, so ATTR_THIRTY_FOURTH_57 selects 2130969545.
     */
    public static final int[] STYLEABLE_THIRTY_FOURTH = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968963, 2130969032, 2130969033, 2130969034, 2130969035, 2130969040, 2130969041, 2130969042, 2130969043, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969425, 2130969426, 2130969427, 2130969435, 2130969436, 2130969437, 2130969505, 2130969508, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969570, 2130969571, 2130969572};
    /**
     * Position 0 holds 16842804, which is also position 0 of STYLEABLE_FIFTH and
     * STYLEABLE_TWENTY_SECOND; ATTR_THIRTY_FIFTH_1 and ATTR_THIRTY_FIFTH_2 read 2130968951 and
     * 2130968952.
     */
    public static final int[] STYLEABLE_THIRTY_FIFTH = {16842804, 2130968951, 2130968952};
}
