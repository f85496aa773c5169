/*
 * Edit text that accepts only letters, digits and space characters. It builds on the custom
 * EditText, so hint shaping applies as well.
 */
package widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class LetterDigitSpaceEditText extends EditText{

    public LetterDigitSpaceEditText(Context context) {
        super(context);
        // This replaces any filters set from XML. The filter field is already set, because field
        // initializers run right after super().
        setFilters(new InputFilter[]{filter});
    }

    public LetterDigitSpaceEditText(Context context, AttributeSet attrs) {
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
                // The tests come from java.lang.Character, so letters in any script pass.
                // Characters such as tabs, which are not space characters, are dropped; for
                // example, ab-1 2 becomes ab1 2.
                if (Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch))
                    sb.append(ch);
            }
            boolean keepOriginal = (sb.length() == end - start);
            if (keepOriginal) {
                return null;
            } else {
                return sb.toString();
            }
        }
    };
}
