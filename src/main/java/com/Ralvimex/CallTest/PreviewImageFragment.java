/*
 * Holds a single PreviewImage from its layout and passes image paths on to it.
 */
package com.Ralvimex.CallTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

public class PreviewImageFragment extends Fragment {
    private PreviewImage PI_Image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, and PreviewImage is looked up at once so setImgPath
        // can reach it.
        View view = inflater.inflate(R.layout.fragment_calltest_imagepreview, null);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        PI_Image = (PreviewImage) view.findViewById(R.id.PI_Image);
    }

    /**
     * Can only be called after onCreateView; before that PI_Image is null and this throws.
     */
    public void setImgPath(String path) {
        PI_Image.setImgPath(path);
    }
}
