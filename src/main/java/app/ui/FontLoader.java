/*
 * Turns a FontStyle constant into a loaded Typeface. It switches over the constant, picks the
 * matching bundled font resource and loads it through ResourcesCompat, using the object from
 * MyApplication.getInstance() as the Context, so callers pass no Context. Every case takes the
 * same three steps: load, throw NullPointerException if the loader returned null, then return the
 * non-null Typeface. Nothing is cached in this class, so each call goes to ResourcesCompat again.
 * The 29 cases cover four font families plus one single font, and a constant without a case
 * reaches the default branch and throws.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;

/**
 * Stateless holder with one static method; it has no fields and nothing to set up before calling
 * it.
 */
public final class FontLoader {
    /**
     * Returns a non-null Typeface or throws; it never returns null. The same constant always
     * selects the same resource, because the Context does not come from the caller.
     */
    public static final Typeface getTypeface(FontStyle name) {
        // Holds only the exception built in the default branch; no case uses it.
        Object obj;
        Typeface typeface;
        // Rejects a null constant with a message naming the parameter, before the switch would
        // fail on it with a bare NullPointerException.
        Intrinsics.checkNotNullParameter(name, "name");
        // Case order does not matter: each case returns or throws, so none falls through to the
        // next.
        switch (name) {
            // Eight standard Roboto styles come first, each mapped to a resource whose name is the
            // constant in snake case, for example RobotoThinItalic to roboto_thin_italic.
            case RobotoThinItalic:
                // ResourcesCompat.getFont is declared nullable, so its result is checked before it
                // is returned.
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_thin_italic);
                // A null result becomes a NullPointerException here, so a missing or unloadable
                // font fails at this call instead of later inside a view.
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                // By this point typeface is non-null, so the check passes. Its string is a literal
                // used only in the exception message and does not follow the R.font reference, so
                // renaming a font resource means updating both the reference and this text in
                // every case.
                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026ont.roboto_thin_italic)!!");
                return typeface;
            // The plain weight has its own resource, separate from the italic one above; nothing
            // here derives one style from another with Typeface.create.
            case RobotoThin:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_thin);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026(), R.font.roboto_thin)!!");
                return typeface;
            case RobotoRegular:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_regular);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026 R.font.roboto_regular)!!");
                return typeface;
            case RobotoMediumItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_medium_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026t.roboto_medium_italic)!!");
                return typeface;
            case RobotoMedium:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_medium);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026, R.font.roboto_medium)!!");
                return typeface;
            case RobotoLightItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_light_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026nt.roboto_light_italic)!!");
                return typeface;
            case RobotoLight:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_light);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026), R.font.roboto_light)!!");
                return typeface;
            case RobotoItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026, R.font.roboto_italic)!!");
                return typeface;
            // The condensed Roboto styles start here, five in all with their italics, each a
            // separate resource from the standard Roboto ones above.
            case RobotoCondensedRegular:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_condensed_regular);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026boto_condensed_regular)!!");
                return typeface;
            case RobotoCondensedLightItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_condensed_light_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026condensed_light_italic)!!");
                return typeface;
            case RobotoCondensedLight:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_condensed_light);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026roboto_condensed_light)!!");
                return typeface;
            case RobotoCondensedBoldItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_condensed_bold_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026_condensed_bold_italic)!!");
                return typeface;
            case RobotoCondensedBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.roboto_condensed_bold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026.roboto_condensed_bold)!!");
                return typeface;
            // Four Open Sans styles follow: semi-bold, regular, italic and bold.
            case OpenSansSemiBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.open_sans_semibold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026ont.open_sans_semibold)!!");
                return typeface;
            case OpenSansRegular:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.open_sans_regular);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026font.open_sans_regular)!!");
                return typeface;
            case OpenSansItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.open_sans_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026.font.open_sans_italic)!!");
                return typeface;
            case OpenSansBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.open_sans_bold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026 R.font.open_sans_bold)!!");
                return typeface;
            // Eight Montserrat styles follow. Semi-bold is spelled semi_bold in this resource but
            // semibold in open_sans_semibold, so resource names cannot be built from constant
            // names by one rule.
            case MontserratThin:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_thin);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026R.font.montserrat_thin)!!");
                return typeface;
            case MontserratSemiBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_semi_bold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026t.montserrat_semi_bold)!!");
                return typeface;
            case MontserratRegular:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_regular);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026ont.montserrat_regular)!!");
                return typeface;
            case MontserratMedium:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_medium);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026font.montserrat_medium)!!");
                return typeface;
            case MontserratLight:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_light);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026.font.montserrat_light)!!");
                return typeface;
            case MontserratItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026font.montserrat_italic)!!");
                return typeface;
            case MontserratBoldItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_bold_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026montserrat_bold_italic)!!");
                return typeface;
            case MontserratBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.montserrat_bold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026R.font.montserrat_bold)!!");
                return typeface;
            // Three Gothic styles follow: regular, bold italic and bold, with no plain italic.
            case GothicRegular:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.gothic_regular);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026 R.font.gothic_regular)!!");
                return typeface;
            case GothicBoldItalic:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.gothic_bold_italic);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026ont.gothic_bold_italic)!!");
                return typeface;
            case GothicBold:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.gothic_bold);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026(), R.font.gothic_bold)!!");
                return typeface;
            // Blaze is the only font here with a single style and no weight in its name.
            case Blaze:
                typeface = androidx.core.content.res.ResourcesCompat.getFont((Context)MyApplication.getInstance(), R.font.blaze);
                if (typeface == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026stance(), R.font.blaze)!!");
                return typeface;
            // Reached only by a FontStyle constant that has no case above, which throws
            // NoWhenBranchMatchedException, so adding a constant to FontStyle requires adding a
            // case here.
            default:
                obj = new kotlin.NoWhenBranchMatchedException();
                throw (RuntimeException)obj;
        }

    }

}
