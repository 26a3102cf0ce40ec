/*
 * Collects integer resource identifiers as constants, split into nested classes by kind: attribute
 * position constants and attribute-id arrays, then styles, strings, layouts, ids, drawables,
 * dimensions, colors, booleans and attributes. There are no methods and no instance state, so
 * other code reads the static fields directly. The hexadecimal text in a scalar name spells its
 * value: STRING_7F11003E holds 2131820606, which is 0x7F11003E. An array's name gives its first
 * element in hexadecimal and then its length, and the position constants are offsets into such
 * arrays, so names, contents and positions must be changed together.
 */
package app.ui;

/**
 * Resource identifiers grouped by resource type.
 */
public final class ResourceIds4 {
    /** Attribute index positions and attribute id arrays. */
    public static final class Styleables {
        /**
         * In each INDEX_a_b name, a is the value itself and b counts how many constants with that
         * value came before, so INDEX_0_1 through INDEX_0_32 all hold 0. These are compile-time
         * constants, which the Java compiler copies into every class that reads them, so a changed
         * value only takes effect in callers that are recompiled.
         */
        public static final int INDEX_2_1 = 2;
        public static final int INDEX_3_1 = 3;
        public static final int INDEX_1_1 = 1;
        public static final int INDEX_12_1 = 12;
        /**
         * Position 0 is valid for every non-empty array below, but reading ATTRS_EMPTY at any
         * position, 0 included, throws ArrayIndexOutOfBoundsException.
         */
        public static final int INDEX_0_1 = 0;
        public static final int INDEX_1_2 = 1;
        public static final int INDEX_2_2 = 2;
        public static final int INDEX_1_3 = 1;
        /**
         * Position 27 needs an array of at least 28 elements, so among the arrays below it fits
         * only ATTRS_7F040045_29, ATTRS_010100AF_29 and ATTRS_01010057_121.
         */
        public static final int INDEX_27_1 = 27;
        public static final int INDEX_3_2 = 3;
        public static final int INDEX_9_1 = 9;
        public static final int INDEX_3_3 = 3;
        public static final int INDEX_0_2 = 0;
        public static final int INDEX_4_1 = 4;
        public static final int INDEX_0_3 = 0;
        public static final int INDEX_13_1 = 13;
        public static final int INDEX_5_1 = 5;
        public static final int INDEX_5_2 = 5;
        public static final int INDEX_2_3 = 2;
        public static final int INDEX_1_4 = 1;
        public static final int INDEX_0_4 = 0;
        public static final int INDEX_0_5 = 0;
        public static final int INDEX_4_2 = 4;
        public static final int INDEX_2_4 = 2;
        public static final int INDEX_3_4 = 3;
        public static final int INDEX_1_5 = 1;
        public static final int INDEX_0_6 = 0;
        public static final int INDEX_3_5 = 3;
        public static final int INDEX_10_1 = 10;
        public static final int INDEX_6_1 = 6;
        public static final int INDEX_8_1 = 8;
        public static final int INDEX_6_2 = 6;
        public static final int INDEX_7_1 = 7;
        public static final int INDEX_9_2 = 9;
        public static final int INDEX_11_1 = 11;
        public static final int INDEX_5_3 = 5;
        public static final int INDEX_14_1 = 14;
        public static final int INDEX_2_5 = 2;
        public static final int INDEX_15_1 = 15;
        public static final int INDEX_13_2 = 13;
        public static final int INDEX_4_3 = 4;
        public static final int INDEX_12_2 = 12;
        public static final int INDEX_3_6 = 3;
        public static final int INDEX_3_7 = 3;
        public static final int INDEX_5_4 = 5;
        /**
         * Position 17 is one past the end of ATTRS_010100DA_17, whose last valid position is 16.
         * It still fits the 23-, 29- and 121-element arrays.
         */
        public static final int INDEX_17_1 = 17;
        /**
         * Position 16 is the last slot of ATTRS_010100DA_17, which holds 2130969315 there.
         */
        public static final int INDEX_16_1 = 16;
        public static final int INDEX_20_1 = 20;
        public static final int INDEX_18_1 = 18;
        public static final int INDEX_5_5 = 5;
        public static final int INDEX_4_4 = 4;
        public static final int INDEX_19_1 = 19;
        public static final int INDEX_14_2 = 14;
        public static final int INDEX_3_8 = 3;
        public static final int INDEX_21_1 = 21;
        /**
         * Position 22 is the last slot of ATTRS_01010002_23, which holds 2130969291 there. Any
         * higher position needs one of the two 29-element arrays or the 121-element one.
         */
        public static final int INDEX_22_1 = 22;
        public static final int INDEX_1_6 = 1;
        public static final int INDEX_5_6 = 5;
        public static final int INDEX_7_2 = 7;
        public static final int INDEX_0_7 = 0;
        public static final int INDEX_2_6 = 2;
        public static final int INDEX_2_7 = 2;
        public static final int INDEX_4_5 = 4;
        public static final int INDEX_3_9 = 3;
        public static final int INDEX_2_8 = 2;
        public static final int INDEX_8_2 = 8;
        public static final int INDEX_0_8 = 0;
        public static final int INDEX_0_9 = 0;
        public static final int INDEX_17_2 = 17;
        public static final int INDEX_1_7 = 1;
        public static final int INDEX_1_8 = 1;
        public static final int INDEX_2_9 = 2;
        public static final int INDEX_4_6 = 4;
        public static final int INDEX_3_10 = 3;
        public static final int INDEX_0_10 = 0;
        public static final int INDEX_0_11 = 0;
        public static final int INDEX_7_3 = 7;
        public static final int INDEX_9_3 = 9;
        public static final int INDEX_1_9 = 1;
        public static final int INDEX_5_7 = 5;
        public static final int INDEX_1_10 = 1;
        public static final int INDEX_8_3 = 8;
        public static final int INDEX_6_3 = 6;
        public static final int INDEX_14_3 = 14;
        public static final int INDEX_10_2 = 10;
        public static final int INDEX_0_12 = 0;
        public static final int INDEX_3_11 = 3;
        public static final int INDEX_13_3 = 13;
        public static final int INDEX_11_2 = 11;
        public static final int INDEX_12_3 = 12;
        public static final int INDEX_0_13 = 0;
        public static final int INDEX_1_11 = 1;
        public static final int INDEX_16_2 = 16;
        public static final int INDEX_1_12 = 1;
        public static final int INDEX_5_8 = 5;
        public static final int INDEX_6_4 = 6;
        public static final int INDEX_15_2 = 15;
        public static final int INDEX_20_2 = 20;
        public static final int INDEX_1_13 = 1;
        public static final int INDEX_3_12 = 3;
        public static final int INDEX_2_10 = 2;
        public static final int INDEX_4_7 = 4;
        public static final int INDEX_4_8 = 4;
        public static final int INDEX_0_14 = 0;
        public static final int INDEX_9_4 = 9;
        public static final int INDEX_5_9 = 5;
        public static final int INDEX_4_9 = 4;
        public static final int INDEX_2_11 = 2;
        public static final int INDEX_3_13 = 3;
        public static final int INDEX_22_2 = 22;
        public static final int INDEX_8_4 = 8;
        public static final int INDEX_0_15 = 0;
        public static final int INDEX_1_14 = 1;
        public static final int INDEX_2_12 = 2;
        /**
         * Positions from 110 up fit only ATTRS_01010057_121. Read from that array, position 110
         * gives 2130969314 and position 111 gives 2130969323.
         */
        public static final int INDEX_110_1 = 110;
        public static final int INDEX_0_16 = 0;
        public static final int INDEX_111_1 = 111;
        public static final int INDEX_6_5 = 6;
        public static final int INDEX_0_17 = 0;
        /**
         * Read from ATTRS_01010057_121, position 80 gives 2130969087, the first value on that
         * array's eleventh row of eight.
         */
        public static final int INDEX_80_1 = 80;
        public static final int INDEX_1_15 = 1;
        public static final int INDEX_112_1 = 112;
        public static final int INDEX_3_14 = 3;
        public static final int INDEX_2_13 = 2;
        public static final int INDEX_1_16 = 1;
        public static final int INDEX_4_10 = 4;
        public static final int INDEX_114_1 = 114;
        public static final int INDEX_5_10 = 5;
        public static final int INDEX_116_1 = 116;
        public static final int INDEX_6_6 = 6;
        public static final int INDEX_0_18 = 0;
        public static final int INDEX_7_4 = 7;
        public static final int INDEX_1_17 = 1;
        public static final int INDEX_0_19 = 0;
        public static final int INDEX_113_1 = 113;
        public static final int INDEX_115_1 = 115;
        public static final int INDEX_117_1 = 117;
        public static final int INDEX_15_3 = 15;
        public static final int INDEX_28_1 = 28;
        public static final int INDEX_119_1 = 119;
        /**
         * Position 120 is the last slot of ATTRS_01010057_121 (length 121), which holds
         * 2130969332. A position of 121 or more would throw on every array here.
         */
        public static final int INDEX_120_1 = 120;
        public static final int INDEX_26_1 = 26;
        public static final int INDEX_0_20 = 0;
        public static final int INDEX_7_5 = 7;
        public static final int INDEX_9_5 = 9;
        public static final int INDEX_10_3 = 10;
        public static final int INDEX_118_1 = 118;
        public static final int INDEX_8_5 = 8;
        public static final int INDEX_11_3 = 11;
        public static final int INDEX_0_21 = 0;
        public static final int INDEX_10_4 = 10;
        public static final int INDEX_25_1 = 25;
        public static final int INDEX_0_22 = 0;
        public static final int INDEX_12_4 = 12;
        public static final int INDEX_1_18 = 1;
        public static final int INDEX_13_4 = 13;
        public static final int INDEX_5_11 = 5;
        public static final int INDEX_2_14 = 2;
        public static final int INDEX_4_11 = 4;
        public static final int INDEX_2_15 = 2;
        public static final int INDEX_1_19 = 1;
        public static final int INDEX_6_7 = 6;
        public static final int INDEX_1_20 = 1;
        public static final int INDEX_0_23 = 0;
        public static final int INDEX_3_15 = 3;
        public static final int INDEX_11_4 = 11;
        public static final int INDEX_3_16 = 3;
        public static final int INDEX_7_6 = 7;
        public static final int INDEX_5_12 = 5;
        public static final int INDEX_2_16 = 2;
        public static final int INDEX_6_8 = 6;
        public static final int INDEX_10_5 = 10;
        public static final int INDEX_9_6 = 9;
        public static final int INDEX_8_6 = 8;
        public static final int INDEX_7_7 = 7;
        public static final int INDEX_3_17 = 3;
        public static final int INDEX_2_17 = 2;
        public static final int INDEX_2_18 = 2;
        public static final int INDEX_3_18 = 3;
        public static final int INDEX_0_24 = 0;
        public static final int INDEX_12_5 = 12;
        public static final int INDEX_7_8 = 7;
        public static final int INDEX_5_13 = 5;
        public static final int INDEX_4_12 = 4;
        public static final int INDEX_6_9 = 6;
        public static final int INDEX_8_7 = 8;
        public static final int INDEX_13_5 = 13;
        public static final int INDEX_9_7 = 9;
        public static final int INDEX_10_6 = 10;
        public static final int INDEX_11_5 = 11;
        public static final int INDEX_12_6 = 12;
        public static final int INDEX_16_3 = 16;
        public static final int INDEX_4_13 = 4;
        public static final int INDEX_14_4 = 14;
        public static final int INDEX_17_3 = 17;
        public static final int INDEX_18_2 = 18;
        public static final int INDEX_4_14 = 4;
        public static final int INDEX_15_4 = 15;
        public static final int INDEX_5_14 = 5;
        public static final int INDEX_22_3 = 22;
        public static final int INDEX_21_2 = 21;
        public static final int INDEX_20_3 = 20;
        public static final int INDEX_23_1 = 23;
        public static final int INDEX_19_2 = 19;
        public static final int INDEX_27_2 = 27;
        public static final int INDEX_7_9 = 7;
        public static final int INDEX_25_2 = 25;
        public static final int INDEX_24_1 = 24;
        public static final int INDEX_26_2 = 26;
        /**
         * Position 28 is the last slot of both 29-element arrays, ATTRS_7F040045_29 and
         * ATTRS_010100AF_29.
         */
        public static final int INDEX_28_2 = 28;
        public static final int INDEX_4_15 = 4;
        public static final int INDEX_0_25 = 0;
        public static final int INDEX_1_21 = 1;
        public static final int INDEX_0_26 = 0;
        public static final int INDEX_0_27 = 0;
        public static final int INDEX_1_22 = 1;
        public static final int INDEX_2_19 = 2;
        public static final int INDEX_1_23 = 1;
        public static final int INDEX_0_28 = 0;
        public static final int INDEX_3_19 = 3;
        public static final int INDEX_1_24 = 1;
        public static final int INDEX_2_20 = 2;
        public static final int INDEX_2_21 = 2;
        public static final int INDEX_0_29 = 0;
        public static final int INDEX_5_15 = 5;
        public static final int INDEX_0_30 = 0;
        public static final int INDEX_8_8 = 8;
        public static final int INDEX_1_25 = 1;
        public static final int INDEX_6_10 = 6;
        public static final int INDEX_1_26 = 1;
        public static final int INDEX_4_16 = 4;
        public static final int INDEX_2_22 = 2;
        public static final int INDEX_7_10 = 7;
        public static final int INDEX_0_31 = 0;
        public static final int INDEX_3_20 = 3;
        public static final int INDEX_2_23 = 2;
        public static final int INDEX_0_32 = 0;
        /**
         * The name gives the first element, 2130968645 = 0x7F040045, followed by the length, 29,
         * so valid positions run from 0 to 28. Like every array here, final fixes only the
         * reference: any code can overwrite an element, and every reader then sees the new value.
         */
        public static final int[] ATTRS_7F040045_29 = new int[]{2130968645, 2130968646, 2130968647, 2130968775, 2130968776, 2130968777, 2130968778,
                2130968779, 2130968780, 2130968798, 2130968807, 2130968808, 2130968840, 2130968913, 2130968918,
                2130968923, 2130968924, 2130968926, 2130968939, 2130968953, 2130969058, 2130969076, 2130969101,
                2130969105, 2130969106, 2130969201, 2130969204, 2130969273, 2130969284};
        /**
         * A one-element array, so position 0 is its only valid position. ATTRS_010100B3_4 and
         * ATTRS_010100B3_7 start with the same value, 16842931, and only the trailing length tells
         * the three names apart.
         */
        public static final int[] ATTRS_010100B3_1 = new int[]{16842931};
        public static final int[] ATTRS_0101013F_1 = new int[]{16843071};
        /**
         * Zero length: a loop over it runs no times, and any indexed read throws.
         */
        public static final int[] ATTRS_EMPTY = new int[0];
        /**
         * Five of its six values also appear in ATTRS_7F040045_29, but at other positions. For
         * example, 2130968913 sits at position 3 here and at position 13 there, so the same
         * attribute needs a different position constant for each array.
         */
        public static final int[] ATTRS_7F040045_6 = new int[]{2130968645, 2130968646, 2130968750, 2130968913, 2130969204, 2130969284};
        public static final int[] ATTRS_7F040110_2 = new int[]{2130968848, 2130968941};
        /**
         * The first value, 16842994, is 0x010100F2, as the name says. It is followed by seven
         * larger values, for eight in all.
         */
        public static final int[] ATTRS_010100F2_8 = new int[]{16842994, 2130968680, 2130968681, 2130969048, 2130969049, 2130969073, 2130969156,
                2130969171};
        /**
         * ATTRS_0101011C_6_COPY holds the same six values in the same order but is a separate
         * array object. Arrays.equals returns true for the pair while == returns false, and
         * writing into one does not change the other.
         */
        public static final int[] ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        /**
         * 16843161 sits at position 1 here, while it is the first element of ATTRS_01010199_4 and
         * the only element of ATTRS_01010199_1.
         */
        public static final int[] ATTRS_010100D0_2 = new int[]{16842960, 16843161};
        public static final int[] ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};
        public static final int[] ATTRS_01010119_4 = new int[]{16843033, 2130969186, 2130969271, 2130969272};
        public static final int[] ATTRS_01010142_4 = new int[]{16843074, 2130969268, 2130969269, 2130969270};
        /**
         * ATTRS_01010034_7 and ATTRS_01010034_11 share their first value, 16842804, and differ
         * after it. Only the length suffix separates the names, so that suffix must be updated
         * whenever elements are added or removed.
         */
        public static final int[] ATTRS_01010034_7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] ATTRS_01010034_11 = new int[]{16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968885,
                2130968888, 2130968961, 2130969039, 2130969236};
        /**
         * Length 121: one row of eight starting with 16842839 and 16842926, fourteen full rows of
         * eight, and a last row holding 2130969332. Adding or removing an element moves every
         * later position, so position constants used with this array would stop lining up.
         */
        public static final int[] ATTRS_01010057_121 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
                2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
                2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
                2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968638, 2130968660, 2130968674,
                2130968675, 2130968676, 2130968677, 2130968678, 2130968683, 2130968684, 2130968707, 2130968712,
                2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763,
                2130968764, 2130968767, 2130968788, 2130968804, 2130968805, 2130968806, 2130968809, 2130968811,
                2130968834, 2130968835, 2130968837, 2130968838, 2130968839, 2130968923, 2130968937, 2130969046,
                2130969047, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056,
                2130969087, 2130969088, 2130969089, 2130969100, 2130969102, 2130969118, 2130969120, 2130969121,
                2130969122, 2130969138, 2130969144, 2130969145, 2130969146, 2130969181, 2130969182, 2130969208,
                2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255,
                2130969258, 2130969259, 2130969287, 2130969288, 2130969289, 2130969290, 2130969314, 2130969323,
                2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
                2130969332};
        public static final int[] ATTRS_7F040028_1 = new int[]{2130968616};
        /**
         * Shares its first value, 16843173, with the two-element ATTRS_010101A5_2. The second
         * element, 16843551, appears only here.
         */
        public static final int[] ATTRS_010101A5_3 = new int[]{16843173, 16843551, 2130968617};
        public static final int[] ATTRS_01010107_3 = new int[]{16843015, 2130968685, 2130968686};
        public static final int[] ATTRS_7F04017F_2 = new int[]{2130968959, 2130969193};
        /**
         * Has the same first value as ATTRS_010100B3_1 and ATTRS_010100B3_4. After it come six
         * larger values starting at 2130968969.
         */
        public static final int[] ATTRS_010100B3_7 = new int[]{16842931, 2130968969, 2130968970, 2130968971, 2130969018, 2130969028, 2130969029};
        public static final int[] ATTRS_7F04003C_8 = new int[]{2130968636, 2130968637, 2130968650, 2130968755, 2130968832, 2130968907, 2130969180,
                2130969264};
        public static final int[] ATTRS_7F04013A_6 = new int[]{2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895};
        /**
         * The first five values are the smaller ones, from 16844082 to 16844144, and the larger
         * ones follow them, giving 10 in all.
         */
        public static final int[] ATTRS_01010532_10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968887, 2130968896, 2130968898,
                2130968899, 2130969297};
        public static final int[] ATTRS_0101019D_12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        public static final int[] ATTRS_010101A5_2 = new int[]{16843173, 16844052};
        /**
         * Shares its first value, 16842927, with ATTRS_010100AF_29, but the two arrays agree on
         * nothing else at position 1 (16842948 here, 16843072 there).
         */
        public static final int[] ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968808, 2130968810, 2130969070,
                2130969153};
        public static final int[] ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};
        public static final int[] ATTRS_010102AC_2 = new int[]{16843436, 16843437};
        public static final int[] ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        /**
         * The first 13 values are the smaller group, from 16842754 to 16843375, and the last 10
         * start at 2130968589, giving the length of 23 in the name.
         */
        public static final int[] ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968619, 2130968774,
                2130968932, 2130968933, 2130969079, 2130969152, 2130969291};
        public static final int[] ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969103,
                2130969198};
        /**
         * Its last value, 2130969081, differs from the two values in ATTRS_7F0401FA_2 (2130969082
         * and 2130969085), so the nearby arrays do not share that attribute.
         */
        public static final int[] ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130969081};
        public static final int[] ATTRS_7F040264_1 = new int[]{2130969188};
        public static final int[] ATTRS_7F0401FA_2 = new int[]{2130969082, 2130969085};
        public static final int[] ATTRS_010100DA_17 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968743, 2130968770, 2130968803, 2130968909,
                2130968934, 2130968966, 2130969116, 2130969117, 2130969135, 2130969136, 2130969199, 2130969205,
                2130969315};
        /**
         * Ends with 2130969101, which ATTRS_7F040045_29 also holds at position 22 and
         * ATTRS_010100AF_29 holds at position 16.
         */
        public static final int[] ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969101};
        public static final int[] ATTRS_0101011C_6_COPY = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] ATTRS_01010199_1 = new int[]{16843161};
        /**
         * The third value, 16843074, is also the first element of ATTRS_01010142_4, where it sits
         * at position 0 instead of 2.
         */
        public static final int[] ATTRS_01010124_14 = new int[]{16843044, 16843045, 16843074, 2130969155, 2130969183, 2130969206, 2130969207, 2130969209,
                2130969265, 2130969266, 2130969267, 2130969293, 2130969294, 2130969295};
        /**
         * The last two values, 2130968888 and 2130969236, are also the last two of
         * ATTRS_01010034_11, where they sit at positions 9 and 10 instead of 11 and 12.
         */
        public static final int[] ATTRS_01010095_13 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 2130968888, 2130969236};
        /**
         * Length 29: two smaller values and then 27 larger ones, so positions 0 to 28 are valid,
         * the same range as ATTRS_7F040045_29.
         */
        public static final int[] ATTRS_010100AF_29 = new int[]{16842927, 16843072, 2130968679, 2130968751, 2130968752, 2130968775, 2130968776,
                2130968777, 2130968778, 2130968779, 2130968780, 2130969058, 2130969059, 2130969065, 2130969074,
                2130969075, 2130969101, 2130969201, 2130969202, 2130969203, 2130969273, 2130969275, 2130969276,
                2130969277, 2130969278, 2130969279, 2130969280, 2130969282, 2130969283};
        public static final int[] ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130969083, 2130969084, 2130969263};
        public static final int[] ATTRS_010100D4_3 = new int[]{16842964, 2130968648, 2130968649};
        /**
         * Shares its first value, 16842960, with ATTRS_010100D0_2. Its second value, 16842994, is
         * also the first value of ATTRS_010100F2_8.
         */
        public static final int[] ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
    }

    /**
     * Style identifiers. STYLE_7F120005 = 2131886085 is 0x7F120005, and STYLE_7F12017B =
     * 2131886459 is 0x7F12017B.
     */
    public static final class Styles {
        public static final int STYLE_7F120005 = 2131886085;
        public static final int STYLE_7F12013A = 2131886394;
        public static final int STYLE_7F12016F = 2131886447;
        public static final int STYLE_7F12017B = 2131886459;
        public static final int STYLE_7F1200A2 = 2131886242;
    }

    /**
     * String identifiers, as 0x7F110027 = 2131820583. They are listed in no numeric order, so code
     * must not rely on their order here.
     */
    public static final class Strings {
        public static final int STRING_7F11003E = 2131820606;
        public static final int STRING_7F11003F = 2131820607;
        public static final int STRING_7F11003C = 2131820604;
        public static final int STRING_7F11003B = 2131820603;
        public static final int STRING_7F110043 = 2131820611;
        public static final int STRING_7F11003A = 2131820602;
        public static final int STRING_7F11002A = 2131820586;
        public static final int STRING_7F11002B = 2131820587;
        public static final int STRING_7F110041 = 2131820609;
        public static final int STRING_7F110042 = 2131820610;
        public static final int STRING_7F110027 = 2131820583;
        public static final int STRING_7F110047 = 2131820615;
        public static final int STRING_7F110040 = 2131820608;
        public static final int STRING_7F11003D = 2131820605;
    }

    /**
     * Layout identifiers. Most fall between 0x7F0D0000 and 0x7F0D001B, and LAYOUT_7F0D02AC =
     * 2131559084 lies far above them. Each value is a compile-time constant, so a change needs
     * callers recompiled.
     */
    public static final class Layouts {
        public static final int LAYOUT_7F0D000D = 2131558413;
        public static final int LAYOUT_7F0D0015 = 2131558421;
        public static final int LAYOUT_7F0D000E = 2131558414;
        public static final int LAYOUT_7F0D000B = 2131558411;
        public static final int LAYOUT_7F0D02AC = 2131559084;
        public static final int LAYOUT_7F0D001B = 2131558427;
        public static final int LAYOUT_7F0D0000 = 2131558400;
        public static final int LAYOUT_7F0D0010 = 2131558416;
        public static final int LAYOUT_7F0D0005 = 2131558405;
        public static final int LAYOUT_7F0D0011 = 2131558417;
        public static final int LAYOUT_7F0D0006 = 2131558406;
        public static final int LAYOUT_7F0D0002 = 2131558402;
        public static final int LAYOUT_7F0D0012 = 2131558418;
        public static final int LAYOUT_7F0D0013 = 2131558419;
        public static final int LAYOUT_7F0D0003 = 2131558403;
        public static final int LAYOUT_7F0D000F = 2131558415;
        public static final int LAYOUT_7F0D0016 = 2131558422;
        public static final int LAYOUT_7F0D0018 = 2131558424;
        public static final int LAYOUT_7F0D0007 = 2131558407;
        public static final int LAYOUT_7F0D0019 = 2131558425;
        public static final int LAYOUT_7F0D000C = 2131558412;
        public static final int LAYOUT_7F0D0017 = 2131558423;
    }

    /**
     * View identifier constants. ID_7F0A0026 = 2131361830 = 0x7F0A0026, and ID_7F0A07D1 =
     * 2131363793 = 0x7F0A07D1. The values are not sorted.
     */
    public static final class Ids {
        public static final int ID_7F0A0026 = 2131361830;
        public static final int ID_7F0A0305 = 2131362565;
        public static final int ID_7F0A0023 = 2131361827;
        public static final int ID_7F0A0390 = 2131362704;
        public static final int ID_7F0A0022 = 2131361826;
        public static final int ID_7F0A051B = 2131363099;
        public static final int ID_7F0A0592 = 2131363218;
        public static final int ID_7F0A034A = 2131362634;
        public static final int ID_7F0A0369 = 2131362665;
        public static final int ID_7F0A06FE = 2131363582;
        public static final int ID_7F0A0018 = 2131361816;
        public static final int ID_7F0A0627 = 2131363367;
        public static final int ID_7F0A06F6 = 2131363574;
        public static final int ID_7F0A023B = 2131362363;
        public static final int ID_7F0A06F5 = 2131363573;
        public static final int ID_7F0A0014 = 2131361812;
        public static final int ID_7F0A06F4 = 2131363572;
        public static final int ID_7F0A0705 = 2131363589;
        public static final int ID_7F0A0243 = 2131362371;
        public static final int ID_7F0A0701 = 2131363585;
        public static final int ID_7F0A06FF = 2131363583;
        public static final int ID_7F0A0703 = 2131363587;
        public static final int ID_7F0A0013 = 2131361811;
        public static final int ID_7F0A0700 = 2131363584;
        public static final int ID_7F0A0722 = 2131363618;
        public static final int ID_7F0A0015 = 2131361813;
        public static final int ID_7F0A073A = 2131363642;
        public static final int ID_7F0A0707 = 2131363591;
        public static final int ID_7F0A011B = 2131362075;
        public static final int ID_7F0A0709 = 2131363593;
        public static final int ID_7F0A0035 = 2131361845;
        public static final int ID_7F0A0757 = 2131363671;
        public static final int ID_7F0A079F = 2131363743;
        public static final int ID_7F0A0019 = 2131361817;
        public static final int ID_7F0A076B = 2131363691;
        public static final int ID_7F0A079E = 2131363742;
        public static final int ID_7F0A076A = 2131363690;
        public static final int ID_7F0A023A = 2131362362;
        public static final int ID_7F0A02B5 = 2131362485;
        public static final int ID_7F0A027D = 2131362429;
        public static final int ID_7F0A07C9 = 2131363785;
        public static final int ID_7F0A001B = 2131361819;
        public static final int ID_7F0A0244 = 2131362372;
        public static final int ID_7F0A0020 = 2131361824;
        public static final int ID_7F0A07DF = 2131363807;
        public static final int ID_7F0A027F = 2131362431;
        public static final int ID_7F0A07CA = 2131363786;
        public static final int ID_7F0A07D1 = 2131363793;
    }

    /**
     * Drawable identifiers, as DRAWABLE_7F080014 = 2131230740 = 0x7F080014. The names are unique
     * within the class, but they follow no order.
     */
    public static final class Drawables {
        public static final int DRAWABLE_7F080014 = 2131230740;
        public static final int DRAWABLE_7F08003A = 2131230778;
        public static final int DRAWABLE_7F080017 = 2131230743;
        public static final int DRAWABLE_7F08003C = 2131230780;
        public static final int DRAWABLE_7F08000E = 2131230734;
        public static final int DRAWABLE_7F08003B = 2131230779;
        public static final int DRAWABLE_7F08003D = 2131230781;
        public static final int DRAWABLE_7F080044 = 2131230788;
        public static final int DRAWABLE_7F08003E = 2131230782;
        public static final int DRAWABLE_7F080047 = 2131230791;
        public static final int DRAWABLE_7F080009 = 2131230729;
        public static final int DRAWABLE_7F080049 = 2131230793;
        public static final int DRAWABLE_7F080046 = 2131230790;
        public static final int DRAWABLE_7F080018 = 2131230744;
        public static final int DRAWABLE_7F080048 = 2131230792;
        public static final int DRAWABLE_7F08000D = 2131230733;
        public static final int DRAWABLE_7F080045 = 2131230789;
        public static final int DRAWABLE_7F08004E = 2131230798;
        public static final int DRAWABLE_7F08001F = 2131230751;
        public static final int DRAWABLE_7F08004B = 2131230795;
        public static final int DRAWABLE_7F08004A = 2131230794;
        public static final int DRAWABLE_7F08004D = 2131230797;
        public static final int DRAWABLE_7F080006 = 2131230726;
        public static final int DRAWABLE_7F08004F = 2131230799;
        public static final int DRAWABLE_7F080051 = 2131230801;
        public static final int DRAWABLE_7F080008 = 2131230728;
        public static final int DRAWABLE_7F080053 = 2131230803;
        public static final int DRAWABLE_7F080050 = 2131230800;
        public static final int DRAWABLE_7F080019 = 2131230745;
        public static final int DRAWABLE_7F080052 = 2131230802;
        public static final int DRAWABLE_7F08001C = 2131230748;
        public static final int DRAWABLE_7F080054 = 2131230804;
        public static final int DRAWABLE_7F080059 = 2131230809;
        public static final int DRAWABLE_7F08000C = 2131230732;
        public static final int DRAWABLE_7F080058 = 2131230808;
        public static final int DRAWABLE_7F080055 = 2131230805;
        public static final int DRAWABLE_7F080056 = 2131230806;
        public static final int DRAWABLE_7F08001E = 2131230750;
        public static final int DRAWABLE_7F080022 = 2131230754;
        public static final int DRAWABLE_7F08002F = 2131230767;
        public static final int DRAWABLE_7F080057 = 2131230807;
        public static final int DRAWABLE_7F080013 = 2131230739;
        public static final int DRAWABLE_7F080021 = 2131230753;
        public static final int DRAWABLE_7F080015 = 2131230741;
        public static final int DRAWABLE_7F080023 = 2131230755;
    }

    /**
     * Dimension identifiers. For example, DIMEN_7F0701D0 = 2131165648 is 0x7F0701D0.
     */
    public static final class Dimens {
        public static final int DIMEN_7F07002A = 2131165226;
        public static final int DIMEN_7F070033 = 2131165235;
        public static final int DIMEN_7F0701D0 = 2131165648;
        public static final int DIMEN_7F070009 = 2131165193;
        public static final int DIMEN_7F07000A = 2131165194;
        public static final int DIMEN_7F070029 = 2131165225;
        public static final int DIMEN_7F070016 = 2131165206;
        public static final int DIMEN_7F0701D3 = 2131165651;
        public static final int DIMEN_7F070017 = 2131165207;
        public static final int DIMEN_7F0701D2 = 2131165650;
        public static final int DIMEN_7F0701CF = 2131165647;
        public static final int DIMEN_7F070034 = 2131165236;
    }

    /**
     * Color identifiers, from 0x7F060008 = 2131099656 to 0x7F060018 = 2131099672.
     */
    public static final class Colors {
        public static final int COLOR_7F060018 = 2131099672;
        public static final int COLOR_7F060016 = 2131099670;
        public static final int COLOR_7F060013 = 2131099667;
        public static final int COLOR_7F060008 = 2131099656;
        public static final int COLOR_7F060014 = 2131099668;
        public static final int COLOR_7F060015 = 2131099669;
        public static final int COLOR_7F060017 = 2131099671;
    }

    /**
     * The only boolean identifier, 2131034112, which is 0x7F050000.
     */
    public static final class Bools {
        public static final int BOOL_7F050000 = 2131034112;
    }

    /**
     * Attribute identifiers. Several equal elements of the arrays above: for example,
     * ATTR_7F040009 = 2130968585 sits at position 11 of ATTRS_01010057_121, and ATTR_7F04015B =
     * 2130968923 appears both there and at position 15 of ATTRS_7F040045_29.
     */
    public static final class Attrs {
        public static final int ATTR_7F040009 = 2130968585;
        public static final int ATTR_7F040025 = 2130968613;
        public static final int ATTR_7F04000A = 2130968586;
        public static final int ATTR_7F0400B8 = 2130968760;
        public static final int ATTR_7F040008 = 2130968584;
        public static final int ATTR_7F0400B6 = 2130968758;
        public static final int ATTR_7F0400B9 = 2130968761;
        public static final int ATTR_7F0400B7 = 2130968759;
        public static final int ATTR_7F0400BB = 2130968763;
        public static final int ATTR_7F0400E6 = 2130968806;
        public static final int ATTR_7F040006 = 2130968582;
        public static final int ATTR_7F0400BF = 2130968767;
        public static final int ATTR_7F040102 = 2130968834;
        public static final int ATTR_7F04001B = 2130968603;
        public static final int ATTR_7F040101 = 2130968833;
        public static final int ATTR_7F040002 = 2130968578;
        public static final int ATTR_7F040107 = 2130968839;
        public static final int ATTR_7F040169 = 2130968937;
        public static final int ATTR_7F04001E = 2130968606;
        public static final int ATTR_7F0401DB = 2130969051;
        public static final int ATTR_7F040200 = 2130969088;
        public static final int ATTR_7F04015B = 2130968923;
        public static final int ATTR_7F040005 = 2130968581;
        public static final int ATTR_7F0401DA = 2130969050;
        public static final int ATTR_7F04021E = 2130969118;
        public static final int ATTR_7F040003 = 2130968579;
        public static final int ATTR_7F040238 = 2130969144;
        public static final int ATTR_7F04025E = 2130969182;
        public static final int ATTR_7F04001D = 2130968605;
        public static final int ATTR_7F040220 = 2130969120;
        public static final int ATTR_7F040024 = 2130968612;
        public static final int ATTR_7F040232 = 2130969138;
        public static final int ATTR_7F0402C7 = 2130969287;
        public static final int ATTR_7F040007 = 2130968583;
        public static final int ATTR_7F0402AB = 2130969259;
        public static final int ATTR_7F040278 = 2130969208;
        public static final int ATTR_7F0402C8 = 2130969288;
        public static final int ATTR_7F040023 = 2130968611;
        public static final int ATTR_7F040083 = 2130968707;
        public static final int ATTR_7F04006B = 2130968683;
        public static final int ATTR_7F04000C = 2130968588;
        public static final int ATTR_7F04003E = 2130968638;
        public static final int ATTR_7F040017 = 2130968599;
        /**
         * ATTR_7F0400B4 = 2130968756 is at position 48 of ATTRS_01010057_121, the first value on
         * its seventh row of eight.
         */
        public static final int ATTR_7F0400B4 = 2130968756;
    }
}
