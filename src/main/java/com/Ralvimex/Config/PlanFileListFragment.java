/*
 * Lists the plan files in the app directory whose names end with the chosen suffix and loads the
 * one the user confirms. setPlanFileListType picks the suffix and calls setViews, which rescans,
 * sorts newest first and builds one tappable row per file, tagging each row with its index into
 * mAllFiles. A row tap opens a confirm dialog, and Load sends that index to getTestPlanFromFile or
 * getScenarioPlanFromFile. On success these save the fields to the test preferences, store the
 * base file name in settings and refresh the matching plan editor.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.SSATestPreferences;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class PlanFileListFragment extends Fragment implements FilenameFilter
{	
    /**
     * Shared by all instances to format each file's lastModified time in the row's info line.
     */
    public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * When true, a loaded plan is not written to the preferences or the stored file name; the raw
     * line only goes to the scenario item editor. onCreate resets it to false.
     */
    public boolean isTestPlanFromScenario = false;
	public interface OnPlanUpdateListener{
		public void OnPlanUpdateSelect(String fileType);
	}
	
	/**
	 * Suffix that accept() matches and that getTestPlanFromFile uses to choose which field layout
	 * to parse.
	 */
	protected String 			mTargetFile;
	private LinearLayout 		LL_Block;
	/**
	 * Each row's tag is an index into this array, so it has to stay the array the rows were built
	 * from; setViews refills both together.
	 */
	private File[]				mAllFiles;
	private OnPlanUpdateListener mOnPlanUpdateListener;
	
	public void setOnPlanUpdateListener(OnPlanUpdateListener listener)
	{
		mOnPlanUpdateListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mTargetFile = PlanFragment.FILETYPE_IDLE;
		isTestPlanFromScenario = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View fragView = inflater.inflate(R.layout.fragment_config_planfilelist, null);
		findViews(fragView);
		setViews();
		return fragView;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		ActionBar ab = ((AppCompatActivity)getContext()).getSupportActionBar();
		ConfigTab.isDisplayHomeAsUp = true;
		ab.setDisplayHomeAsUpEnabled(true);
	}

	public void findViews(View fragView)
	{
		LL_Block = (LinearLayout) fragView.findViewById(R.id.LL_Block);
	}
	
	/**
	 * Sets the suffix, then clears and rebuilds the list so only files of that type are shown.
	 */
	public void setPlanFileListType(String fileType)
	{
		
		// The plan types that getTestPlanFromFile reads can be chosen here; any other value falls
		// back to thruput.
		if (Arrays.asList(PlanFragment.FILETYPE_IDLE, PlanFragment.FILETYPE_VOICE, PlanFragment.FILETYPE_FTP,
				PlanFragment.FILETYPE_HTTP, PlanFragment.FILETYPE_VOD).contains(fileType))
			mTargetFile = fileType;
		else
			mTargetFile = PlanFragment.FILETYPE_THRUPUT;
		
	    FLog.e("setPlanFileListType", "mAllFiles.length=" + mAllFiles.length);
		
		if (LL_Block != null)
			LL_Block.removeAllViews();
		
		// Rescans the directory, so files saved since the last scan also appear.
		setViews();
	}
	
	private void setViews() 
	{
		// rescan the plan files in the app directory, newest first
		File appDirectory = new File( SSAApplication.DIR_APP );
		// Creates the directory if needed before listing it.
		appDirectory.mkdirs();
		// Passes this fragment as the filter, so only names that accept() allows are returned.
		mAllFiles = appDirectory.listFiles( this );

		Arrays.sort(mAllFiles, fileComparator);

		int count = 0;
		for ( File file : mAllFiles ) 
		{
			View view = (View) getActivity().getLayoutInflater().inflate(R.layout.view_planfileinfo, null);
			
			// The index is stored as the tag and read back by OnFileClickListener through
			// Integer.parseInt.
			view.setTag(count);
			
			// Background follows the row's position: a lone file gets the single shape, otherwise
			// top, middle and bottom; for 3 files that gives top, term, bottom.
			if(mAllFiles.length == 1)
				view.setBackgroundResource(R.drawable.bg_singleterm);
			else if(count == 0){
				view.setBackgroundResource(R.drawable.bg_topterm);
			}else if(count < mAllFiles.length -1){
				view.setBackgroundResource(R.drawable.bg_term);
			}else{
				view.setBackgroundResource(R.drawable.bg_bottomterm);
			}
			
			view.setOnClickListener(new OnFileClickListener());
			TextView filename = (TextView)view.findViewById(R.id.TV_FileName);
			TextView fileinfo = (TextView)view.findViewById(R.id.TV_FileInfo);
			filename.setText(file.getName());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(file.lastModified());
			
			StringBuilder sb = new StringBuilder();
			sb.append("Date:").append(mSimpleDateFormat.format(cal.getTime()))
			  .append("  Size:").append(Tools.readableFileSize(file.length()));
			
			fileinfo.setText(sb.toString());
			LL_Block.addView(view);
			
			// Adds a 1-pixel grey divider after every row except the last.
			if (count < mAllFiles.length - 1)
			{
				View v = new View(getActivity());
				v.setBackgroundColor(0xFFABABAB);
				LL_Block.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			
			count++;
		}
	}
	
	@Override
	public boolean accept(File dir, String name)
	{
		// Plain case-sensitive suffix match: with ".idle", "a.idle" passes and "a.IDLE" does not.
		if (name.endsWith(mTargetFile))
			return true;
		else
			return false;
	}
	
	/**
	 * Newest first by lastModified; equal timestamps compare as 0.
	 */
	private Comparator<File> fileComparator = new Comparator<File>()
	{
		public int compare(File file1, File file2) 
		{
			// Arguments are reversed so newer files sort first; Long.compare avoids the overflow
			// that subtracting two longs could cause.
			return Long.compare(file2.lastModified(), file1.lastModified());
		}
	};

	/**
	 * Asks for confirmation before loading the file that the tapped row's tag points to.
	 */
	class OnFileClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			final int index = Integer.parseInt(v.getTag().toString());
			
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The ".sp" suffix loads a whole scenario plan; every other suffix is parsed
					// as one test plan line.
					if (".sp".equals(mTargetFile))
						getScenarioPlanFromFile(index);
					else
						getTestPlanFromFile(index);
				}
				
			};
			
			new AlertDialog.Builder(getActivity())
				.setTitle(R.string.Config_LoadFile_CheckTitle)
				.setMessage(mAllFiles[index].getName())
				.setPositiveButton(R.string.Config_SaveLoad_Load, listener)
				.setNegativeButton(R.string.Cancel, null)
				.show();
		}
	}
	
	/**
	 * Parses the first line of the file at index using the field layout of mTargetFile. A field
	 * count that does not match shows an Error toast and stops before anything is saved or
	 * refreshed. A bad number lands in the catch below.
	 */
	private void getTestPlanFromFile(int index)
	{
		try
		{
			File file = mAllFiles[index];
			BufferedReader br = new BufferedReader(new FileReader(file));
			
			String line;
			int read_count = 0;
			
			// only the first line of a plan file is used
			while ( (line = br.readLine()) != null ) 
			{
				// The second pass through the loop stops here, so at most one line is handled.
				if (read_count > 0)
					break;
				
				read_count++;

			    // A limit of -1 keeps trailing empty fields, so "1○2○" splits into 3 fields, not
			    // 2, and the count checks see every separator.
			    String[] result = line.split("\u25cb",-1);

				if (PlanFragment.FILETYPE_VOICE.equals(mTargetFile))
				{
					if (result.length != 8)
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}
					
					if(!isTestPlanFromScenario){
						SSATestPreferences.saveVoiceConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]),
								Integer.parseInt(result[2]),
								Integer.parseInt(result[3]),
								result[4],
								Integer.parseInt(result[5]),
								Integer.parseInt(result[6]),
								Boolean.parseBoolean(result[7]));
						// Stores the name up to the first dot, so "home.voice" is saved as "home";
						// the suffix filter ensures that a dot is present.
						SSAApplication.mSettings.edit().putString("VoicePlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
					}
					
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				else if (PlanFragment.FILETYPE_THRUPUT.equals(mTargetFile))
				{
					if (result.length != 7)
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}
					
					if(!isTestPlanFromScenario){
						SSATestPreferences.saveThruputConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]),
								Integer.parseInt(result[2]),
								Integer.parseInt(result[3]),
								Integer.parseInt(result[4]),
								Integer.parseInt(result[5]),
								Integer.parseInt(result[6]));
						SSAApplication.mSettings.edit().putString("ThruputPlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
						
						if (mOnPlanUpdateListener != null)
						{
							mOnPlanUpdateListener.OnPlanUpdateSelect(PlanFragment.FILETYPE_THRUPUT);
						}
					}
					
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				else if (PlanFragment.FILETYPE_IDLE.equals(mTargetFile))
				{
					if (result.length != 2)
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}
					
					if(!isTestPlanFromScenario){
						SSATestPreferences.saveIdleConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]));
						SSAApplication.mSettings.edit().putString("IdlePlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
						
						if (mOnPlanUpdateListener != null)
						{
							mOnPlanUpdateListener.OnPlanUpdateSelect(PlanFragment.FILETYPE_IDLE);
						}
					}
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				else if (PlanFragment.FILETYPE_FTP.equals(mTargetFile))
				{
					// Either 12 or 13 fields are accepted; the optional 13th field (index 12) is
					// passed ahead of fields 9 to 11, with "" when it is missing.
					if ((result.length != 12) && (result.length != 13)) 
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}

					if(!isTestPlanFromScenario){
					
						SSATestPreferences.saveFTPConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]),
								Integer.parseInt(result[2]),
								Integer.parseInt(result[3]),
								result[4],
								result[5],
								result[6],
								result[7],
								Integer.parseInt(result[8]),
								result.length >= 13? result[12]: "",
								Integer.parseInt(result[9]),
								Integer.parseInt(result[10]),
								Boolean.parseBoolean(result[11]));
						SSAApplication.mSettings.edit().putString("FTPPlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
					}
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				else if (PlanFragment.FILETYPE_HTTP.equals(mTargetFile))
				{
					if (result.length != 6)
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}
					
					if(!isTestPlanFromScenario){
						SSATestPreferences.saveHTTPConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]),
								Integer.parseInt(result[2]),
								Integer.parseInt(result[3]),
								result[4],
								result[5]);
						SSAApplication.mSettings.edit().putString("HTTPPlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
					}
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				else if (PlanFragment.FILETYPE_VOD.equals(mTargetFile))
				{
					if (result.length != 7)
					{
						Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
						break;
					}
					
					if(!isTestPlanFromScenario){
						SSATestPreferences.saveVODConfig(Integer.parseInt(result[0]),
								Integer.parseInt(result[1]),
								Integer.parseInt(result[2]),
								Integer.parseInt(result[3]),
								Integer.parseInt(result[4]),
								result[5],
								result[6]);
						SSAApplication.mSettings.edit().putString("VODPlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();
					}
					Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
				}
				
				// Runs only when the type branch did not break out: the standalone plan editor
				// reloads from the preferences, otherwise the scenario item editor gets the raw
				// line.
				PlanFragment planFragment = (PlanFragment)getActivity().getSupportFragmentManager().findFragmentByTag("PlanConfig");
				if(planFragment != null){
					planFragment.setValues();
				}else{
					planFragment = (PlanFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ScenarioItemDetail");
					if(planFragment != null){
						planFragment.setValues(line);
					}
				}
			}
			br.close();
		}
		catch(IOException | NumberFormatException e)
		{
			Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Passes each line of the scenario file to setScenarioSelectedPlan in turn, stores the base
	 * file name and then refreshes the scenario config fragment.
	 */
	private void getScenarioPlanFromFile(int index)
	{
		try
		{
			File file = mAllFiles[index];
			BufferedReader br = new BufferedReader(new FileReader(file));
			
			String line;
			
			while ( (line = br.readLine()) != null ) 
			{
			    SSATestPreferences.setScenarioSelectedPlan(line);
			}
			br.close();
			// Saved after the whole file has been read, with the same cut at the first dot as the
			// test plans.
			SSAApplication.mSettings.edit().putString("TestPlan_FileName", file.getName().substring(0, file.getName().indexOf("."))).commit();

			ScenarioPlanFragment planFragment =  (ScenarioPlanFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ScenarioConfig");
			planFragment.setValues();
			Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
		}
		catch(IOException e)
		{
			Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
