/*
 * A fragment on the map screen that either shows two swipeable lists of floor-plan images to pick
 * from or shows a text overlay of GPS, Wi-Fi and cell readings, refreshed about every 500 ms.
 * onCreateView binds the views, builds both image pages and starts a self-rescheduling Handler
 * loop; onHiddenChanged and onDestroyView start and stop that loop. Each refresh reads static
 * fields of InfoService and writes static state that OutdoorFragment also holds: the mSignal
 * values, the last title and info strings and the network type. Item clicks toggle names in
 * PickImgView's static selection in multi-select mode, or pass the tapped image's tag to the
 * listener otherwise.
 */
package com.Ralvimex.Map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Ralvimex.CallTest.FTPFragment;
import com.Ralvimex.CallTest.VODFragment;
import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MapActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.view.PickImgView;
import com.Ralvimex.view.ViewPageAdapter;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;

public class MapInfoFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewPager.OnPageChangeListener {
    /**
     * Log tag passed to FLog when the 5G SS-RSRP value is logged during a refresh.
     */
    private static final String TAG = "MapInfoFragment";

    //如果蜂窩狀態改變，那麼進行相應的操作
    public static boolean isCellChanged;
    //如果網路狀態改變，那麼進行相應的操作
    public static boolean isCellWiFiChanged;
    /**
     * Read on every refresh on non-tablets: red text gets a white shadow, green text a black one,
     * and any other colour keeps the shadow already set. Nothing in this class assigns it, and
     * being static it is shared by every instance.
     */
    public static int mTextColor;
    /***********************content define*/
    public interface OnImageSelectListener {
        /**
         * Receives the string form of the tapped item's image-view tag, and only when PickImgView
         * is not in multi-select mode.
         */
        void onSelect(String uri);
    }

    /***********************variable define*/
    //UI
    private LinearLayout LL_PickImg;
    /**
     * Caption above the pages, switched in onPageSelected between the with-route caption (page 0)
     * and the no-route caption (any other page).
     */
    private TextView TV_ImgTitle;
    /**
     * Pager holding the two PickImgView pages built in setPages.
     */
    private ViewPager VP_Pages;
    /**
     * Page dots under the pager; page-change callbacks reach this fragment through it.
     */
    private CirclePageIndicator VP_Indicator;
    /**
     * Overlay text rewritten on every refresh; its visibility is set by the display setting in
     * findViews, by showPickImg, hidePickImg and setTextVisible.
     */
    private TextView TV_CellWiFiInfo;
    //pickImg
    private PickImgView[] mParts;
    //assist variable
    private int mCurrentPage = 0;
    //Listener
    private OnImageSelectListener mOnImageSelectListener;
    //context
    private static Context mContext;

