/*
 * Shows one image or route file at full size with its name, and for route files draws the stored
 * route over the image. The "type" and "path" arguments are read in onCreate and then used by
 * setViews, which decodes the file once when the view is built, and by done, which runs when the
 * Select menu item is tapped. done hands the path to the attached edit fragments, then asks the
 * list fragment tagged "ImageList" to back out of both screens.
 */
package com.Ralvimex.Config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.RouteTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePreviewFragment extends Fragment{
    public FragmentManager mFragmentManager;
    public ActionBar mActionBar;

    private String filepath;
    private String mType;
    private ImageView IV_Image;
    private TextView TV_Name;

    /**
     * Anything other than ImageListFragment.TYPE_IMAGE as the type is treated as a route file.
     */
    public static ImagePreviewFragment getImagePreviewInstance(String type,String path){
        ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
        Bundle arg = new Bundle(2);
        arg.putString("type", type);
        arg.putString("path", path);
        imagePreviewFragment.setArguments(arg);
        return imagePreviewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        mFragmentManager = getActivity().getSupportFragmentManager();
        mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString("type");
            filepath = arguments.getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView
            (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_imagepreview, null);
        findViews(view);
        setViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also sets the shared static ConfigTab.isDisplayHomeAsUp flag; the title is not changed
        // here.
        mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.selected, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // After done, the event still goes to the superclass, and its result is returned.
        if (item.getItemId() == R.id.Menu_Select) {
            done();
        }
        return super.onOptionsItemSelected(item);
    }

    private void findViews(View view){
        IV_Image = view.findViewById(R.id.IV_Image);
        TV_Name = view.findViewById(R.id.TV_Name);
    }

    /**
     * The editors are fed exactly as in the list's select step, and the back navigation is left to
     * the list fragment, if one is found under its tag.
     */
    private void done(){
        ImageEditFragment imageEditFragment = (ImageEditFragment)mFragmentManager.findFragmentById(R.id.F_ImageEdit);
        if(imageEditFragment != null)
            imageEditFragment.setImage(filepath);
        RouteEditFragment routeEditFragment = (RouteEditFragment)mFragmentManager.findFragmentById(R.id.F_RouteEdit);
        if(routeEditFragment != null){
            if(ImageListFragment.TYPE_IMAGE.equals(mType))
                routeEditFragment.setImage(filepath);
            else routeEditFragment.setRoute(filepath);
        }
        ImageListFragment imageListFragment = (ImageListFragment) mFragmentManager.findFragmentByTag("ImageList");
        if(imageListFragment != null){
            imageListFragment.hasSelected();
        }
    }


    private void setViews(){
        // Any failure, including a bad length or a malformed point, is printed and leaves the
        // image view empty; once the file is open the name is set first, so it still shows.
        try (InputStream is = new BufferedInputStream(new FileInputStream(filepath))) {
            File file = new File(filepath);
            Bitmap bitmap = null;
            TV_Name.setText(file.getName());
            if (ImageListFragment.TYPE_IMAGE.equals(mType)) {
                // Decoded without sampling options, unlike the list thumbnails, so the image keeps
                // its full size.
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                // Route file: length-prefixed image bytes, then length-prefixed "x,y|x,y|..." point list
                byte[] length = new byte[4];
                is.read(length);
                int len = RouteTools.byteToInt(length);
                // remaining tracks the bytes left, so both length fields are checked against the
                // real file size: for a 2000-byte file with len 1500, 496 bytes remain, and after
                // the second prefix 492 is the most mlen may be.
                long remaining = file.length() - length.length;
                if (len < 0 || len > remaining) {
                    is.close();
                    throw new IOException("Invalid route image length: " + len);
                }
                remaining -= len;
                byte[] bytes = new byte[len];
                is.read(bytes);

                bitmap = BitmapFactory.decodeByteArray(bytes, 0, len);
                // Bitmaps decoded this way are immutable and a Canvas can only draw into a mutable
                // one, so a mutable ARGB_8888 copy is made.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                byte[] mlength = new byte[4];
                is.read(mlength);
                int mlen = RouteTools.byteToInt(mlength);
                remaining -= mlength.length;
                if (mlen < 0 || mlen > remaining) {
                    is.close();
                    throw new IOException("Invalid route point list length: " + mlen);
                }
                byte[] mbytes = new byte[mlen];
                is.read(mbytes);
                is.close();


                Canvas canvas = new Canvas(bitmap);
                Paint mPaint = new Paint();
                mPaint.setStrokeCap(Paint.Cap.SQUARE);
                mPaint.setStrokeWidth(1f);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.GREEN);
                mPaint.setAntiAlias(true);
                mPaint.setFilterBitmap(true);
                mPaint.setDither(true);

                Bitmap start = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag);
                Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mark);
                // Half the flag's width centres each icon on its point, and the same offset is
                // used on both axes and for the mark icon.
                float icon_offset = start.getWidth() / 2f;

                ArrayList<PointF> arrayList = new ArrayList<PointF>();
                // The text is split on "|" into "x,y" pairs taken as pixel coordinates on this
                // bitmap; an empty piece, such as one from a leading or doubled "|", is skipped.
                String[] routes = (new String(mbytes)).split("\\|");
                for (String route : routes) {
                    if ("".equals(route)) continue;
                    String[] positions = route.split(",");
                    PointF positionF = new PointF();
                    positionF.set(Float.parseFloat(positions[0]), Float.parseFloat(positions[1]));
                    arrayList.add(positionF);
                }
                int num = 0;
                for (PointF routePoint : arrayList) {
                    // The first point gets the flag icon and each later point gets the mark icon.
                    Bitmap modeBitmap = (num++ == 0) ? start : mark;
                    canvas.drawBitmap(modeBitmap,
                            routePoint.x - icon_offset,
                            routePoint.y - icon_offset, null);
                }
                // Consecutive points are joined by green 1-pixel lines drawn over the icons; with
                // fewer than two points no line is drawn.
                for (int i = 1; i < arrayList.size(); i++) {
                    PointF point_pre = arrayList.get(i - 1);
                    PointF point_aft = arrayList.get(i);
                    canvas.drawLine(point_pre.x, point_pre.y, point_aft.x, point_aft.y, mPaint);
                }
            }
            IV_Image.setImageBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
