/*
 * Edit text whose XML hint can be reshaped by TextShaper, depending on a stored preference.
 */
package widget;

import shaping.TextShaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.valvirix.view.ViewStyleables;

public class EditText extends android.widget.EditText {

    private Context context;

    public EditText(Context context) {
        super(context);
        this.context = context;
    }

    public EditText(Context context, AttributeSet attrs) {
        // editTextStyle as the default style keeps the platform edit-text look for views inflated
        // from XML.
        super(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.Styleable.ShapedText);
        // Index 0 of the ShapedText styleable is the hint. It is reshaped when the
        // "shaping_required" preference is true, which is also the default when the preference was
        // never set.
        setHint(isShapingRequired() ? TextShaper.reshape(a.getString(0)) : a.getString(0));
        a.recycle();
    }

    private boolean isShapingRequired() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("shaping_required" ,true);
    }
}
