/*
 * Android button that switches to FontHelper's main typeface when AppConfig enables custom fonts
 * and the stored language equals "fa", ignoring case.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.valvirix.view.appearance.FontHelper;

public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
        // The check runs only during construction, so a later language change does not restyle an
        // existing button.
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }
}
