/*
 * List adapter with one row per map in mData. The icon comes from the status code of the "event"
 * entry, for voice, FTP, HTTP or VOD call events. The two text lines depend on mNetworkType: 1
 * shows Wi-Fi details from "serving_wifi", and any other value shows serving and neighbour cell
 * data for PSC, LTE carrier aggregation, LTE or GSM. Rows are reused through ViewHolder.
 */
package com.Ralvimex.CallTest;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.TagFTPCallEvent;
import com.Ralvimex.sdm.TagGSMInfo;
import com.Ralvimex.sdm.TagGSMReselection;
import com.Ralvimex.sdm.TagGSMReselectionData;
import com.Ralvimex.sdm.TagHTTPCallEvent;
import com.Ralvimex.sdm.TagLTE;
import com.Ralvimex.sdm.TagLTECA;
import com.Ralvimex.sdm.TagPSCInfo;
import com.Ralvimex.sdm.TagPSCReselection;
import com.Ralvimex.sdm.TagPSCReselectionData;
import com.Ralvimex.sdm.TagSDM;
import com.Ralvimex.sdm.TagVODCallEvent;
import com.Ralvimex.sdm.TagVoiceCallEvent;
import com.Ralvimex.sdm.TagWiFiInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportCallEventAdapter extends BaseAdapter {
    private Context mContext;
    private int mNetworkType;
    private ArrayList<HashMap<String, TagSDM>> mData;

    /**
     * Keeps a reference to the caller's list, so changes the caller makes to it show up here. The
     * context must be an Activity, because getView casts it to one.
     */
    public ReportCallEventAdapter(Context context, int files, int networkType, ArrayList<HashMap<String, TagSDM>> mapList) {
        mContext = context;
        mNetworkType = networkType;
        mData = mapList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse their cached child views instead of looking them up again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.listitem_calltest_report_callevent, null);
            holder.IV_Event = (ImageView) convertView.findViewById(R.id.IV_Event);
            holder.TV_Serving = (TextView) convertView.findViewById(R.id.TV_Serving);
            holder.TV_Neightbor = (TextView) convertView.findViewById(R.id.TV_Neightbor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stays 0 when the event type or code matches no case; setImageResource(0) then clears the
        // icon, so a recycled row does not keep its old one.
        int eventRes = 0;
        if (mData.get(position).get("event") instanceof TagVoiceCallEvent) {
            // For voice calls, codes 2, 3 and 5 map to the drop, fail and success icons.
            switch (((TagVoiceCallEvent) mData.get(position).get("event")).get_iCallStatus()) {
                case 2://           <sequence num="2" value="呼叫掉話"/>
                    eventRes = R.drawable.ic_flag_drop;
                    break;
                case 3://           <sequence num="3" value="呼叫失敗"/>
                    eventRes = R.drawable.ic_flag_fail;
                    break;
                case 5://           <sequence num="5" value="呼叫成功"/>
                    eventRes = R.drawable.ic_flag_success;
                    break;
            }
        } else if (mData.get(position).get("event") instanceof TagFTPCallEvent) {
            int code = ((TagFTPCallEvent) mData.get(position).get("event")).get_iCallState();
            // FTP treats both 5 and 6 as failures; HTTP and VOD below treat only 5 that way.
            switch (code) {
                case 3://           <sequence num="3" value="下載成功"/>
                case 4://           <sequence num="4" value="上傳成功"/>
                    eventRes = R.drawable.ic_flag_success;
                    // set marker success
                    break;
                case 5://           <sequence num="5" value="存取失敗"/>
                case 6://           <sequence num="6" value="服務品質未達門檻值致服務中斷"/>
                    eventRes = R.drawable.ic_flag_fail;
                    // set marker failed
                    break;
                case 7://           <sequence num="7" value="存取終止"/>
                    eventRes = R.drawable.ic_flag_drop;
                    // set marker drop
                    break;
                case 10://          <sequence num="10" value="下載嘗試"/>
                    eventRes = R.drawable.ic_flag_pend;
                    break;
            }
        } else if (mData.get(position).get("event") instanceof TagHTTPCallEvent) {
            int code = ((TagHTTPCallEvent) mData.get(position).get("event")).get_iCallState();
            switch (code) {
                case 3://           <sequence num="3" value="下載成功"/>
                case 4://           <sequence num="4" value="上傳成功"/>
                    eventRes = R.drawable.ic_flag_success;
                    break;
				case 5://           <sequence num="5" value="存取失敗"/>
                    eventRes = R.drawable.ic_flag_fail;
                    break;
                case 7://           <sequence num="7" value="存取終止"/>
                    eventRes = R.drawable.ic_flag_drop;
                    break;
                case 10://          <sequence num="10" value="下載嘗試"/>
                    eventRes = R.drawable.ic_flag_pend;
                    break;
            }
        } else if (mData.get(position).get("event") instanceof TagVODCallEvent) {
            int code = ((TagVODCallEvent) mData.get(position).get("event")).get_iCallState();
            switch (code) {
                case 3://           <sequence num="3" value="下載成功"/>
                case 4://           <sequence num="4" value="上傳成功"/>
                    eventRes = R.drawable.ic_flag_success;
                    break;
                case 5://           <sequence num="5" value="存取失敗"/>
                    eventRes = R.drawable.ic_flag_fail;
                    break;
                case 7://           <sequence num="7" value="存取終止"/>
                    eventRes = R.drawable.ic_flag_drop;
                    break;
                case 10://          <sequence num="10" value="下載嘗試"/>
                    eventRes = R.drawable.ic_flag_pend;
                    break;
            }
        }

        holder.IV_Event.setImageResource(eventRes);

        // Any network type other than 1 takes the cell branch.
        if (mNetworkType != 1) {
            TagSDM servingCell = mData.get(position).get("serving_cell");
            TagSDM neighborCell = mData.get(position).get("neighbor_cell");
            // With no serving cell, both lines show fixed placeholders.
            if (servingCell == null) {
                holder.TV_Serving.setText("PSC：0,RSCP：0");
                holder.TV_Neightbor.setText("--");
            } else {
                String strNeightbor = "";
                if (servingCell instanceof TagPSCInfo) {
                    TagPSCInfo servingInfo = (TagPSCInfo) servingCell;
                    int PSC = servingInfo.get_iPSC();
                    int CID = servingInfo.get_iCID();
                    // -1 means the PSC or CID is unknown and is shown as "--".
                    holder.TV_Serving.setText("PSC：" + (PSC == -1 ? "--" : PSC) +
                            ", CID：" + (CID == -1 ? "--" : CID) +
                            ", RSCP：" + servingInfo.get_iRSCP());

                    if (neighborCell != null) {
                        //PSC(RSCP)
                        TagPSCReselection reselection = (TagPSCReselection) neighborCell;
                        int index = 0;
                        for (TagPSCReselectionData tagPSCReselectionData : reselection.get_TagPSCReselectionData()) {
                            if (tagPSCReselectionData.get_iPSC() != servingInfo.get_iPSC()) {
                                strNeightbor += ((index % 4 == 0) ? "" : "　") +
                                        tagPSCReselectionData.get_iPSC() + "(" + tagPSCReselectionData.get_iRSCP() + ")";
                                if (index % 4 == 3) {
                                    strNeightbor += "\n";
                                }
                                index++;
                            }
                        }
                    }

                    // Exactly 4, 8 and so on neighbours leave a trailing newline, which is cut
                    // here.
                    if (strNeightbor.endsWith("\n")) {
                        strNeightbor = strNeightbor.substring(0, strNeightbor.length() - 1);
                    }
                    holder.TV_Neightbor.setText((strNeightbor.length() != 0) ? strNeightbor : "-");

                } else if (servingCell instanceof TagLTECA) {
                    TagLTECA servingInfo = (TagLTECA) servingCell;
                    String lci = (String.valueOf(servingInfo.get_iECI() & 0xFF));
                    int PCI = servingInfo.get_iPCI_PCell();
                    // Shows the primary cell's PCI and RSRP with the eNB ID; neighbours are not
                    // listed for LTE.
                    holder.TV_Serving.setText("PCI：" + ((PCI == -1) ? "--" : PCI) +
                            ", eNBID：" + servingInfo.get_iENB_ID() +
                            ", RSRP：" + servingInfo.get_iRSRP_PCell() + "(dBm)");

                    holder.TV_Neightbor.setText("--(--)");
                } else if (servingCell instanceof TagLTE) {
                    TagLTE servingInfo = (TagLTE) servingCell;
                    // LCI is the low 8 bits of the cell ID when it parses as an integer, so "4660"
                    // (0x1234) gives 52; otherwise "--".
                    String lci = (InfoService.isInteger(servingInfo.get_iCellID())) ? String.valueOf(Integer.valueOf(servingInfo.get_iCellID()) & 0xFF) : "--";
                    int PCI = servingInfo.get_iPCI();
                    holder.TV_Serving.setText("PCI：" + ((PCI == -1) ? "--" : PCI) +
                            ", LCI：" + lci + ", RSSI：" + servingInfo.get_iRSSI() + "(dBm)");

                    holder.TV_Neightbor.setText("--(--)");
                } else if (servingCell instanceof TagGSMInfo) {
                    TagGSMInfo servingInfo = (TagGSMInfo) servingCell;
                    holder.TV_Serving.setText("CID：" + servingInfo.get_iCID() + "," +
                            "RSSI：" + servingInfo.get_iRSSI());

                    // Same four-per-line grouping as the PSC branch, keyed by CID and showing
                    // RSSI, and skipping the serving CID.
                    if (neighborCell != null) {
                        //CID(RSSI)
                        TagGSMReselection reselection = (TagGSMReselection) neighborCell;
                        int index = 0;
                        for (TagGSMReselectionData tagGSMReselectionData : reselection.get_TagGSMReselectionData()) {
                            if (tagGSMReselectionData.get_iCID() != servingInfo.get_iCID()) {
                                strNeightbor += ((index % 4 == 0) ? "" : "　") +
                                        tagGSMReselectionData.get_iCID() + "(" + tagGSMReselectionData.get_iRSSI() + ")";
                                if (index % 4 == 3) {
                                    strNeightbor += "\n";
                                }
                                index++;
                            }
                        }
                    }

                    if (strNeightbor.endsWith("\n")) {
                        strNeightbor = strNeightbor.substring(0, strNeightbor.length() - 1);
                    }
                    holder.TV_Neightbor.setText((strNeightbor.length() != 0) ? strNeightbor : "-");
                }
            }
        } else {
            // For network type 1 the row must hold a TagWiFiInfo under "serving_wifi" or nothing;
            // with nothing, empty labels are shown.
            TagWiFiInfo servingInfo = (TagWiFiInfo) mData.get(position).get("serving_wifi");
            if (servingInfo == null) {
                holder.TV_Serving.setText("SSID：" + ",BSSID:");
                holder.TV_Neightbor.setText("-");
            } else {
                holder.TV_Serving.setText("SSID：" + servingInfo.get_strSSID().trim() +
                        " ,BSSID：" + servingInfo.get_strBSSID().trim());

                holder.TV_Neightbor.setText("RSSI：" + servingInfo.get_iRSSI() +
                        " ,CH：" + servingInfo.get_iChannel() +
                        " ,Speed：" + servingInfo.get_iLinkSpeed());
            }
        }

        return convertView;
    }

    /**
     * Caches a row's three child views in the row's tag.
     */
    static class ViewHolder {
        public ImageView IV_Event;
        public TextView TV_Serving;
        public TextView TV_Neightbor;
    }
}
