/*
 * Holds resource ids and attribute-id arrays as compile-time constants. They are grouped in nested
 * classes by kind: view ids, a layout id and styleable attribute arrays.
 */
package app.ui;

public final class ResourceIds5 {
    public static final class Id {
        public static final int idPrimary = 2131362802;
        public static final int idSecondary = 2131362801;
    }

    public static final class Layout {
        public static final int dialogLayoutId = 2131558760;
    }

    public static final class Styleable {
        /**
         * Each styleable array lists attribute ids. A value obtained with one of these arrays is
         * read back by its index within that same array.
         */
        public static final int[] stateAttrs = {16843173, 16843551, 2130968617};
        /**
         * The shape style resource and its index are both 0 here.
         */
        public static final int shapeStyleRes = 0;
        public static final int shapeStyleIndex = 0;
        public static final int[] checkableAttrs = {2130969066};
        public static final int[] shadowAttrs = {2130968841};
        /**
         * Six attribute ids are read together as one padding group.
         */
        public static final int[] paddingAttrs = {
                2130968890, 2130968891, 2130968892,
                2130968893, 2130968894, 2130968895};
        public static final int[] marginAttrs = {
                16844082, 16844083, 16844095,
                16844143, 16844144, 2130968887,
                2130968896, 2130968898, 2130968899,
                2130969297};
        public static final int[] textAttrs = {
                16843165, 16843166, 16843169,
                16843170, 16843171, 16843172,
                16843265, 16843275,
                16844048, 16844049, 16844050,
                16844051};
        public static final int[] rippleAttrs = {16843173, 16844052};
    }
}
