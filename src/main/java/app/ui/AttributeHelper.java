/*
 * Reads typed attribute values for XML-inflated resources, but only when the parser's current tag
 * actually carries the attribute in the Android namespace. Each getter first calls hasAttribute
 * with the raw name and only then asks the TypedArray for the value at resId. An attribute that a
 * style supplies but the tag itself omits therefore still yields the caller's default.
 * obtainStyledAttributes produces the TypedArray these getters read, and getComplexColor also
 * needs the theme to inflate color resources.
 */
package app.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class AttributeHelper
{

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Only the Android namespace is checked, so an attribute written under any other namespace
     * counts as absent and every getter returns its default.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName)
    {
        final String attrValue = parser.getAttributeValue(ANDROID_NS, attrName);
        return attrValue != null;
    }

    public static boolean getBoolean(TypedArray a, XmlPullParser parser, String attrName, int resId, boolean defValue)
    {
        return hasAttribute(parser, attrName) ? a.getBoolean(resId, defValue) : defValue;
    }

    public static float getFloat(TypedArray a, XmlPullParser parser, String attrName, int resId, float defValue)
    {
        return hasAttribute(parser, attrName) ? a.getFloat(resId, defValue) : defValue;
    }

    public static int getInt(TypedArray a, XmlPullParser parser, String attrName, int resId, int defValue)
    {
        return hasAttribute(parser, attrName) ? a.getInt(resId, defValue) : defValue;
    }

    public static int getColor(TypedArray a, XmlPullParser parser, String attrName, int resId, int defValue)
    {
        return hasAttribute(parser, attrName) ? a.getColor(resId, defValue) : defValue;
    }

    public static ComplexColor getComplexColor(
            TypedArray a,
            XmlPullParser parser,
            Resources.Theme theme,
            String attrName,
            int resId,
            int defValue)
    {
        if (hasAttribute(parser, attrName))
        {
            final TypedValue value = new TypedValue();
            a.getValue(resId, value);
            // A literal color such as #FF0000 arrives as one of the color-int types and is wrapped
            // directly; any other type is treated as a reference to a color resource.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
                return ComplexColor.from(value.data);
            final int complexCol = a.getResourceId(resId, 0);
            final Resources resources = a.getResources();
            // If the referenced resource does not inflate into a ComplexColor, control falls
            // through to the default below.
            final ComplexColor cc = ComplexColor.inflate(resources, complexCol, theme);
            if (cc != null) return cc;
        }

        return ComplexColor.from(defValue);
    }

    public static int getResourceId(TypedArray a, XmlPullParser parser, String attrName, int resId, int defValue)
    {
        return hasAttribute(parser, attrName) ? a.getResourceId(resId, defValue) : defValue;
    }

    public static String getString(TypedArray a, XmlPullParser parser, String attrName, int resId)
    {
        return hasAttribute(parser, attrName) ? a.getString(resId) : null;
    }

    public static TypedValue peekValue(TypedArray a, XmlPullParser parser, String attrName, int resId)
    {
        return hasAttribute(parser, attrName) ? a.peekValue(resId) : null;
    }

    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs)
    {
        // With no theme, attributes resolve against the resources alone, without theme attribute
        // lookup; with a theme, zero for both style arguments means no default style is applied.
        return theme == null ? resources.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

}
