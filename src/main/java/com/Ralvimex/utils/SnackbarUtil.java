package com.Ralvimex.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Snackbars shown over a view. */
public class SnackbarUtil {
    /** A long snackbar with the message; type 4 is an error and shows on a red background. */
    public static Snackbar LongSnackbar(View view, String message, int type) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (type == 4) snackbar.getView().setBackgroundColor(0xFFD32F2F);
        return snackbar;
    }
}
