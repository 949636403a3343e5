/*
 * Hosts two fragments declared in its own layout, a help page and an about page, and switches
 * between them. It also sets the support action bar's title and up arrow for each page. The
 * constructor inflates the layout into this view, looks up both fragments through the activity's
 * support fragment manager and starts on the about page. toHelp and toAbout each store a value in
 * MainActivity.mCurrentMenu and then invalidate the options menu.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.Config.AboutFragment;
import com.Ralvimex.Config.HelpFragment;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;

public class HelpFrame extends LinearLayout {
    private final String tag = "HelpFrame";
    public static boolean isShowNeighbor=true;

    public HelpFragment mHelpFragment;
    public AboutFragment mAboutFragment;
    private FragmentManager mFragmentManager;
    private ActionBar mActionBar;

    public HelpFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.frame_network_help, this);
        mFragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        findViews();
        initial();
    }

    private boolean findViews() {
        // A lookup returns null if the id is not in the inflated layout, and initial relies on
        // both fragments being found.
        mHelpFragment = (HelpFragment) mFragmentManager.findFragmentById(R.id.F_Help);
        mAboutFragment = (AboutFragment) mFragmentManager.findFragmentById(R.id.F_About);
        mActionBar = ((AppCompatActivity) getContext()).getSupportActionBar();

        if (mHelpFragment != null && mAboutFragment != null)
            return true;
        else
            return false;
    }

    private void initial() {
        // Help starts hidden and about shown; only the show step is put on the back stack.
        mFragmentManager.beginTransaction().hide(mHelpFragment).commit();
        mFragmentManager.beginTransaction().addToBackStack(null).show(mAboutFragment).commit();
    }

    public void toHelp() {
        // The show and hide steps go on the back stack together, so Back reverses both.
        mFragmentManager.beginTransaction().addToBackStack(null).show(mHelpFragment).hide(mAboutFragment).commit();

        // The menu value is set before invalidateOptionsMenu at the end of the method, which makes
        // the activity rebuild its options menu.
        MainActivity.mCurrentMenu = 27;
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setTitle(R.string.Help);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }

    public void toAbout() {
        mFragmentManager.beginTransaction().addToBackStack(null).show(mAboutFragment).commit();
        mFragmentManager.beginTransaction().hide(mHelpFragment).commit();

        MainActivity.mCurrentMenu = 26;
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setTitle(R.string.About);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).invalidateOptionsMenu();
    }
}
