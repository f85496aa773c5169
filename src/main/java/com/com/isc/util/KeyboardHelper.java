/*
 * Replaces the system keyboard with an in-app KeyboardView for chosen EditTexts. The constructor
 * binds the view and layout and keeps the system soft keyboard hidden. attachToEditText wires
 * focus, click and touch so that focusing or tapping a field shows this keyboard and losing focus
 * hides it. Every key press reaches keyListener, which acts only on the currently focused view. It
 * edits that view's text, moves the cursor or moves focus according to key codes defined here, and
 * those codes must match the ones in the keyboard layout resource.
 */
package com.com.isc.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    // Custom key codes of the numeric keyboard layout
    private static final int ZERO = 48;
    /**
     * Custom codes occupy 55000 to 55010. A code matching none of these, ZERO or the Keyboard
     * constants is inserted as a character.
     */
    private static final int UP = 55000;
    private static final int MOST_LEFT = 55001;
    private static final int LEFT_ARROW = 55002;
    private static final int RIGHT_ARROW = 55003;
    private static final int MOST_RIGHT = 55004;
    private static final int DOWN = 55005;
    private static final int ERASE = 55006;
    private static final int PLUS_5_H = 55007;
    private static final int PLUS_1_M = 55008;
    private static final int PLUS_10_M = 55009;
    private static final int PLUS_1_H = 55010;

    private Activity activity;
    private KeyboardView keyboardView;

    /**
     * keyboardViewId is looked up in the activity's current content, so the layout must already be
     * set when this runs.
     */
    public KeyboardHelper(Activity activity, int keyboardViewId, int keyboardLayoutId) {
        this.activity = activity;
        this.keyboardView = (KeyboardView) this.activity.findViewById(keyboardViewId);
        this.keyboardView.setKeyboard(new Keyboard(this.activity, keyboardLayoutId));
        this.keyboardView.setPreviewEnabled(false);
        // keyListener is a field initializer, so it is already assigned before this constructor
        // body runs.
        this.keyboardView.setOnKeyboardActionListener(keyListener);
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Several fields can be attached, and they all share the one keyboard view.
     */
    public void attachToEditText(int editTextId) {
        EditText editText = (EditText) activity.findViewById(editTextId);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                } else {
                    hideKeyboard();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        // Each touch also moves the cursor to the end of the text, wherever the tap landed.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edit = (EditText) v;
                int inType = edit.getInputType();       // Backup the input type
                edit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edit.onTouchEvent(event);               // Call default handler
                edit.setInputType(inType);              // Restore input type
                edit.setSelection(edit.length());
                return true; // Consume touch event
            }
        });

        editText.setInputType(editText.getInputType() | 524288);
    }


    /**
     * Shows the custom keyboard and, when parentView is given, hides any system keyboard on that
     * view's window. With null, only the custom keyboard is shown.
     */
    public void showKeyboard(View parentView) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (parentView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
        }
    }


    public boolean isKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Compares getClass rather than using instanceof, so subclasses of EditText are
            // ignored.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null)
                return;
            if (focusCurrent.getClass() != EditText.class)
                return;

            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            View v = null;
            String textPrice;
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();

            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes one character before the cursor; with the cursor at the start, nothing
                // changes.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == ERASE) {
                if (editable != null) {
                    editable.clear();
                }
            } else if (primaryCode == LEFT_ARROW) {
                // The arrow keys move the cursor by one and do nothing at either end.
                if (start <= 0) return;
                edittext.setSelection(start - 1);
            } else if (primaryCode == RIGHT_ARROW) {
                if (start >= edittext.length()) return;
                edittext.setSelection(start + 1);
            } else if (primaryCode == MOST_LEFT) {
                edittext.setSelection(0);
            } else if (primaryCode == MOST_RIGHT) {
                edittext.setSelection(edittext.length());
            } else if (primaryCode == UP) {
                // Moves focus to the neighbouring view, and later key presses then apply to that
                // view.
                v = edittext.focusSearch(View.FOCUS_UP);
                if (v == null) return;
                v.requestFocus();
            } else if (primaryCode == DOWN) {
                v = edittext.focusSearch(View.FOCUS_DOWN);
                if (v == null) return;
                v.requestFocus();
            } else if (primaryCode == PLUS_5_H) {
                textPrice = "500000";
                if (editable != null && edittext.length() > 0)
                    if (Long.parseLong(editable.toString().replace(",", "")) > 0) {
                        textPrice = String.valueOf(Long.parseLong((editable.toString().replace(",", ""))) + 500000);
                    }

                ((EditText) focusCurrent).setText(textPrice);//forces the value into field
                edittext.setSelection(edittext.length());
            } else if (primaryCode == PLUS_1_M) {
                textPrice = "1000000";
                if (editable != null && edittext.length() > 0)
                    if (Long.parseLong(editable.toString().replace(",", "")) > 0) {
                        textPrice = String.valueOf(Long.parseLong((editable.toString().replace(",", ""))) + 1000000);
                    }
                ((EditText) focusCurrent).setText(textPrice);//forces the value into field
                edittext.setSelection(edittext.length());
            } else if (primaryCode == PLUS_10_M) {
                textPrice = "10000000";
                if (editable != null && edittext.length() > 0)
                    if (Long.parseLong(editable.toString().replace(",", "")) > 0) {
                        textPrice = String.valueOf(Long.parseLong((editable.toString().replace(",", ""))) + 10000000);
                    }
                ((EditText) focusCurrent).setText(textPrice);//forces the value into field
                edittext.setSelection(edittext.length());
            } else if (primaryCode == PLUS_1_H) {
                // Appends "000" to the text as displayed, commas included, when the comma-stripped
                // value is positive, e.g. "25" becomes "25000". An empty field or a zero value is
                // left unchanged.
                if (editable != null && edittext.length() > 0 && Long.parseLong(editable.toString().replace(",", "")) > 0) {
                    textPrice = String.valueOf(editable.toString()) + "000";
                    ((EditText) focusCurrent).setText(textPrice);//forces the value into field
                }
                edittext.setSelection(edittext.length());
            } else if (primaryCode == ZERO) {
                // Appends a single "0" only when the value is positive, so neither an empty field
                // nor "0" can receive a zero.
                if (editable != null && edittext.length() > 0 && Long.parseLong(editable.toString().replace(",", "")) > 0) {
                    textPrice = String.valueOf(editable.toString()) + "0";
                    ((EditText) focusCurrent).setText(textPrice);//forces the value into field
                }
                edittext.setSelection(edittext.length());
            } else {
                // Inserts at the cursor the character with this code, e.g. 49 inserts "1".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // Press, release, text and swipe events are ignored; only onKey acts.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };


}
