/*
 * Lets the user draw on an image held by the ImageEditView in IEV. The user picks a tool, undoes
 * strokes, loads a background from the camera, the gallery or a list of saved PNGs, and saves the
 * result as a PNG. Button clicks go through onClick or one OnToolClickListener per tool button,
 * which update the current-tool button's tag and label and open or close two popup panels.
 * mLastClickView remembers the previous click, so a second click in a row on the same toggle
 * button acts differently from the first. A camera capture goes into the temp file mPhotoTmp, is
 * passed to a crop activity and written back to that file; onActivityResult routes each request
 * code to the next step, ending in a downsampled decode into IEV.
 */
package com.Ralvimex.Config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.view.OptionsAlertDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.commons.io.IOUtils;

public class ImageEditFragment extends Fragment implements ImageEditView.OnIEVTouchListener
        , View.OnClickListener {
    /**
     * Both onCreateView and save create the Image subfolder of this directory with mkdirs, so it
     * exists before any capture or save.
     */
    public static final String DIR_INDOORMAP = SSAApplication.DIR_APP + "IndoorMap" + File.separator;
    public static final String DIR_IMAGE = DIR_INDOORMAP + "Image" + File.separator;
    public FragmentManager mFragmentManager;
    private ActionBar mActionBar;

    private Button B_CurrentTool;
    private TextView TV_CurrentTool;
    private Button[] B_Tools;
    /**
     * Background icons in the same order as B_Tools, so a tool's tag, which is its array index,
     * selects its icon for B_CurrentTool.
     */
    private int[] B_ToolsDrawable = {R.drawable.ic_select_default, R.drawable.ic_eraser_default,
            R.drawable.ic_line_default, R.drawable.ic_rectangle_default,
            R.drawable.ic_escalator_default, R.drawable.ic_door_default, R.drawable.ic_stair_default
            , R.drawable.ic_elevator_default};
    private LinearLayout LL_ToolFunc;
    private LinearLayout LL_SaveFunc;
    private File ImageDir;
    private File mPhotoTmp;
    /**
     * onClick compares the clicked view with this one to spot a repeated click on a toggle button.
     * The repeated click stores null here, and so does onIEVTouch, so the click after that counts
     * as a first click again.
     */
    private View mLastClickView;

    private ImageEditView IEV;

    /**
     * Request codes that onActivityResult uses to tell the capture, gallery and crop results
     * apart.
     */
    public static final int CameraResult = 1111;
    public static final int LibraryResult = 1112;
    public static final int CropResult = 1113;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();
        // The cast assumes the host context is an AppCompatActivity; onHiddenChanged later uses
        // this action bar.
        mActionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_config_imageedit, null);
        ImageDir = new File(DIR_IMAGE);
        // The boolean from mkdirs is ignored, because it is false when the folder already exists;
        // toCamera later creates its temp file in this folder.
        ImageDir.mkdirs();

        findViews(v);
        setListeners(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (!hidden) {
            if (SSAApplication.isTablet) {
                // The assignment inside the call stores the flag in ConfigTab's static field and
                // passes the same value to the action bar.
                mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = false);
                mActionBar.setTitle(getString(R.string.Tab_Config) +
                        " - " + getString(R.string.Config_Image_Title));
            } else {
                mActionBar.setDisplayHomeAsUpEnabled(ConfigTab.isDisplayHomeAsUp = true);
                mActionBar.setTitle(R.string.Config_Image_Title);
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void findViews(View v) {
        B_CurrentTool = (Button) v.findViewById(R.id.B_CurrentTool);
        // Tag 0 is the first tool's index, so the current-tool button starts out pointing at the
        // first tool.
        B_CurrentTool.setTag(0);//default

        TV_CurrentTool = (TextView) v.findViewById(R.id.TV_CurrentTool);

        B_Tools = new Button[]{
                (Button) v.findViewById(R.id.B_Select),
                (Button) v.findViewById(R.id.B_Eraser),
                (Button) v.findViewById(R.id.B_Line),
                (Button) v.findViewById(R.id.B_Rectangle),
                (Button) v.findViewById(R.id.B_Escalator),
                (Button) v.findViewById(R.id.B_Door),
                (Button) v.findViewById(R.id.B_Stair),
                (Button) v.findViewById(R.id.B_Elevator)
        };
        TV_CurrentTool.setText(B_Tools[0].getText());
        // The label of the last chosen tool is kept as a tag because setUndo overwrites the
        // visible text, and a repeated click on B_CurrentTool restores it from here.
        TV_CurrentTool.setTag(B_Tools[0].getText());

        for (int num = 0; num < B_Tools.length; num++) {
            // onClick and OnToolClickListener parse this index back from the tag to pick the tool
            // and its drawable.
            B_Tools[num].setTag(num);
        }
        LL_ToolFunc = (LinearLayout) v.findViewById(R.id.LL_ToolFunc);
        LL_SaveFunc = (LinearLayout) v.findViewById(R.id.LL_SaveFunc);

        IEV = (ImageEditView) v.findViewById(R.id.IEV);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.B_CurrentTool).setOnClickListener(this);
        v.findViewById(R.id.B_Undo).setOnClickListener(this);
        v.findViewById(R.id.B_CameraFunc).setOnClickListener(this);
        v.findViewById(R.id.B_SaveFunc).setOnClickListener(this);
        for (Button B_Tool : B_Tools)
            B_Tool.setOnClickListener(new OnToolClickListener());

        v.findViewById(R.id.B_NewImage).setOnClickListener(this);
        v.findViewById(R.id.B_OpenImage).setOnClickListener(this);
        v.findViewById(R.id.B_Save).setOnClickListener(this);
        IEV.setOnIEVTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both panels close on every click before the switch, so at most one panel is open
        // afterwards.
        LL_ToolFunc.setVisibility(View.GONE);
        LL_SaveFunc.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.B_CurrentTool:
                // The panel was just hidden, so a first click always shows it. A second click in a
                // row leaves it hidden and re-applies the stored tool and label. For example,
                // after setUndo, clicking the tool button twice returns IEV to the tool chosen
                // before the undo.
                if (!v.equals(mLastClickView))
                    LL_ToolFunc.setVisibility((LL_ToolFunc.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
                else {
                    int Tag = Integer.parseInt(v.getTag().toString());
                    IEV.setTool(Tag);
                    B_CurrentTool.setTag(Tag);
                    TV_CurrentTool.setText(TV_CurrentTool.getTag().toString());
                    // A null view is stored in mLastClickView, so a third click opens the panel
                    // instead of re-applying the tool again.
                    v = null;
                }
                break;

            case R.id.B_Undo:
                setUndo();
                break;

            case R.id.B_CameraFunc:
                openCameraFunc();
                break;

            case R.id.B_SaveFunc:
                // Same toggle as the tool panel, but a repeated click only leaves the panel
                // closed.
                if (!v.equals(mLastClickView))
                    LL_SaveFunc.setVisibility((LL_SaveFunc.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
                else
                    v = null;
                break;

            case R.id.B_NewImage:
                IEV.setNewImage();
                break;
            case R.id.B_OpenImage:
                openImage();
                break;
            case R.id.B_Save:
                save();
                break;
        }
        mLastClickView = v;
    }

    private void openImage() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.hide(this);
        // The PNG list is added in the same container while this fragment is hidden. The
        // back-stack entry lets Back remove the list and show this fragment again.
        ft.add(R.id.ConfigContent, ImageListFragment.getImageListInstance("png"), "ImageList");
        ft.addToBackStack(null);
        ft.commit();
    }

    private void save() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.view_filedialog, null);
        final EditText et_filename = (EditText) v.findViewById(R.id.ET_FileName);
        et_filename.setText("IndoorMap");

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Config_SaveFile_Title)
                .setView(v)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        File dir = new File(DIR_IMAGE);
                        dir.mkdirs();
                        // ".png" is always appended, so the user types only the base name.
                        String filename = et_filename.getText().toString() + ".png";
                        File file = new File(dir, filename);

                        // When the name is taken, a confirmation dialog asks first. Only its OK
                        // button deletes the old file and saves; Cancel leaves the old file
                        // untouched.
                        if (file.exists())
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.Warning)
                                    .setMessage(R.string.Config_Save_Warning)
                                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new File(dir, filename).delete();
                                            File newFile = new File(dir, filename);
                                            IEV.saveFile(newFile);
                                        }
                                    })
                                    .setNegativeButton(R.string.Cancel, null)
                                    .show();
                        else
                            IEV.saveFile(file);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void openCameraFunc() {
        new OptionsAlertDialog(getActivity())
                .setTitle(android.R.drawable.ic_dialog_info, R.string.Config_ImageEdit_CameraTitle)
                .setOptions(new String[]{getString(R.string.Config_ImageEdit_Camera)
                                , getString(R.string.Config_ImageEdit_PhotoAlbums)
                                , getString(R.string.Cancel)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Indices follow the option order above: 0 is camera, 1 is photo
                                // albums, 2 is cancel.
                                if (which == 2)
                                    return;
                                else if (which == 0)
                                    toCamera();
                                else
                                    toImageLibrary();
                            }
                        })
                .show();
    }

    private void toCamera() {
        // Every capture reuses the same tmp.jpg. Its path also becomes the crop output and the
        // file setImage decodes.
        mPhotoTmp = new File(ImageDir, "tmp.jpg");
        try {
            // createNewFile returns false when tmp.jpg already exists, and an IOException is only
            // logged; the camera intent is sent either way.
            mPhotoTmp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getActivity(), "com.Ralvimex.SSAOutdoor.fileProvider", mPhotoTmp));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mPhotoTmp));
        }
        startActivityForResult(intent, CameraResult);
    }

    private void toImageLibrary() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked item's URI comes back in data.getData() under LibraryResult.
        startActivityForResult(intent, LibraryResult);
    }

    /**
     * Asks an external crop activity to cut a square from the image, scaled to 1000 by 1000, and
     * write it as a JPEG over mPhotoTmp. The result arrives as CropResult.
     */
    private void doCropPhoto(Uri uri) {

        try {

            // 啟動 gallery 去剪下圖片
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true);
            // 切割範圍
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // return-data 如果是 false 的話，我們就可以透過照片路徑 uri 來取得圖片
            intent.putExtra("outputX", 1000);
            intent.putExtra("outputY", 1000);
            intent.putExtra("return-data", false);

            // The crop writes over the capture in the same temp file, so the CropResult branch and
            // the fallback below read the same path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoTmp));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, CropResult);

        } catch (Exception e) {
            e.printStackTrace();
            // If the crop intent cannot start, for example when no app handles the action, the
            // uncropped capture is loaded instead.
            setImage(mPhotoTmp.getAbsolutePath());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled capture, pick or crop leaves the image
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == CameraResult) {
            Uri uri = Uri.fromFile(mPhotoTmp);
            doCropPhoto(uri);

        } else if (resultCode == Activity.RESULT_OK && requestCode == LibraryResult) {
            // The file path from MediaStore is tried first; when the lookup gives null, the image
            // is read through the content resolver instead.
            String path = getRealPathFromURI(data.getData());
            if (path != null)
                setImage(path);
            else
                setImageFromUri(data.getData());

        } else if (resultCode == Activity.RESULT_OK && requestCode == CropResult) {
            setImage(mPhotoTmp.getAbsolutePath());
        }
    }

    /**
     * Opens the file and passes its descriptor to the decoder below, closing the stream in
     * finally; any failure is only logged, and IEV keeps its previous image.
     */
    public void setImage(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            setImage(fis.getFD());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }

    private void setImage(FileDescriptor fd) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only fills outWidth and outHeight without allocating pixels, so the size can
        // be chosen before the real decode. It leaves the descriptor's position unchanged.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Determine how much to scale down the image
        options.inJustDecodeBounds = false;
        // Integer division of the longer side by 1000. A 4000 by 3000 photo gives 4 and decodes to
        // 1000 by 750. A side under 1000 gives 0, which the decoder treats as 1 (full size). The
        // decoder rounds to a power of two, so 3 acts as 2.
        options.inSampleSize = (options.outWidth > options.outHeight) ? options.outWidth / 1000 :
                options.outHeight / 1000;
        // RGB_565 stores 2 bytes per pixel and drops alpha, half the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        IEV.setImage(BitmapFactory.decodeFileDescriptor(fd, null, options));
    }

    /**
     * Reads the first row of the MediaStore DATA column for the URI and returns its string, or
     * null when that column holds no path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    private void setImageFromUri(Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            // Opened read-only; closeQuietly runs in finally even when opening failed and pfd is
            // still null.
            pfd = getActivity().getContentResolver().openFileDescriptor(uri, "r");
            setImage(pfd.getFileDescriptor());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(pfd);
        }
    }


    private void setUndo() {
        // Sets tool 8, which no toolbar button's tag carries since those run 0 to 7. It shows the
        // Undo label but leaves both tags unchanged, so the previous tool can be restored.
        IEV.setTool(8);
        TV_CurrentTool.setText(R.string.Config_ImageEdit_Undo);
        IEV.undo();
    }


    /**
     * One instance is made per tool button in setListeners; it reads the tool index from the
     * clicked button's tag.
     */
    class OnToolClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int Tag = Integer.parseInt(v.getTag().toString());
            IEV.setTool(Tag);
            // Tag indexes B_ToolsDrawable, whose eight entries follow the same order as B_Tools.
            B_CurrentTool.setBackgroundResource(B_ToolsDrawable[Tag]);
            B_CurrentTool.setTag(Tag);
            TV_CurrentTool.setText(((Button) v).getText());
            TV_CurrentTool.setTag(((Button) v).getText());
            LL_ToolFunc.setVisibility(View.GONE);
            // Storing the tool button means the next click on B_CurrentTool is not a repeat, so it
            // opens the panel.
            mLastClickView = v;
        }
    }


    @Override
    public void onIEVTouch() {
        LL_ToolFunc.setVisibility(View.GONE);
        LL_SaveFunc.setVisibility(View.GONE);
        mLastClickView = null;
    }
}
