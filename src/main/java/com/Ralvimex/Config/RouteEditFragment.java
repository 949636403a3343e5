/*
 * Provides a screen for editing a route drawn over an indoor map image, using the RouteEditView
 * held in REV. Tool buttons pick the view's tool, undo a step, open a list picker for a png image
 * or an .ir route file, or save. The picker is stacked over this hidden fragment, and setImage and
 * setRoute are the public entry points that load a chosen file into the view. Saving asks for a
 * name, writes into DIR_ROUTE and asks before replacing an existing file.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;

import java.io.File;
import java.io.FileInputStream;

public class RouteEditFragment extends Fragment implements RouteEditView.OnREVTouchListener, View.OnClickListener {
    private final String tag = "RouteEditFragment";

    /**
     * Route files are saved in a Route subfolder of the indoor map folder, and save() creates it
     * on demand.
     */
    public static final String DIR_ROUTE = ImageEditFragment.DIR_INDOORMAP + "Route" + File.separator;

    private ActionBar mActionBar;
    public FragmentManager mFragmentManager;
    private TextView TV_CurrentTool;
    private LinearLayout LL_SaveFunc;
    private RouteEditView REV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are captured once here, so openPicker and onHiddenChanged rely on onCreate having
        // run; the cast needs the host to be an AppCompatActivity, or a ClassCastException is
        // thrown.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mActionBar = ((AppCompatActivity)getContext()).getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment manager adds
        // the returned view.
        View v = inflater.inflate(R.layout.fragment_config_routeedit, null);
        findViews(v);
        setListeners(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (SSAApplication.isTablet) {
                // The assignment inside the call stores the flag in ConfigTab and passes the same
                // value, so the two cannot drift apart; tablets get no up arrow and a title
                // combining the tab name with the route title.
                mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
                mActionBar.setTitle(getString(R.string.Tab_Config)+" - "+getString(R.string.Config_Route_Title));
            } else {
                mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
                mActionBar.setTitle(R.string.Config_Route_Title);
            }
        }
        super.onHiddenChanged(hidden);
    }

    public void findViews(View v) {
        TV_CurrentTool = (TextView) v.findViewById(R.id.TV_CurrentTool);
        TV_CurrentTool.setText(R.string.Config_RouteEdit_Free);
        LL_SaveFunc = (LinearLayout) v.findViewById(R.id.LL_SaveFunc);
        REV = (RouteEditView) v.findViewById(R.id.REV);
    }

    public void setListeners(View v) {
        v.findViewById(R.id.B_Free).setOnClickListener(this);
        v.findViewById(R.id.B_Mark).setOnClickListener(this);
        v.findViewById(R.id.B_Undo).setOnClickListener(this);
        v.findViewById(R.id.B_SaveFunc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the save panel; every other button and a touch on the view close it
                // instead.
                LL_SaveFunc.setVisibility(LL_SaveFunc.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        v.findViewById(R.id.B_OpenImage).setOnClickListener(this);
        v.findViewById(R.id.B_OpenRoute).setOnClickListener(this);
        v.findViewById(R.id.B_Save).setOnClickListener(this);
        REV.setOnREVTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing the panel first means any button press, even an unmatched id, dismisses it.
        LL_SaveFunc.setVisibility(View.GONE);
        switch (v.getId()) {
            default:
                break;
            case R.id.B_Free:
                TV_CurrentTool.setText(R.string.Config_RouteEdit_Free);
                REV.setTool(0);
                break;
            case R.id.B_Mark:
                TV_CurrentTool.setText(R.string.Config_RouteEdit_Mark);
                REV.setTool(1);
                break;
            case R.id.B_Undo:
                // Only the label changes to the undo text; the view's selected tool stays whatever
                // it was.
                TV_CurrentTool.setText(R.string.Config_RouteEdit_Undo);
                REV.undo();
                break;
            case R.id.B_OpenImage:
                openPicker("png");
                break;
            case R.id.B_OpenRoute:
                openPicker("ir");
                break;
            case R.id.B_Save:
                save();
                break;
        }
    }

    private void openPicker(String extension) {
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // Hiding rather than replacing keeps this fragment's views and the drawn route alive, and
        // the back stack entry lets Back remove the picker and show this fragment again, which
        // runs onHiddenChanged(false) and restores the action bar.
        mTransaction.hide(this);
        mTransaction.add(R.id.ConfigContent, ImageListFragment.getImageListInstance(extension), "ImageList");
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    public void setImage(String filepath) {
        FLog.e(tag, "setImage filepath:"+filepath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inJustDecodeBounds = false;
        // downsample by the longer side so it ends up around 1000 px
        int wRatio = options.outWidth > options.outHeight ? options.outWidth / 1000 : options.outHeight / 1000;
        // For example 4000x3000 gives 4000/1000 = 4 and a 1000x750 bitmap; below 1000 px the ratio
        // is 0, which the decoder treats as 1; a ratio of 3 is rounded down to 2 by the decoder,
        // so 3500 px wide loads at 1750.
        options.inSampleSize = wRatio;
        // RGB_565 takes two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filepath);
            REV.setImage(BitmapFactory.decodeFileDescriptor(in.getFD(), null, options));
        } catch (Exception e) {
            // Any failure, such as a missing file, is only printed and nothing is passed to the
            // view.
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // A collection is requested after every load, whether or not decoding succeeded.
            System.gc();
        }
    }

    public void setRoute(String filepath) {
        REV.setRoute(filepath);
    }

    private void save() {
        View vDialog = getActivity().getLayoutInflater().inflate(R.layout.view_filedialog, null);
        final EditText ET_FileName = (EditText) vDialog.findViewById(R.id.ET_FileName);
        ET_FileName.setText("IndoorRouteMap");
        new AlertDialog.Builder(getActivity()).setTitle(R.string.Config_SaveFile_Title).setView(vDialog)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final File dir = new File(DIR_ROUTE);
                        dir.mkdirs();
                        // The typed text is used unchanged with .ir appended, so an empty name
                        // gives a file called .ir.
                        final String filename = ET_FileName.getText().toString()+".ir";
                        File f = new File(dir, filename);
                        // An existing name needs a second confirmation; cancelling there leaves
                        // the old file untouched and saves nothing.
                        if (f.exists()) {
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.Warning)
                                    .setMessage(R.string.Config_Save_Warning)
                                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The old file is deleted before the view writes a new
                                            // one at the same path.
                                            new File(dir, filename).delete();
                                            File f = new File(dir, filename);
                                            REV.saveFile(f);
                                        }
                                    }).setNegativeButton(R.string.Cancel, null).show();
                        } else {
                            REV.saveFile(f);
                        }
                    }
                }).setNegativeButton(R.string.Cancel, null).show();
    }

    @Override
    public void onREVTouch() {
        // Drawing on the view closes the save panel so it does not cover the map.
        LL_SaveFunc.setVisibility(View.GONE);
    }
}
