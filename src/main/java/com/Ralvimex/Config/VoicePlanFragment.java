/*
 * Edits a voice call test plan: the shared timing fields, a number to call, a call type, one of
 * four call patterns, and a total-time toggle that only applies to call-by-call mode. Button
 * clicks update two int fields, mCurrentCallType and mCurrentCallPattern, and the button
 * highlights. Saving and serializing read those fields, not the buttons. checkMtoMTotalTime runs
 * after every type change and every load, so the toggle is enabled and can stay selected only when
 * the type is 2. Values are loaded from SSATestPreferences, or, for a scenario step, from an
 * eight-field "○"-separated string. They are saved back to preferences plus a ".voice" file, or to
 * a scenario string.
 */
package com.Ralvimex.Config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;

public class VoicePlanFragment extends PlanFragment implements View.OnClickListener{

    public static final String KEY_VoicePlan_FILENAME = "VoicePlan_FileName";

    public static final String VALUE_VoicePlan_FILENAME_Default = "VoicePlan";

    private EditText		ET_CallNumber;
    private Button[]		B_CallType;
    private Button[]		B_CallPattern;
    private ImageButton		IB_MtoMTotalTime;

    /**
     * Call type codes: 1 is continuous, 2 is call-by-call. 0 is only the value before anything is
     * loaded or clicked.
     */
    private int				mCurrentCallType = 0;
    /**
     * Index into B_CallPattern, 0 to 3, taken from the clicked button's tag.
     */
    private int				mCurrentCallPattern = 0;