    /***********************function*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order matters: findViews binds VP_Pages and VP_Indicator, which setPages needs, and
     * mContext must be set before setPages builds the pages with it. The first what-0 message is
     * sent at once, so the overlay is filled before the 500 ms cycle starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_mapinfo, null);
        // Static, so it is shared by every instance; the menu handlers later cast it to
        // MapActivity, so the host activity must be one.
        mContext = getContext();

        findViews(view);
        setPages();

        // Starts the refresh loop; each handled message posts the next one.
        mInfoUpdateHandler.sendEmptyMessage(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The loop only uses what 0, so removing those messages ends it; without this the handler
        // would keep rewriting a view that is no longer shown.
        mInfoUpdateHandler.removeMessages(0);
        super.onDestroyView();
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        // A null listener is allowed; single-select taps are then ignored.
        this.mOnImageSelectListener = listener;
    }

    private void findViews(View view) {
        // Binds the layout's widgets; the pick-image container starts in whatever visibility the
        // layout gives it until showPickImg or hidePickImg runs.
        LL_PickImg = (LinearLayout) view.findViewById(R.id.LL_PickImg);
        TV_ImgTitle = (TextView) view.findViewById(R.id.TV_ImaTitle);
        VP_Pages = (ViewPager) view.findViewById(R.id.VP_Pages);
        VP_Indicator = (CirclePageIndicator) view.findViewById(R.id.VP_Indicator);
        TV_CellWiFiInfo = (TextView) view.findViewById(R.id.TV_CellWiFiInfo);

        //是否在Map畫面上顯示蜂窩網路與WiFi資訊
        boolean isShowNetwork = SSAApplication.mSettings.getBoolean("_DISPLAY_NETWORK", true);
        // The _DISPLAY_NETWORK setting defaults to true, so a missing key shows the overlay.
        if (isShowNetwork)
            TV_CellWiFiInfo.setVisibility(View.VISIBLE);
        else
            TV_CellWiFiInfo.setVisibility(View.GONE);
    }

    private void setPages() {
        // Page 0 holds the list with routes and page 1 the plain list; mCurrentPage indexes this
        // array and onPageSelected picks captions by the same order. This fragment is passed twice
        // to each PickImgView.
        mParts = new PickImgView[2];
        mParts[0] = new PickImgView(mContext, this, this).setImageWithRouteList();
        mParts[1] = new PickImgView(mContext, this, this).setImageList();

        VP_Pages.setAdapter(new ViewPageAdapter(mParts));
        VP_Indicator.setViewPager(VP_Pages);
        // Page-change callbacks are registered on the indicator, and onPageSelected keeps
        // mCurrentPage in step with the visible page.
        VP_Indicator.setOnPageChangeListener(this);
    }

    public void hidePickImg() {
        // Hiding the picker shows the overlay again: tablets always show it, while phones follow
        // MapTab.isShowNetwork rather than the _DISPLAY_NETWORK setting read in findViews.
        LL_PickImg.setVisibility(View.GONE);

        if (SSAApplication.isTablet)
            TV_CellWiFiInfo.setVisibility(View.VISIBLE);
        else
            setTextVisible(MapTab.isShowNetwork);
    }

    public void showPickImg() {
        // Both lists are reloaded before showing, so files added or deleted since the last show
        // appear; the overlay is hidden while picking, though the refresh loop keeps rewriting its
        // text.
        mParts[0].setImageWithRouteList();
        mParts[1].setImageList();
        LL_PickImg.setVisibility(View.VISIBLE);
        TV_CellWiFiInfo.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag must be a PickImgView.ViewHolder. In multi-select mode a tap toggles the
        // name tag in the shared static selection, e.g. tapping a name already selected removes
        // it; otherwise the listener gets the image view's tag as a string.
        PickImgView.ViewHolder holder = (PickImgView.ViewHolder) view.getTag();
        if (PickImgView.isMultiSelect) {
            String imgName = holder.TV_Name.getTag().toString();
            if (!PickImgView.mSelectedFile.contains(imgName))
                PickImgView.mSelectedFile.add(imgName);
            else
                PickImgView.mSelectedFile.remove(imgName);
            // Only the visible page's adapter is redrawn here, although the selection collection
            // is static and shared by both pages.
            mParts[mCurrentPage].mImageInfoAdapter.notifyDataSetChanged();
        } else {
            if (mOnImageSelectListener != null)
                mOnImageSelectListener.onSelect(holder.IV_Img.getTag().toString());
        }
    }

    /**
     * item is a menu item id; ids other than the two cases are ignored.
     */
    public void onMenuItemSelected(int item) {
        switch (item) {
            case R.id.Menu_MapDelImage:
                // Deleting asks for confirmation first; nothing is removed on cancel.
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.AutoCall_Confirm_Delete)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // mCurrentPage is read when OK is pressed, so the deletion runs on
                                // whichever page is visible at that moment, not when the dialog
                                // opened.
                                mParts[mCurrentPage].deleteFile();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case android.R.id.home:
                // Leaving multi-select: the selection is emptied and the flag cleared before both
                // pages are redrawn, so no row still shows as selected.
                PickImgView.mSelectedFile.clear();
                PickImgView.isMultiSelect = false;
                for (PickImgView part : mParts)
                    part.mImageInfoAdapter.notifyDataSetChanged();

                // invalidateOptionsMenu makes the activity rebuild its options menu after
                // mCurrentMenu is set to 7; onItemLongClick sets 8 the same way.
                MapActivity.mCurrentMenu = 7;
                ((MapActivity) mContext).invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press always adds the name rather than toggling it, turns multi-select on and
        // redraws both pages.
        PickImgView.ViewHolder holder = (PickImgView.ViewHolder) view.getTag();
        String imgName = holder.TV_Name.getTag().toString();
        PickImgView.mSelectedFile.add(imgName);
        PickImgView.isMultiSelect = true;
        for (PickImgView part : mParts)
            part.mImageInfoAdapter.notifyDataSetChanged();

        MapActivity.mCurrentMenu = 8;
        ((MapActivity) mContext).invalidateOptionsMenu();
        // Returning true consumes the long press, so AdapterView does not also deliver a normal
        // click for it.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 gives the with-route caption; every other position gives the no-route
        // caption.
        mCurrentPage = position;
        TV_ImgTitle.setText(mCurrentPage == 0 ? getResources().getString(R.string.Map_FloorPlanImagesWithRoute) : getResources().getString(R.string.Map_FloorPlanImagesNoRoute));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setTextVisible(boolean isShow) {
        // Only toggles between VISIBLE and GONE; the refresh loop keeps running either way.
        TV_CellWiFiInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing posts an immediate refresh; hiding removes pending what-0 messages, which ends
        // the chain because each refresh schedules only the next one.
        if (!hidden)
            mInfoUpdateHandler.sendEmptyMessage(0);
        else
            mInfoUpdateHandler.removeMessages(0);
        super.onHiddenChanged(hidden);
    }

    /*************************************************************************************************
     *                                sub function
     *************************************************************************************************/
    private void updateCellWiFiInfo() {
        // Builds three text blocks, GPS, then Wi-Fi, then cell, and shows them in that order.
        // Along the way it fills OutdoorFragment.mSignal, rewrites the shared title and info
        // strings, picks text size and colour, and finally sets the two change flags.
        final String tmpNoValue = mContext.getString(R.string.Network_Cell_No_Value);
        // getResources below needs the fragment to be attached and throws IllegalStateException if
        // it is not, so the refresh is skipped while detached.
        if(!isAdded())
        {
            return;
        }
        //這邊先存起來舊的值
        String tmpLastCellWiFiInfo = OutdoorFragment.mLastCellWiFiTitle;
        // tmpLastCellWiFiInfo holds the previous refresh's title before this run overwrites it;
        // the last step compares against it to set isCellWiFiChanged.
        StringBuilder sbAPInfo = new StringBuilder();
        String strWifiInfo = "";

        //AP info
        if (InfoService.isWiFiNetworkConnect) {
            // Five lines plus a blank one; a channel of -1 prints as empty, e.g. "Channel: "
            // rather than "Channel: -1".
            sbAPInfo.append("Wi-Fi" + "\n")
                    .append("SSID: " + InfoService.WiFi_SSID + "\n")
                    .append("BSSID: " + InfoService.WiFi_BSSID + "\n")
                    .append("RSSI: " + InfoService.WiFi_RSSI + "\n")
                    .append("Channel: " + (InfoService.WiFi_Channel == -1 ? "" : InfoService.WiFi_Channel) + "\n")
                    .append("\n");

            // These Wi-Fi values last only where the cell step below leaves them: the network type
            // is always replaced, the title survives unless the cell type is 1, 2 or 3, and the
            // info survives unless the type is 1 to 4.
            OutdoorFragment.mLastCellWiFiTitle = "Wi-Fi " + InfoService.WiFi_SSID
                    + " [ " + InfoService.WiFi_BSSID + " ]";
            OutdoorFragment.mLastCellWiFiInfo = InfoService.WiFi_SSID + " : " + InfoService.WiFi_RSSI + " ( dBm )";
            OutdoorFragment.mCurrentCellWiFiType = "WiFi";

            strWifiInfo = sbAPInfo.toString();
        } else {
            strWifiInfo = "";
        }

        StringBuilder sbSiteInfo = new StringBuilder();

        // Written on every refresh, even without a Wi-Fi connection, with whatever WiFi_RSSI
        // currently holds.
        OutdoorFragment.mSignal.put("Rx-WiFi", InfoService.WiFi_RSSI);

        // mSignal
        if (InfoService.IntCellNetworkType == 2) {
            // A missing PSC of -1 becomes -999; e.g. PSC 300 is stored as 300.
            OutdoorFragment.mSignal.put("PSC(3G)", (InfoService.Cell_PSC == -1 ? -999:InfoService.Cell_PSC) );
            OutdoorFragment.mSignal.put("CellID", (InfoService.Cell_Id == -1 ? -999 : InfoService.Cell_Id) );
            OutdoorFragment.mSignal.put("PCI(4G)", -999);
            OutdoorFragment.mSignal.put("eNBID(4G)", -999);
            OutdoorFragment.mSignal.put("Ec/Io", InfoService.getInt_Cell_EcIo());
            OutdoorFragment.mSignal.put("RSCP(3G)", InfoService.getInt_Cell_RSCP());
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
            OutdoorFragment.mSignal.put("CSI_RSRP(5G)", -999);
            OutdoorFragment.mSignal.put("CSI_RSRQ(5G)", -999);
            OutdoorFragment.mSignal.put("CSI_SINR(5G)", -999);
            OutdoorFragment.mSignal.put("SS_RSRP(5G)", -999);
            OutdoorFragment.mSignal.put("SS_RSRQ(5G)", -999);
            OutdoorFragment.mSignal.put("SS_SINR(5G)", -999);
        } else if (InfoService.IntCellNetworkType == 1) {
            OutdoorFragment.mSignal.put("PSC(3G)", -999);
            OutdoorFragment.mSignal.put("CellID", (InfoService.Cell_Id == -1 ? -999 : InfoService.Cell_Id) );
            OutdoorFragment.mSignal.put("PCI(4G)", -999);
            OutdoorFragment.mSignal.put("eNBID(4G)", -999);
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        } else if (InfoService.IntCellNetworkType == 3) {
            OutdoorFragment.mSignal.put("PSC(3G)", -999);
            OutdoorFragment.mSignal.put("CellID", -999);
            // Falls back from PCI to LCI, then to -999: PCI -1 with LCI 5 stores 5; both -1 stores
            // -999.
            OutdoorFragment.mSignal.put("PCI(4G)", InfoService.Cell_PCI==-1 ? (InfoService.Cell_LCI==-1 ? -999:InfoService.Cell_LCI) : InfoService.Cell_PCI);
            OutdoorFragment.mSignal.put("eNBID(4G)", (InfoService.LTE_ENB == -1 ? -999:InfoService.LTE_ENB) );
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", InfoService.getInt_LTE_RSRP());
            OutdoorFragment.mSignal.put("RSRQ(4G)", InfoService.getInt_LTE_RSRQ());
            OutdoorFragment.mSignal.put("SINR(4G)", InfoService.getInt_LTE_SNR());
            FLog.i(TAG, "getStrNR_SsRsrp MAP="+ (((String)InfoService.getStrNR_SsRsrp()).equals(InfoService.mNoValue)? 0 : InfoService.NR_SsRsrp));
            // The SS values use 0, not -999, when InfoService reports its no-value string;
            // otherwise the integer fields are stored.
            OutdoorFragment.mSignal.put("SS_RSRP(5G)", ((String)InfoService.getStrNR_SsRsrp()).equals(InfoService.mNoValue)? 0 : InfoService.NR_SsRsrp);
            OutdoorFragment.mSignal.put("SS_RSRQ(5G)", ((String)InfoService.getStrNR_SsRsrq()).equals(InfoService.mNoValue)? 0 : InfoService.NR_SsRsrq);
            OutdoorFragment.mSignal.put("SS_SINR(5G)", ((String)InfoService.getStrNR_SsSinr()).equals(InfoService.mNoValue)? 0 : InfoService.NR_SsSinr);
            OutdoorFragment.mSignal.put("CSI_RSRP(5G)", -999);
            OutdoorFragment.mSignal.put("CSI_RSRQ(5G)", -999);
            OutdoorFragment.mSignal.put("CSI_SINR(5G)", -999);
        } else if (InfoService.IntCellNetworkType == 4) {
            //NR時帶入Cell PCI的值到Map
            OutdoorFragment.mSignal.put("PCI(4G)", InfoService.Cell_PCI==-1 ? (InfoService.Cell_LCI==-1 ? -999:InfoService.Cell_LCI) : InfoService.Cell_PCI);
            OutdoorFragment.mSignal.put("PSC(3G)", -999);
            OutdoorFragment.mSignal.put("CellID", -999);
            OutdoorFragment.mSignal.put("eNBID(4G)", -999);
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
            OutdoorFragment.mSignal.put("CSI_RSRP(5G)", ((String)InfoService.getStrNR_CsiRsrp()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_CsiRsrp()));
            OutdoorFragment.mSignal.put("CSI_RSRQ(5G)", ((String)InfoService.getStrNR_CsiRsrq()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_CsiRsrq()));
            OutdoorFragment.mSignal.put("CSI_SINR(5G)", ((String)InfoService.getStrNR_CsiSinr()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_CsiSinr()));
            OutdoorFragment.mSignal.put("SS_RSRP(5G)", ((String)InfoService.getStrNR_SsRsrp()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_SsRsrp()));
            OutdoorFragment.mSignal.put("SS_RSRQ(5G)", ((String)InfoService.getStrNR_SsRsrq()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_SsRsrq()));
            OutdoorFragment.mSignal.put("SS_SINR(5G)", ((String)InfoService.getStrNR_SsSinr()).equals(InfoService.mNoValue)? 0 : Integer.valueOf((String) InfoService.getStrNR_SsSinr()));
        } else {
            OutdoorFragment.mSignal.put("PSC(3G)", -999);
            OutdoorFragment.mSignal.put("CellID", -999);
            OutdoorFragment.mSignal.put("PCI(4G)", -999);
            OutdoorFragment.mSignal.put("eNBID(4G)", -999);
            OutdoorFragment.mSignal.put("Ec/Io", -999);
            OutdoorFragment.mSignal.put("RSCP(3G)", -999);
            OutdoorFragment.mSignal.put("RSRP(4G)", -999);
            OutdoorFragment.mSignal.put("RSRQ(4G)", -999);
            OutdoorFragment.mSignal.put("SINR(4G)", -999);
        }

        // RSSI is stored as -999 when Cell_RSSI is 0 or bSCell_RSSI is set; type 4 leaves the key
        // as it was.
        if (InfoService.IntCellNetworkType != 4)
            OutdoorFragment.mSignal.put("RSSI", (InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI ? -999 : InfoService.Cell_RSSI));
        // ------

        //Throughtput
        float UpKbps = 0;
        // Throughput depends on the running test: type 1 takes the FTP rate times 8 and divides by
        // 1024, e.g. 256 becomes 2048 and then 2.0; type 3 divides the VOD byte rate by 1024
        // without the times-8 step; any other type gives 0.
        if (MapTab.mTestType == 1) {
            UpKbps = (FTPFragment.mfCurrentDataRate * 8);
            UpKbps = UpKbps / 1024; //Show Mbps
        } else if (MapTab.mTestType == 3) {
            UpKbps = (float) VODFragment.micuurent_ByteRate;
            UpKbps = UpKbps / 1024; //Show Mbps
        }
        // The int cast truncates, so 1.9 is stored as 1, while the text lines below show up to two
        // decimals.
        OutdoorFragment.mSignal.put("Throughput", (int) UpKbps);
        //------------------------------------------------------------------------------------------------------
        //Signal Info
        boolean IsUMTS = InfoService.isCellNetworkType3G;
        // The cell block starts with the network-type name, which also replaces the type set in
        // the Wi-Fi step.
        sbSiteInfo.append(InfoService.Current_GSM_WCDMA_LTE_NR + "\n");
        OutdoorFragment.mCurrentCellWiFiType = InfoService.Current_GSM_WCDMA_LTE_NR;
        if (InfoService.IntCellNetworkType == 1) {
            // For type 1 the cell ID is printed as is, so -1 shows as "-1" rather than "--".
            OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " " + InfoService.Cell_Id;
            OutdoorFragment.mLastCellWiFiInfo = "" + InfoService.Cell_Id;
            OutdoorFragment.mLastCellWiFiInfo_eNBID = "" + InfoService.Cell_Id;
        } else if (InfoService.IntCellNetworkType == 2) {
            //有PSC
            if (InfoService.Cell_PSC != -1) {
                // With a PSC, the main title and info carry the PSC and the _eNBID pair carry the
                // cell ID; without one, the main pair carry the cell ID and the _eNBID pair are
                // not written in this run.
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_PSC == -1 ? "--" : InfoService.Cell_PSC);
                OutdoorFragment.mLastCellWiFiTitle_eNBID = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
                OutdoorFragment.mLastCellWiFiInfo_eNBID = "" + (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
            }else
            {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_Id == -1 ? "--" : InfoService.Cell_Id);
            }
        } else if (InfoService.IntCellNetworkType == 3) {
            //有PCI
            if (InfoService.Cell_PCI != -1) {
                // The main pair prefer PCI and fall back to LCI; with both -1 they show "--".
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
            } else {
                OutdoorFragment.mLastCellWiFiTitle = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI);
                OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI);
            }

