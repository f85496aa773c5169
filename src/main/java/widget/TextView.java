/*
 * Text view that can reshape its XML text, format numbers with separators or dashes on every
 * setText, and switch typeface when the custom-font and "fa" language check passes. Its string
 * form has Persian digits converted to Latin.
 */
package widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.NumberFormatter;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.view.ViewStyleables;
import com.valvirix.view.appearance.FontHelper;

import shaping.TextShaper;

public class TextView extends android.widget.TextView {

    private Context context;
    boolean useShaping,useAltShaping;

    public TextView(Context context) {
        super(context);
        this.context = context;
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.Styleable.ShapedText);
        // The text at styleable index 3 is set before the flags at indexes 2 and 1 are read. At
        // this point both flags are still false, so NumberFormatter does not touch this initial
        // text.
        setText(isShapingRequired() ? TextShaper.reshape(a.getString(3)) : a.getString(3));
        useAltShaping = a.getBoolean(2,false);
        useShaping = a.getBoolean(1,false);
        a.recycle();
        if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa"))
            setTypeface(FontHelper.getMainTypeface(context));
    }

    private boolean isShapingRequired() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("shaping_required" ,true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A SpannableStringBuilder is passed through untouched, keeping its spans. Other text is
        // flattened to a String first.
        if (!(text instanceof SpannableStringBuilder)) {
            // A null text is ignored, so the view keeps whatever it showed before.
            if (text == null)
                return;
            String t = text.toString();
            // When both flags are set, the alternate flag wins and thousand separators are added;
            // dashes are added only when useShaping alone is set.
            if (useAltShaping)
                text = NumberFormatter.addThousandSeparators(t);
            else if (useShaping)
                text = NumberFormatter.addDashes(t);
            else
                text = t;
        }
        super.setText(text, type);
    }

    @Override
    public String toString() {
        return PersianTextUtils.persianDigitsToLatin(super.toString());
    }

}
