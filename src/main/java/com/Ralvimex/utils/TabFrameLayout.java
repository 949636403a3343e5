/*
 * Abstract FrameLayout base that fetches the keyboard service and the hosting activity's support
 * action bar when inflated, for subclasses to configure through setActionBar.
 */
package com.Ralvimex.utils;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class TabFrameLayout extends FrameLayout {
    protected ActionBar mActionBar;
    protected InputMethodManager imm;

    public TabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imm = (InputMethodManager)getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Requires the view's context to be an AppCompatActivity, otherwise this throws
        // ClassCastException; mActionBar is null when the activity has no action bar.
        mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();

    }
    public abstract void setActionBar();
}
