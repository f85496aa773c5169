package shaping;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Reshapes Persian/Arabic text into its presentation forms (joined letters) for views that draw
 * characters one by one. The work is done by Android's own ArabicShaping.
 */
public class TextShaper {

    private static final ArabicShaping SHAPER = new ArabicShaping(
            ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL
                    | ArabicShaping.LENGTH_GROW_SHRINK);

    /**
     * Returns text with its Arabic-script letters in their joined forms. Null stays null, and text
     * that cannot be shaped is returned unchanged.
     */
    public static String reshape(String text) {
        if (text == null)
            return null;
        try {
            return SHAPER.shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
