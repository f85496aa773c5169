package com.valvirix.view;

import android.content.Context;

/**
 * The error and notice dialog of the screens. It is CustomDialog under the name the screens use:
 * the same layouts, buttons and progress mode, so both names share one implementation.
 */
public class ErrorDialog extends CustomDialog {

    public ErrorDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public ErrorDialog(Context context, String title, String message, boolean hasButton, boolean hasTwoButton, boolean showErrorIcon) {
        super(context, title, message, hasButton, hasTwoButton, showErrorIcon);
    }
}
