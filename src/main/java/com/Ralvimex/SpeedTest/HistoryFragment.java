/*
 * Shows a list of speed-test log files, newest first, with fields taken from the first line of
 * each file. update() opens a progress dialog and starts a worker thread. The thread scans a
 * SpeedTest folder under the app directory for ".sr" files into mAllFiles and newData, then
 * signals mUpdateHandler. The handler copies newData into mData, which backs the adapter, and
 * refreshes the list. Clicking a row passes the file and fields at that position to the registered
 * listener.
 */
package com.Ralvimex.SpeedTest;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryFragment extends Fragment implements FilenameFilter, AdapterView.OnItemClickListener {
	/**
	 * The worker thread fills newData and never touches mData; mData is changed only in
	 * mUpdateHandler, so the adapter's data changes on the handler's thread.
	 */
	private ArrayList <String[] >mData = new ArrayList<String[]>();
	private ArrayList <String[] >newData = new ArrayList<String[]>();
	private File[] mAllFiles;
	private ListView LV_History;
	private HistoryAdapter mAdapter;
	
	private OnLogSelectedListener mOnLogSelectedListener;
	public void setOnLogSelectedListener(OnLogSelectedListener listener){
    	mOnLogSelectedListener = listener;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_speedtest_history, null);
		findViews(v);
		setList();
		return v;
	}
	
	/**
	 * This uses the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. It closes the dialog opened by update() and then publishes the new
	 * rows.
	 */
	private Handler mUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Tools.closeProgressDialog();
			mData.clear();
			mData.addAll(newData);
			mAdapter.notifyDataSetChanged();
		}
	};
	// Newest files first
	private Comparator<File> NewComparator = new Comparator<File> (){
		@Override
		public int compare(File object1, File object2) {
			// The arguments are swapped to sort in descending order: a file modified at 2000 sorts
			// before one modified at 1000.
			return Long.compare(object2.lastModified(), object1.lastModified());
		}
	};

	private void findViews(View v){
		LV_History = (ListView)v.findViewById(R.id.LV_History);
		
	}
	private void setList(){
		mAdapter = new HistoryAdapter();
		LV_History.setAdapter(mAdapter);
		LV_History.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mOnLogSelectedListener != null)
			mOnLogSelectedListener.onLogSelected(mAllFiles[position], mData.get(position));
	}
	
	/**
	 * Call this only after onCreateView, because the handler calls notifyDataSetChanged on
	 * mAdapter, which is created there.
	 */
	public void update(){
		Tools.showProgressDialog(getActivity(), "Loading...");
		new UpdateThread().start();
	}
	
	private void setFiles(){
		
		String state = Environment.getExternalStorageState();
		// When storage is not mounted, newData and mAllFiles keep their earlier contents, and the
		// handler still copies newData into the list.
		if (!Environment.MEDIA_MOUNTED.equals(state)){
			return;
		}
		
		newData.clear();
		
		File file = new File(ConfigSettings.DIR_APP + "SpeedTest/");
		file.mkdirs();
		mAllFiles = file.listFiles(this);
		Arrays.sort(mAllFiles, NewComparator);
		
		// The first line of each log holds the '|'-separated summary fields
		for (File f: mAllFiles){
			try {
				String temp;
				BufferedReader reader = new BufferedReader(new FileReader(f));
				temp = reader.readLine();
				// The bracket class matches a literal '|', which split would otherwise treat as
				// regex alternation. For example, "a|b|c|d|e" gives five fields.
				String dat[] = temp.split("[|]");
				newData.add(dat);
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean accept(File dir, String filename) {
		// Only names ending in ".sr" are kept, whatever their case-sensitive prefix.
		if( filename.endsWith(".sr"))
			return true;
		else	
			return false;
	}

	class UpdateThread extends Thread{
		@Override
		public void run() {
			setFiles();
			mUpdateHandler.sendEmptyMessage(0);
		}
		
	}
	class HistoryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			// Each newly inflated row stores its ViewHolder as a tag, so recycled rows skip
			// findViewById.
			if (convertView == null){
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.listitem_speedtest_history, null);
				holder.TV_Date = (TextView)view.findViewById(R.id.TV_Date);
				holder.TV_Network = (TextView)view.findViewById(R.id.TV_Network);
				holder.TV_Download = (TextView)view.findViewById(R.id.TV_Download);
				holder.TV_Upload = (TextView)view.findViewById(R.id.TV_Upload);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			String dat[] = mData.get(position);
			// Field 1 is not shown; fields 0, 4, 2 and 3 fill the date, network, download and
			// upload views.
			holder.TV_Date.setText(dat[0]);
			holder.TV_Network.setText(dat[4]);
			holder.TV_Download.setText(dat[2]);
			holder.TV_Upload.setText(dat[3]);
			
			
			return view;
		}

	}
	static class ViewHolder{
		public TextView TV_Date;
		public TextView TV_Network;
		public TextView TV_Upload;
		public TextView TV_Download;
	}
	
	public interface OnLogSelectedListener{
    	public void onLogSelected(File f, String []data);
    }
	

}
