package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

public class HTTPPlanFragment extends PlanFragment {

    private CheckBox[] CB_WebSiteURL;
    private EditText[] ET_WebSiteURL;

    /**
     * Preference key that holds the last saved plan file name; the default name is used until a
     * plan has been saved.
     */
    public static final String KEY_HTTPPlan_FILENAME = "HTTPPlan_FileName";
    public static final String VALUE_HTTPPlan_FILENAME_Default = "HTTPPlan";

    /**
     * Builds a fragment for scenario editing by packing isFromScenario, the index and the
     * serialized value into its arguments; the bundle capacity of 3 matches those three entries.
     */
    public static final HTTPPlanFragment getScenarioInstance(int index, String value) {
        HTTPPlanFragment f = new HTTPPlanFragment();
        Bundle bundle = new Bundle(3);
        bundle.putBoolean("isFromScenario", true);
        bundle.putInt("index", index);
        bundle.putString("value", value);
        f.setArguments(bundle);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleRid = R.string.Config_HTTPPlan;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        View v = inflater.inflate(R.layout.fragment_config_httpplan, null);

        // The file extension and the default file name are set before findViews, so both are in
        // place before any values are loaded.
        mCurrentFileType = ".http";
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_HTTPPlan_FILENAME, VALUE_HTTPPlan_FILENAME_Default);
        findViews(v);

