/*
 * Shows eight scenario slots in a list, each either empty or a plan string made of a type prefix,
 * a "○" and that type's plan fields copied from SSATestPreferences. Tapping a row picks a plan
 * type for that slot, and each row's settings button swaps in the matching plan editor fragment
 * for that slot. The Save menu item joins all slots with "●", stores the joined string in
 * SSATestPreferences and writes it to a ".sp" file under ConfigSettings.DIR_APP. When the view is
 * created, setValues splits the stored string back into the slots, so the adapter must exist
 * first.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Fragment holding the slot array, the list adapter that renders it, and the save flow; it also
 * acts as the row click listener for its own list.
 */
public class ScenarioPlanFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String KEY_SCENARIOPLAN_FILENAME = "TestPlan_FileName";
    public static final String VALUE_SCENARIOPLAN_FILENAME_Default = "ScenarioPlan";

    public static final String FILETYPE_SCENARIO = ".sp";

    public FragmentManager mFragmentManager = null;
    public ActionBar mActionBar;

    /**
     * One entry per list row, so the list always has eight rows; "" marks an empty slot, otherwise
     * the entry starts with one of the TYPE_ prefixes followed by "○"-separated fields.
     */
    private String[] mSelectedPlan = new String[8];

    private ListView LV_Scenario;

    private ScenarioAdapter mScenarioAdapter;	//the adapter for listview

    /**
     * Slot type prefixes; getView and OnSettingClickListener pick the branch with startsWith, and
     * no prefix here starts another, so the check order does not change the result.
     */
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_FTPUPLOAD = "ftpu";
    public static final String TYPE_FTPDOWNLOAD = "ftpd";
    public static final String TYPE_HTTP = "http";
    public static final String TYPE_VOD = "vod";

    //region build the layout
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both handles are kept for OnSettingClickListener, which opens detail fragments and
        // retitles the bar; the cast needs the host to be an AppCompatActivity.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_scenarioplan, null);

        // get the views from the layout file for later reference in the program.
        findViews(v);
        // setList must run before setValues, because setValues ends by notifying mScenarioAdapter,
        // which setList creates.
        setList();
        setValues();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SSAApplication.isTablet) {
            // The assignment inside the argument records the state in ConfigTab.isDisplayHomeAsUp
            // and passes the same value on: tablets hide the up arrow, phones show it.
            mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
            mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_ScenarioPlan));
        }else{
            mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
            mActionBar.setTitle(R.string.Config_ScenarioPlan);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again after a detail fragment is popped from the back
        // stack, restoring the title that the detail screen replaced.
        if (!hidden){
            if (SSAApplication.isTablet)
                mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_ScenarioPlan));
            else
                mActionBar.setTitle(R.string.Config_ScenarioPlan);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.Menu_Save){
            // The Save item opens the save/load chooser, and the call still falls through to the
            // superclass result.
            saveload();
        }
        return super.onOptionsItemSelected(item);
    }

    public void findViews(View v) {
        LV_Scenario = v.findViewById(R.id.LV_Scenario);
    }
    //endregion

    //region save / load
    public void saveload(){
        new OptionsAlertDialog(getActivity())
                .setTitle(android.R.drawable.ic_dialog_info, R.string.Config_SaveLoad_Title)
                .setOptions(new String[]{getString(R.string.Config_SaveLoad_Save), getString(R.string.Config_SaveLoad_Load), getString(R.string.Cancel)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the option index: 0 is Save, 1 is Load, and 2 (Cancel)
                                // does nothing beyond closing the dialog.
                                if(which==0){
                                    saveFileChoice();
                                }
                                else if(which==1){
                                    toLoadPlanList();
                                }
                            }
                        })
                .show();
    }

    /**
     * Asks for a file name, prefilled with the last successfully saved name or "ScenarioPlan", and
     * saves under that name on OK.
     */
    private void saveFileChoice(){
        // Inflate the layout to use as dialog or embedded fragment
        View v =  getActivity().getLayoutInflater().inflate(R.layout.view_filedialog, null);
        //get the elements into the view for the later using
        final EditText et = (EditText) v.findViewById(R.id.ET_FileName);
        //set the default value
        et.setText(SSAApplication.mSettings.getString(KEY_SCENARIOPLAN_FILENAME, VALUE_SCENARIOPLAN_FILENAME_Default));
        //build the base message block
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Config_SaveFile_Title)
                .setView(v)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //save the setting to file
                        save(et.getText().toString());
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Serialises all eight slots in order, empty ones included, so the positions survive a reload.
     */
    public void save(String fileName){
        try {
            String planstring = "";
            // Example: slot 0 is "voice○..." and the rest are empty, giving "voice○...●●●●●●●",
            // which has seven separators; split("●",-1) in setValues gets back all eight parts.
            for (int i = 0;i<mSelectedPlan.length;i++){
                planstring += mSelectedPlan[i];
                if (i<mSelectedPlan.length-1){
                    planstring += "●";
                }
            }
            // The preference copy is written before the file, so it is updated even if the file
            // write below fails.
            SSATestPreferences.setScenarioSelectedPlan(planstring);
            // Example: the default name gives ConfigSettings.DIR_APP + "ScenarioPlan.sp".
            String mScenarioString = ConfigSettings.DIR_APP + fileName + FILETYPE_SCENARIO;
            File tFile = new File(mScenarioString);
            tFile.mkdirs();
            if (tFile.exists()){
                tFile.delete();
                tFile = new File(mScenarioString);
            }
            // FileWriter opens the file anew, and the writer is flushed and closed before the name
            // is remembered.
            BufferedWriter mBufferedWriter = new BufferedWriter(new FileWriter(tFile));
            mBufferedWriter.write(planstring);
            mBufferedWriter.flush();
            mBufferedWriter.close();
            // The file name is stored only after the write succeeds, and commit writes it
            // synchronously, so the next save dialog offers it.
            SSAApplication.mSettings.edit().putString(KEY_SCENARIOPLAN_FILENAME, fileName).commit();
            Toast.makeText(getActivity(),R.string.Success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),R.string.Error, Toast.LENGTH_SHORT).show();
        }
    }

    public void toLoadPlanList(){

    }
    //endregion

    //region set list view with ScenarioAdapter
    private void setList() {
        mScenarioAdapter = new ScenarioAdapter();						    //set the adapter
        LV_Scenario.setAdapter(mScenarioAdapter);
        LV_Scenario.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        new OptionsAlertDialog(getActivity())
                .setTitle(android.R.drawable.ic_dialog_info, R.string.Config_ScenarioPlan_CallPlanType)
                .setOptions(new String[]{getString(R.string.Config_ScenarioPlan_Voice),
                                getString(R.string.Config_ScenarioPlan_FTPUpload),
                                getString(R.string.Config_ScenarioPlan_FTPDownload),
                                getString(R.string.Config_ScenarioPlan_HTTP),
                                getString(R.string.Config_ScenarioPlan_VOD),
                                getString(R.string.Config_ScenarioPlan_None),
                                getString(R.string.Cancel)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Option 6 is Cancel and leaves the slot unchanged; option 5
                                // (None) reaches getPlan's default branch and clears the slot.
                                if(which == 6)
                                    return;
                                getPlan(which, pos);
                            }
                        })
                .show();
    }

    /**
     * Fills slot pos with a snapshot of the current global plan of the chosen type, so later edits
     * to that global plan do not reach the slot; both FTP choices read the same getFTPPlan string
     * and differ only in prefix.
     */
    protected void getPlan(int index, int pos){
        switch (index) {
            case 0:
                mSelectedPlan[pos] = TYPE_VOICE + "○" + SSATestPreferences.getVoicePlan();
                break;
            case 1:
                mSelectedPlan[pos] = TYPE_FTPUPLOAD + "○" + SSATestPreferences.getFTPPlan();
                break;
            case 2:
                mSelectedPlan[pos] = TYPE_FTPDOWNLOAD + "○" + SSATestPreferences.getFTPPlan();
                break;
            case 3:
                mSelectedPlan[pos] = TYPE_HTTP + "○" + SSATestPreferences.getHTTPPlan();
                break;
            case 4:
                mSelectedPlan[pos] = TYPE_VOD + "○" + SSATestPreferences.getVODPlan();
                break;
            default:
                mSelectedPlan[pos] = "";
                break;
        }
        // Redraws the rows so the new slot summary shows at once.
        mScenarioAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every slot to "" first, so slots the stored string does not cover stay empty; an
     * empty stored string splits to a single "" and leaves all slots empty.
     */
    public void setValues() {
        for (int i = 0; i < mSelectedPlan.length; i++) {
            mSelectedPlan[i] = "";
        }
        // The -1 limit keeps trailing empty parts, so empty slots at the end keep their positions.
        String[] _t = SSATestPreferences.getScenarioSelectedPlan().split("●",-1);
        for (int i = 0; i < _t.length; i++) {
            mSelectedPlan[i] = _t[i];
        }
        mScenarioAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces one slot with a full plan string and redraws the list.
     */
    public void changeValue(int index, String planstring){
        mSelectedPlan[index] = planstring;
        mScenarioAdapter.notifyDataSetChanged();
    }

    //endregion

    //region the List View Adapter
    //set the listview adapter  for the group items
    class ScenarioAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always the slot array length, eight, whether or not the slots are filled.
            return mSelectedPlan.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are identified only by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //get the group view from listitem file
            convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_config_plan, null);
            // set the background according to the position
            //if only one item, set as SingleTerm
            if (mSelectedPlan.length == 1) {
                convertView.setBackgroundResource(R.drawable.bg_singleterm);
            }
            //if the position is first item,set as TopTerm
            else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.bg_topterm);
            }
            //if the position is the last item ,set as BottomTerm
            else if (position == mSelectedPlan.length - 1) {
                convertView.setBackgroundResource(R.drawable.bg_bottomterm_gray);
            }
            //else set the background according to the positon is odd or not
            else{
                //set the odd line with gray background drawable
                if (position % 2 == 1) {
                    convertView.setBackgroundResource(R.drawable.bg_term_gray);
                }
                //set the even line with the plain background drawable
                else {
                    convertView.setBackgroundResource(R.drawable.bg_term);
                }
            }

            TextView TV_Plan;
            TextView TV_Detail;
            ImageButton IB_Setting;

            //get the view
            TV_Plan = (TextView)convertView.findViewById(R.id.TV_Plan);
            TV_Detail = (TextView)convertView.findViewById(R.id.TV_Detail);
            IB_Setting = (ImageButton)convertView.findViewById(R.id.IB_Setting);
            // The position goes in the button tag because OnSettingClickListener has no other way
            // to learn which slot was clicked.
            IB_Setting.setOnClickListener(new OnSettingClickListener());
            IB_Setting.setTag(position);

            //set the value for each element
            if("".equals(mSelectedPlan[position])){
                // Rows are numbered from 1, so slot 0 shows "1. None".
                TV_Plan.setText((position+1) +". None");

                TV_Detail.setText("");
            }
            else {
                // Field 0 of the split is the type prefix, and the indexes below read the plan
                // fields after it; the -1 limit keeps empty fields in their places.
                String[] _t = mSelectedPlan[position].split("○",-1);
                if(mSelectedPlan[position].startsWith(TYPE_VOICE)){
                    TV_Plan.setText((position+1)+". "+getString(R.string.Config_ScenarioPlan_Voice));

                    // Field 6 chooses the voice summary: 2 gives the call-by-call text, 1 gives
                    // the continuous text that also shows field 4, and any other number gives the
                    // idle text alone.
                    int t = Integer.parseInt(_t[6]);
                    if(t==2)
                        TV_Detail.setText(getString(R.string.Config_ScenarioPlan_Voice_CallbyCall) + ", " + _t[5] + ", I:" + _t[2] + ", S:" + _t[3]);
                    else if(t==1)
                        TV_Detail.setText(getString(R.string.Config_ScenarioPlan_Voice_ContinuousCall) + ", " + _t[5] + ", I:" + _t[2] + ", S:" + _t[3] + ", T:" + _t[4]);
                    else
                        TV_Detail.setText(getString(R.string.Config_ScenarioPlan_Voice_IdleCall));
                }
                else if(mSelectedPlan[position].startsWith(TYPE_FTPUPLOAD)){
                    TV_Plan.setText((position+1)+". "+getString(R.string.Config_ScenarioPlan_FTPUpload));
                    // The directory is the 13th plan field, read only when the split gives all 14
                    // parts. Shorter upload strings show an empty Dir.
                    TV_Detail.setText("IP:" + _t[5] + ", Dir:" + (_t.length >= 14? _t[13]:"") + ", Size:" + _t[9] + ", I:" + _t[2] + ", S:" + _t[3] + ", T:" + _t[4]);
                }
                else if(mSelectedPlan[position].startsWith(TYPE_FTPDOWNLOAD)){
                    TV_Plan.setText((position+1)+". "+getString(R.string.Config_ScenarioPlan_FTPDownload));
                    // The download summary shows field 8 as File where the upload summary shows
                    // field 9 as Size.
                    TV_Detail.setText("IP:" + _t[5] + ", File:" + _t[8] + ", I:" + _t[2] + ", S:" + _t[3] + ", T:" + _t[4]);
                }
                else if(mSelectedPlan[position].startsWith(TYPE_HTTP)){
                    TV_Plan.setText((position+1)+". "+getString(R.string.Config_ScenarioPlan_HTTP));
                    // HTTP and VOD summaries share one layout, with field 1 shown as Total.
                    TV_Detail.setText("Total:" + _t[1] + ", I:" + _t[2] + ", S:" + _t[3] + ", T:" + _t[4]);
                }
                else if(mSelectedPlan[position].startsWith(TYPE_VOD)){
                    TV_Plan.setText((position+1)+". "+getString(R.string.Config_ScenarioPlan_VOD));
                    TV_Detail.setText("Total:" + _t[1] + ", I:" + _t[2] + ", S:" + _t[3] + ", T:" + _t[4]);
                }
            }
            return convertView;
        }
    }
    //endregion


    //region set the listener for IB Setting
    //setting button's click listener
    class OnSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //get the tag of button, that is the index
            int _Index = Integer.parseInt(v.getTag().toString());
            //if the selected is empty, no action
            if ("".equals(mSelectedPlan[_Index])) {
                return;
            }
            //initial the new Setting fragment
            PlanFragment _Fragment = null;
            //get the another kind support fragment transaction
            FragmentTransaction _Transaction = mFragmentManager.beginTransaction();
            if (mSelectedPlan[_Index].startsWith(TYPE_VOICE)) {
                //set the title into the actionbar
                mActionBar.setTitle(R.string.Config_VoicePlan);
                //initial the fragment
                _Fragment = VoicePlanFragment.getScenarioInstance(_Index, mSelectedPlan[_Index]);
            }
            else if (mSelectedPlan[_Index].startsWith(TYPE_FTPUPLOAD)) {
                //set the title into the actionbar
                mActionBar.setTitle(R.string.Config_FTPPlan);
                //initial the fragment
                _Fragment = FTPPlanFragment.getScenarioInstance(_Index, mSelectedPlan[_Index], "for Upload");
            }
            else if (mSelectedPlan[_Index].startsWith(TYPE_FTPDOWNLOAD)) {
                //set the title into the actionbar
                mActionBar.setTitle(R.string.Config_FTPPlan);
                //initial the fragment
                _Fragment = FTPPlanFragment.getScenarioInstance(_Index, mSelectedPlan[_Index], "for Download");
            }
            else if (mSelectedPlan[_Index].startsWith(TYPE_HTTP)) {
                //set the title into the actionbar
                mActionBar.setTitle(R.string.Config_HTTPPlan);
                //initial the fragment
                _Fragment = HTTPPlanFragment.getScenarioInstance(_Index, mSelectedPlan[_Index]);
            }
            else if (mSelectedPlan[_Index].startsWith(TYPE_VOD)) {
                //set the title into the actionbar
                mActionBar.setTitle(R.string.Config_VODPlan);
                //initial the fragment
                _Fragment = VODPlanFragment.getScenarioInstance(_Index, mSelectedPlan[_Index]);
            }
            //add transaction
            // hide current
            _Transaction.hide(ScenarioPlanFragment.this);
            // add the new item detail fragment into it
            _Transaction.add(R.id.ConfigContent, _Fragment, "ScenarioItemDetail");
            //add this detail fragment into backstack
            _Transaction.addToBackStack(getString(R.string.Config_ScenarioPlan));
            //switch fragment
            _Transaction.commit();

            //if tablet mode need to display the back arrow
            if (SSAApplication.isTablet)
                mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    //endregion
}
