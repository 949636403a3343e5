/*
 * Lists the files of one kind, plain images or route files, from a fixed directory in a ListView,
 * newest first, with a downsampled thumbnail, the file name and the last-modified time on each
 * row. The kind comes from the "type" argument and is read in onCreate. It picks the directory,
 * the filename suffix filter, the title and how each file is decoded. Tapping a row opens a dialog
 * that either hands the file's path to the attached edit fragments and goes back, or deletes the
 * file and rebuilds the list. mAllFiles is the one array that the adapter, the click handler and
 * the delete path all index by row position.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public class ImageListFragment extends Fragment implements
        FilenameFilter,
        AdapterView.OnItemClickListener{

    /**
     * Activity-level fragment manager, used to look up the image and route edit fragments by
     * container id when a file is chosen.
     */
    public FragmentManager mFragmentManager;
    public ActionBar mActionBar;
    public static final String TYPE_IMAGE = "png";
    public static final String TYPE_ROUTE = "ir";
    /**
     * Pass TYPE_IMAGE or TYPE_ROUTE, since mType serves both as a mode switch and as the filename
     * suffix to match.
     */
    public static final ImageListFragment getImageListInstance(String type){
        ImageListFragment imageListFragment = new ImageListFragment();
        Bundle arg = new Bundle(1);
        arg.putString("type", type);
        imageListFragment.setArguments(arg);
        return imageListFragment;
    }

    private String mType;
    /**
     * Kept sorted newest first, and adapter position i is index i here, so every refresh must
     * re-list and re-sort before notifying the adapter.
     */
    private File[] mAllFiles;
    private File dir;
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();
    private ListView LV_List;
    private ImageInfoAdapter mImageInfoAdapter;
    public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();
        mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView
            (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_imagelist, null);
        // A sample size of 4 makes the decoder return a quarter of the width and height, so a
        // 1600x1200 image becomes a 400x300 thumbnail; it is set before setViews creates the
        // adapter that uses it.
        mOptions.inSampleSize = 4;
        findViews(view);
        setViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On tablets the title is prefixed with the config tab's title and " - "; otherwise only
        // the image or route list title is shown.
        if(SSAApplication.isTablet){
            mActionBar.setTitle(getString(R.string.Tab_Config) + " - "
                    + getString((TYPE_IMAGE.equals(mType))?R.string.Config_Image_Title:R.string.Config_Route_Title));
        }
        else{
            mActionBar.setTitle((TYPE_IMAGE.equals(mType))? R.string.Config_Image_Title : R.string.Config_Route_Title);
        }
        // Also records in the shared static ConfigTab.isDisplayHomeAsUp flag that the up arrow is
        // shown.
        mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the bitmaps held in the row cache once the rows are gone.
        if(mImageInfoAdapter != null) mImageInfoAdapter.recycle();
    }

    private void findViews(View view){
        LV_List = view.findViewById(R.id.LV_List);
    }
    private void setViews(){
        // Any mType other than TYPE_IMAGE, including null, selects the route directory.
        dir = new File((TYPE_IMAGE.equals(mType))? ImageEditFragment.DIR_IMAGE : RouteEditFragment.DIR_ROUTE);
        // Creates the directory on first use so the listing runs against an existing folder, since
        // File.listFiles returns null when the path is not a directory.
        dir.mkdirs();
        mAllFiles = dir.listFiles(this);

        Arrays.sort(mAllFiles, fileComparator);

        mImageInfoAdapter = new ImageInfoAdapter();
        LV_List.setAdapter(mImageInfoAdapter);
        LV_List.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // The options appear in the order select, delete, cancel, so the click index maps 0 and 1
        // to the two actions and 2 to nothing; the row index i is captured for the callback.
        OptionsAlertDialog optionsAlertDialog = new OptionsAlertDialog(getActivity());
        optionsAlertDialog.setTitle(android.R.drawable.ic_dialog_info, (TYPE_IMAGE.equals(mType))? R.string.Config_Image_FuncTitle : R.string.Config_Route_FuncTitle)
                .setOptions(
                new String[]{getString(R.string.Config_ImageRoute_Select), getString(R.string.Config_ImageRoute_Delete), getString(R.string.Cancel)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                toSelect(i);
                                break;
                            case 1:
                                toDelete(i);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        optionsAlertDialog.show();
    }

    /**
     * The image editor always receives the path as an image, and the route editor receives it as
     * an image for TYPE_IMAGE and as a route otherwise; one back press then leaves this list.
     */
    private void toSelect(int index){

        ImageEditFragment imageEditFragment = (ImageEditFragment)mFragmentManager.findFragmentById(R.id.F_ImageEdit);
        if(imageEditFragment != null)
            imageEditFragment.setImage(mAllFiles[index].getAbsolutePath());
        RouteEditFragment routeEditFragment = (RouteEditFragment)mFragmentManager.findFragmentById(R.id.F_RouteEdit);
        if(routeEditFragment != null){
            if(TYPE_IMAGE.equals(mType))routeEditFragment.setImage(mAllFiles[index].getAbsolutePath());
            else routeEditFragment.setRoute(mAllFiles[index].getAbsolutePath());
        }
        getActivity().onBackPressed();
    }

    /**
     * Called by ImagePreviewFragment after it applies a choice; it presses back twice, one step
     * more than toSelect, to leave two screens instead of one.
     */
    public void hasSelected(){
        getActivity().onBackPressed();
        getActivity().onBackPressed();
    }

    private void toPreview(int index){
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.ConfigContent,
                ImagePreviewFragment.getImagePreviewInstance(mType, mAllFiles[index].getAbsolutePath()), "ImagePreview");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Re-lists the directory instead of removing the array entry, so positions come from a fresh
     * sorted listing; the thumbnail cached under the deleted name stays in the adapter's map.
     */
    private void toDelete(int index){
        if(mAllFiles[index].exists()){
            mAllFiles[index].delete();
        }
        mAllFiles = dir.listFiles(this);

        Arrays.sort(mAllFiles, fileComparator);
        mImageInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean accept(File dir, String name) {
        // Matches the raw suffix with no dot, so for TYPE_IMAGE "a.png" passes, and so would any
        // name whose last letters are "png".
        if (name.endsWith(mType)) {
            return true;
        }
        return false;
    }

    static class ViewHolder {
        public ImageView IV_Image;
        public TextView TV_FileName;
        public TextView TV_FileInfo;
    }

    class ImageInfoAdapter extends BaseAdapter {

        /**
         * Keyed by file name; soft references let the VM clear bitmaps under memory pressure, and
         * getView decodes again whenever an entry's referent is gone.
         */
        private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
        /**
         * Recycles each bitmap the soft references still hold and skips entries already cleared;
         * the map itself is left unchanged.
         */
        public void recycle(){
            for(String key : imageCache.keySet()){
                if(imageCache.get(key).get() != null)
                    imageCache.get(key).get().recycle();
            }
        }

        @Override
        public int getCount() {
            return mAllFiles.length;
        }

        @Override
        public Object getItem(int i) {
            return mAllFiles[i];
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, so ids shift whenever a file is deleted or the list is
            // re-sorted.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A row is inflated and its child views stored in a ViewHolder tag only when ListView
            // has no recycled row to reuse.
            if (view == null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                view = layoutInflater.inflate(R.layout.view_imageinfo, null);
                viewHolder = new ViewHolder();
                viewHolder.IV_Image = view.findViewById(R.id.IV_Image);
                viewHolder.TV_FileName = view.findViewById(R.id.TV_FileName);
                viewHolder.TV_FileInfo = view.findViewById(R.id.TV_FileInfo);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String key = mAllFiles[i].getName();
            if (!imageCache.containsKey(key) || imageCache.get(key).get() == null) {
                try {
                    InputStream is = new BufferedInputStream(new FileInputStream(mAllFiles[i]));
                    Bitmap bitmap;
                    if (TYPE_IMAGE.equals(mType)) {
                        bitmap = BitmapFactory.decodeStream(is, null, mOptions);
                        is.close();
                    }
                    else {
                        // Route file starts with a 4-byte length followed by the image bytes
                        byte[] length = new byte[4];
                        is.read(length);
                        int len = RouteTools.byteToInt(length);
                        // The stored length must fit in the bytes after the 4-byte prefix: a
                        // 1004-byte file allows 0 to 1000, and anything else goes to the catch
                        // below with nothing cached.
                        if (len < 0 || len > mAllFiles[i].length() - length.length) {
                            is.close();
                            throw new IOException("Invalid route image length: " + len);
                        }
                        byte[] bytes = new byte[len];
                        is.read(bytes);

                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, len, mOptions);
                        is.close();
                    }
                    // A decode that returns null is still cached, but its null referent makes the
                    // check above decode again on the next getView.
                    imageCache.put(key, new SoftReference<Bitmap>(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SoftReference<Bitmap> cached = imageCache.get(key);
            // With no bitmap the image is cleared, so a reused row never keeps the previous file's
            // thumbnail.
            viewHolder.IV_Image.setImageBitmap(cached != null ? cached.get() : null);
            viewHolder.TV_FileName.setText(key);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mAllFiles[i].lastModified());
            viewHolder.TV_FileInfo.setText(mSimpleDateFormat.format(calendar.getTime()));
            return view;
        }
    }

    private Comparator<File> fileComparator = new Comparator<File>(){
        @Override
        public int compare(File f1, File f2) {
            // The arguments are swapped to sort in descending order: with f1 modified at 100 and
            // f2 at 200 the result is positive, so f2, the newer file, comes first.
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    };
}