        if (!isFromScenario) {
            setValues();
        } else {
            setScenarioValues();
        }
        return v;
    }


    @Override
    public void findViews(View v) {
        super.findViews(v);

        // Both arrays list the rows in the same order, so index i pairs a check box with its URL
        // field; every loop below relies on that pairing and on there being five rows.
        CB_WebSiteURL = new CheckBox[]{
                (CheckBox) v.findViewById(R.id.CB_WebSiteURL1), (CheckBox) v.findViewById(R.id.CB_WebSiteURL2), (CheckBox) v.findViewById(R.id.CB_WebSiteURL3),
                (CheckBox) v.findViewById(R.id.CB_WebSiteURL4), (CheckBox) v.findViewById(R.id.CB_WebSiteURL5)
        };
        ET_WebSiteURL = new EditText[]{
                (EditText) v.findViewById(R.id.ET_WebSiteURL1), (EditText) v.findViewById(R.id.ET_WebSiteURL2), (EditText) v.findViewById(R.id.ET_WebSiteURL3),
                (EditText) v.findViewById(R.id.ET_WebSiteURL4), (EditText) v.findViewById(R.id.ET_WebSiteURL5)
        };
    }

    @Override
    public void setValues() {

        ET_TotalCount.setText(String.valueOf(SSATestPreferences.getHTTPTotalCount()));
        ET_IdleTime.setText(String.valueOf(SSATestPreferences.getHTTPIdleTime()));
        ET_SetupTime.setText(String.valueOf(SSATestPreferences.getHTTPSetupTime()));
        ET_TrafficTime.setText(String.valueOf(SSATestPreferences.getHTTPTrafficTime()));

        // A limit of -1 keeps trailing empty fields, so a blank last URL still fills its row. The
        // flags must hold at most five comma-separated entries, one per row; the URLs are split
        // into at most five, so extra commas stay in the last row.
        String[] s = SSATestPreferences.getHTTPUrlSelected().split(",", -1);
        for (int i = 0; i < s.length; i++) {
            CB_WebSiteURL[i].setChecked(Boolean.parseBoolean(s[i]));
        }

        s = SSATestPreferences.getHTTPUrlOptions().split(",", ET_WebSiteURL.length);
        for (int i = 0; i < s.length; i++) {
            ET_WebSiteURL[i].setText(s[i]);
        }

    }

    @Override
    public void setValues(String values) {

        // A limit of -1 keeps empty trailing fields, so a blank URL list still gives six entries.
        // Fewer than six fields would throw ArrayIndexOutOfBoundsException.
        String[] value = values.split("\u25cb", -1);

        ET_TotalCount.setText(value[0]);
        ET_IdleTime.setText(value[1]);
        ET_SetupTime.setText(value[2]);
        ET_TrafficTime.setText(value[3]);

        // Both lists are split here with no cap, so each must hold no more than five entries to
        // fit the rows.
        String[] s = value[4].split(",", -1);
        for (int i = 0; i < s.length; i++) {
            CB_WebSiteURL[i].setChecked(Boolean.parseBoolean(s[i]));
        }

        s = value[5].split(",", -1);
        for (int i = 0; i < s.length; i++) {
            ET_WebSiteURL[i].setText(s[i]);
        }

    }

    @Override
    public String getConfirmValues() {
        // Flags and URLs are joined the same way: the first value goes in bare, and later ones get
        // a leading comma, chosen by checking whether the accumulator is still empty. For example,
        // flags true, false, false, false, false give "true,false,false,false,false".
        String mCB_WebSiteURL = "";
        String mET_WebSiteURL = "";


        for (int i = 0; i < CB_WebSiteURL.length; i++) {
            String s = String.valueOf(CB_WebSiteURL[i].isChecked());
            mCB_WebSiteURL = mCB_WebSiteURL + (("".equals(mCB_WebSiteURL)) ? s : "," + s);
            mET_WebSiteURL = mET_WebSiteURL + (("".equals(mET_WebSiteURL)) ? ET_WebSiteURL[i].getText() : "," + ET_WebSiteURL[i].getText());
        }

        // Returned in the same six-field layout that setValues(String) parses.
        return ET_TotalCount.getText() + "\u25cb" + ET_IdleTime.getText() + "\u25cb" + ET_SetupTime.getText() + "\u25cb" + ET_TrafficTime.getText() + "\u25cb" + mCB_WebSiteURL
                + "\u25cb" + mET_WebSiteURL;
    }


    @Override
    protected void saveFileChoice() {
        // Trimmed so that fields holding only whitespace count as empty.
        String s_TotalCount = ET_TotalCount.getText().toString().trim();
        String s_IdleTime = ET_IdleTime.getText().toString().trim();
        String s_SetupTime = ET_SetupTime.getText().toString().trim();
        String s_TrafficTime = ET_TrafficTime.getText().toString().trim();

        // The positive-value check runs only after all four fields are non-empty, so a blank field
        // gets the fill-in message instead.
        if (s_TotalCount.length() != 0 &&
                s_IdleTime.length() != 0 &&
                s_SetupTime.length() != 0 &&
                s_TrafficTime.length() != 0) {


            // Integer.parseInt throws on non-numeric text, and nothing here catches it; the &&
            // chain stops at the first value that is not positive.
            if ((Integer.parseInt(s_TotalCount) > 0) &&
                    (Integer.parseInt(s_IdleTime) > 0) &&
                    (Integer.parseInt(s_SetupTime) > 0) &&
                    (Integer.parseInt(s_TrafficTime) > 0)) {
                // Re-read here because save stores each new title under KEY_HTTPPlan_FILENAME, so
                // the stored name may have changed since onCreateView.
                mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_HTTPPlan_FILENAME, VALUE_HTTPPlan_FILENAME_Default);
                super.saveFileChoice();
            } else {
                Toast.makeText(this.getActivity(), "All values in Test Information must be > 0", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this.getActivity(), "All columns in Test Information must be filled.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void save(String title) {
        String mCB_WebSiteURL = "";
        String mET_WebSiteURL = "";

        // Builds the same comma-joined flag and URL strings that getConfirmValues does.
        for (int i = 0; i < CB_WebSiteURL.length; i++) {
            String s = String.valueOf(CB_WebSiteURL[i].isChecked());
            mCB_WebSiteURL = mCB_WebSiteURL + (("".equals(mCB_WebSiteURL)) ? s : "," + s);
            mET_WebSiteURL = mET_WebSiteURL + (("".equals(mET_WebSiteURL)) ? ET_WebSiteURL[i].getText() : "," + ET_WebSiteURL[i].getText());
        }

        // Normal mode stores the settings in SSATestPreferences, records the title as the default
        // file name with a synchronous commit, and then writes the plan text from getHTTPPlan to
        // the title plus ".http".
        if (!isFromScenario) {
            SSATestPreferences.saveHTTPConfig(Integer.parseInt(ET_TotalCount.getText().toString()),
                    Integer.parseInt(ET_IdleTime.getText().toString()),
                    Integer.parseInt(ET_SetupTime.getText().toString()),
                    Integer.parseInt(ET_TrafficTime.getText().toString()),
                    mCB_WebSiteURL, mET_WebSiteURL
            );

            SSAApplication.mSettings.edit().putString(KEY_HTTPPlan_FILENAME, title).commit();
            super.save(SSATestPreferences.getHTTPPlan(), title + ".http");


        } else {
            // Scenario mode leaves the preferences alone and writes the six-field scenario string
            // straight to the file.
            super.save(ET_TotalCount.getText().toString() + "\u25cb" + ET_IdleTime.getText().toString() + "\u25cb" +
                    ET_SetupTime.getText().toString() + "\u25cb" + ET_TrafficTime.getText().toString() + "\u25cb" +
                    mCB_WebSiteURL + "\u25cb" + mET_WebSiteURL, title + ".http");
        }
    }

    @Override
    public void triggerSaveAction() {
        // Goes through saveFileChoice so the field checks run first.
        saveFileChoice();
    }
}
