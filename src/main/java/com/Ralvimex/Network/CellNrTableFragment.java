/*
 * Fills a fixed table of 5G serving-cell values, such as signal measurements, cell identifiers,
 * operator name and a data-connection icon, from InfoService static fields and getters.
 * onCreateView inflates the layout and findViews binds the widgets, so updateUI may only be called
 * after that. Each call rereads every value and overwrites the texts. Each call also checks
 * CellFrame.isShowNeighbor and asks the activity to rebuild its options menu whenever that flag
 * has changed since the last call.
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

public class CellNrTableFragment extends Fragment {
    private TextView TV_CELL_NR_ARFCN, TV_Cell_PCI, TV_Cell_NCI, TV_Cell_TAC, TV_Cell_Frequency,
            TV_CELL_CSI_RSRP, TV_CELL_SS_RSRP, TV_CELL_CSI_RSRQ, TV_CELL_SS_RSRQ,
            TV_CELL_CSI_SINR, TV_CELL_SS_SINR, TV_Cell_gNB, TV_Cell_MNC_MCC, TV_ServiceProvider;
    private ImageView IV_NetworkData;
    /**
     * Holds the last value of CellFrame.isShowNeighbor that updateUI saw. It starts false, so a
     * first call with the flag already set triggers a menu rebuild.
     */
    private boolean isShowNeighbor = false;

    /*Override Method*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_cell_5g_table, null);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        TV_ServiceProvider = v.findViewById(R.id.TV_ServiceProvider);
        TV_CELL_CSI_RSRP = v.findViewById(R.id.TV_CELL_CSI_RSRP);
        TV_CELL_SS_RSRP = v.findViewById(R.id.TV_CELL_SS_RSRP);
        TV_CELL_CSI_RSRQ = v.findViewById(R.id.TV_CELL_CSI_RSRQ);
        TV_CELL_SS_RSRQ = v.findViewById(R.id.TV_CELL_SS_RSRQ);
        TV_CELL_CSI_SINR = v.findViewById(R.id.TV_CELL_CSI_SINR);
        TV_CELL_SS_SINR = v.findViewById(R.id.TV_CELL_SS_SINR);
        TV_CELL_NR_ARFCN = v.findViewById(R.id.TV_CELL_NR_ARFCN);
        TV_Cell_PCI = v.findViewById(R.id.TV_Cell_PCI);
        TV_Cell_NCI = v.findViewById(R.id.TV_Cell_NCI);
        TV_Cell_TAC = v.findViewById(R.id.TV_Cell_TAC);
        TV_Cell_Frequency = v.findViewById(R.id.TV_Cell_Frequency);
        TV_Cell_MNC_MCC = v.findViewById(R.id.TV_Cell_MNC_MCC);
        IV_NetworkData = v.findViewById(R.id.IV_NetworkData);
    }

    public void updateUI() {
        // getResources needs the fragment to be attached to its activity when updateUI runs.
        String strNoV = getResources().getString(R.string.Network_Cell_No_Value);

        IV_NetworkData.setImageResource(InfoService.isMobileNetworkConnect ? R.drawable.ic_data_on : R.drawable.ic_data_off);
        TV_ServiceProvider.setText(InfoService.SimOperatorName);
        TV_CELL_CSI_RSRP.setText(String.valueOf(InfoService.getStrNR_CsiRsrp()));
        TV_CELL_SS_RSRP.setText(String.valueOf(InfoService.getStrNR_SsRsrp()));
        TV_CELL_CSI_RSRQ.setText(String.valueOf(InfoService.getStrNR_CsiRsrq()));
        TV_CELL_SS_RSRQ.setText(String.valueOf(InfoService.getStrNR_SsRsrq()));
        TV_CELL_CSI_SINR.setText(String.valueOf(InfoService.getStrNR_CsiSinr()));
        TV_CELL_SS_SINR.setText(String.valueOf(InfoService.getStrNR_SsSinr()));
        TV_CELL_NR_ARFCN.setText(InfoService.getStrNR_Arfcn());
        // A PCI of -1 shows the no-value text; any other value shows the number.
        TV_Cell_PCI.setText(String.valueOf(InfoService.Cell_PCI != -1 ? InfoService.Cell_PCI : strNoV));
        TV_Cell_NCI.setText(InfoService.getStrNr_Nci());
        TV_Cell_TAC.setText(InfoService.getStrNr_Tac());
        TV_Cell_Frequency.setText(InfoService.getStrNr_Frequency());
        TV_Cell_MNC_MCC.setText(InfoService.Cell_MCC + "/" + InfoService.Cell_MNC);
        // Only a change of the flag calls invalidateOptionsMenu, so repeated refreshes do not
        // rebuild the menu every time.
        if(isShowNeighbor != CellFrame.isShowNeighbor){
            getActivity().invalidateOptionsMenu();
            isShowNeighbor = CellFrame.isShowNeighbor;
        }
    }
}