    /**
     * Same argument bundle as the other plan fragments: a scenario flag, the step position and the
     * serialized step value.
     */
    public static final VoicePlanFragment getScenarioInstance (int index, String value)
    {
        VoicePlanFragment fragment = new VoicePlanFragment();

        Bundle args = new Bundle(3);
        args.putBoolean("isFromScenario", true);
        args.putInt("index", index);
        args.putString("value", value);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleRid = R.string.Config_VoicePlan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_voiceplan, null);
        mCurrentFileType = ".voice";
        mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_VoicePlan_FILENAME, VALUE_VoicePlan_FILENAME_Default);

        findViews(v);
        // Listeners are attached before values load. Loading sets selection state directly and
        // does not fire clicks.
        setListeners();

        if (!isFromScenario)
            setValues();
        else
            setScenarioValues();

        return v;
    }

    @Override
    public void findViews(View v) {
        super.findViews(v);


        ET_CallNumber = (EditText)v.findViewById(R.id.ET_CallNumber);
        B_CallType	= new Button[] {
                (Button)v.findViewById(R.id.B_CallType_Continuous),
                (Button)v.findViewById(R.id.B_CallType_CallbyCall)
        };
        // Tags carry each button's array position. setCallPattern reads them back; call type uses
        // view ids instead.
        for (int i=0; i<B_CallType.length; i++)
            B_CallType[i].setTag(i);

        B_CallPattern = new Button[] {
                (Button)v.findViewById(R.id.B_CallPattern_OO),
                (Button)v.findViewById(R.id.B_CallPattern_OT),
                (Button)v.findViewById(R.id.B_CallPattern_TO),
                (Button)v.findViewById(R.id.B_CallPattern_TT)
        };
        for (int i=0; i<B_CallPattern.length; i++)
            B_CallPattern[i].setTag(i);

        IB_MtoMTotalTime = (ImageButton)v.findViewById(R.id.IB_MtoMTotalTime);

    }

    private void setListeners() {

        for (Button bt : B_CallType)
            bt.setOnClickListener(this);

        for (Button bt : B_CallPattern)
            bt.setOnClickListener(this);

        // The toggle needs no separate handler: onClick flips its selected state. Clicks only
        // arrive while checkMtoMTotalTime has it enabled.
        IB_MtoMTotalTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.B_CallType_Continuous:
            case R.id.B_CallType_CallbyCall:
                setCallType(v);
                break;

            case R.id.B_CallPattern_OO:
            case R.id.B_CallPattern_OT:
            case R.id.B_CallPattern_TO:
            case R.id.B_CallPattern_TT:
                setCallPattern(v);
                break;

            case R.id.IB_MtoMTotalTime:
                v.setSelected(!v.isSelected());
                break;

            default:
                break;
        }
    }

    /**
     * Keeps exactly one call type button selected, then sets the code to 1 for continuous or 2 for
     * call-by-call.
     */
    private void setCallType(View v) {
        for (Button bt : B_CallType)
            bt.setSelected(false);
        v.setSelected(true);

        switch (v.getId()) {
            case R.id.B_CallType_Continuous:
                mCurrentCallType = 1;
                break;
            case R.id.B_CallType_CallbyCall:
                mCurrentCallType = 2;
                break;
        }

        // Switching to continuous disables the total-time toggle and clears it.
        checkMtoMTotalTime();
    }

    private void setCallPattern(View v) {
        for (Button bt : B_CallPattern)
            bt.setSelected(false);
        v.setSelected(true);
        // For example, clicking B_CallPattern_TO, tagged 2 in findViews, sets the pattern to 2.
        mCurrentCallPattern = Integer.parseInt(v.getTag().toString());
    }

    @Override
    public void setValues() {
        ET_TotalCount.setText(String.valueOf(SSATestPreferences.getVoiceTotalCount()));
        ET_IdleTime.setText(String.valueOf(SSATestPreferences.getVoiceIdleTime()));
        ET_SetupTime.setText(String.valueOf(SSATestPreferences.getVoiceSetupTime()));
        ET_TrafficTime.setText(String.valueOf(SSATestPreferences.getVoiceTrafficTime()));
        ET_CallNumber.setText(SSATestPreferences.getVoiceCallNumber());

        for (Button bt : B_CallType)
            bt.setSelected(false);
        for (Button bt : B_CallPattern)
            bt.setSelected(false);

        mCurrentCallType = SSATestPreferences.getVoiceCallType();
        mCurrentCallPattern = SSATestPreferences.getVoiceCallPattern();
        // Any stored type other than 2, including 0, highlights Continuous. The field keeps the
        // stored value as it is.
        if (2 != mCurrentCallType)
            B_CallType[0].setSelected(true);
        else
            B_CallType[1].setSelected(true);
        // An out-of-range stored pattern leaves no pattern button highlighted instead of indexing
        // past the array.
        if (mCurrentCallPattern >= 0 && mCurrentCallPattern < B_CallPattern.length)
            B_CallPattern[mCurrentCallPattern].setSelected(true);


        // Restored first, then checkMtoMTotalTime clears it if the type is not 2. The order
        // matters: reversed, a stale true could stay selected in continuous mode.
        IB_MtoMTotalTime.setSelected(SSATestPreferences.getVoiceMtoMTotalTime());
        checkMtoMTotalTime();
    }

    @Override
    public void setValues(String values) {
        // Fields: total count, idle, setup, traffic, call number, call type, call pattern,
        // total-time flag. Limit -1 keeps empty fields in place.
        String _values[] = values.split("○", -1);

        ET_TotalCount.setText(_values[0]);
        ET_IdleTime.setText(_values[1]);
        ET_SetupTime.setText(_values[2]);
        ET_TrafficTime.setText(_values[3]);
        ET_CallNumber.setText(_values[4]);

        for (Button bt : B_CallType)
            bt.setSelected(false);
        for (Button bt : B_CallPattern)
            bt.setSelected(false);

        mCurrentCallType = Integer.parseInt(_values[5]);
        mCurrentCallPattern = Integer.parseInt(_values[6]);
        if (2 != mCurrentCallType)
            B_CallType[0].setSelected(true);
        else
            B_CallType[1].setSelected(true);
        B_CallPattern[mCurrentCallPattern].setSelected(true);

        // parseBoolean yields false for anything but "true" in any letter case, so an unexpected
        // value just clears the toggle.
        IB_MtoMTotalTime.setSelected(Boolean.parseBoolean(_values[7]));
        checkMtoMTotalTime();
    }

    @Override
    public String getConfirmValues() {
        StringBuilder values = new StringBuilder();

        values.append(ET_TotalCount.getText()).append("○");
        values.append(ET_IdleTime.getText()).append("○");
        values.append(ET_SetupTime.getText()).append("○");
        values.append(ET_TrafficTime.getText()).append("○");
        values.append(ET_CallNumber.getText()).append("○");
        values.append(String.valueOf(mCurrentCallType)).append("○");
        values.append(String.valueOf(mCurrentCallPattern)).append("○");
        // The trailing separator adds a ninth, empty field when split with -1. setValues(String)
        // reads only indices 0 to 7, so this string and the one save() builds without it load the
        // same way.
        values.append(String.valueOf(IB_MtoMTotalTime.isSelected())).append("○");

        return values.toString();
    }

    private void checkMtoMTotalTime() {
        // Only call-by-call (2) enables the total-time option. Type 1 and the unset 0 both disable
        // and deselect it.
        if (mCurrentCallType == 2) {
            IB_MtoMTotalTime.setEnabled(true);
        } else {
            IB_MtoMTotalTime.setEnabled(false);
            IB_MtoMTotalTime.setSelected(false);
        }
    }

    @Override
    protected void saveFileChoice() {
        String totalCountStr = ET_TotalCount.getText().toString().trim();
        String idleTimeStr = ET_IdleTime.getText().toString().trim();
        String setupTimeStr = ET_SetupTime.getText().toString().trim();
        String trafficTimeStr = ET_TrafficTime.getText().toString().trim();
        String callNumberStr = ET_CallNumber.getText().toString().trim();

        // The call number must be non-blank but, unlike the four numeric fields, is not parsed or
        // range-checked.
        if (totalCountStr.length() == 0 || idleTimeStr.length() == 0 || setupTimeStr.length() == 0 || trafficTimeStr.length() == 0 || callNumberStr.length() == 0)
        {
            Toast.makeText(getActivity(), "All columns must be filled.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Integer.parseInt(totalCountStr) > 0 && Integer.parseInt(idleTimeStr) > 0 && Integer.parseInt(setupTimeStr) > 0 && Integer.parseInt(trafficTimeStr) > 0)
        {
            // Re-reads the remembered file name, which save() may have updated since the view was
            // created.
            mCurrentDefaultFile = SSAApplication.mSettings.getString(KEY_VoicePlan_FILENAME, VALUE_VoicePlan_FILENAME_Default);

            super.saveFileChoice();
        }
        else
        {
            Toast.makeText(getActivity(), "Values of 'Total Count','Idle Time','Setup time', 'Traffic time' must be > 0", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void save(String mfileName) {
        if (!isFromScenario)
        {
            // The ints parse safely on the validated path through saveFileChoice. Call type and
            // pattern come from the fields that clicks keep current.
            SSATestPreferences.saveVoiceConfig(Integer.parseInt(ET_TotalCount.getText().toString()),
                    Integer.parseInt(ET_IdleTime.getText().toString()),
                    Integer.parseInt(ET_SetupTime.getText().toString()),
                    Integer.parseInt(ET_TrafficTime.getText().toString()),
                    ET_CallNumber.getText().toString(),
                    mCurrentCallType,
                    mCurrentCallPattern,
                    IB_MtoMTotalTime.isSelected()
            );

            SSAApplication.mSettings.edit().putString(KEY_VoicePlan_FILENAME, mfileName).commit();

            // Persists the plan text from preferences under the chosen name with the ".voice"
            // extension.
            super.save(SSATestPreferences.getVoicePlan(), mfileName + ".voice");
        }
        else
        {
            // The scenario string uses the same field order that setValues(String) expects and
            // does not touch preferences.
            super.save(
                    ET_TotalCount.getText().toString() + "○" +
                            ET_IdleTime.getText().toString() + "○" +
                            ET_SetupTime.getText().toString() + "○" +
                            ET_TrafficTime.getText().toString() + "○" +
                            ET_CallNumber.getText().toString() + "○" +
                            String.valueOf(mCurrentCallType) + "○" +
                            String.valueOf(mCurrentCallPattern) + "○" +
                            String.valueOf(IB_MtoMTotalTime.isSelected()),
                    mfileName + ".voice");
        }


    }

    @Override
    public void triggerSaveAction() {
        // Save requests always go through field validation first.
        saveFileChoice();
    }
}
