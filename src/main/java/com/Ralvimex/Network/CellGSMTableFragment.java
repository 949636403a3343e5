/*
 * Shows the GSM serving-cell details: operator name, a mobile-data icon, cell id, RSSI, LAC and
 * MCC/MNC, read from InfoService static fields. onCreateView inflates the layout and stores the
 * view references, and updateUI, which CellFrame calls while the GSM table is active, writes
 * values into them, so it can run only after the view exists.
 */
package com.Ralvimex.Network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;

public class CellGSMTableFragment extends Fragment {
    private TextView TV_ServiceProvider,
            TV_Cell_CellID,
            TV_Cell_RSSI,
            TV_Cell_LAC,
            TV_Cell_MNC_MCC;
    private ImageView IV_NetworkData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_cell_gsmtable, null);

        findViews(view);

        return view;
    }

    private void findViews(View view){
        TV_Cell_CellID = (TextView)view.findViewById(R.id.TV_Cell_CellID);
        TV_Cell_RSSI = (TextView)view.findViewById(R.id.TV_Cell_RSSI);
        TV_Cell_LAC = (TextView)view.findViewById(R.id.TV_Cell_LAC);
        TV_Cell_MNC_MCC = (TextView)view.findViewById(R.id.TV_Cell_MNC_MCC);
        TV_ServiceProvider = (TextView)view.findViewById(R.id.TV_ServiceProvider);
        IV_NetworkData = (ImageView)view.findViewById(R.id.IV_NetworkData);
    }

    /**
     * A cell id or LAC of -1 shows the placeholder, and RSSI shows it when it is 0 or when
     * bSCell_RSSI is set. Each ternary mixes a String and an int, so String.valueOf(Object)
     * formats whichever branch is chosen.
     */
    public void updateUI(){
        String mNoValue = getResources().getString(R.string.Network_Cell_No_Value);
        TV_ServiceProvider.setText(InfoService.SimOperatorName);
        IV_NetworkData.setImageResource((InfoService.isMobileNetworkConnect) ? R.drawable.ic_data_on : R.drawable.ic_data_off);

        // cellid
        TV_Cell_CellID.setText(String.valueOf((InfoService.Cell_Id==-1)?mNoValue:InfoService.Cell_Id));
        // Cell_RSSI
        TV_Cell_RSSI.setText(String.valueOf((InfoService.Cell_RSSI==0 || InfoService.bSCell_RSSI )?mNoValue:InfoService.Cell_RSSI));
        // LAC
        TV_Cell_LAC.setText(String.valueOf((InfoService.Cell_LAC==-1)?mNoValue:InfoService.Cell_LAC));
        // MCC/MNC
        TV_Cell_MNC_MCC.setText(InfoService.Cell_MCC+"/"+InfoService.Cell_MNC);
    }
}
