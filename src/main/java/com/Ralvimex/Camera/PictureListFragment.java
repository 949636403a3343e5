/*
 * Shows the PNG pictures from the app's picture folder in a grid, and lets the user pick one or
 * switch to multi-select to delete, email, FTP-upload or re-sort several. Nearly all state is
 * static: the file array, the selection map keyed by grid position, the multi-select flags, and
 * the hosting activity and its action bar, so the static menu entry points act on the last created
 * view. setFiles lists the folder and calls sort, which rebuilds the selection map with one false
 * entry per file. The adapter, the click handlers, delete, share and upload all read that map by
 * array index, so the array and the map must be rebuilt together whenever the array changes. Menu
 * choices arrive through onMenuItemSelected, and setActionBar picks the menu code that the host
 * activity reads when it rebuilds its options menu.
 */
package com.Ralvimex.Camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.CallTestActivity;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.FTPTools;
import com.Ralvimex.utils.Tools;
import com.Ralvimex.view.OptionsAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class PictureListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static String TAG = "PictureListFragment";
    public static final String ARG_SELECTION = "selection";
	public static final String ARG_PAGE = "page";
	public static final int SORT_NEW = 0;
	public static final int SORT_OLD = 1;
	public static final int SORT_AZ = 2;

	/**
	 * Captured in onCreateView, so the static methods that use it, and mActivity, work only after
	 * a view has been created.
	 */
	public static ActionBar mActionBar;
	public static GridViewAdapter mGridAdapter;
	/**
	 * Current PNG files in display order: index i is grid position i and key i in mSelectedFile.
	 */
	private static File[] mAllFiles;
    private View container;
    private static View rootView;
    private GridView GV_Gallery;
    private static AppCompatActivity mActivity;
    private Context context;
    private static FragmentManager mFragmentManager;
    static FilenameFilter fileNameFilter;
    /**
     * -1 means no order has been chosen yet; sort treats it like any unknown value, sorts newest
     * first and stores SORT_NEW back.
     */
    private static int mCurrentSort = -1;
    /**
     * isMultiSelect shows the checkboxes and turns taps into toggles; isSelection comes from
     * ARG_SELECTION and forces multi-select on whenever setActionBar runs.
     */
    private static Boolean isMultiSelect = false;
    private static Boolean isSelection = false;
    /**
     * Checked state per grid position. sort fills one false entry per file, and readers unbox
     * get(position), so every shown position needs an entry.
     */
    private static HashMap<Integer, Boolean> mSelectedFile = new HashMap<>();

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;

    /**
     * Newest first: the compare takes f2 before f1, so a file modified at 2000 ms sorts ahead of
     * one modified at 1000 ms.
     */
    private static Comparator<File> NewComparator = new Comparator<File>() {
        public int compare(File f1, File f2) {
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    };
    private static Comparator<File> OldComparator = new Comparator<File>() {
        public int compare(File f1, File f2) {
            return Long.compare(f1.lastModified(), f2.lastModified());
        }
    };
    /**
     * Plain String.compareTo on file names, so the order is case-sensitive: "B.png" sorts before
     * "a.png" because uppercase letters have lower code values.
     */
    private static Comparator<File> AZComparator = new Comparator<File>() {
        public int compare(File f1, File f2) {
            return String.valueOf(f1.getName()).compareTo(f2.getName());
        }
    };
	/**
	 * Receives the tapped position, outside multi-select only, as an index into the current sorted
	 * array.
	 */
	private OnPhotoSelectListener mOnPhotoSelectListener;

    public interface OnPhotoSelectListener {
        void OnPhotoSelect(int arg);
    }
    public void setOnPhotoSelectListener(OnPhotoSelectListener listener){
        mOnPhotoSelectListener = listener;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, isSelection keeps whatever static value an earlier instance left.
		Bundle args = getArguments();
		if (args != null) {
			isSelection = args.getBoolean(ARG_SELECTION,false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.container = container;
		rootView = inflater.inflate(R.layout.fragment_camera_picture_preview,null);
        context = getActivity();
        mActivity = (AppCompatActivity) getActivity();
        mFragmentManager = mActivity.getSupportFragmentManager();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // The empty drawable shows while loading or for an empty URI, and the error drawable shows
        // on failure; RGB_565 uses 2 bytes per pixel instead of 4.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mActionBar = mActivity.getSupportActionBar();
        // Order matters: findViews sets the filter before setFiles lists the folder, and setFiles
        // fills mAllFiles before setList attaches the adapter whose getCount reads its length.
        findViews();
        setFiles();
        setList();
		return rootView;
	}

    private void findViews() {
        GV_Gallery = (GridView) rootView.findViewById(R.id.GV_Gallery);
        fileNameFilter =  new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Only these two exact endings pass, so "a.Png" is left out.
                return name.endsWith(".PNG") || name.endsWith(".png");
            }
        };
    }

	public static void setActionBar() {
        // In selection mode, multi-select cannot be turned off through this method.
        if (PictureListFragment.isSelection) PictureListFragment.isMultiSelect = true;
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(R.string.Title_Camera_Roll);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setDisplayHomeAsUpEnabled(true);
        FLog.e("PictureList","setActionBar CallTestActivity.mCurrentMenu="+CallTestActivity.mCurrentMenu);
		// Three menu codes: one for plain browsing, one for selection mode, and one for
		// multi-select outside selection mode.
		if (!PictureListFragment.isMultiSelect)
		    setCurrentMenu(52);
        else if (PictureListFragment.isSelection)
            setCurrentMenu(55);
		else
		    setCurrentMenu(53);
		// Makes the activity rebuild its menu, which then reads the code just set.
		mActivity.invalidateOptionsMenu();
	}

	/**
	 * The menu code goes to the activity that shows the list: the map's camera or the call test.
	 */
	static void setCurrentMenu(int menu) {
		if (mActivity instanceof MapActivity)
			MapActivity.mCurrentMenu = menu;
		else
			CallTestActivity.mCurrentMenu = menu;
	}

	private void setList(){
		mGridAdapter = new GridViewAdapter();
		GV_Gallery.setAdapter(mGridAdapter);
		GV_Gallery.setOnItemClickListener(this);
		GV_Gallery.setOnItemLongClickListener(this);
	}

	public static void setFiles(){
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)){
			// When storage is unmounted, keeps the previous list if there is one, otherwise uses
			// an empty array so getCount returns 0; nothing is re-sorted and multi-select is left
			// unchanged.
			if (mAllFiles == null) mAllFiles = new File[0];
			return;
		}
		File folder = new File(SSAApplication.DIR_APP+"SSA Pictures/");
		folder.mkdirs();
		// listFiles returns null if the path is not a readable directory, hence the fallback
		// below.
		mAllFiles = folder.listFiles(fileNameFilter);
		if (mAllFiles == null) mAllFiles = new File[0];
		// Re-sorting also rebuilds the selection map to match the new array, so earlier checks are
		// dropped.
		sort(mCurrentSort);
        // Leaves multi-select; delete and upload set it back to true afterwards to stay in it.
        PictureListFragment.isMultiSelect = false;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PictureListFragment.isMultiSelect) {
            // Flips the entry for this position; the redraw then shows the new checkbox state.
            mSelectedFile.put(position, !mSelectedFile.get(position));
			if (mGridAdapter != null) mGridAdapter.notifyDataSetChanged();
		} else {
            if (mOnPhotoSelectListener != null) mOnPhotoSelectListener.OnPhotoSelect(position);
		}

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press turns on multi-select but does not check the pressed item.
        PictureListFragment.isMultiSelect = true;
		mGridAdapter.notifyDataSetChanged();
        PictureListFragment.setActionBar();
        return true;
    }

	/**
	 * Adapter over the static mAllFiles array, where the position is both the array index and the
	 * item id.
	 */
	class GridViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
	
		@Override
		public int getCount() {
			return mAllFiles.length;
		}

		@Override
		public Object getItem(int position) {
			return mAllFiles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			ViewHolder holder;
			if (convertView == null) {
                holder = new ViewHolder();
                row = mActivity.getLayoutInflater().inflate(R.layout.grid_item_layout, null);
                holder.TV_ImageTitle = (TextView) row.findViewById(R.id.TV_Image_Name);
                holder.IV_Image = (ImageView)row.findViewById(R.id.IV_Image);
                holder.CB_Selected = (CheckBox) row.findViewById(R.id.CB_Selected);
                row.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				row = convertView;
			}
            if (PictureListFragment.isSelection);
			holder.TV_ImageTitle.setText(mAllFiles[(int) position].getName());
            System.currentTimeMillis();
            mImageLoader.displayImage("file://"+mAllFiles[position].getPath(), holder.IV_Image, mDisplayImageOptions);
			// Detached before setChecked so that restoring a recycled row's checkbox does not fire
			// onCheckedChanged and write into the map under the row's previous position tag.
			holder.CB_Selected.setOnCheckedChangeListener(null);
			// The stored state is restored only in multi-select; otherwise the box is hidden.
			if (PictureListFragment.isMultiSelect)
			    holder.CB_Selected.setChecked(mSelectedFile.get(position));
			holder.CB_Selected.setVisibility(PictureListFragment.isMultiSelect ? View.VISIBLE : View.GONE);
			// The tag carries the position so onCheckedChanged knows which map entry to update.
			holder.CB_Selected.setTag(position);
			holder.CB_Selected.setOnCheckedChangeListener(this);
			return row;
		}
		
		private int calculateInSampleSize(
				BitmapFactory.Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
			return inSampleSize;
		}

		private Bitmap decodeSampledBitmapFromFile(String filename,int reqWidth, int reqHeight) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filename, options);
		}
		
		class ViewHolder{
			TextView TV_ImageTitle;
			ImageView IV_Image;
			CheckBox CB_Selected;
		}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checkbox taps and item clicks write the same map entry.
            mSelectedFile.put((Integer)buttonView.getTag(), isChecked);
        }

    }

    public static void sort(int sort) {
        switch (sort) {
            case SORT_OLD:
                Arrays.sort(mAllFiles, OldComparator);
                break;
            case SORT_AZ:
                Arrays.sort(mAllFiles, AZComparator);
                break;
            // Any unknown value, including -1, falls through to newest first and is stored as
            // SORT_NEW.
            case SORT_NEW:
            default:
                sort = SORT_NEW;
                Arrays.sort(mAllFiles, NewComparator);
                break;
        }
        // The old keys referred to positions in the previous order, so all entries restart at
        // false.
        mSelectedFile.clear();
        for(int i = 0; i < mAllFiles.length;i++) {
            mSelectedFile.put(i, false);
        }
        // Null before the first view is created.
        if (mGridAdapter != null)
            mGridAdapter.notifyDataSetChanged();
        mCurrentSort = sort;
    }

    private static boolean checkSelected() {
        boolean isSelected = false;
        // Any single true entry is enough; with none, a prompt is shown and the callers do
        // nothing.
        for(Integer key :mSelectedFile.keySet()){
            if (mSelectedFile.get(key)) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected)
            new AlertDialog.Builder(mActivity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.AutoCall_Please_choose_file)
                    .setPositiveButton(android.R.string.ok,null)
                    .show();
        return isSelected;
    }

    public static void deleteFiles(){
        if (checkSelected())
            new AlertDialog.Builder(mActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.AutoCall_Confirm_Delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by array index, so this must run before setFiles replaces the
                        // array.
                        for(Integer key :mSelectedFile.keySet()){
                            if (mSelectedFile.get(key))
                                if (mAllFiles[key].exists())
                                    mAllFiles[key].delete();
                        }
                        mSelectedFile.clear();
                        setFiles();
                        // setFiles cleared multi-select; setting it back keeps the grid in
                        // multi-select with every box unchecked.
                        PictureListFragment.isMultiSelect = true;
                        mGridAdapter.notifyDataSetChanged();
                        setCurrentMenu(53);
                        mActivity.invalidateOptionsMenu();
                    }})
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void share() {
        // Options dialog: choice 0 sends email and choice 1 uploads.
        if (checkSelected())
            new OptionsAlertDialog(mActivity)
                .setTitle(android.R.drawable.ic_dialog_info,R.string.AutoCall_Report_ScreenCapture)
                .setOptions(new String[] {mActivity.getString(R.string.AutoCall_Report_SendEmail),mActivity.getString(R.string.AutoCall_Upload_to_Server)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:sendEmail();break;
                            case 1:uploadFile();break;
                            default:break;
                        }
                    }
                })
                .setNegativeButton().show();
    }

    private static void sendEmail() {
        ArrayList<Uri> attachments = new ArrayList<>();
        for(Integer key :mSelectedFile.keySet()){
            if (mSelectedFile.get(key)) {
                if (mAllFiles[key].exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        attachments.add(FileProvider.getUriForFile(mActivity,"com.Ralvimex.SSAOutdoor.fileProvider",mAllFiles[key]));
                    } else {
                        attachments.add(Uri.fromFile(mAllFiles[key]));
                    }
                }
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // The selected images go as EXTRA_STREAM, and the chooser lets the user pick the sending
        // app.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        intent.setType("text/plain");
        mActivity.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    private static void uploadFile() {
        new AlertDialog.Builder(mActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.AutoCall_Confirm_Upload)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // Started without parameters; doInBackground reads the selection map
                        // instead.
                        new UploadTask().execute();
                    }})
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    static class UploadTask extends AsyncTask<File, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Tools.showProgressDialog(mActivity,mActivity.getString(R.string.AutoCall_Report_FTPUpload));
        }

        @Override
        protected Boolean doInBackground(File... params) {
            String FTP_SERVER = SSAApplication.mSettings.getString("DataServer_ServerIP","").trim();
            String FTP_DIRECTORY = SSAApplication.mSettings.getString("DataServer_Path","").trim();
            String FTP_USER = SSAApplication.mSettings.getString("DataServer_UserID","").trim();
            String FTP_PASSWORD = SSAApplication.mSettings.getString("DataServer_PW","").trim();
            // The directory may be blank, but a blank server, user or password returns false
            // without connecting.
            if ("".equals(FTP_SERVER) || "".equals(FTP_USER) || "".equals(FTP_PASSWORD)) {
                return false;
            }
            if (!FTPTools.FTPLogin(FTP_SERVER,FTP_USER,FTP_PASSWORD,FTP_DIRECTORY)) {
                return false;
            }

            boolean allUploaded = true;
            // Missing files are skipped without counting as a failure, and a failed upload marks
            // the result false while the loop goes on. For example, with three selected and the
            // second failing, the first and third are still sent and the result is false.
            for(Integer key :mSelectedFile.keySet()){
                if (mSelectedFile.get(key)) {
                    if (mAllFiles[key].exists() && !FTPTools.FTPUpload(mAllFiles[key])) {
                        allUploaded = false;
                    }
                }
            }
            // setFiles in onPostExecute then rebuilds the map with all entries false.
            mSelectedFile.clear();
            FTPTools.FTPLogout();
            return allUploaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Tools.closeProgressDialog();
            Tools.showAlertDialog(mActivity,mActivity.getString(R.string.AutoCall_Report_FTPState),mActivity.getString(result ? R.string.AutoCall_Report_FTPUploadSuccess : R.string.Error));
            setFiles();
            // Same restore as after deleting: stays in multi-select with cleared boxes.
            PictureListFragment.isMultiSelect = true;
            mGridAdapter.notifyDataSetChanged();
            setCurrentMenu(53);
            mActivity.invalidateOptionsMenu();
        }

    }

    public static void onMenuItemSelected(int id) {
		int selected;
        switch (id) {
            case R.id.Menu_ImageSelect:
                // Toggles multi-select, though in selection mode setActionBar turns it straight
                // back on.
                PictureListFragment.isMultiSelect = !PictureListFragment.isMultiSelect;
                PictureListFragment.setActionBar();
                mGridAdapter.notifyDataSetChanged();
                break;
			case R.id.Menu_ImageOkay:
				selected = 0;
				for(Integer key :mSelectedFile.keySet()) {
					if (mSelectedFile.get(key)) selected++;
				}
				// Returns to the previous back stack entry; the selection map is not cleared here.
				mFragmentManager.popBackStack();
				break;
            case R.id.Menu_ImageDelete:
            case R.id.Menu_ImageListDelete:
                deleteFiles();
                break;
            case R.id.Menu_ImagePreviewDelete:
                // Deleting from the preview is handled by the pager fragment.
                PicturePreviewPagerFragment.deleteFile();
                break;
            case R.id.Menu_ImageUpload:
            case R.id.Menu_ImageListUpload:
                share();
                break;
            case R.id.Menu_ImageSort:
                pickSort();
                break;
        }
    }

    public static void pickSort() {
        int sort = mCurrentSort;
        // An unset or unknown order is shown with newest first checked.
        if (sort == SORT_NEW || sort == SORT_OLD || sort == SORT_AZ) {
        } else {
            sort = SORT_NEW;
        }
        // One listener serves both the rows and OK: row taps only record the index, and OK applies
        // it; cancel has no listener, so nothing changes.
        PickListener listener = new PickListener(sort);
        CharSequence[] items = {
                mActivity.getResources().getString(R.string.Camera_Image_SortNew),
                mActivity.getResources().getString(R.string.Camera_Image_SortOld),
                mActivity.getResources().getString(R.string.Camera_Image_SortAZ)
        };
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.Camera_Image_Sort_Selection))
                .setSingleChoiceItems(items, sort, listener)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static class PickListener implements DialogInterface.OnClickListener {
        private int index = -1;

        public PickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is a row index when it is 0 or more; BUTTON_POSITIVE is a negative constant.
            // For example, starting at 0, a tap on the A–Z row (2) and then OK calls sort(2).
            if (which >= 0) {
                index = which;
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                sort(index);
            }
        }
    }

}
