/*
 * Edit text that drops the characters < > ( ) ; " and ' from any text typed or pasted into it.
 */
package widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class EditTextPassword extends android.widget.EditText {

    public EditTextPassword(Context context) {
        super(context);
        // setFilters replaces the whole filter array, so filters set from XML, such as a maximum
        // length, do not remain. The field initializer has already run after super(), so filter is
        // not null here.
        setFilters(new InputFilter[]{filter});
    }

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{filter});
    }

    InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);
                if (ch != '<' && ch != '>' && ch != '(' && ch != ')' &&
                        ch != ';' && ch != '"' && ch != '\'')
                    sb.append(ch);
            }
            // Returning null lets the edit through unchanged. Otherwise the stripped text replaces
            // it; for example, typing a<b inserts ab.
            boolean keepOriginal = (sb.length() == end - start);
            if (keepOriginal) {
                return null;
            } else {
                return sb.toString();
            }
        }
    };
}
