/*
 * Grid picker that lists files from one of two directories, newest first, with thumbnails decoded
 * at reduced size and cached by file name through soft references. setImageList selects names
 * ending in "png", while setImageWithRouteList selects names ending in "ir", whose thumbnail is
 * read from an image embedded after a length prefix. The selected names sit in a static list
 * shared by every instance; getView marks them, and deleteFile deletes them from the current
 * directory and rescans. The caller supplies the click and long-click listeners.
 */
package com.Ralvimex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.Config.ImageEditFragment;
import com.Ralvimex.Config.RouteEditFragment;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class PickImgView extends LinearLayout implements FilenameFilter {

    private boolean isRoute = false;
    private Context mContext;
    private String mType;
    private File dir;
    public ImageInfoAdapter mImageInfoAdapter;
    private File[] mAllFiles;

    private BitmapFactory.Options mOptions = new BitmapFactory.Options();

    private GridView GV_List;

    /**
     * Static, so selection mode and the selected names, which are bare file names rather than
     * paths, are shared by every PickImgView.
     */
    public static boolean isMultiSelect = false;
    public static ArrayList<String> mSelectedFile = new ArrayList<>();

    // Newest files first
    private Comparator<File> fileComparator = new Comparator<File>(){
        @Override
        public int compare(File file1, File file2) {
            // Files with equal timestamps compare as equal.
            return Long.compare(file2.lastModified(), file1.lastModified());
        }
    };

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public PickImgView(Context context, AdapterView.OnItemClickListener onItemClickListener, AdapterView.OnItemLongClickListener onItemLongClickListener) {
        super(context);
        mContext = context;
        ((AppCompatActivity)mContext).getLayoutInflater().inflate(R.layout.view_pickimg,this);

        GV_List = findViewById(R.id.GV_List);
        GV_List.setOnItemClickListener(onItemClickListener);
        GV_List.setOnItemLongClickListener(onItemLongClickListener);

        // inSampleSize 8 decodes at an eighth of the width and height, so 2048x1536 becomes
        // 256x192.
        mOptions.inSampleSize = 8;
    }

    public PickImgView setImageWithRouteList() {
        mType = "ir";
        isRoute = true;
        setViews(R.string.Map_InBuilding_IndoorImagesWithRoute, RouteEditFragment.DIR_ROUTE);
        return this;
    }

    public PickImgView setImageList() {
        mType = "png";
        isRoute = false;
        setViews(R.string.Map_InBuilding_IndoorImages, ImageEditFragment.DIR_IMAGE);
        return this;
    }

    private void setViews(int nameID, String path) {

        dir = new File(path);
        // The directory is created if it is missing, so a fresh install lists an empty folder.
        dir.mkdirs();
        mAllFiles = dir.listFiles(this);
        Arrays.sort(mAllFiles, fileComparator);

        // The adapter is created once, and switching mode later only rescans and notifies it.
        if (mImageInfoAdapter == null) {
            mImageInfoAdapter = new ImageInfoAdapter();
            GV_List.setAdapter(mImageInfoAdapter);
        } else
            mImageInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Needs dir, which only setImageList or setImageWithRouteList sets, so one of them must run
     * first.
     */
    public void refresh() {
        mAllFiles = dir.listFiles(this);
        Arrays.sort(mAllFiles, fileComparator);
        mImageInfoAdapter.notifyDataSetChanged();
    }

    public void recycle() {
        if (mImageInfoAdapter != null)
            mImageInfoAdapter.recycle();
    }

    /**
     * Names are resolved against the directory of the current mode, and the selection is cleared
     * after deletion.
     */
    public void deleteFile () {
        File file;
        for (String fileName: mSelectedFile) {
            file = new File(dir, fileName);
            if (file.exists())
                file.delete();
        }
        mSelectedFile.clear();
        refresh();
    }

    /**
     * Keyed by file name alone, while SoftReference lets the collector free bitmaps under memory
     * pressure; getView decodes them again when that happens.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();
    public class ImageInfoAdapter extends BaseAdapter {

        /**
         * Frees the pixel memory of cached bitmaps that are still reachable; the map entries stay
         * in place.
         */
        public void recycle() {
            for (String s: imageCache.keySet())
                if (imageCache.get(s).get() != null)
                    imageCache.get(s).get().recycle();
        }

        @Override
        public int getCount() {
            return mAllFiles.length;
        }

        @Override
        public Object getItem(int i) {
            // The item is the absolute path as a String.
            return mAllFiles[i].getAbsolutePath();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // Views are reused through a ViewHolder stored in the view's tag, so findViewById runs
            // only when a view is first inflated.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.listitem_imgpick,null);
                mViewHolder.IV_Img = convertView.findViewById(R.id.IV_Img);
                mViewHolder.IV_Pick = convertView.findViewById(R.id.IV_Pick);
                mViewHolder.TV_Name = convertView.findViewById(R.id.TV_Name);
                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder)convertView.getTag();

            String name = mAllFiles[i].getName();

            // The full path is stored in the image view's tag so click handlers can find the file.
            mViewHolder.IV_Img.setTag(mAllFiles[i].getAbsolutePath());

            // Decodes when there is no entry or the soft reference was cleared.
            if (!imageCache.containsKey(name) || imageCache.get(name).get() == null) {
                try (FileInputStream mFIS = new FileInputStream(mAllFiles[i]);
                     InputStream mIS = new BufferedInputStream(mFIS)) {

                    Bitmap mBitmap;
                    if(!isRoute)
                        mBitmap = BitmapFactory.decodeStream(mIS,null,mOptions);
                    else {
                        // Route files start with a 4-byte image length followed by the image data
                        byte[] bytelen = new byte[4];
                        mIS.read(bytelen);
                        // RouteTools converts the four prefix bytes into the byte count of the
                        // image that follows.
                        int length = RouteTools.byteToInt(bytelen);
                        byte[] data = new byte[length];
                        mIS.read(data);
                        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);
                        mIS.close();
                    }
                    imageCache.put(name,new SoftReference<>(mBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure stores an empty reference, which the check above treats as
                    // cleared, so decoding is tried again on the next getView.
                    imageCache.put(name, new SoftReference<Bitmap>(null));
                }
            }

            mViewHolder.IV_Img.setImageBitmap(imageCache.get(name).get());
            mViewHolder.TV_Name.setText(name);
            mViewHolder.TV_Name.setTag(name);
            // The pick marker shows only for names in the shared selection.
            mViewHolder.IV_Pick.setVisibility(mSelectedFile.contains(name) ? VISIBLE : GONE);
            return convertView;
        }

    }
    public static class ViewHolder {
        public ImageView IV_Img;
        public ImageView IV_Pick;
        public TextView TV_Name;
    }

    @Override
    public boolean accept(File file, String s) {
        // Matches on the end of the name, using mType set by the chosen mode.
        return s.endsWith(mType);
    }
}
