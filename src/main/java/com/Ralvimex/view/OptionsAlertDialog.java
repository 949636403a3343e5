/*
 * Builder-style wrapper around an AlertDialog that shows an inflated custom layout with an
 * optional message and a scrollable column of buttons. Each setter returns this so calls can
 * chain. show() attaches the layout, shows the dialog and keeps it so a button click can dismiss
 * it. Options can be given either as custom Buttons with a View listener or as the builder's own
 * list items with a DialogInterface listener.
 */
package com.Ralvimex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.SSAOutdoor.R;

public class OptionsAlertDialog {

    private Context mContext;
    private TextView TV_Message;
    private LinearLayout LL_Options;

    private AlertDialog.Builder mADBuilder;
    private View mView;
    /**
     * Holds the dialog this instance showed, so the button listener can dismiss it.
     */
    private AlertDialog mAlertDialog;
    @SuppressLint("InflateParams")
    public OptionsAlertDialog(Context context) {
        mContext = context;
        mADBuilder = new AlertDialog.Builder(context);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        mView = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.alertdialog_options,null);
        TV_Message = mView.findViewById(R.id.TV_Message);
        TV_Message.setTextColor(Color.BLACK);
        LL_Options = mView.findViewById(R.id.LL_Options);
    }

    public OptionsAlertDialog setTitle(int icon, String title) {
        mADBuilder.setIcon(icon);
        mADBuilder.setTitle(title);
        return this;
    }
    public OptionsAlertDialog setTitle(int icon, int title) {
        mADBuilder.setIcon(icon);
        mADBuilder.setTitle(title);
        return this;
    }
    public OptionsAlertDialog setMessage(int message, int gravity) {
        TV_Message.setText(message);
        TV_Message.setGravity(gravity);
        // Makes the message view visible whenever a message is set.
        TV_Message.setVisibility(View.VISIBLE);
        return this;
    }
    public OptionsAlertDialog setMessage(String message, int gravity) {
        TV_Message.setText(message);
        TV_Message.setGravity(gravity);
        TV_Message.setVisibility(View.VISIBLE);
        return this;
    }

    @SuppressLint("SetTextI18n")
    public OptionsAlertDialog setOptions(String[] options, View.OnClickListener onOptoinClickListener) {
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        OnOptoinClickListener _onOptoinClickListener = new OnOptoinClickListener(onOptoinClickListener);
        Button btn;
        int count = 0;
        for (String str: options) {
            LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LLParams.topMargin = count == 0 ? 4 : 2;
            LLParams.bottomMargin = count == options.length-1 ? 4 : 2;
            btn = new Button(mContext);
            btn.setText(str);
            // Post-increment gives the first button tag 0.
            btn.setTag(count ++);
            btn.setOnClickListener(_onOptoinClickListener);
            LL_Options.addView(btn,LLParams);
        }
        ((ScrollView)LL_Options.getParent()).setVisibility(View.VISIBLE);
        return this;
    }
    public OptionsAlertDialog setOptions(String[] options, DialogInterface.OnClickListener onOptoinClickListener) {
        // These items go through the builder's own list rather than the custom button column.
        mADBuilder.setItems(options, onOptoinClickListener);
        return this;
    }

    public OptionsAlertDialog setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        mADBuilder.setPositiveButton(R.string.OK, onClickListener);
        return this;
    }
    public OptionsAlertDialog setNegativeButton() {
        // A null listener means Cancel only closes the dialog.
        mADBuilder.setNegativeButton(R.string.Cancel, null);
        return this;
    }

    public void show() {
        mADBuilder.setView(mView);
        mAlertDialog = mADBuilder.show();
    }

    class OnOptoinClickListener implements View.OnClickListener {

        private View.OnClickListener mOnClickListener;

        public OnOptoinClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            // The caller's listener runs first, then the dialog closes; mAlertDialog is set only
            // by show().
            mOnClickListener.onClick(view);
            OptionsAlertDialog.this.mAlertDialog.dismiss();
        }
    }
}
