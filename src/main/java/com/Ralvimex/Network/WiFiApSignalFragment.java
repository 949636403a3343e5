/*
 * Hosts a WiFiSignalView inflated from a layout and forwards data and refresh calls to it.
 * addPoint passes an average RSSI together with the per-network element map. Click ids go to the
 * switch listener shared with the other Wi-Fi fragments.
 */
package com.Ralvimex.Network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

import java.util.HashMap;

public class WiFiApSignalFragment extends Fragment implements View.OnClickListener
{
    private WiFiSignalView mWiFiSignalView;

    private WiFiApListFragment.OnSwitchListener mOnSwitchListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_network_wifi_apsignal, null);
        findViews(view);
        setListeners();
        initial();

        return view;
    }

    private void findViews(View view)
    {
        mWiFiSignalView = (WiFiSignalView) view.findViewById(R.id.SignalView);
    }

    private void setListeners()
    {
    }

    private void initial()
    {
    }

    /**
     * Adds one sample to the signal view. If the view has not been created yet, the point is
     * dropped.
     */
    public void addPoint(int averageRSSI, HashMap<String, WiFiElement> mWiFiElement)
    {
        if (mWiFiSignalView != null)
            mWiFiSignalView.addPoint(averageRSSI, mWiFiElement);
    }

    public void updateUI()
    {
        if (mWiFiSignalView != null)
            mWiFiSignalView.updateUI();
    }

    public void resetData()
    {
        if (mWiFiSignalView != null)
            mWiFiSignalView.resetData();
    }

    public void setOnSwitchListener(WiFiApListFragment.OnSwitchListener listener)
    {
        mOnSwitchListener = listener;
    }

    @Override
    public void onClick(View view)
    {
        // Passes the clicked view's id on to the listener; nothing happens if no listener is set.
        if (mOnSwitchListener != null)
            mOnSwitchListener.onSwitch(view.getId());
    }
}
