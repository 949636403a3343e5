/*
 * Shows an about screen inside the config tab. onCreateView inflates the layout, and setView fills
 * it with version info, a login-status light, the last login date and two tappable images. When
 * the fragment is visible, onStart sets the action bar's up arrow and title and records the
 * up-arrow state in ConfigTab.isDisplayHomeAsUp. Taps on the contact and advanced images both go
 * through the shared mButtonOnClick listener, which opens either an email chooser or a
 * confirmation dialog that leads to a web page. A tap counter on the logo reveals the login date
 * after enough quick taps.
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

public class FilesManagerFragment extends Fragment {
    public FilesManagerFragment() {
    }

    private String Log_Tag = "FilesManagerFragment";

    private ImageView IV_Contact_Us;
    private ImageView IV_SSA_Advanced;
    private ImageView IV_Send_Feedback;
    private ImageView mIV_Logo;
    private TextView mTV_LoginDate;
    private int[] fileImg = {R.drawable.ic_folder_default, R.drawable.ic_newfile_default};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        View v = inflater.inflate(R.layout.fragment_config_filesmanager, null);

        setView(v);

        return v;
    }

    /**
     * Static, so the tap count and the last tap time are shared by every instance of this fragment
     * and survive its view being rebuilt.
     */
    private static long mLastClick;

    private static int mClicks;
    /**
     * Largest gap in milliseconds between two logo taps for them to count as one run;
     * CLICKS_TRIGGER is how many taps in a run show the login date.
     */
    private final long CLICK_DURATION = 2000;
    private final long CLICKS_TRIGGER = 7;

    @Override
    public void onStart() {
        super.onStart();
        FLog.e("AboutFragment", "onStart this.isHidden()=" + isHidden());
        // Only a visible fragment changes the action bar, so a hidden one does not overwrite the
        // bar of the screen that is showing.
        if (!isHidden()) {
            // Tablets show the config tab name with the section name and no up arrow; phones show
            // an up arrow and only the section title. The assignment inside each call stores the
            // same flag in ConfigTab.isDisplayHomeAsUp.
            if (SSAApplication.isTablet) {
                ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(
                        ConfigTab.isDisplayHomeAsUp = false);
                ((AppCompatActivity) this.getContext()).getSupportActionBar().setTitle(
                        getString(R.string.Tab_Config) + " - " + getString(R.string.Config_About));
            } else {
                FLog.e("AboutFragment", "onStart setDisplayHomeAsUpEnabled true");
                ((AppCompatActivity) this.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(
                        ConfigTab.isDisplayHomeAsUp = true);
                ((AppCompatActivity) this.getContext()).getSupportActionBar().setTitle(
                        R.string.Config_About);
            }
        }
    }

    private void setView(View v) {
        TextView TV_Info = ((TextView) v.findViewById(R.id.TV_Info));
        // LinkMovementMethod makes links in the HTML info text tappable, and the version name from
        // SSAUtil fills the format argument of the string resource.
        TV_Info.setMovementMethod(LinkMovementMethod.getInstance());
        TV_Info.setText(Html.fromHtml(getString(R.string.Config_About_Info, SSAUtil.getVerName(getActivity()))));

        ImageView IV_Login_Status = ((ImageView) v.findViewById(R.id.IV_Login_Status));
        IV_Contact_Us = ((ImageView) v.findViewById(R.id.IV_Contact_Us));
        IV_Contact_Us.setClickable(true);
        IV_Contact_Us.setOnClickListener(mButtonOnClick);
        IV_SSA_Advanced = ((ImageView) v.findViewById(R.id.IV_SSA_Advanced));
        IV_SSA_Advanced.setClickable(true);
        IV_SSA_Advanced.setOnClickListener(mButtonOnClick);

        // Green when IndexActivity reports a login, red otherwise; it is checked once when the
        // view is built, so it does not update while the screen stays open.
        if (IndexActivity.isLogin()) {
            IV_Login_Status.setImageResource(R.drawable.signal_green);
        } else {
            IV_Login_Status.setImageResource(R.drawable.signal_red);
        }

        mTV_LoginDate = ((TextView) v.findViewById(R.id.TV_LoginDate));
        // This null check and the one below allow layouts that leave out the login date or logo
        // views.
        if (mTV_LoginDate != null) {
            mTV_LoginDate.setText(getString(R.string.Config_About_Login_Date, IndexActivity.getLastLogin()));
        }

        mIV_Logo = (ImageView) v.findViewById(R.id.IV_Logo);
        if (mIV_Logo != null) {
            // Tapping the logo quickly enough times reveals the last login date
            mIV_Logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Worked example: taps at 0, 500, 900, 1400, 1800, 2300 and 2700 ms each fall
                    // within 2000 ms of the tap before, so mClicks climbs to 7 and the date
                    // becomes visible. A tap 2000 ms or more after the previous one resets the run
                    // to 1 and hides the date again.
                    long clickTime = System.currentTimeMillis();

                    if (clickTime - mLastClick < CLICK_DURATION) {
                        mClicks++;
                    } else {
                        mClicks = 1;
                    }
                    // The gap is measured from the previous tap, not the first, so a run lasts as
                    // long as the taps keep coming quickly.
                    mLastClick = clickTime;

                    if (mTV_LoginDate != null) {
                        if (mClicks >= CLICKS_TRIGGER) {
                            mTV_LoginDate.setVisibility(View.VISIBLE);
                        } else {
                            mTV_LoginDate.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }


    }

    /**
     * Shared by the contact and advanced images; the id of the clicked view picks the action.
     */
    View.OnClickListener mButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stays empty unless the contact image was tapped, and that is what gates the email
            // step below.
            String mailReceiver = "";

            if (v.getId() == R.id.IV_Contact_Us) {
                mailReceiver = "support@vendor.example";
            } else if (v.getId() == R.id.IV_SSA_Advanced) {
                // OK opens a web page through a VIEW intent; Cancel only closes the dialog.
                new AlertDialog.Builder(FilesManagerFragment.this.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.Config_About_SSA_Advanced).setMessage(
                        R.string.Config_About_SSA_Advanced_Message
                ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://www.vendor.example/product/ssa/"));
                        startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }


            if (!mailReceiver.equals("")) {
                try {
                    // The message/rfc822 type with a chooser lets the user pick an email app, and
                    // the address goes into EXTRA_EMAIL as a one-element array. Any exception from
                    // starting the chooser is logged instead of crashing the screen.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailReceiver});
                    intent.setType("message/rfc822");
                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (Exception ex) {
                    FLog.e("SendMail", ex.getMessage(), ex);
                }
            }


        }
    };
}
