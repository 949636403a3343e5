/*
 * Builds the sectioned list of configuration topics and reports each tap to one listener as a
 * topic index. Section titles come from a string array resource, and each section's entries come
 * from the matching row of Terms, joined in a SeparatedListAdapter. onCreate fills the arrays
 * before building the adapter, because setList reads both. On phones, showing the list again
 * resets the title, ConfigTab's open-topic marker and the Up button.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;

public class ConfigListFragment extends ListFragment {
    private String[] Sections;
    /**
     * Row i holds the entries under Sections[i]. setList indexes this array by section, so it
     * needs at least as many rows as Sections has titles.
     */
    private String[][] Terms;

    private SeparatedListAdapter mAdapter;
    private OnTermSelectedListener mOnTermSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        setList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!SSAApplication.isTablet && !hidden) {
            ((AppCompatActivity) getContext()).setTitle(R.string.Tab_Config);
            // -1 marks that no topic is open, so ConfigTab.show returns to this list instead of
            // reopening a page.
            ConfigTab.mCurrentPos = -1;
            ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
        }
        super.onHiddenChanged(hidden);
    }

    public interface OnTermSelectedListener {

        public void selected(int pos);
    }

    public void setOnTermSelectedListener(OnTermSelectedListener l) {
        mOnTermSelectedListener = l;
    }

    private void setData() {
        // Tablet and phone use different section title arrays, but the entry rows are the same for
        // both.
        if (SSAApplication.isTablet) {
            Sections = getActivity().getResources().getStringArray(R.array.Config_Sections_Land);
            Terms = new String[][]{{getString(R.string.Config_Help), getString(R.string.Config_About)},
                    {getString(R.string.Config_IdlePlan),
                            getString(R.string.Config_VoicePlan),
                            getString(R.string.Config_FTPPlan),
                            getString(R.string.Config_HTTPPlan),
                            getString(R.string.Config_VODPlan),
                            getString(R.string.Config_ScenarioPlan)}
                    , {getString(R.string.Config_DataServer)},
                    {getString(R.string.Config_MapLegend)},
                    {getString(R.string.Config_IndoorMap_ImageEdit),
                            getString(R.string.Config_IndoorMap_RouteEdit)}
            };
        } else {
            Sections = getActivity().getResources().getStringArray(R.array.Config_Sections);
            Terms = new String[][]{{getString(R.string.Config_Help), getString(R.string.Config_About)},
                    {getString(R.string.Config_IdlePlan),
                            getString(R.string.Config_VoicePlan),
                            getString(R.string.Config_FTPPlan),
                            getString(R.string.Config_HTTPPlan),
                            getString(R.string.Config_VODPlan),
                            getString(R.string.Config_ScenarioPlan)
                    }
                    , {getString(R.string.Config_DataServer)},
                    {getString(R.string.Config_MapLegend)},
                    {getString(R.string.Config_IndoorMap_ImageEdit),
                            getString(R.string.Config_IndoorMap_RouteEdit)}
            };
        }
    }

    private void setList() {
        mAdapter = new SeparatedListAdapter(getActivity());
        // Counting entries across sections in order gives Help 0, About 1, the six plans 2 to 7,
        // Data server 8, Map legend 9, image edit 10 and route edit 11. These are the values of
        // ConfigTab's CONFIG_ constants.
        for (int i = 0; i < Sections.length; i++) {
            mAdapter.addSection(Sections[i],
                    new ArrayAdapter<>(getActivity(),
                            R.layout.listitem_term, Terms[i]));
        }
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_config_configlist, container, false);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Only tablets mark the tapped row as selected, since there the list stays visible beside
        // the details.
        if (SSAApplication.isTablet) {
            mAdapter.setSelectedIndex(position);
            mAdapter.notifyDataSetChanged();
        }

        if (mOnTermSelectedListener != null) {
            // The list position goes through the adapter's getRealIndex, and the result is what
            // ConfigTab matches against its CONFIG_ constants.
            mOnTermSelectedListener.selected(mAdapter.getRealIndex(position));
        }
    }

}