            // The _eNBID pair are written for any eNB other than 0, so -1 gives "--" while 0
            // leaves them as they were.
            if (InfoService.LTE_ENB != 0) {
                OutdoorFragment.mLastCellWiFiTitle_eNBID = OutdoorFragment.mCurrentCellWiFiType + " "
                        + (InfoService.LTE_ENB == -1 ? "--" : InfoService.LTE_ENB);
                OutdoorFragment.mLastCellWiFiInfo_eNBID = "" + (InfoService.LTE_ENB == -1 ? "--" : InfoService.LTE_ENB);
            }
        } else if (InfoService.IntCellNetworkType == 4) {
            // Type 4 sets no title here, so the title set in the Wi-Fi step or an earlier refresh
            // stays; both info strings carry the PCI.
            OutdoorFragment.mLastCellWiFiInfo = "" + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
            OutdoorFragment.mLastCellWiFiInfo_eNBID = "" + (InfoService.Cell_PCI == -1 ? "--" : InfoService.Cell_PCI);
        }

        // Cell ID and LAC lines are added for every type except 3 and 4, including type 0.
        if (InfoService.IntCellNetworkType != 3 && InfoService.IntCellNetworkType != 4) {
            sbSiteInfo.append("Cell ID: " + InfoService.Cell_Id + "\n");
            sbSiteInfo.append("LAC: " + InfoService.Cell_LAC + "\n");
        }

        if (InfoService.IntCellNetworkType == 2) {
            // A PSC of -1 prints "--"; RSCP and Ec/Io share one line, e.g. "RSCP (Ec/Io): -85
            // (-7)".
            sbSiteInfo.append("PSC: " + (InfoService.Cell_PSC != -1 ? InfoService.Cell_PSC : "--") + "\n");
            sbSiteInfo.append("RSCP (Ec/Io): " + InfoService.getString_Cell_RSCP() + " (" + InfoService.getString_Cell_EcIo() + ")" + "\n");
            sbSiteInfo.append("RNC ID: " + InfoService.Cell_RNC + "\n");
        } else if (InfoService.IntCellNetworkType == 3) {
            // If any lookup here throws, the exception is ignored and the lines already appended
            // stay in the text.
            try {
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_ECI) + ": " + InfoService.Cell_ECI + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_TAC) + ": " + InfoService.LTE_TAC + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_eNBID) + ": " + (InfoService.LTE_ENB == -1 ? "--" : InfoService.LTE_ENB) + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_LCI) + ": " + (InfoService.Cell_LCI == -1 ? "--" : InfoService.Cell_LCI) + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_PCI) + ": " + (InfoService.Cell_PCI != -1 ? InfoService.Cell_PCI : "--") + "\n");
                // Shows the no-value string when Cell_RSSI is 0 or bSCell_RSSI is set, matching
                // the -999 rule used for mSignal.
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_RSSI) + ": "
                    + (InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI ? tmpNoValue : InfoService.Cell_RSSI)
                );
                sbSiteInfo.append("\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_RSRQ) + ": " + InfoService.getString_LTE_RSRQ() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_RSRP) + ": " + InfoService.getString_LTE_RSRP() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SINR) + ": " + InfoService.getString_LTE_SNR() + "\n");
                //5G
                sbSiteInfo.append("\n");
                sbSiteInfo.append("5G NR" + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_RSRP) + ": " + InfoService.getStrNR_SsRsrp() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_RSRQ) + ": " + InfoService.getStrNR_SsRsrq() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_SINR) + ": " + InfoService.getStrNR_SsSinr() + "\n");
                sbSiteInfo.append("\n");
                //Throughtput
                sbSiteInfo.append(getResources().getString(R.string.Network_Report_Throughput) + ": " + new DecimalFormat("##.##").format(UpKbps) + "\n");

            } catch (Exception e) {
            }
        } else if (InfoService.IntCellNetworkType == 4) {
            // As in the type 3 block, an exception ends this block early and keeps the partial
            // text.
            try {
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_NCI) + ": " + InfoService.NR_NCI + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_TAC) + ": " + InfoService.LTE_TAC + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_PCI) + ": " + (InfoService.Cell_PCI != -1 ? InfoService.Cell_PCI : "--") + "\n");
                //5G
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_CSI_RSRP) + ": " + InfoService.getStrNR_CsiRsrp() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_CSI_RSRQ) + ": " + InfoService.getStrNR_CsiRsrq() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_CSI_SINR) + ": " + InfoService.getStrNR_CsiSinr() + "\n");

                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_RSRP) + ": " + InfoService.getStrNR_SsRsrp() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_RSRQ) + ": " + InfoService.getStrNR_SsRsrq() + "\n");
                sbSiteInfo.append(getResources().getString(R.string.Network_Cell_Active_SS_SINR) + ": " + InfoService.getStrNR_SsSinr() + "\n");
                //Throughtput
                sbSiteInfo.append(getResources().getString(R.string.Network_Report_Throughput) + ": " + new DecimalFormat("##.##").format(UpKbps) + "\n");
            } catch (Exception e) {
            }
        }

        if (InfoService.IntCellNetworkType != 3 && InfoService.IntCellNetworkType != 4) {
            // The RSSI line for types other than 3 and 4 comes after their type-specific lines.
            sbSiteInfo.append("RSSI: " + (InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI ? tmpNoValue : InfoService.Cell_RSSI) + "\n");
        }

        //3G底下顯示流量
        if (InfoService.IntCellNetworkType == 2) {
            // Only type 2 among the non-LTE types gets a throughput line.
            sbSiteInfo.append(getResources().getString(R.string.Network_Report_Throughput) + ": " + new DecimalFormat("##.##").format(UpKbps) + "\n");
        }

        //依標記項目附加訊號值
        if (InfoService.IntCellNetworkType != 0) {
            // The mark term chooses which reading follows " : ", e.g. term 3 with RSRP "-95" gives
            // "123 : -95 ( dBm )". Terms 10 to 15 append only to the main info, and any other term
            // appends nothing, leaving the strings ending in " : ".
            OutdoorFragment.mLastCellWiFiInfo += " : ";
            OutdoorFragment.mLastCellWiFiInfo_eNBID += " : ";
            switch (OutdoorFragment.mMarkTerm) {
                case 0:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI? tmpNoValue : InfoService.Cell_RSSI) + " ( dBm )" ;
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += (InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI? tmpNoValue : InfoService.Cell_RSSI) + " ( dBm )";
                    break;
                case 1:
                    // Without UMTS the literal "0 ( dBm )" is appended instead of a reading.
                    OutdoorFragment.mLastCellWiFiInfo += ((IsUMTS) ? (InfoService.getString_Cell_RSCP() + " ( dBm )") : ("0 ( dBm )"));
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += ((IsUMTS) ? (InfoService.getString_Cell_RSCP() + " ( dBm )") : ("0 ( dBm )"));
                    break;
                case 2:
                    OutdoorFragment.mLastCellWiFiInfo += ((IsUMTS) ? (InfoService.getString_Cell_EcIo() + " ( dB )") : ("0 ( dB )"));
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += ((IsUMTS) ? (InfoService.getString_Cell_EcIo() + " ( dB )") : ("0 ( dB )"));
                    break;
                case 3:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getString_LTE_RSRP()+ " ( dBm )");
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += (InfoService.getString_LTE_RSRP()+ " ( dBm )") ;
                    break;
                case 4:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getString_LTE_RSRQ()+ " ( dB )");
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += (InfoService.getString_LTE_RSRQ()+ " ( dB )") ;
                    break;
                case 5:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getString_LTE_SNR()+ " ( dB )");
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += (InfoService.getString_LTE_SNR()+ " ( dB )") ;
                    break;
                case 6:
                    // Throughput uses the float value, not the truncated int stored in mSignal.
                    OutdoorFragment.mLastCellWiFiInfo += (new DecimalFormat("##.##").format(UpKbps)+ " ( Mbps )");
                    OutdoorFragment.mLastCellWiFiInfo_eNBID += (new DecimalFormat("##.##").format(UpKbps)+ " ( Mbps )");
                    break;

                case 10:
                    // The 5G terms leave the _eNBID string ending in " : ".
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_CsiRsrp() + " ( dBm )");
                    break;
                case 11:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_CsiRsrq() + " ( dB )");
                    break;
                case 12:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_CsiSinr() + " ( dB )");
                    break;
                case 13:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_SsRsrp() + " ( dBm )");
                    break;
                case 14:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_SsRsrq() + " ( dB )");
                    break;
                case 15:
                    OutdoorFragment.mLastCellWiFiInfo += (InfoService.getStrNR_SsSinr() + " ( dB )");
                    break;
                default:
                    break;
            }
        }

        // GPS block: operator name, then longitude and latitude; with no location yet both print
        // as 0.
        StringBuilder sbGPSInfo = new StringBuilder();

        sbGPSInfo.append(InfoService.SimOperatorName + "\n");
        if(InfoService.mLastLocation !=null) {
            sbGPSInfo.append(getResources().getString(R.string.Map_SiteInfo_GPS_Longitude) + ": " + InfoService.mLastLocation.getLongitude() + "\n");
            sbGPSInfo.append(getResources().getString(R.string.Map_SiteInfo_GPS_Latitude) + ": " + InfoService.mLastLocation.getLatitude() + "\n");
        }
        else
        {
            sbGPSInfo.append(getResources().getString(R.string.Map_SiteInfo_GPS_Longitude) + ":  0 \n");
            sbGPSInfo.append(getResources().getString(R.string.Map_SiteInfo_GPS_Latitude) + ":  0 \n");
        }
        sbGPSInfo.append("\n");

        String strGPSInfo = sbGPSInfo.toString();
        //顯示資訊做合併
        TV_CellWiFiInfo.setText(strGPSInfo + strWifiInfo + sbSiteInfo.toString());
        // Phones get 12sp text in mTextColor with a colour-matched shadow; tablets get 16sp black
        // text and keep their shadow unchanged.
        if (!SSAApplication.isTablet) {
            //依文字顏色設定陰影
            if( mTextColor == Color.RED) {
                TV_CellWiFiInfo.setShadowLayer(5, 2, 2, Color.WHITE);
            }
            else if( mTextColor == Color.GREEN)
            {
                TV_CellWiFiInfo.setShadowLayer(5, 2, 2, Color.BLACK);
            }
            TV_CellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            TV_CellWiFiInfo.setTextColor(mTextColor);
        }else
        {
            TV_CellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TV_CellWiFiInfo.setTextColor(Color.BLACK);
        }

        //判斷是否蜂窩有改變
        isCellWiFiChanged = (OutdoorFragment.mLastCellWiFiTitle.equals(tmpLastCellWiFiInfo)) ? false:true;
        // isCellWiFiChanged is true when this run's title differs from the one saved at the start.
        // isCellChanged compares against the previous refresh's values, which start at -1, so the
        // first refresh reports a change unless both readings are -1; e.g. Cell_Id 100 twice gives
        // true, then false. The stored values are updated only after the comparison.
        isCellChanged = (cell_id != InfoService.Cell_Id || psc != InfoService.Cell_PSC) ? true:false;
        cell_id = InfoService.Cell_Id;
        psc = InfoService.Cell_PSC;
    }

    /**
     * Cell ID from the previous refresh; per instance, so a new fragment starts again from -1.
     */
    private int cell_id = -1;

    /**
     * PSC from the previous refresh, with the same -1 start as cell_id.
     */
    private int psc = -1;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * refreshes run on that thread and may touch views when it is the main thread.
     */
    private Handler mInfoUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCellWiFiInfo();
            // Posting the next message after each update makes the loop, about two refreshes per
            // second; it ends only when removeMessages(0) clears the pending one.
            mInfoUpdateHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

}
