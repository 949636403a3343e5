/*
 * Abstract base for the plan editor screens, holding the plan file suffixes and the behaviour that
 * the editors share. onCreate reads the scenario arguments, and onStart and onHiddenChanged set
 * the action bar title, with phone and tablet handled differently. The Save menu opens a
 * Save/Load/Cancel choice: Save calls the subclass's save with mCurrentDefaultFile, and Load
 * forwards mCurrentFileType to the registered file-list listener. onPause writes the editor's
 * current values back into the scenario config fragment when one exists.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public abstract class PlanFragment extends Fragment
{
	/**
	 * Suffixes that name plan files on disk; PlanFileListFragment filters and parses by these
	 * exact strings.
	 */
	public static final String FILETYPE_THRUPUT = ".thruput";
	public static final String FILETYPE_FTP = ".ftp";
	public static final String FILETYPE_HTTP = ".http";
	public static final String FILETYPE_VOICE = ".voice";
	public static final String FILETYPE_IDLE = ".idle";
	public static final String FILETYPE_VOD = ".video";

	public ActionBar 		mActionBar;
	public EditText			ET_TotalCount;
	public EditText			ET_IdleTime;
	public EditText			ET_SetupTime;
	public EditText			ET_TrafficTime;
	public TextView			TV_PlanTitle;
	/**
	 * These three come from the arguments bundle when the editor is opened for one item of a
	 * scenario.
	 */
	public boolean 			isFromScenario = false;
	public String           scenarioValue;
	public int 				mPlanIndex = 0;
	/**
	 * Plan type prefix including its trailing separator, split off by setScenarioValues and put
	 * back in onPause.
	 */
	public String 			mPlanType = "";
	/**
	 * The idle plan title makes onStart and onHiddenChanged return early, so that editor leaves
	 * the action bar unchanged.
	 */
	public int 				mTitleRid = 0;
	public boolean          mSkipTitle = false;
	public String 			mCurrentDefaultFile;
	public String 			mCurrentFileType;

	private OnPlanFileListListener mOnPlanFileListListener;
	public interface OnPlanFileListListener
	{
		void OnPlanFileListSelect(String target_file);
	}
	
	public void setOnPlanFileListListener(OnPlanFileListListener listener)
	{
		mOnPlanFileListListener = listener;
	}

	public FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Child manager of this fragment; getChildFragmentManager requires the fragment to be
		// attached, which holds in onCreate.
		mFragmentManager = getChildFragmentManager();
		mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();
		setHasOptionsMenu(true);
		
		Bundle bundle = getArguments();
        if (bundle != null)
        {
        	isFromScenario = bundle.getBoolean("isFromScenario");
        	mPlanIndex = bundle.getInt("index");
        	scenarioValue = bundle.getString("value");
        }
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		if(mTitleRid == R.string.Config_IdlePlan)return;
		
		// Phones show an Up arrow and the plain title; tablets prefix the title with the config
		// tab name and turn off Up unless the editor came from a scenario.
		if(!SSAApplication.isTablet){
			FLog.e("PlanFragment", "onStart isHidden=" + isHidden());
			ConfigTab.isDisplayHomeAsUp = true;
			mActionBar.setDisplayHomeAsUpEnabled(true);
		    mActionBar.setTitle(mTitleRid);
		}else{
			if(!isFromScenario){
				ConfigTab.isDisplayHomeAsUp = false;
			    mActionBar.setDisplayHomeAsUpEnabled(false);
		    }
			mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(mTitleRid));
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		FLog.e("PlanFragment", "onHiddenChanged isHidden=" + hidden);
		
		if(mTitleRid == R.string.Config_IdlePlan)return;
		
		if (!hidden)
		{
			if(SSAApplication.isTablet) mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(mTitleRid));
			else mActionBar.setTitle(mTitleRid);
		}
		
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();

		ScenarioPlanFragment spf =  (ScenarioPlanFragment)getParentFragmentManager().findFragmentByTag("ScenarioConfig");
		if(spf != null){
			// Whenever a scenario config fragment is present, it receives this editor's values at
			// mPlanIndex, prefixed with the plan type.
			spf.changeValue(mPlanIndex, mPlanType + getConfirmValues());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		FLog.i("PlanFragment", "onCreateOptionsMenu CallTestActivity.mCurrentMenu =" + CallTestActivity.mCurrentMenu);
		// Editors inside the call-test settings page use that tab's own Save item.
		if (getParentFragment() == null)
			inflater.inflate(R.menu.save, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The Save item opens the save/load choice, and the event still goes on to super.
		if (item.getItemId() == R.id.Menu_Save)
		{
			saveload();
		}
		
		return super.onOptionsItemSelected(item);
	}

	public void setScenarioValues(){
		if(isFromScenario){
			// Splits at the first separator: "T○1○2" gives mPlanType "T○" and setValues("1○2").
			mPlanType = scenarioValue.substring(0, scenarioValue.indexOf("\u25cb") + 1);
			setValues(scenarioValue.substring(scenarioValue.indexOf("\u25cb") + 1));
		}
	}
	
	public void findViews(View fragView)
	{
        ET_TotalCount = (EditText) fragView.findViewById(R.id.ET_TotalCount);
        ET_IdleTime = (EditText) fragView.findViewById(R.id.ET_IdleTime);
        ET_SetupTime = (EditText) fragView.findViewById(R.id.ET_SetupTime);
        ET_TrafficTime = (EditText) fragView.findViewById(R.id.ET_TrafficTime);
	}
	
	public void saveload()
	{
		new OptionsAlertDialog(getActivity())
			.setTitle(android.R.drawable.ic_dialog_info, R.string.Config_SaveLoad_Title)
			.setOptions(new String[] {
						getString(R.string.Config_SaveLoad_Save),
						getString(R.string.Config_SaveLoad_Load),
						getString(R.string.Cancel)
					}, 
					new DialogInterface.OnClickListener()
					{	
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							FLog.e("saveload", "onClick which=" + which);
							// Option 0 saves and option 1 opens the file list; Cancel (2) does
							// nothing.
							switch(which)
							{
							case 0:
								saveFileChoice();
								break;
							case 1:
								toLoadPlanList();
								break;
							}
						}
					})
			.show();
	}
	
	public abstract void save(String fname);
	
	protected void saveFileChoice()
	{
		save(mCurrentDefaultFile);
	}
	
	public abstract void setValues();
	public abstract void setValues(String s);
	public abstract void triggerSaveAction();
	public abstract String getConfirmValues();
	
	/**
	 * Shared IME handler for the editors. With a key event, Search, Done or an Enter key-down
	 * without Shift triggers the save action; without an event, Next or Done does.
	 */
	protected TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			FLog.e("OnEditorActionListener", "actionId=" + actionId);
			if (event != null)
			{
				FLog.e("OnEditorActionListener", "event.getAction()=" + event.getAction());
				FLog.e("OnEditorActionListener", "event.getKeyCode()=" + event.getKeyCode());
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
				{
					if (!event.isShiftPressed())
					{
						triggerSaveAction();
						return true;
					}
				}
			}
			else if (actionId == EditorInfo.IME_ACTION_NEXT
					 || actionId == EditorInfo.IME_ACTION_DONE)
			{
				triggerSaveAction();
				return true;
			}
			
			return false;
		}
		
	};

	/**
	 * Writes content to DIR_APP + fname, with no separator added between them.
	 */
	public void save(String content, String fname)
	{
		try
		{
			String fullpath = SSAApplication.DIR_APP + fname;
			File file = new File(fullpath);
			file.mkdirs();
			// Anything already at fullpath is deleted and the File recreated, so the new content
			// replaces it rather than being added to it.
			if (file.exists())
			{
				file.delete();
				file = new File(fullpath);
			}

			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			try
			{
				bw.write(content);
				bw.flush();
			}
			finally
			{
				bw.close();
			}
			// With hidden set to true, this only logs and passes to super, apart from the idle
			// plan's early return.
			onHiddenChanged(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
		}
	}

	public void toLoadPlanList()
	{
		FLog.e("toLoadPlanList", "mCurrentFileType =" + mCurrentFileType);
		// Does nothing when no listener has been set.
		if (mOnPlanFileListListener != null)
		{
			FLog.e("toLoadPlanList", "mOnPlanFileListListener!=null =");
			mOnPlanFileListListener.OnPlanFileListSelect(mCurrentFileType);
		}		
	}
}
