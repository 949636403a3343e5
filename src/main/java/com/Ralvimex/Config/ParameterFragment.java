/*
 * Shows a static parameter-index layout and keeps the host's action bar showing its title and an
 * up arrow, both when the fragment starts and each time it is shown again.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

public class ParameterFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_parameter, null);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be an AppCompatActivity or the cast fails. Sets the
        // ConfigTab.isDisplayHomeAsUp flag together with turning the up arrow on.
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        ConfigTab.isDisplayHomeAsUp = true;
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(R.string.Config_Parameter_Index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment does not run onStart again, so the title and up arrow are set
        // again here each time it becomes visible.
        if (!hidden) {
            ((AppCompatActivity) getContext()).getSupportActionBar().setTitle(R.string.Config_Parameter_Index);
            ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

}
