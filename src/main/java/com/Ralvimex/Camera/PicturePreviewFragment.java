/*
 * Shows one picture with its name, for the page number passed through create. onCreate looks up
 * the file at that index in PictureListFragment's static adapter, so the list's array and order
 * must still match the page numbers when it runs. onCreateView decodes the image downsampled
 * toward the screen size, and onDestroy recycles that bitmap.
 */
package com.Ralvimex.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAOutdoor.R;

import java.io.File;

public class PicturePreviewFragment extends Fragment {
    private static String TAG = "PicturePreviewFragment";
	public static final String ARG_PAGE = "page";
	private static int mPageNumber;
	

	
    public static ActionBar mActionBar;
    private View rootView;
    private Context context;
    private AppCompatActivity mActivity;
    private FragmentManager mFragmentManager;
    Bitmap bitmap;
    String title = "";
    String filepath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by create. The static page number is overwritten by each
        // instance, so only title and filepath are kept per instance.
        mPageNumber = this.getArguments().getInt(ARG_PAGE);
        title = ((File)PictureListFragment.mGridAdapter.getItem(mPageNumber)).getName();
        filepath = ((File)PictureListFragment.mGridAdapter.getItem(mPageNumber)).getPath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camera_picture_preview_details, null);
        context = getActivity();
        mActivity = (AppCompatActivity) getActivity();
        mFragmentManager = mActivity.getSupportFragmentManager();
        mActionBar = mActivity.getSupportActionBar();
        findViews();
        return rootView;
    }

    public static PicturePreviewFragment create(int pageNumber){
        PicturePreviewFragment fragment = new PicturePreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE,pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private void findViews() {
        TextView TV_Title = (TextView)rootView.findViewById(R.id.TV_Title);
        TV_Title.setText(title);
        ImageView IV_Image = (ImageView)rootView.findViewById(R.id.IV_Image);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads the bounds first, then decodes scaled down by a power of two to about the screen size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        int reqWidth = getResources().getDisplayMetrics().widthPixels;
        int reqHeight = getResources().getDisplayMetrics().heightPixels;
        int inSampleSize = 1;
        // For example, a 4000x3000 picture on a 1000x700 screen: 2 passes (2000≥1000, 1500≥700), 4
        // passes (1000≥1000, 750≥700), 8 fails (500<1000), so it decodes at about 1000x750.
        // Halving stops before either side drops below the screen.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // Uses 4 bytes per pixel, twice the grid thumbnails' RGB_565.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(filepath, options);
        IV_Image.setImageBitmap(bitmap);
    }

    @Override
	public void onDestroy() {
        if (bitmap != null) {
            // Frees the pixel memory at once; the fragment's view is already destroyed by
            // onDestroy, so the image view no longer draws it.
            bitmap.recycle();
        }
        super.onDestroy();
	}
}
