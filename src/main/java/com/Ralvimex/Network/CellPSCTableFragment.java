/*
 * Shows the 3G serving-cell values, read from InfoService each time updateUI runs, after
 * onCreateView has bound the views. Values that are missing or out of range appear as the shared
 * no-value string. A change of CellFrame.isShowNeighbor between calls makes the activity rebuild
 * its options menu.
 */
package com.Ralvimex.Network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.CellDataTools;

public class CellPSCTableFragment extends Fragment {
    private TextView TV_Cell_CellID, TV_Cell_LAC, TV_Cell_PSC, TV_Cell_RSCP, TV_Cell_EcIo, TV_Cell_RNC, TV_Cell_MNC_MCC,
            TV_Cell_RSSI, TV_ServiceProvider;
    private ImageView IV_NetworkData;
    private boolean isShowNeighbor = false;

    /*Override Method*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_cell_psctable, null);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        TV_Cell_CellID = v.findViewById(R.id.TV_Cell_CellID);
        TV_Cell_RSSI = v.findViewById(R.id.TV_Cell_RSSI);
        TV_Cell_LAC = v.findViewById(R.id.TV_Cell_LAC);
        TV_Cell_RSCP = v.findViewById(R.id.TV_Cell_RSCP);
        TV_Cell_PSC = v.findViewById(R.id.TV_Cell_PSC);
        TV_Cell_EcIo = v.findViewById(R.id.TV_Cell_EcIo);
        TV_Cell_RNC = v.findViewById(R.id.TV_Cell_RNC);
        TV_Cell_MNC_MCC = v.findViewById(R.id.TV_Cell_MNC_MCC);
        TV_ServiceProvider = v.findViewById(R.id.TV_ServiceProvider);
        IV_NetworkData = v.findViewById(R.id.IV_NetworkData);
    }

    public void updateUI() {
        String strNoV = getResources().getString(R.string.Network_Cell_No_Value);

        // The cell id is passed to CellDataTools.getRangeValue with the bounds 2147483646 and 1,
        // and a result of 0 shows the no-value text. The RNC below is checked the same way.
        TV_Cell_CellID.setText(CellDataTools.getRangeValue(InfoService.Cell_Id, 2147483646, 1) == 0 ? strNoV : String.valueOf(InfoService.Cell_Id));
        // An RSSI of 0, or a set InfoService.bSCell_RSSI flag, shows the no-value text.
        TV_Cell_RSSI.setText(InfoService.Cell_RSSI == 0 || InfoService.bSCell_RSSI ? strNoV : String.valueOf(InfoService.Cell_RSSI));
        // LAC and PSC use -1 as their no-value marker.
        TV_Cell_LAC.setText(InfoService.Cell_LAC == -1 ? strNoV : String.valueOf(InfoService.Cell_LAC));
        TV_Cell_RSCP.setText(InfoService.getString_Cell_RSCP());
        TV_Cell_PSC.setText(InfoService.Cell_PSC == -1 ? strNoV : String.valueOf(InfoService.Cell_PSC));
        TV_Cell_EcIo.setText(InfoService.getString_Cell_EcIo());
        TV_Cell_RNC.setText(CellDataTools.getRangeValue(InfoService.Cell_RNC, 2147483646, 1) == 0 ? strNoV : String.valueOf(InfoService.Cell_RNC));
        TV_ServiceProvider.setText(InfoService.SimOperatorName);
        IV_NetworkData.setImageResource(InfoService.isMobileNetworkConnect ? R.drawable.ic_data_on : R.drawable.ic_data_off);
        TV_Cell_MNC_MCC.setText(InfoService.Cell_MCC + "/" + InfoService.Cell_MNC);

        // isShowNeighbor starts false and holds the last flag seen, so the menu is rebuilt only
        // when the flag actually changes.
        if(isShowNeighbor != CellFrame.isShowNeighbor){
            getActivity().invalidateOptionsMenu();
            isShowNeighbor = CellFrame.isShowNeighbor;
        }
    }
}
