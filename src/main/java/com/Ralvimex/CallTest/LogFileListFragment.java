/*
 * Lists log, KML and spreadsheet files from three app folders in a ListView, lets the user open
 * one, and in multi-select mode delete, email or upload the checked ones. filter() rebuilds
 * mAllFiles from the folders and always ends in sort(), which orders the array and refills
 * mSelectedFile with one false entry per index, so selection is keyed by array position and is
 * wiped on every re-list. Long-press switches the adapter into checkbox mode; delete and upload
 * finish with setFiles() and resetFileFilter(), returning to all files, newest first, outside
 * multi-select. Menu state is shared with the host activity through CallTestActivity.mCurrentMenu
 * plus invalidateOptionsMenu().
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.FTPTools;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class LogFileListFragment extends Fragment implements FilenameFilter, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Shared by every instance; formats each row's last-modified time as year/month/day followed
     * by 24-hour time.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    final String tag = "LogFileListFragment";
    private static AppCompatActivity mActivity;
    private ListView LV_List;
    private ListAdapter mListAdapter;
    private Context context;

    /**
     * Current list behind the adapter; replaced by setFiles and filter and reordered in place by
     * sort. Row positions and selection keys index into this array.
     */
    private File[] mAllFiles;
    private File mDirLog, mDirKml, mDirExcel;

    /**
     * Maps list position to checked state; sort() refills it with false for each index of
     * mAllFiles, so it only matches the array that was sorted last.
     */
    private HashMap<Integer, Boolean> mSelectedFile = new HashMap<Integer, Boolean>();
    /**
     * True while checkboxes are shown; set by toLongClickPage, cleared by setFiles. It changes
     * what a row tap does in onItemClick.
     */
    private boolean isMultiSelect = false;

    private OnFileSelectListener mOnFileSelectListener;
    /**
     * Codes passed to sort(); FILTER is not an ordering but opens the filter dialog instead.
     */
    public static final int SORT_NEW = 0;
    public static final int SORT_OLD = 1;
    public static final int SORT_AZ = 2;
    public static final int FILTER = 3;
    public static final int SORT_ZA = 4;
    /**
     * Last ordering applied; -1 means none, which sort() treats as SORT_NEW. It never holds
     * FILTER, because that case returns before the value is stored.
     */
    private int mCurrentSort = -1;
    /**
     * Codes for filter(); the dialog in showFilterOption offers indices 0 to 2, so SHOW_EXCEL is
     * reached only through a direct filter call.
     */
    public static final int SHOW_ALL = 0;
    public static final int SHOW_LOG = 1;
    public static final int SHOW_KML = 2;
    public static final int SHOW_EXCEL = 3;
    /**
     * Last filter applied, reused by updateFiles; -1 until the first filter() call.
     */
    private int mCurrentFilter = -1;

    /**
     * Receives .sdm files tapped outside multi-select mode.
     */
    public interface OnFileSelectListener {
        void OnFileSelect(File file);
    }

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        mOnFileSelectListener = listener;
    }

    /**
     * 檔案排序
     */
    // 依日期，新>舊
    private Comparator<File> NewComparator = new Comparator<File>() {
        @Override
        public int compare(File object1, File object2) {
            // Long.compare avoids the overflow that casting the millisecond difference to int
            // could cause; larger timestamps come first.
            return Long.compare(object2.lastModified(), object1.lastModified());
        }
    };
    // 依日期，舊>新
    private Comparator<File> OldComparator = new Comparator<File>() {
        @Override
        public int compare(File object1, File object2) {
            return Long.compare(object1.lastModified(), object2.lastModified());
        }
    };
    // 依名稱，A > Z
    private Comparator<File> AZComparator = new Comparator<File>() {
        @Override
        public int compare(File object1, File object2) {
            // String.compareTo is case-sensitive, so "B.sdm" sorts before "a.sdm" because
            // uppercase letters have lower code points.
            return String.valueOf(object1.getName()).compareTo(object2.getName());
        }
    };
    // 依名稱，Z > A
    private Comparator<File> ZAComparator = new Comparator<File>() {
        @Override
        public int compare(File object1, File object2) {
            // Arguments are swapped relative to AZComparator to reverse the order.
            return String.valueOf(object2.getName()).compareTo(object1.getName());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calltest_logfilelist, null);
        // Keeps the host activity both in the static mActivity, used to build FileProvider Uris,
        // and in context.
        mActivity = (AppCompatActivity) (context = getActivity());
        findViews(view);
        FLog.e(tag, "onCreateView in");

        // Order matters: setFiles sets the folder fields that filter() lists from, and the adapter
        // is attached last; on first creation mListAdapter is still null, so sort() skips
        // notifyDataSetChanged.
        setFiles();
        resetFileFilter();
        setList();

        return view;
    }

    // 判斷fragment是否顯示
    @Override
    public void onHiddenChanged(boolean hidden) {
        FLog.e(tag, "onHiddenChanged hidden=" + hidden);
        FLog.e(tag, "onHiddenChanged CallTestActivity.mCurrentMenu=" + CallTestActivity.mCurrentMenu);
        // When hidden, the activity's shared menu code becomes 9 and the options menu is rebuilt,
        // unless the code is already 28, which is left as is.
        if (hidden && CallTestActivity.mCurrentMenu != 28) {
            CallTestActivity.mCurrentMenu = 9;
            getActivity().invalidateOptionsMenu();
        }
    }

    private void findViews(View view) {
        LV_List = (ListView) view.findViewById(R.id.LV_List);
    }

    private void setList() {
        mListAdapter = new ListAdapter();
        LV_List.setAdapter(mListAdapter);

        LV_List.setOnItemClickListener(this);
        LV_List.setOnItemLongClickListener(this);
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows mAllFiles, so every change to that array needs
            // notifyDataSetChanged to reach the screen.
            return mAllFiles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read file data straight from mAllFiles.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up child views once per row view, then reuses them from the tag
            // when the list recycles the view.
            if (view == null) {
                holder = new ViewHolder();

                view = getActivity().getLayoutInflater().inflate(R.layout.listitem_calltest_logfilelist, null);
                holder.CB_Select = (CheckBox) view.findViewById(R.id.CB_Select);
                holder.TV_FileName = (TextView) view.findViewById(R.id.TV_FileName);
                holder.TV_FileInfo = (TextView) view.findViewById(R.id.TV_FileInfo);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.TV_FileName.setText(mAllFiles[position].getName());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mAllFiles[position].lastModified());
            // The info line joins the date label, formatted time, size label and readable size,
            // with only the spacing the string resources contain.
            holder.TV_FileInfo.setText(getString(R.string.AutoCall_Date) + mSimpleDateFormat.format(calendar.getTime()) + getString(R.string.AutoCall_Size) + Tools.readableFileSize(mAllFiles[position].length()));

            // Checkbox state is restored only in multi-select mode with a filled map; otherwise
            // the checkbox is hidden just below.
            if (isMultiSelect && mSelectedFile != null && mSelectedFile.size() > 0) {
                holder.CB_Select.setChecked(mSelectedFile.get(position));
            }

            holder.CB_Select.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE );

            return view;
        }
    }

    static class ViewHolder {
        public CheckBox CB_Select;
        public TextView TV_FileName;
        public TextView TV_FileInfo;
    }


    /**
     * Listing filter for the three folders: keeps names ending in .kml, .sdm or .xls,
     * case-sensitive, so "a.KML" and "a.xlsx" are both left out.
     */
    FileFilter filefilter = new FileFilter() {
        public boolean accept(File myFile) {
            return ((myFile.getName().endsWith(".kml")) || (myFile
                    .getName().endsWith(".sdm")) || (myFile.getName()
                    .endsWith(".xls")));
        }
    };

    /**
     * Returns a new array with A's elements followed by B's; neither input is changed. Lengths 2
     * and 3 give a length-5 result with B starting at index 2.
     */
    public File[] concat(File[] A, File[] B) {
        int aLen = A.length;
        int bLen = B.length;
        File[] C = new File[aLen + bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    public void setFiles() {
        mDirLog = new File(SSAApplication.DIR_APP + "Log/");
        mDirKml = new File(SSAApplication.DIR_APP + "KML/");
        mDirExcel = new File(SSAApplication.DIR_APP + "Excel/");

        // mkdirs makes each folder exist before listing and does nothing when it is already there.
        mDirLog.mkdirs();// 創建檔案夾
        mDirKml.mkdirs();// 創建檔案夾
        mDirExcel.mkdirs();// 創建檔案夾

        // Combined order before sorting is Excel, then Log, then KML, the same as
        // filter(SHOW_ALL).
        File[] uniteFiles = concat(mDirLog.listFiles(filefilter), mDirKml
                .listFiles(filefilter));

        mAllFiles = concat(mDirExcel.listFiles(filefilter), uniteFiles);

        // Leaves multi-select; the selection map is not rebuilt here, and callers in this class
        // follow with resetFileFilter, whose sort() rebuilds it.
        isMultiSelect = false;

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void resetFileFilter() {
        // Clearing the sort to -1 makes the following sort() fall back to newest first.
        mCurrentSort = -1;
        filter(SHOW_ALL);
    }

    private Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mActivity, "com.Ralvimex.SSAOutdoor.fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed, which is how absence is detected.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode a tap toggles that position's entry and redraws the checkboxes.
        if (isMultiSelect) {
            mSelectedFile.put(position, !mSelectedFile.get(position));
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        } else {
            // Outside multi-select nothing happens unless a listener is set, even for KML and
            // spreadsheet rows.
            if (mOnFileSelectListener != null) {
                // Extensions are tested with contains in this order, so a name like "x.sdm.kml"
                // goes to the listener as .sdm.
                if (mAllFiles[position].getName().contains(".sdm")) {
                    mOnFileSelectListener.OnFileSelect(mAllFiles[position]);
                } else if (mAllFiles[position].getName().contains(".kml")) {
                    FLog.i(tag, "== KML ==");
                    // If the viewer package named here is installed the file opens in it;
                    // otherwise its store page is opened.
                    boolean isEarthInstalled = appInstalledOrNot("com.google.earth");
                    if (isEarthInstalled) {
                        FLog.i(tag, "== KML ==" + isEarthInstalled);
                        File file = new File(mAllFiles[position].getAbsolutePath());
                        // Starts Google Earth's EarthActivity explicitly with the file's Uri and the
                        // KML MIME type.
                        startActivity(new Intent()
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .setClassName("com.google.earth", "com.google.earth.EarthActivity")
                                .setDataAndType(getFileUri(file), "application/vnd.google-earth.kml+xml"));
                    } else {
                        try {
                            // The market: scheme needs an app that handles it;
                            // ActivityNotFoundException drops to the https web page for the same
                            // package id.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.earth")) );
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.earth")) );
                        }
                    }
                } else if (mAllFiles[position].getName().contains(".xls")) {
                    File file = new File(mAllFiles[position].getAbsolutePath());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(getFileUri(file), "application/vnd.ms-excel");
                    // setFlags replaces any earlier flags; read permission is granted so the
                    // viewer can open the content Uri.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Any failure to start a viewer, such as no app for this MIME type, falls back
                    // to the store page of the spreadsheet app named here, first via market: then
                    // via https.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.microsoft.office.excel")));
                        } catch (Exception anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.excel")) );
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FLog.e("LogFileList", "onItemLongClick arg2=" + position);
        // A long press on any row enters multi-select; the position is only logged, so the pressed
        // row is not pre-checked. Returning true consumes the event so no click follows.
        toLongClickPage();
        return true;
    }

    // 跳至長按換頁
    public void toLongClickPage() {
        // Shows the checkboxes, sets the shared menu code to 13 and rebuilds the options menu.
        isMultiSelect = true;
        mListAdapter.notifyDataSetChanged();
        CallTestActivity.mCurrentMenu = 13;
        getActivity().invalidateOptionsMenu();
    }

    public void showFilterOption() {
        // Dialog index is used directly as the filter code: 0 shows all, 1 the Log folder
        // (labelled as SDM), 2 the KML folder.
        String[] options = new String[] { getResources().getString(R.string.AutoCall_Log_ShowAll), getResources().getString(R.string.AutoCall_Log_ShowSDM), getResources().getString(R.string.AutoCall_Log_ShowKML) };

        new OptionsAlertDialog(getActivity())
                .setTitle(android.R.drawable.ic_dialog_info, R.string.AutoCall_Report_LogFilterOption)
                .setOptions(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filter(which);
                    }
                })
                .setNegativeButton()
                .show();

    }

    public void updateFiles() {
        // Re-lists the folders with the last filter and sort; before any filter the -1 code falls
        // to the default branch and shows all.
        filter(mCurrentFilter);
    }

    public void filter(int which) {
        switch (which) {
            case SHOW_ALL:
                // Each case re-reads its folders from disk, so added or deleted files show up.
                mAllFiles = concat(mDirExcel.listFiles(filefilter), concat(mDirLog.listFiles(filefilter), mDirKml.listFiles(filefilter)));
                mCurrentFilter = SHOW_ALL;
                break;
            case SHOW_LOG:
                mAllFiles = mDirLog.listFiles(filefilter);
                mCurrentFilter = SHOW_LOG;
                break;
            case SHOW_KML:
                mAllFiles = mDirKml.listFiles(filefilter);
                mCurrentFilter = SHOW_KML;
                break;
            case SHOW_EXCEL:
                mAllFiles = mDirExcel.listFiles(filefilter);
                mCurrentFilter = SHOW_EXCEL;
                break;
            default:
                // Unknown codes, including -1, list everything like SHOW_ALL.
                mAllFiles = concat(mDirExcel.listFiles(filefilter), concat(mDirLog.listFiles(filefilter), mDirKml.listFiles(filefilter)));
                mCurrentFilter = SHOW_ALL;
        }

        // Re-applies the current ordering, which also resets the selection map.
        sort(mCurrentSort);
    }

    public void sort(int action) {
        switch (action) {
            case SORT_NEW:
                Arrays.sort(mAllFiles, NewComparator);
                break;
            case SORT_OLD:
                Arrays.sort(mAllFiles, OldComparator);
                break;
            case SORT_AZ:
                Arrays.sort(mAllFiles, AZComparator);
                break;
            case FILTER:
                // Opens the filter dialog and returns early, so order, selection and mCurrentSort
                // stay unchanged.
                showFilterOption();
                return;
            case SORT_ZA:
                Arrays.sort(mAllFiles, ZAComparator);
                break;
            default:
                // -1 or any unknown code becomes SORT_NEW, and that value is what gets stored
                // below.
                action = SORT_NEW;
                Arrays.sort(mAllFiles, NewComparator);
        }

        // Selection is by index, so after reordering it is reset to one false per file; 4 files
        // give keys 0 to 3.
        mSelectedFile.clear();
        for (int i = 0; i < mAllFiles.length; i++) {
            mSelectedFile.put(i, false);
        }

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }

        mCurrentSort = action;
    }

    /**
     * Stops at the first checked entry; an empty map counts as nothing selected and shows the
     * prompt dialog.
     */
    private boolean checkSelected() {
        boolean selected = false;
        Iterator iter = mSelectedFile.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = (Integer) iter.next();
            if (mSelectedFile.get(key)) {
                selected = true;
                break;
            }
        }

        if (!selected) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.AutoCall_Please_choose_file)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        return selected;
    }

    public void deleteFiles() {
        if (!checkSelected()) {
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.AutoCall_Confirm_Delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes each checked file that still exists, by its index into the
                        // current mAllFiles.
                        Iterator iter = mSelectedFile.keySet().iterator();
                        while (iter.hasNext()) {
                            Integer key = (Integer) iter.next();
                            if (mSelectedFile.get(key) && mAllFiles[key].exists()) {
                                mAllFiles[key].delete();
                            }
                        }

                        mSelectedFile.clear();

                        // Re-lists all folders newest first and leaves multi-select; menu code 12
                        // then rebuilds the options menu.
                        setFiles();
                        resetFileFilter();

                        CallTestActivity.mCurrentMenu = 12;
                        getActivity().invalidateOptionsMenu();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void share() {
        if (!checkSelected()) {
            return;
        }

        new OptionsAlertDialog(getActivity())
                .setTitle(android.R.drawable.ic_dialog_info, R.string.AutoCall_Report_ScreenCapture)
                .setOptions(new String[]{ getString(R.string.AutoCall_Report_SendEmail), getString(R.string.AutoCall_Upload_to_Server) }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    private void sendEmail() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Iterator iter = mSelectedFile.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = (Integer) iter.next();
            // Only checked files still on disk are attached, with Uris built the same way as in
            // getFileUri.
            if (mSelectedFile.get(key) && mAllFiles[key].exists()) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                    uris.add(FileProvider.getUriForFile(mActivity, "com.Ralvimex.SSAOutdoor.fileProvider", mAllFiles[key]));
                } else {
                    uris.add(Uri.fromFile(mAllFiles[key]));
                }
            }
        }

        // Sends every Uri as EXTRA_STREAM through a chooser; selection and multi-select stay as
        // they were.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("text/plain");

        getActivity().startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * Reads the files to send from mSelectedFile and mAllFiles rather than its varargs, which
     * execute() leaves empty. Login, uploads and logout run off the UI thread; the result is shown
     * on it.
     */
    class UploadTask extends AsyncTask<File, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(getActivity(), getString(R.string.AutoCall_Report_FTPUpload));
        }

        @Override
        protected Boolean doInBackground(File... file) {
            String ip = SSAApplication.mSettings.getString("DataServer_ServerIP", "").trim();
            String path = SSAApplication.mSettings.getString("DataServer_Path", "").trim();
            String account = SSAApplication.mSettings.getString("DataServer_UserID", "").trim();
            String password = SSAApplication.mSettings.getString("DataServer_PW", "").trim();

            // Server IP, user and password must be non-empty after trimming, while an empty path
            // is passed on as is; an empty required value returns false before any network call.
            if (ip.equals("") || account.equals("") || password.equals("")) {
                return false;
            }

            if (!FTPTools.FTPLogin(ip, account, password, path)) {
                return false;
            }

            // true means login succeeded and every FTPUpload in the loop succeeded.
            boolean allUploaded = true;
            Iterator iter = mSelectedFile.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                // A failed upload does not stop the loop; the remaining files are still tried.
                if (mSelectedFile.get(key) && mAllFiles[key].exists()) {
                    if (!FTPTools.FTPUpload(mAllFiles[key])) {
                        allUploaded = false;
                    }
                }
            }

            // Selection is cleared before logout whatever the outcome; onPostExecute then rebuilds
            // the list.
            mSelectedFile.clear();

            FTPTools.FTPLogout();

            return allUploaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Tools.closeProgressDialog();
            // Shows the success string when result is true and the generic error string otherwise,
            // which also covers empty settings and a failed login.
            Tools.showAlertDialog(getActivity(), getString(R.string.AutoCall_Report_FTPState), getString(result ? R.string.AutoCall_Report_FTPUploadSuccess : R.string.Error));

            // Returns to all files newest first outside multi-select, as after a delete.
            setFiles();
            resetFileFilter();
            mListAdapter.notifyDataSetChanged();

            CallTestActivity.mCurrentMenu = 12;
            getActivity().invalidateOptionsMenu();
        }
    }

    private void uploadFile() {
        new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.AutoCall_Confirm_Upload)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts only after the user confirms; share() has already run
                        // checkSelected.
                        new UploadTask().execute();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * FilenameFilter contract: accepts only names ending in .sdm, case-sensitive, and ignores the
     * dir argument.
     */
    @Override
    public boolean accept(File dir, String filename) {
        // 設定要過濾的副檔名
        if (filename.endsWith(".sdm")) {
            return true;
        } else {
            return false;
        }
    }
}
