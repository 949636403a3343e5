/*
 * Shows a result map for a report, with a legend for the selected signal measure. The static
 * factory keeps the map info, image chunks, tag list and view pager in static fields, so all
 * instances share them. onCreateView looks up the views and then builds the map. setMap joins the
 * chunks into one bitmap and hands it, with the tags, to ReportImageMap. It then sets the legend
 * from ReportFragment's static mMarkTerm, mMarkTermStr, mRangeValues and mSignalDrawables.
 */
package com.Ralvimex.CallTest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.Map.MapTab;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.TagImageFileInformation;
import com.Ralvimex.sdm.TagMapInformation;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.view.MapRelativeLayout;
import com.Ralvimex.view.SSAViewPager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportImageFragment extends Fragment {
    private static ArrayList<TagSDM> mImageMapInfo;
    private static SSAViewPager mSSAViewPager;
    private static ArrayList<TagImageFileInformation> mTagImageFileInformations;
    private static TagMapInformation mTagMapInformation;
    private ImageView[] IV_Signals;
    private TextView TV_CurrentSignal;
    private TextView TV_SignalMax;
    private TextView TV_SignalMid;
    private TextView TV_SignalMin;
    private View mView;
    /**
     * Becomes true only after onCreateView has found the views and built the map.
     */
    public boolean isInitial = false;

    public static ReportImageFragment newInstance(TagMapInformation tagMapInformation, ArrayList<TagImageFileInformation> mTagImageFiles, ArrayList<TagSDM> imageMapInfo, SSAViewPager ssaViewPager) {
        mSSAViewPager = ssaViewPager;
        mTagMapInformation = tagMapInformation;
        mTagImageFileInformations = mTagImageFiles;
        mImageMapInfo = imageMapInfo;
        return new ReportImageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_calltest_report_img, null);
        findViews();
        setMap();
        this.isInitial = true;
        return this.mView;
    }

    private void findViews() {
        // The seven legend icons, in layout order, matched by index to the entries of a signal
        // drawable array.
        this.IV_Signals = new ImageView[]{(ImageView) this.mView.findViewById(R.id.IV_Signal1), (ImageView) this.mView.findViewById(R.id.IV_Signal2), (ImageView) this.mView.findViewById(R.id.IV_Signal3), (ImageView) this.mView.findViewById(R.id.IV_Signal4), (ImageView) this.mView.findViewById(R.id.IV_Signal5), (ImageView) this.mView.findViewById(R.id.IV_Signal6), (ImageView) this.mView.findViewById(R.id.IV_Signal7)};
        this.TV_CurrentSignal = (TextView) this.mView.findViewById(R.id.TV_CurrentSignal);
        this.TV_SignalMax = (TextView) this.mView.findViewById(R.id.TV_SignalMax);
        this.TV_SignalMid = (TextView) this.mView.findViewById(R.id.TV_SignalMid);
        this.TV_SignalMin = (TextView) this.mView.findViewById(R.id.TV_SignalMin);
    }

    public void setMap() {
        ((MapRelativeLayout) this.mView.findViewById(R.id.RL_ResultMap)).setSSAViewPager(mSSAViewPager);
        ReportImageMap reportImageMap = (ReportImageMap) this.mView.findViewById(R.id.Map);
        // The declared size of the whole image. It is used as the starting buffer capacity and as
        // the length passed to the decoder.
        int imageSize = mTagMapInformation.get_iIndoorImageSize();
        ByteArrayOutputStream os = new ByteArrayOutputStream(imageSize);
        Iterator<TagImageFileInformation> it = mTagImageFileInformations.iterator();
        // The chunks are appended in list order, so the list must already be in image byte order.
        while (it.hasNext()) {
            TagImageFileInformation fileInfo = it.next();
            byte[] image = fileInfo.get_bImageFileData();
            os.write(image, 0, image.length);
        }
        byte[] completeImage = os.toByteArray();
        // Only the first imageSize bytes are decoded, even if the chunks add up to more.
        Bitmap bm = BitmapFactory.decodeByteArray(completeImage, 0, imageSize);
        reportImageMap.setImage(bm, mImageMapInfo);
        checkSignalInfo();
    }

    private void checkSignalInfo() {
        String signalStr = "";
        // Each supported mMarkTerm value picks its own label. Other values leave the label empty
        // but still go on to changeSignals.
        if (ReportFragment.mMarkTerm == 1) {
            signalStr = getString(R.string.Map_InBuilding_Current_RSSI, "");
        } else if (ReportFragment.mMarkTerm == 4) {
            signalStr = getString(R.string.Map_InBuilding_Current_RSRP, "");
        } else if (ReportFragment.mMarkTerm == 2) {
            signalStr = getString(R.string.Map_InBuilding_Current_RSCP, "");
        } else if (ReportFragment.mMarkTerm == 5) {
            signalStr = getString(R.string.Map_InBuilding_Current_RSRQ, "");
        } else if (ReportFragment.mMarkTerm == 6) {
            signalStr = getString(R.string.Map_InBuilding_Current_SINR, "");
        } else if (ReportFragment.mMarkTerm == 7) {
            signalStr = getString(R.string.Map_InBuilding_Current_Throughput);
        }
        // Term 0 means call events: the event title is shown and the signal legend is hidden.
        if (ReportFragment.mMarkTerm == 0) {
            this.TV_CurrentSignal.setText(R.string.AutoCall_Event);
            hiddenSignals();
            return;
        }
        this.TV_CurrentSignal.setText(signalStr);
        changeSignals();
    }

    private void changeSignals() {
        // If no range is stored for the current term, the method returns and the legend views keep
        // their previous text and visibility.
        if (ReportFragment.mRangeValues.get(ReportFragment.mMarkTermStr) == null) {
            return;
        }
        // The range needs at least 12 entries. Index 0 is shown as the maximum, 5 as the middle
        // and 11 as the minimum.
        int[] range = ReportFragment.mRangeValues.get(ReportFragment.mMarkTermStr);
        this.TV_SignalMax.setText(String.valueOf(range[0]));
        this.TV_SignalMid.setText(String.valueOf(range[5]));
        this.TV_SignalMin.setText(String.valueOf(range[11]));
        this.TV_SignalMax.setVisibility(View.VISIBLE);
        this.TV_SignalMid.setVisibility(View.VISIBLE);
        this.TV_SignalMin.setVisibility(View.VISIBLE);
        this.TV_SignalMid.setTextColor(Color.rgb(255, 0, 0));
        this.TV_SignalMin.setTextColor(Color.rgb(255, 0, 0));
        this.TV_SignalMax.setTextColor(Color.rgb(255, 0, 0));
        // signalData needs an entry for each of the seven icons, and each entry must be a valid
        // index into MapTab.signalDrawable.
        int[] signalData = ReportFragment.mSignalDrawables.get(ReportFragment.mMarkTermStr);
        for (int i = 0; i < this.IV_Signals.length; i++) {
            this.IV_Signals[i].setImageResource(MapTab.signalDrawable[signalData[i]]);
            this.IV_Signals[i].setVisibility(View.VISIBLE);
        }
    }

    private void hiddenSignals() {
        // GONE, so the hidden views take no layout space.
        this.TV_SignalMax.setVisibility(View.GONE);
        this.TV_SignalMid.setVisibility(View.GONE);
        this.TV_SignalMin.setVisibility(View.GONE);
        for (ImageView signal : this.IV_Signals) {
            signal.setVisibility(View.GONE);
        }
    }
}
