/*
 * Shows whether a call is in progress by switching between two text views of the fragment's
 * layout. onCreateView inflates the layout and binds both views, and after that setCall can toggle
 * them.
 */
package com.Ralvimex.CallTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

public class CallStatusFragment extends Fragment {
    private TextView TV_NoCall, TV_OnCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calltest_callstatus, null);
        findViews(rootView);
        return rootView;
    }

    private void findViews(View v) {
        TV_NoCall = (TextView) v.findViewById(R.id.TV_NoCall);
        TV_OnCall = (TextView) v.findViewById(R.id.TV_OnCall);
    }

    /**
     * Exactly one of the two views is visible after each call. It must run only after onCreateView
     * has bound them, because both fields are null until then.
     */
    public void setCall(boolean oncall) {
        TV_NoCall.setVisibility(oncall ? View.GONE : View.VISIBLE);
        TV_OnCall.setVisibility(oncall ? View.VISIBLE : View.GONE);
    }
}
