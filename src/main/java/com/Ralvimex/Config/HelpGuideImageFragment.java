/*
 * Shows one page of the help guide: a single drawable in a MatrixImageView. The resource id comes
 * from the constructor and is saved in onSaveInstanceState, so onCreate can restore it when the
 * fragment is recreated through the no-argument constructor.
 */
package com.Ralvimex.Config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.MatrixImageView;

public class HelpGuideImageFragment extends Fragment {

    private static String TAG = "HelpGuideImageFragment";
    private int mResource;
    private View mView;// 整体view
    private AppCompatActivity mActivity;
    private Context context;

    public HelpGuideImageFragment() {
        super();
    }

    public HelpGuideImageFragment(int resource) {
        super();
        mResource = resource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of 0 means none was given, so the saved id is used; an id from the constructor is
        // kept.
        if (savedInstanceState != null && mResource == 0) {
            mResource = savedInstanceState.getInt("mResource");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mResource", mResource);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_config_help_guide_image, null);
        // Context must be set before findViews, which uses it to load the drawable.
        context = getActivity();
        mActivity = (AppCompatActivity) context;
        findViews();

        return mView;
    }

    /**
     * Init the views
     */
    private void findViews() {
        MatrixImageView IV_Image = (MatrixImageView) mView.findViewById(R.id.IV_Image);
        // mResource has to name a drawable resource for this lookup to succeed.
        IV_Image.setImageDrawable(context.getDrawable(mResource));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
