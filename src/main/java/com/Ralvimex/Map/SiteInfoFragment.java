/*
 * Shows a list of term/value rows describing one base-station site. setData takes the selected
 * site's map and finds every entry in OutdoorFragment.mNearbyBTSData with the same Site ID,
 * Latitude and Longitude. It builds mData from each matching entry's per-technology fields, puts a
 * "Data N - 2G/3G/4G" separator above each cell ID row, and tops the list with six summary rows
 * from the selected map. The inner adapter reads mData directly and styles separator rows
 * differently. onCreateView must run before setData, because setData attaches the adapter to the
 * list found there, and btsHeaders must be filled first.
 */
package com.Ralvimex.Map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.GoogleApiGetAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SiteInfoFragment extends Fragment{
    private ListView LV_List;
    private ArrayList<HashMap<String, String>> mData = new ArrayList();
    /**
     * Shared column order for site fields; setData walks it from the last entry back toward
     * "Address" and uses its first six entries as summary rows, so it needs at least six entries.
     */
    public static String[] btsHeaders;
    private SiteInfoAdapter mSiteInfoAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_map_siteinfo, null);
        setView(view);
        return view;
    }
    private void setView(View view){
        LV_List=(ListView) view.findViewById(R.id.LV_List);
    }

    /**
     * Rebuilds mData from scratch on every call and attaches a new adapter; every row is inserted
     * at index 0, so rows end up in reverse order of insertion.
     */
    public void setData(HashMap<String, String> data) {
        mData.clear();
        // Counts the matching entries so separators can be numbered downward from this count; with
        // two matches the first processed entry is labelled 2 and the second 1, and since the
        // second is prepended later, the list reads 1 then 2 from the top.
        int siteIndex = 0;
        for (HashMap siteData : OutdoorFragment.mNearbyBTSData) {
            if (((String) siteData.get("Site ID")).equals(data.get("Site ID")) &&
                    ((String) siteData.get("Latitude")).equals(data.get("Latitude")) &&
                    ((String) siteData.get("Longitude")).equals(data.get("Longitude")))
                siteIndex++;
        }
        for (HashMap siteData : OutdoorFragment.mNearbyBTSData) {
            if (((String) siteData.get("Site ID")).equals(data.get("Site ID")) &&
                    ((String) siteData.get("Latitude")).equals(data.get("Latitude")) &&
                    ((String) siteData.get("Longitude")).equals(data.get("Longitude"))) {
                // An empty cell ID for a technology hides every field of this entry whose key
                // contains that technology's tag.
                boolean gsm2AddFlag, wcdmaAddFlag, lteAddFlag;
                gsm2AddFlag = ((String) siteData.get("2G Cell ID")).equals("");
                wcdmaAddFlag = ((String) siteData.get("3G Cell ID")).equals("");
                lteAddFlag = ((String) siteData.get("4G eNBID")).equals("");
                // Rows are prepended, so the headers are walked from the end back to "Address"
                for (int key_index = btsHeaders.length - 1; key_index >= 0 && !btsHeaders[key_index].equals("Address"); key_index--) {
                    String key = btsHeaders[key_index];
                    Set<String> keys = siteData.keySet();
                    // Scans the entry's keys for the one equal to the current header; a header
                    // with no matching key adds no row.
                    for (String mKey : keys) {
                        if (mKey.equals(key))
                            if (mKey.contains("2G") && (gsm2AddFlag))
                                ;
                            else if (mKey.contains("3G") && (wcdmaAddFlag))
                                ;
                            else if (mKey.contains("4G") && (lteAddFlag)) ;
                            else {
                                HashMap<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put("term", mKey);

                                // An empty Address is replaced by an address looked up from the
                                // entry's coordinates, keeping only the text before the word
                                // "Latitude".
                                if (mKey.equals("Address") && ((String) siteData.get("Address")).equals("")) {
                                    String addrStr = GoogleApiGetAddress.getAddress(getActivity(),
                                            Double.parseDouble((String) siteData.get("Latitude")),
                                            Double.parseDouble((String) siteData.get("Longitude")));
                                    addrStr = addrStr.substring(0, addrStr.indexOf("Latitude"));
                                    dataMap.put("value", addrStr);
                                } else {
                                    dataMap.put("value", (String) siteData.get(mKey));
                                }
                                mData.add(0, dataMap);
                                // The separator is prepended right after the cell ID row, so it
                                // lands just above it, while rows for headers that follow the cell
                                // ID in btsHeaders were prepended earlier and sit below it.
                                if (mKey.equals("2G Cell ID") || mKey.equals("3G Cell ID") || mKey.equals("4G eNBID")) {
                                    String signalType = "";
                                    if (mKey.equals("2G Cell ID")) {
                                        signalType = "2G";
                                    } else if (mKey.equals("3G Cell ID")) {
                                        signalType = "3G";
                                    } else if (mKey.equals("4G eNBID")) {
                                        signalType = "4G";
                                    } else
                                        signalType = "";
                                    fnSeparateLines(dataMap, String.valueOf(siteIndex) + " - " + signalType);
                                }
                                if (mKey.equals(key))
                                    break;
                            }
                    }
                }
                // Each matching entry takes the next lower number for its separators.
                siteIndex--;
            }
        }
        // Prepending headers 5 down to 0 leaves the six summary rows at the top in header order,
        // with values taken from the selected site's map rather than from the matched entries.
        for (int item = 5; item >= 0; item--) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("term", (btsHeaders[item]));
            dataMap.put("value", data.get(btsHeaders[item]));
            mData.add(0, dataMap);
        }
        // A fresh adapter makes the list redraw from the rebuilt mData.
        mSiteInfoAdapter = new SiteInfoAdapter(getActivity());
        LV_List.setAdapter(mSiteInfoAdapter);
    }

    /**
     * Prepends a separator row with an empty term; getView recognises it by the "Data " text in
     * its value.
     */
    private void fnSeparateLines(HashMap<String, String> data, String sIndexType) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("term", "");
        dataMap.put("value", "Data " + sIndexType);
        mData.add(0, dataMap);
    }

    /**
     * Adapter over the fragment's mData list, where each position maps to one term/value row.
     */
    class SiteInfoAdapter extends BaseAdapter {
        private Context mContext;

        public SiteInfoAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            if (mData != null)
                return mData.size();
            else
                return 0;
        }

        /**
         * Returns the position itself rather than the row map.
         */
        public Object getItem(int param) {
            return param;
        }

        public long getItemId(int param) {
            return param;
        }

        /**
         * Recycled views keep the ViewHolder stored in their tag, so both branches below must
         * reset visibility, gravity and background for every row.
         */
        public View getView(final int param, View converView, ViewGroup parent) {
            final HashMap<String, String> data = mData.get(param);
            if (data == null)
                return null;
            ViewHolder vHlder = null;
            if (converView == null) {
                converView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_map_siteinfo, null);
                vHlder = new ViewHolder(converView);
            } else {
                vHlder = (ViewHolder) converView.getTag();
            }
            // Any value containing "Data " is drawn as a centred grey separator with the term
            // hidden, not only rows made by fnSeparateLines.
            if (data.get("value").contains("Data ")) {
                vHlder.TV_Term.setVisibility(View.GONE);
                vHlder.TV_Value.setGravity(Gravity.CENTER);
                vHlder.LL_SiteInfo.setBackgroundColor(mContext.getColor(R.color.BG_Grey));
            } else {
                vHlder.TV_Term.setVisibility(View.VISIBLE);
                vHlder.TV_Value.setGravity(Gravity.RIGHT);
                vHlder.LL_SiteInfo.setBackgroundColor(Color.WHITE);
            }
            vHlder.TV_Term.setText((String) data.get("term"));
            vHlder.TV_Value.setText((String) data.get("value"));
            return converView;
        }

        /**
         * Caches the row's views and stores itself as the view's tag on creation, which getView
         * relies on when a view is recycled.
         */
        private class ViewHolder {
            private LinearLayout LL_SiteInfo;
            private TextView TV_Term;
            private TextView TV_Value;

            public ViewHolder(View view) {
                this.LL_SiteInfo = (LinearLayout) view.findViewById(R.id.LL_StieInfo);
                this.TV_Term = (TextView) view.findViewById(R.id.TV_Term);
                this.TV_Value = (TextView) view.findViewById(R.id.TV_Value);
                view.setTag(this);
            }
        }
    }
}
