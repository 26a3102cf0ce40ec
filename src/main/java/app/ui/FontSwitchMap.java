/*
 * Builds a lookup table that turns a FontStyle constant into a small case number, so a switch can
 * branch on fonts by reading FONT_STYLE_CASES[style.ordinal()]. The table is filled once, in the
 * static initializer, when the class is first loaded.
 */
package app.ui;

public final class FontSwitchMap {
    /**
     * Sized to the number of FontStyle constants, so any ordinal is a valid index; a constant not
     * assigned below keeps the default 0, which matches no case from 1 to 29.
     */
    public static final int[] FONT_STYLE_CASES = new int[FontStyle.values().length];

    static {
        // Case numbers run from 1 upward in the order listed here, not in ordinal order, so
        // reordering the enum does not change them; whatever ordinal OpenSansRegular has, its slot
        // holds 15.
        FONT_STYLE_CASES[FontStyle.Blaze.ordinal()] = 1;
        FONT_STYLE_CASES[FontStyle.GothicBold.ordinal()] = 2;
        FONT_STYLE_CASES[FontStyle.GothicBoldItalic.ordinal()] = 3;
        FONT_STYLE_CASES[FontStyle.GothicRegular.ordinal()] = 4;
        FONT_STYLE_CASES[FontStyle.MontserratBold.ordinal()] = 5;
        FONT_STYLE_CASES[FontStyle.MontserratBoldItalic.ordinal()] = 6;
        FONT_STYLE_CASES[FontStyle.MontserratItalic.ordinal()] = 7;
        FONT_STYLE_CASES[FontStyle.MontserratLight.ordinal()] = 8;
        FONT_STYLE_CASES[FontStyle.MontserratMedium.ordinal()] = 9;
        FONT_STYLE_CASES[FontStyle.MontserratRegular.ordinal()] = 10;
        FONT_STYLE_CASES[FontStyle.MontserratSemiBold.ordinal()] = 11;
        FONT_STYLE_CASES[FontStyle.MontserratThin.ordinal()] = 12;
        FONT_STYLE_CASES[FontStyle.OpenSansBold.ordinal()] = 13;
        FONT_STYLE_CASES[FontStyle.OpenSansItalic.ordinal()] = 14;
        FONT_STYLE_CASES[FontStyle.OpenSansRegular.ordinal()] = 15;
        FONT_STYLE_CASES[FontStyle.OpenSansSemiBold.ordinal()] = 16;
        FONT_STYLE_CASES[FontStyle.RobotoCondensedBold.ordinal()] = 17;
        FONT_STYLE_CASES[FontStyle.RobotoCondensedBoldItalic.ordinal()] = 18;
        FONT_STYLE_CASES[FontStyle.RobotoCondensedLight.ordinal()] = 19;
        FONT_STYLE_CASES[FontStyle.RobotoCondensedLightItalic.ordinal()] = 20;
        FONT_STYLE_CASES[FontStyle.RobotoCondensedRegular.ordinal()] = 21;
        FONT_STYLE_CASES[FontStyle.RobotoItalic.ordinal()] = 22;
        FONT_STYLE_CASES[FontStyle.RobotoLight.ordinal()] = 23;
        FONT_STYLE_CASES[FontStyle.RobotoLightItalic.ordinal()] = 24;
        FONT_STYLE_CASES[FontStyle.RobotoMedium.ordinal()] = 25;
        FONT_STYLE_CASES[FontStyle.RobotoMediumItalic.ordinal()] = 26;
        FONT_STYLE_CASES[FontStyle.RobotoRegular.ordinal()] = 27;
        FONT_STYLE_CASES[FontStyle.RobotoThin.ordinal()] = 28;
        FONT_STYLE_CASES[FontStyle.RobotoThinItalic.ordinal()] = 29;
    }

}
