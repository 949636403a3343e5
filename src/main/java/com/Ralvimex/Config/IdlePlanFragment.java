/*
 * Edits the idle test plan: either a fixed duration in minutes or unlimited, plus the duration
 * value. It extends PlanFragment and sets the title, the ".idle" file type and the default file
 * name stored under KEY_Plan_FILENAME. setValues either loads the stored preferences or parses a
 * "setting○duration" string, and getConfirmValues builds that same format. save writes the
 * preferences, records the file name and passes the plan and file name to the base save. The
 * setting value doubles as the radio button index: 0 means duration and 1 means unlimited.
 */
package com.Ralvimex.Config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.FLog;

public class IdlePlanFragment extends PlanFragment implements View.OnClickListener {

    public static final String KEY_Plan_FILENAME = "IdlePlan_FileName";
    public static final String VALUE_Plan_FILENAME_Default = "IdlePlan";

    /**
     * Creates the fragment with three arguments: isFromScenario set to false, the scenario index
     * and its value string.
     */
    public static final IdlePlanFragment getScenarioInstance(int index, String value) {
        IdlePlanFragment idlePlanFragment = new IdlePlanFragment();
        Bundle bundle = new Bundle(3);
        bundle.putBoolean("isFromScenario", false);
        bundle.putInt("index", index);
        bundle.putString("value", value);
        idlePlanFragment.setArguments(bundle);
        return idlePlanFragment;
    }

    /**
     * Index 0 is RB_Duration and index 1 is RB_Unlimited, which matches the values of
     * mCurrentIdleSetting.
     */
    private RadioButton[] RB_IdleSetting;

    private EditText ET_Duration;

    /**
     * mCurrentDuration holds minutes, as read by getIdleDurationMin, and mCurrentIdleSetting holds
     * 0 or 1.
     */
    private int mCurrentDuration = 0, mCurrentIdleSetting = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited title resource id to the idle plan title.
        mTitleRid = R.string.Config_IdlePlan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_config_idleplan, null);
        mCurrentFileType = ".idle";

        // Read each time the view is created, so the name from the last save becomes the default.
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_Plan_FILENAME, VALUE_Plan_FILENAME_Default);//其实这个只是默认文件。
        findViews(mView);
        setListeners();
        setValues();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hides the keyboard on every visibility change, whether the fragment is being hidden or
        // shown.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ET_Duration.getWindowToken(), 0);
    }

    @Override
    public void findViews(View mView) {
        super.findViews(mView);
        ET_Duration = (EditText) mView.findViewById(R.id.ET_Duration);
        RB_IdleSetting = new RadioButton[2];
        RB_IdleSetting[0] = (RadioButton) mView.findViewById(R.id.RB_Duration);
        RB_IdleSetting[1] = (RadioButton) mView.findViewById(R.id.RB_Unlimited);
        // Each button's tag equals its array index, i.e. its setting value.
        for (int i = 0; i < RB_IdleSetting.length; i++) {
            RB_IdleSetting[i].setTag(i);
        }
    }

    private void setListeners() {
        for (RadioButton RB : RB_IdleSetting) {
            RB.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.RB_Duration || id == R.id.RB_Unlimited) {
            setIdleSetting(v);
        }
    }

    public void setEditable(boolean status) {
        ET_Duration.setEnabled(status);
        for (RadioButton RB : RB_IdleSetting) {
            RB.setClickable(status);
        }
    }

    /**
     * Checks only the tapped button and unchecks the other, like a radio group built by hand; any
     * id other than RB_Duration is treated as unlimited.
     */
    private void setIdleSetting(View v) {
        for (RadioButton RB : RB_IdleSetting) {
            if (RB.getId() == v.getId()) {
                RB.setChecked(true);
            } else {
                RB.setChecked(false);
            }
        }
        if (v.getId() == R.id.RB_Duration) {
            mCurrentIdleSetting = 0;
        } else {
            mCurrentIdleSetting = 1;
        }
    }


    @Override
    public void setValues() {
        mCurrentDuration = SSATestPreferences.getIdleDurationMin();
        ET_Duration.setText(String.valueOf(mCurrentDuration));
        for (RadioButton RB : RB_IdleSetting) {
            RB.setChecked(false);
        }
        mCurrentIdleSetting = SSATestPreferences.getIdleSetting();
        // The stored setting is used directly as an array index, so it must be 0 or 1.
        RB_IdleSetting[mCurrentIdleSetting].setChecked(true);
    }

    @Override
    public void setValues(String values) {
        // A limit of -1 keeps trailing empty fields, e.g. "1○45" gives setting 1 (unlimited) and
        // duration 45, but "0○" gives an empty second field, and parseInt throws
        // NumberFormatException on it.
        String[] types = values.split("○", -1);

        mCurrentIdleSetting = Integer.parseInt(types[0]);
        for (int i = 0; i < RB_IdleSetting.length; i++) {
            RB_IdleSetting[i].setChecked(i == mCurrentIdleSetting);
        }

        mCurrentDuration = Integer.parseInt(types[1]);
        ET_Duration.setText(String.valueOf(mCurrentDuration));
    }

    @Override
    public String getConfirmValues() {
        // Builds the same format from the field text, e.g. "1○45"; non-integer text falls back
        // to a duration of 1, as in save.
        String duration = ET_Duration.getText().toString();
        return String.valueOf(mCurrentIdleSetting) + "○" + (InfoService.isInteger(duration) ? duration : "1");
    }

    @Override
    protected void saveFileChoice() {
        // Reloads the default name before the base class runs, so it sees the last saved name.
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_Plan_FILENAME, VALUE_Plan_FILENAME_Default);//其实这个只是默认文件。
        super.saveFileChoice();
    }

    @Override
    public void save(String newFileName) {
        FLog.e("IdlePlan save", "ET_Duration.getText().toString()=" + ET_Duration.getText().toString());
        FLog.e("IdlePlan save", "ET_Duration.getText()=" + ET_Duration.getText());
        // Empty or non-integer text stores a duration of 1, e.g. "abc" becomes 1 and "30" stays
        // 30.
        if (InfoService.isInteger(ET_Duration.getText().toString())) {
            mCurrentDuration = Integer.valueOf(ET_Duration.getText().toString());
        } else {
            mCurrentDuration = 1;
        }
        // The preferences are written before getIdlePlan is read for the file contents.
        SSATestPreferences.saveIdleConfig(mCurrentIdleSetting, mCurrentDuration);
        // commit writes synchronously, so the new name is the default the next time the view is
        // built or saveFileChoice runs.
        SSAApplication.mSettings.edit().putString(KEY_Plan_FILENAME, newFileName).commit();
        super.save(SSATestPreferences.getIdlePlan(), newFileName + ".idle");
    }

    @Override
    public void triggerSaveAction() {
        saveFileChoice();
    }
}
