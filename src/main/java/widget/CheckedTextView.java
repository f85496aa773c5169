/*
 * Checked text view with the same conditional typeface switch as the custom Button. Its string
 * form has Persian digits converted to Latin.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.view.appearance.FontHelper;

public class CheckedTextView extends android.widget.CheckedTextView {
    public CheckedTextView(Context context) {
        // Passing null attrs follows the same path as the two-argument constructor with no XML
        // attributes.
        super(context, null);
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    @Override
    public String toString() {
        // Only the string returned by toString() is converted. The displayed text is unchanged.
        return PersianTextUtils.persianDigitsToLatin(super.toString());
    }
}
