/*
 * Holds Android resource identifiers as int constants grouped by resource kind: a style, four
 * colours, an attribute, a dimension, and a styleable attribute array with its index constants.
 */
package app.ui;

public final class ResourceIds3 {

    public static final class StyleId {
        public static final int styleId = 2131886283;

    }

    /**
     * Each indexN constant is a position in attributeIds. The array has 13 entries, so index0
     * through index12 cover the whole array, and its order must match these indices.
     */
    public static final class Styleable {
        public static final int index0 = 0;
        public static final int index1 = 1;
        public static final int index10 = 10;
        public static final int index11 = 11;
        public static final int index12 = 12;
        public static final int index2 = 2;
        public static final int index3 = 3;
        public static final int index4 = 4;
        public static final int index5 = 5;
        public static final int index6 = 6;
        public static final int index7 = 7;
        public static final int index8 = 8;
        public static final int index9 = 9;
        public static final int[] attributeIds = new int[]{16843071, 16843072, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968699, 2130968700, 2130968781, 2130968782, 2130968783,
            2130968784, 2130968785};

    }

    public static final class ColorId {
        public static final int colorRes1 = 2131099747;

        public static final int colorRes2 = 2131099749;

        public static final int colorRes3 = 2131099746;

        public static final int colorRes4 = 2131099748;

    }


    public static final class AttrId {
        public static final int attrId = 2130968701;

    }

    public static final class DimenId {
        public static final int dimenId = 2131165294;

    }
}
