/*
 * Shows the configuration About page: version text with clickable links, a login status light, and
 * image buttons for contacting support and for an advanced-product prompt. onStart sets the shared
 * action bar and stores the Up-button state in ConfigTab.isDisplayHomeAsUp, which ConfigTab reads
 * when it restores the bar. A hidden login-date line appears only after the logo is tapped quickly
 * enough times in a row, with the streak kept in static fields. The contact button opens an email
 * chooser. The advanced button asks for confirmation in a dialog before opening a web page.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.CallTest.SSAUtil;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.IndexActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

public class AboutFragment extends Fragment {
    private ImageView IV_Contact_Us, IV_SSA_Advanced, IV_Send_Feedback;
    private TextView mTV_LoginDate;
    private ImageView mIV_Logo;
    /**
     * Static, so a tap streak carries over to a new instance of this fragment within the time
     * window.
     */
    private static long mLastClick;
    private static int mClicks;
    private String Log_Tag = "AboutFragment";
    /**
     * Milliseconds allowed between logo taps for them to count as one streak.
     */
    private final long CLICK_DURATION = 2000;
    /**
     * Taps in one streak needed before the login date appears.
     */
    private final long CLICKS_TRIGGER = 7;

    public AboutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_config_about, null);
        setView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        FLog.e(Log_Tag, "onStart this.isHidden()=" + this.isHidden());
        // Skipped while hidden, so a hidden About page leaves the action bar to the page in view.
        if (!this.isHidden()) {
            // Tablets keep the list beside the details, so they show no Up button and a title
            // naming both the tab and the page. Phones show Up to return to the list. The
            // assignment inside the call both stores the flag and passes it.
            if (SSAApplication.isTablet) {
                ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
                ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_About));
            } else {
                FLog.e(Log_Tag, "onStart setDisplayHomeAsUpEnabled true");
                ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
                ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(R.string.Config_About);
            }
        }
    }

    private void setView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.TV_Info);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The resource string is formatted with the app version name, then parsed as HTML.
        // LinkMovementMethod makes its links respond to taps.
        tv.setText(Html.fromHtml(getString(R.string.Config_About_Info, SSAUtil.getVerName(getActivity()))));

        ImageView ivLoginStatus = (ImageView) view.findViewById(R.id.IV_Login_Status);
        IV_Contact_Us = (ImageView) view.findViewById(R.id.IV_Contact_Us);
        IV_Contact_Us.setClickable(true);
        IV_Contact_Us.setOnClickListener(mButtonOnClick);
        IV_SSA_Advanced = (ImageView) view.findViewById(R.id.IV_SSA_Advanced);
        IV_SSA_Advanced.setClickable(true);
        IV_SSA_Advanced.setOnClickListener(mButtonOnClick);
        if (IndexActivity.isLogin())
            ivLoginStatus.setImageResource(R.drawable.signal_green);
        else
            ivLoginStatus.setImageResource(R.drawable.signal_red);
        mTV_LoginDate = (TextView) view.findViewById(R.id.TV_LoginDate);
        // The layout may not contain this view, so each use checks for null.
        if (mTV_LoginDate!=null)
            mTV_LoginDate.setText(getString(R.string.Config_About_Login_Date, IndexActivity.getLastLogin()));

        // Tapping the logo repeatedly reveals the last login date
        mIV_Logo = (ImageView) view.findViewById(R.id.IV_Logo);
        if (mIV_Logo!=null)
            mIV_Logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // A tap within 2000 ms of the previous one extends the streak, and a slower
                    // tap restarts it at 1. For example, seven taps 1500 ms apart reach 7 on the
                    // seventh tap, while a 2500 ms pause resets the count to 1.
                    if (currentTime - mLastClick < CLICK_DURATION) {
                        mClicks++;
                    } else {
                        mClicks = 1;
                    }
                    mLastClick = currentTime;
                    if (mTV_LoginDate!=null) {
                        // Visible only while the streak is at 7 or more. Any tap that restarts the
                        // streak hides the date again.
                        if (mClicks >= CLICKS_TRIGGER) {
                            mTV_LoginDate.setVisibility(View.VISIBLE);
                        } else
                            mTV_LoginDate.setVisibility(View.INVISIBLE);
                    }
                }
            });
    }

    View.OnClickListener mButtonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the contact branch sets an address, so an empty string means no email is sent.
            String address = "";


            if (v.getId() == R.id.IV_Contact_Us) {
                address = "support@vendor.example";
            } else if (v.getId() == R.id.IV_SSA_Advanced) {
                (new AlertDialog.Builder(getActivity()))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.Config_About_SSA_Advanced)
                        .setMessage(R.string.Config_About_SSA_Advanced_Message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent homepage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/product/app/"));
                                startActivity(homepage);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

            if (!address.equals(""))
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{address});

                    // The message/rfc822 type asks the chooser for apps that handle email
                    // messages.
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Send Email"));

                } catch (Exception ex) {
                    FLog.e("SendMail", ex.getMessage(), ex);
                }
        }


    };

}
