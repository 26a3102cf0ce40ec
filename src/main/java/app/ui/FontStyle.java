/*
 * Lists the typefaces the UI can ask FontLoader for by constant rather than by free-form name;
 * SupportFragment, for example, applies GothicBold to its four option buttons.
 */
package app.ui;

/**
 * Typeface names passed to FontLoader.getTypeface; the set of fonts is bounded by these
 * constants.
 */
public enum FontStyle {
    Blaze,
    GothicBold,
    GothicBoldItalic,
    GothicRegular,
    MontserratBold,
    MontserratBoldItalic,
    MontserratItalic,
    MontserratLight,
    MontserratMedium,
    MontserratRegular,
    MontserratSemiBold,
    MontserratThin,
    OpenSansBold,
    OpenSansItalic,
    OpenSansRegular,
    OpenSansSemiBold,
    RobotoCondensedBold,
    RobotoCondensedBoldItalic,
    RobotoCondensedLight,
    RobotoCondensedLightItalic,
    RobotoCondensedRegular,
    RobotoItalic,
    RobotoLight,
    RobotoLightItalic,
    RobotoMedium,
    RobotoMediumItalic,
    RobotoRegular,
    RobotoThin,
    RobotoThinItalic
}
