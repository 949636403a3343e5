/*
 * Base for configuration pages with a Save action. Subclasses implement save(), which runs when
 * the Save menu item is chosen. The action bar is captured in onCreate, so the fragment must
 * already be attached to an AppCompatActivity by then.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;

public abstract class ConfigFragment extends Fragment {
    public ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SSAApplication.isTablet) {
            // Tablets keep the list on screen, so the Up button is turned off and the shared flag
            // records that.
            mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A hidden page adds no Save item, so only the visible page's save() can be triggered from
        // the menu.
        if (!this.isHidden())
            inflater.inflate(R.menu.save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Menu_Save) {
            save();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public abstract void save();
}
