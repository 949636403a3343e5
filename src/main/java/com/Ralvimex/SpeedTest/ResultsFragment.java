/*
 * Shows one saved speed-test log as a list of labelled values and lets the user share or delete
 * it. The hosting tab calls update with the log file and its values, which repaints the list
 * through ResultsAdapter. shareFile and deleteFile act on that same file, so update must run
 * before either of them. Sharing branches into an email chooser or an FTP upload run by UploadTask
 * with the report-server settings, and a confirmed delete reports back through
 * OnDeleteFileListener.
 */
package com.Ralvimex.SpeedTest;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FTPTools;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class ResultsFragment extends Fragment {
  /**
   * Set by the hosting tab. deleteFile calls it after a confirmed delete, and skips it when it is
   * null.
   */
  private OnDeleteFileListener	mOnDeleteFileListener;
  private File									mFile;
  private ListView							LV_Results;
  private ResultsAdapter				mAdapter;
  /**
   * mTerm holds the row labels from resources and fixes the row count; mData holds the values
   * shown beside them, matched by index.
   */
  private String[] 							mTerm, mData;

  public interface OnDeleteFileListener {
    void OnDeleteDile();
  }

  public void setOnDeleteFileListener(OnDeleteFileListener ODFL) {
    mOnDeleteFileListener = ODFL;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_speedtest_results, null);
    findViews(view);
    // initial must run before setList, because the adapter reads mTerm for its count as soon as it
    // is attached.
    initial();
    setList();
    return view;
  }

  private void findViews(View view) {
    LV_Results = (ListView) view.findViewById(R.id.LV_Results);
  }

  private void initial() {
    mTerm = getActivity().getResources().getStringArray(R.array.SpeedTest_Results_Terms);
    // Each value starts as an empty string, so rows read "label : " until update supplies data;
    // with three labels, mData becomes three empty strings.
    mData = new String[mTerm.length];
    for(int cnt = 0;cnt < mTerm.length;cnt++) mData[cnt] = "";
  }

  private void setList() {
    mAdapter = new ResultsAdapter();
    LV_Results.setAdapter(mAdapter);
  }

  public void shareFile() {
    new OptionsAlertDialog(getActivity())
    .setTitle(android.R.drawable.ic_dialog_info, "Send Data")
    .setOptions(new String[] {getString(R.string.AutoCall_Report_SendEmail),
    		"Upload to server"},
    		new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen option: 0 is the email entry and 1 is the upload entry,
        // in the order passed to setOptions.
        switch(which) {
          case 0:
            sendEmail();
            break;
          case 1:
            uploadFile();
            break;
        }
      }
    })
    .setNegativeButton()
    .show();
  }

  // Send email
  private void sendEmail() {
    // On Android N and later the file goes out as a FileProvider content Uri, because plain file
    // Uris shared with other apps are refused there; the read-permission flag added below lets the
    // chosen app open it.
    ArrayList<Uri> uris = new ArrayList<Uri>();
    //convert from paths to Android friendly Parcelable Uri's
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
          uris.add(FileProvider.getUriForFile(getActivity(), "com.Ralvimex.SSAOutdoor.fileProvider", mFile));
      else
          uris.add(Uri.fromFile(mFile));
    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    shareIntent.setType("text/plain");
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    getActivity().startActivity(Intent.createChooser(shareIntent, "Send Email"));
  }

  // Upload file to FTP
  private void uploadFile() {
  	String ip = SSAApplication.mSettings.getString("ReportServer_ServerIP", "");
    String user = SSAApplication.mSettings.getString("ReportServer_UserID", "");
    String pw = SSAApplication.mSettings.getString("ReportServer_PW", "");
    // The server address, user and password must all be non-empty before the confirm dialog
    // appears; the remote path may be empty.
    if(!"".equals(ip) && !"".equals(user) && !"".equals(pw)) {
	    new AlertDialog.Builder(getActivity())
	    .setIcon(android.R.drawable.ic_dialog_info)
	    .setTitle("Upload")
	    .setMessage("Are you sure to upload this Log ?")
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	        new UploadTask().execute();
	      }
	    })
	    .setNegativeButton(android.R.string.cancel, null)
	    .show();
    }
    else Tools.showAlertDialog(getActivity(), "Report Server is not set");
  }

  public void deleteFile() {
    new AlertDialog.Builder(getActivity())
    .setIcon(android.R.drawable.ic_dialog_alert)
    .setTitle(android.R.string.dialog_alert_title)
    .setMessage("Are you sure to delete this Log ?")
    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The listener is notified whether or not the file existed, so the tab returns to the
        // history list either way.
        if(mFile.exists()) mFile.delete();
		    if(mOnDeleteFileListener != null) mOnDeleteFileListener.OnDeleteDile();
      }
    })
    .setNegativeButton(android.R.string.cancel, null)
    .show();
  }

  public void update(File file, String[] data) {
  	mFile = file;
  	// This array replaces the label-aligned one from initial. getView copes with a shorter array
  	// or null entries by leaving the text of those rows unset.
  	mData = data;
  	mAdapter.notifyDataSetChanged();
  }

  /**
   * Uploads mFile over FTP off the main thread, with a progress dialog that stays up until
   * onPostExecute reports success or failure.
   */
  class UploadTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected void onPreExecute() {
      Tools.showProgressDialog(getActivity(), "Uploading...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      String ip = SSAApplication.mSettings.getString("ReportServer_ServerIP", "");
      String path = SSAApplication.mSettings.getString("ReportServer_Path", "");
      String user = SSAApplication.mSettings.getString("ReportServer_UserID", "");
      String pw = SSAApplication.mSettings.getString("ReportServer_PW", "");
      // Settings are read again here, so a change made after the confirm dialog still blocks the
      // upload. The task returns false when any setting is empty or login fails; otherwise it logs
      // out after the upload and returns the upload's result.
      if(!"".equals(ip) && !"".equals(user) && !"".equals(pw)) {
        if(FTPTools.FTPLogin(ip, user, pw, path)) {
          boolean up = FTPTools.FTPUpload(mFile);
          FTPTools.FTPLogout();
          return up;
        }
      }
      return false;
    }

    protected void onPostExecute(final Boolean result) {
      Toast.makeText(getActivity(), result ? "success" : "fail", Toast.LENGTH_SHORT).show();
      Tools.closeProgressDialog();
    }
  }

  class ResultsAdapter extends BaseAdapter {
    public int getCount() {
      return mTerm.length;
    }

    public Object getItem(int position) {
      return mTerm[position];
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
      if(view == null) {
        view = getActivity().getLayoutInflater().inflate(R.layout.listitem_speedtest_results, null);
      }
      // The root of the row layout is used directly as the TextView.
      TextView TV_Item = (TextView) view;
      if(position < mData.length && mData[position] != null)
      	TV_Item.setText(mTerm[position]+" : "+mData[position]);
      return view;
    }
  }

}
