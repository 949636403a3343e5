/*
 * Lists Wi-Fi access points in a ListView. Each row is built from the static WiFiFrame.existKeys
 * list and the WiFiFrame.mElement map. updateUI only notifies the adapter, so callers refresh the
 * list after changing that shared data. Clicks are forwarded as view ids to an OnSwitchListener,
 * the interface the sibling channel and signal fragments also use.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

public class WiFiApListFragment extends Fragment implements View.OnClickListener
{
    private Context mContext;
    private AppCompatActivity mActivity;

    /**
     * False while the view is being built and true once onCreateView finishes, so callers can
     * check it before calling updateUI.
     */
    public boolean isReady = false;

    private ListView LV_List;

    private ApAdapter mApAdapter;

    private OnSwitchListener mOnSwitchListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // Casts the host context, so the host must be an AppCompatActivity; the adapter uses it
        // for its layout inflater.
        mActivity = (AppCompatActivity) mContext;

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        isReady = false;

        View view = inflater.inflate(R.layout.fragment_network_wifi_aplist, null);
        findViews(view);
        setListeners();
        setList();
        initial();

        isReady = true;
        return view;
    }

    private void findViews(View view)
    {
        LV_List = (ListView) view.findViewById(R.id.LV_List);
    }

    private void setListeners()
    {
    }

    private void initial()
    {

    }

    private void setList()
    {
        mApAdapter = new ApAdapter();
        LV_List.setAdapter(mApAdapter);
    }

    public void updateUI()
    {
        // Needs setList to have run, that is, onCreateView must have completed first.
        mApAdapter.notifyDataSetChanged();
    }

    public void setOnSwitchListener(OnSwitchListener listener)
    {
        mOnSwitchListener = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (mOnSwitchListener != null)
            mOnSwitchListener.onSwitch(view.getId());
    }

    /**
     * Receives the id of the clicked view. It is shared by the list, channel and signal fragments.
     */
    public interface OnSwitchListener
    {
        public void onSwitch(int id);
    }

    /**
     * Has one row per entry in WiFiFrame.existKeys, in that list's order. The row count is read
     * live, so notifyDataSetChanged picks up changes in size.
     */
    class ApAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return WiFiFrame.existKeys.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself rather than the element; rows resolve their element
            // directly in getView.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // ViewHolder pattern: child views are looked up once per inflated row and reused when
            // the row is recycled.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(R.layout.listitem_network_wifi_aplist, null);

                holder.TV_Name = (TextView) convertView.findViewById(R.id.TV_Name);
                holder.TV_Channel = (TextView) convertView.findViewById(R.id.TV_Channel);
                holder.TV_Frequency = (TextView) convertView.findViewById(R.id.TV_Frequency);
                holder.TV_Strength = (TextView) convertView.findViewById(R.id.TV_Strength);
                holder.PB_Strength = (ProgressBar) convertView.findViewById(R.id.PB_Strength);
                holder.TV_Security = (TextView) convertView.findViewById(R.id.TV_Security);
                holder.IV_Signal = (ImageView) convertView.findViewById(R.id.IV_Signal);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            // Resolves the key at this position through mElement. Every key in existKeys must have
            // an entry in the map.
            WiFiElement mWiFiElement = WiFiFrame.mElement.get(WiFiFrame.existKeys.get(position));
            holder.TV_Name.setText(mWiFiElement.ssid + " (" + mWiFiElement.bssid + ")");
            holder.TV_Name.setTextColor(mWiFiElement.color);
            holder.TV_Channel.setText(String.valueOf(mWiFiElement.channel));
            holder.TV_Frequency.setText(mWiFiElement.frequency + " MHz");
            holder.TV_Strength.setText(mWiFiElement.rssi + " dBm");
            holder.TV_Security.setText(mWiFiElement.security);

            // An empty security string counts as an open network; any other value selects the lock
            // icons.
            boolean isLocked = !("".equals(mWiFiElement.security));
            // Four signal tiers: -86 dBm and below is tier 1, -85 to -71 is tier 2, -70 to -56 is
            // tier 3, and above -56 is tier 4. For example, -60 dBm shows tier 3.
            if (mWiFiElement.rssi <= -86)
                holder.IV_Signal.setImageResource((isLocked) ? R.drawable.ic_wifi_lock1 : R.drawable.ic_wifi_normal1);
            else if (mWiFiElement.rssi >= -85 && mWiFiElement.rssi <= -71)
                holder.IV_Signal.setImageResource((isLocked) ? R.drawable.ic_wifi_lock2 : R.drawable.ic_wifi_normal2);
            else if (mWiFiElement.rssi >= -70 && mWiFiElement.rssi <= -56)
                holder.IV_Signal.setImageResource((isLocked) ? R.drawable.ic_wifi_lock3 : R.drawable.ic_wifi_normal3);
            else
                holder.IV_Signal.setImageResource((isLocked) ? R.drawable.ic_wifi_lock4 : R.drawable.ic_wifi_normal4);

            holder.PB_Strength.setMax(120);
            // Progress is 120 minus the absolute RSSI, so -60 dBm fills 60 of 120. ProgressBar
            // clamps any result outside 0 to 120.
            holder.PB_Strength.setProgress(120 - Math.abs(mWiFiElement.rssi));

            // NetworkTab maps the RSSI and the "Rx-WiFi" label to the bar's colour drawable.
            int drawableId = NetworkTab.getSignalDrawable(mWiFiElement.rssi, "Rx-WiFi");
            holder.PB_Strength.setProgressDrawable(mContext.getDrawable(drawableId));

            return convertView;
        }
    }

    static class ViewHolder
    {
        TextView TV_Name, TV_Channel, TV_Frequency, TV_Strength;
        ProgressBar PB_Strength;
        TextView TV_Security;
        ImageView IV_Signal;
    }
}
