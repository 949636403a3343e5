/*
 * Hosts a WiFiChannelView inflated from a layout and passes refresh requests through to it. Click
 * ids go to a switch listener of the type declared in WiFiApListFragment.
 */
package com.Ralvimex.Network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

public class WiFiApChannelFragment extends Fragment implements View.OnClickListener
{
    private WiFiChannelView mWiFiChannelView;

    private WiFiApListFragment.OnSwitchListener mOnSwitchListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_network_wifi_apchannel, null);
        findViews(view);
        setListeners();
        initial();

        return view;
    }

    private void findViews(View view)
    {
        mWiFiChannelView = (WiFiChannelView) view.findViewById(R.id.ChannelView);
    }

    private void setListeners()
    {
    }

    private void initial()
    {
    }

    public void updateUI()
    {
        // Valid only after onCreateView, because mWiFiChannelView is assigned in findViews.
        mWiFiChannelView.updateUI();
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
