/*
 * Holds integer constants grouped into nested holder classes, all public static final. The int
 * fields in Dimens, Ids and Integers, and every int[] array in Styleable, are assigned in static
 * initializer blocks, so Java does not treat them as compile-time constants: other classes read
 * them at run time, and the values load when each nested class initializes. The attr fields in
 * Styleable are assigned where they are declared and are ordinary compile-time constants.
 */
package app.ui;

public final class AppResources {
    public static final class Dimens {
        public static final int firstDimen;
        public static final int secondDimen;

        static {
            firstDimen = 2131165303; // 0x7f070077
            secondDimen = 2131165304; // 0x7f070078
        }
    }

    public static final class Ids {
        public static final int firstId;
        public static final int secondId;
        public static final int thirdId;

        static {
            firstId = 2131363708; // 0x7f0a077c
            secondId = 2131363706; // 0x7f0a077a
            thirdId = 2131363707; // 0x7f0a077b
        }
    }

    public static final class Integers {
        public static final int integerValue;

        static {
            integerValue = 2130968617; // 0x7f040029
        }
    }

    public static final class Styleable {
        public static final int[] styleableTriple;
        /**
         * The attr constants range from 0 to 11. Used as an array index, a value equal to or above
         * the array's length throws ArrayIndexOutOfBoundsException, so 11 fits only
         * styleableTwelve, which has 12 entries.
         */
        public static final int attrOne = 3;
        public static final int[] styleableSix;
        public static final int attrTwo = 3;
        public static final int attrThree = 0;
        public static final int attrFour = 8;
        public static final int[] styleableTen;
        public static final int attrFive = 4;
        public static final int attrSix = 9;
        public static final int attrSeven = 0;
        public static final int attrEight = 1;
        public static final int[] styleableTwelve;
        public static final int attrNine = 6;
        public static final int attrTen = 0;
        public static final int attrEleven = 2;
        public static final int attrTwelve = 4;
        public static final int attrThirteen = 5;
        public static final int attrFourteen = 5;
        public static final int attrFifteen = 3;
        public static final int attrSixteen = 9;
        public static final int attrSeventeen = 0;
        public static final int attrEighteen = 10;
        public static final int attrNineteen = 8;
        public static final int attrTwenty = 7;
        public static final int attrTwentyOne = 11;
        public static final int attrTwentyTwo = 0;
        public static final int attrTwentyThree = 2;
        public static final int attrTwentyFour = 2;
        public static final int attrTwentyFive = 1;
        public static final int attrTwentySix = 1;
        public static final int attrTwentySeven = 1;
        public static final int attrTwentyEight = 6;
        public static final int attrTwentyNine = 4;
        public static final int attrThirty = 1;
        public static final int attrThirtyOne = 7;
        public static final int attrThirtyTwo = 2;
        public static final int attrThirtyThree = 5;
        public static final int[] stylePair;

        static {
            // styleableTriple and stylePair start with the same value, and the last entry of
            // styleableTriple equals Integers.integerValue. The final modifier fixes only the
            // array references, so a write into an element is seen by every reader.
            styleableTriple = new int[] {16843173, 16843551, 2130968617};
            styleableSix = new int[] {2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895};
            styleableTen = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968887, 2130968896, 2130968898, 2130968899, 2130969297};
            styleableTwelve = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            stylePair = new int[] {16843173, 16844052};
        }
    }
}
