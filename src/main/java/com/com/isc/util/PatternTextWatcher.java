/*
 * Keeps an EditText's content within a pattern chosen by InputMode, DIGIT_LETTER by default. On
 * each change the watcher detaches itself and compares the new text with the last accepted text.
 * It re-attaches in finally, so its own setText calls never re-enter it. A longer or same-length
 * text is validated and then either kept or reverted to previousText. A shorter text is accepted
 * without checking, and an empty field resets the remembered text.
 */
package com.com.isc.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PatternTextWatcher implements TextWatcher {

    private String previousText = "";
    private String currentText = "";
    private EditText editText;
    private InputMode mode = InputMode.DIGIT_LETTER;

    public PatternTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public PatternTextWatcher(PatternTextWatcher.InputMode mode, EditText editText) {
        this.mode = mode;
        this.editText = editText;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            editText.removeTextChangedListener(this);

            // Returning here still runs finally, so the listener is re-attached.
            if (editText.getText().toString().equals(previousText)) {
                return;
            } else if (editText.getText().length() == 0) {
                previousText = "";
            } else {


                currentText = editText.getText().toString();

                // Example in DIGIT mode: previous "12" plus a typed "a" gives "12a", which fails
                // [0-9]*, so the field reverts to "12" with the cursor at the end.
                if (currentText.length() >= previousText.length()) {
                    if (isValidInput(currentText)) {
                        editText.setText(currentText);
                        previousText = currentText;
                    } else {
                        editText.setText(previousText);
                    }
                    editText.setSelection(editText.getText().length());
                    return;
                }

                previousText = currentText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            editText.addTextChangedListener(this);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    /**
     * Control characters are always removed, and every mode other than DIGIT_EN_FA_LETTER_SYMBOLE
     * also keeps only visible characters. Text that is empty after cleaning is rejected. DIGIT and
     * DIGIT_LETTER use ASCII classes, and the symbol mode uses the broader default pattern with
     * Arabic-block letters.
     */
    private boolean isValidInput(String text) {
        String cleanText = PersianTextUtils.removeControlChars(text);

        if (!mode.name().equals(InputMode.DIGIT_EN_FA_LETTER_SYMBOLE.name())) {
            cleanText = PersianTextUtils.keepVisibleChars(cleanText);
        }

        if (cleanText == null || cleanText.equals("")) {
            return false;
        }

        String pattern = "^[\\p{InArabic} \\w!@#$%^*()_+-=\\\\|;:'\",.?/~`{}\\[\\]]+$";
        if (mode.name().equals(InputMode.DIGIT_LETTER.name())) {
            pattern = "[a-zA-Z0-9]*";
        } else if (mode.name().equals(InputMode.DIGIT.name())) {
            pattern = "[0-9]*";
        }

        return cleanText.matches(pattern);

    }

    public enum InputMode {
        DIGIT,
        DIGIT_LETTER,
        DIGIT_EN_FA_LETTER_SYMBOLE
    }

}
