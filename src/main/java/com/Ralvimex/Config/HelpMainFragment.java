/*
 * Lists the help section titles from a string array resource and reports taps to a registered
 * listener as HELP_* codes. A host registers through setOnListItemChangeListener. onListItemClick
 * maps positions 0 to 4 to the guide codes and any other position to HELP_MAIN. When the fragment
 * is shown again, onHiddenChanged restores the Help title and the up button.
 */
package com.Ralvimex.Config;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

import java.util.Objects;

public class HelpMainFragment extends ListFragment {

    /**
     * Codes passed to the listener; for the first five sections each code equals the list position
     * it comes from.
     */
    static final int HELP_GUIDE_NETWORK = 0;
    static final int HELP_GUIDE_MAP = 1;
    static final int HELP_GUIDE_CALL_TEST = 2;
    static final int HELP_GUIDE_LOG_REPORT = 3;
    static final int HELP_PARAMETER_INDEX = 4;
    public static final int HELP_MAIN = 5;

    /**
     * Callback the host implements to switch to the page whose code it receives.
     */
    public interface onListItemChangeListener {
        public void onListItemChange(int changeTo);
    }

    private onListItemChangeListener mOnListItemChangeListener;

    private String TAG = HelpMainFragment.class.getSimpleName();

    private String[] Sections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setData must run before setList, because the adapter is built from the Sections array
        // that setData loads.
        View mView = inflater.inflate(R.layout.fragment_config_help_main, null);
        setData();
        setList();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        FLog.i(TAG, "onHiddenChanged this.isHidden()=" + isHidden());
        if (!hidden) {
            // requireNonNull throws if the fragment has no context or the activity has no support
            // action bar.
            Objects.requireNonNull((AppCompatActivity) Objects.requireNonNull(getContext())).setTitle(R.string.Help);
            Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getContext())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    void setOnListItemChangeListener(onListItemChangeListener onListItemChangeListener) {
        mOnListItemChangeListener = onListItemChangeListener;
    }

    private void setData() {
        Resources res = Objects.requireNonNull(getActivity()).getResources();
        // Each array entry becomes one list row, in array order.
        Sections = res.getStringArray(R.array.Help_Sections);

    }

    private void setList() {
        setListAdapter(new ArrayAdapter<String>(Objects.requireNonNull(getActivity()),
                R.layout.listitem_term,
                Sections));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FLog.i(TAG, "onStop this.isHidden()=" + isHidden());
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        if (mOnListItemChangeListener == null) {

            FLog.i("HelpMainFragment", "onListItemClick position=" + position);
        }
        // E.g. position 2 sends HELP_GUIDE_CALL_TEST, while a sixth row at position 5 or any later
        // one sends HELP_MAIN (5).
        switch (position) {
            case 0:
                mOnListItemChangeListener.onListItemChange(HELP_GUIDE_NETWORK);
                break;
            case 1:
                mOnListItemChangeListener.onListItemChange(HELP_GUIDE_MAP);
                break;
            case 2:
                mOnListItemChangeListener.onListItemChange(HELP_GUIDE_CALL_TEST);
                break;
            case 3:
                mOnListItemChangeListener.onListItemChange(HELP_GUIDE_LOG_REPORT);
                break;
            case 4:
                mOnListItemChangeListener.onListItemChange(HELP_PARAMETER_INDEX);
                break;
            default:
                mOnListItemChangeListener.onListItemChange(HELP_MAIN);
        }
    }
}
