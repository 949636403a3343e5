/*
 * Shows the serving LTE cell and any NR signal values as a text table, reading every value from
 * static fields and getters of InfoService. findViews binds the views once when the view is
 * created and sets the band row's visibility. updateUI must be called after that to refresh all
 * texts. It also refreshes the options menu whenever CellFrame.isShowNeighbor has changed since
 * the last call.
 */
package com.Ralvimex.Network;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.CellDataTools;

public class CellLTETableFragment extends Fragment{
    //Link 4G Text Field
    private TextView TV_ServiceProvider;
    private TextView TV_Cell_ECI;
    private TextView TV_Cell_RSSI;
    private TextView TV_Cell_LAC_TAC;
    private TextView TV_Cell_RSCP_RSRP;
    private TextView TV_Cell_PCI;
    private TextView TV_Cell_EcIo_RSRQ;
    private TextView TV_Cell_MNC_MCC;
    private TextView TV_Cell_ENB;
    private TextView TV_Cell_SINR;
    private TextView TV_Cell_LCI;
    private LinearLayout LL_Cell_BAND;
    private TextView TV_Cell_BAND;

    private TextView TV_Cell_SS_RSRP;
    private TextView TV_Cell_SS_RSRQ;
    private TextView TV_Cell_SS_SINR;
    private TextView TV_TITLE_4G_5G;
    private TextView TV_TITLE_RSCP_RSRP;
    private TextView TV_TITLE_ECIO_RSRQ;
    private TextView TV_TITLE_LAC_TAC;
    private ImageView IV_NetworkData;

    /**
     * Last value of CellFrame.isShowNeighbor seen by updateUI, used to detect a change.
     */
    private boolean isShowNeighbor =  false;

    public CellLTETableFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews must run before updateUI, which dereferences every view field bound here.
        View view = inflater.inflate(R.layout.fragment_network_cell_4g_table, null);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        LL_Cell_BAND = (LinearLayout)view.findViewById( R.id.LL_Cell_BAND);
        TV_Cell_BAND = (TextView)view.findViewById(  R.id.TV_Cell_BAND);

        TV_ServiceProvider = (TextView)view.findViewById(R.id.TV_ServiceProvider);
        TV_Cell_ECI =(TextView)view.findViewById(R.id.TV_Cell_ECI);
        TV_Cell_RSSI =(TextView)view.findViewById(R.id.TV_Cell_RSSI);
        TV_Cell_LAC_TAC =(TextView)view.findViewById(R.id.TV_Cell_LAC);
        TV_Cell_RSCP_RSRP =(TextView)view.findViewById(R.id.TV_Cell_RSCP);
        TV_Cell_PCI =(TextView)view.findViewById(R.id.TV_Cell_PCI);
        TV_Cell_EcIo_RSRQ =(TextView)view.findViewById(R.id.TV_Cell_EcIo);
        IV_NetworkData =(ImageView) view.findViewById(R.id.IV_NetworkData);
        TV_Cell_MNC_MCC =(TextView)view.findViewById(R.id.TV_Cell_MNC_MCC);
        TV_Cell_ENB =(TextView)view.findViewById(R.id.TV_Cell_eNB);

        TV_TITLE_RSCP_RSRP = (TextView)view.findViewById( R.id.TV_TITLE_Cell_RSCP_RSRP);
        TV_TITLE_ECIO_RSRQ = (TextView)view.findViewById( R.id.TV_TITLE_Cell_EcIo_RSRQ);
        TV_TITLE_LAC_TAC = (TextView)view.findViewById( R.id.TV_TITLE_Cell_LAC_TAC);

        TV_Cell_SINR =(TextView)view.findViewById(R.id.TV_Cell_SINR);
        TV_Cell_LCI =(TextView)view.findViewById(R.id.TV_Cell_LCI);

        // The band row appears only on API 24 and up. Its value is set here and refreshed
        // by updateUI.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LL_Cell_BAND.setVisibility(View.VISIBLE);
            TV_Cell_BAND.setText(String.valueOf(InfoService.getInt_LTE_BAND()));
        }else{
            LL_Cell_BAND.setVisibility(View.GONE);
        }

        TV_Cell_SS_RSRP =(TextView)view.findViewById(R.id.TV_CELL_SS_RSRP);
        TV_Cell_SS_RSRQ =(TextView)view.findViewById(R.id.TV_CELL_SS_RSRQ);
        TV_Cell_SS_SINR =(TextView)view.findViewById(R.id.TV_CELL_SS_SINR);

        TV_TITLE_4G_5G = (TextView)view.findViewById( R.id.TV_TITLE_4G_5G);
    }

    public void updateUI() {
        // Placeholder text for absent values. It is also compared against the NR getter results
        // below to pick the title.
        String str_UNKNOWN_VALUE = getResources().getString(R.string.Network_Cell_No_Value);
        IV_NetworkData.setImageResource(InfoService.isMobileNetworkConnect?R.drawable.ic_data_on:R.drawable.ic_data_off);

        TV_TITLE_RSCP_RSRP.setText(R.string.Network_Cell_Active_RSRP);
        TV_TITLE_ECIO_RSRQ.setText(R.string.Network_Cell_Active_RSRQ);
        TV_TITLE_LAC_TAC.setText(R.string.Network_Cell_Active_TAC);

        TV_ServiceProvider.setText(InfoService.SimOperatorName);
        // A getRangeValue result of 0 shows the placeholder; the same rule is used for TAC, eNB
        // and LCI.
        TV_Cell_ECI.setText((CellDataTools.getRangeValue(InfoService.Cell_ECI, Integer.MAX_VALUE-1, 1)==0)? str_UNKNOWN_VALUE:String.valueOf(InfoService.Cell_ECI));
        // RSSI is shown only when its range check is nonzero and bSCell_RSSI is false; otherwise
        // the placeholder is shown.
        TV_Cell_RSSI.setText(String.valueOf(CellDataTools.getRangeValue(InfoService.Cell_RSSI,10,-120)!=0 && !InfoService.bSCell_RSSI?InfoService.Cell_RSSI: str_UNKNOWN_VALUE));
        TV_Cell_LAC_TAC.setText((CellDataTools.getRangeValue(InfoService.LTE_TAC, Integer.MAX_VALUE-1, 1)==0)? str_UNKNOWN_VALUE:String.valueOf(InfoService.LTE_TAC));
        TV_Cell_RSCP_RSRP.setText(InfoService.getString_LTE_RSRP());
        // -1 is the value shown as unknown for the PCI.
        TV_Cell_PCI.setText(String.valueOf(InfoService.Cell_PCI==-1?str_UNKNOWN_VALUE:InfoService.Cell_PCI));
        TV_Cell_EcIo_RSRQ.setText(InfoService.getString_LTE_RSRQ());

        TV_Cell_MNC_MCC.setText(InfoService.Cell_MCC+"/"+InfoService.Cell_MNC );

        TV_Cell_SINR.setText(InfoService.getString_LTE_SNR());
        TV_Cell_ENB.setText((CellDataTools.getRangeValue(InfoService.LTE_ENB, Integer.MAX_VALUE-1, 1)==0)? str_UNKNOWN_VALUE:String.valueOf(InfoService.LTE_ENB));
        TV_Cell_LCI.setText((CellDataTools.getRangeValue(InfoService.Cell_LCI, Integer.MAX_VALUE-1, 1)==0)? str_UNKNOWN_VALUE:String.valueOf(InfoService.Cell_LCI));
        // Same API level check as in findViews, since the band row is hidden below API 24.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TV_Cell_BAND.setText(String.valueOf(InfoService.getInt_LTE_BAND()));
        }

        TV_Cell_SS_RSRP.setText(InfoService.getStrNR_SsRsrp());
        // Removes any background from the NR fields on every refresh.
        TV_Cell_SS_RSRP.setBackground(null);
        TV_Cell_SS_RSRQ.setText( InfoService.getStrNR_SsRsrq());
        TV_Cell_SS_RSRQ.setBackground(null);
        TV_Cell_SS_SINR.setText(InfoService.getStrNR_SsSinr()) ;
        TV_Cell_SS_SINR.setBackground(null);

        // The title drops the 5G mention only when all three NR values equal the placeholder
        // string, so any one real NR value switches to the combined 4G/5G title.
        if(InfoService.getStrNR_SsRsrp().equals(str_UNKNOWN_VALUE) && InfoService.getStrNR_SsRsrq().equals(str_UNKNOWN_VALUE) && InfoService.getStrNR_SsSinr().equals(str_UNKNOWN_VALUE)){
            TV_TITLE_4G_5G.setText(R.string.Network_Cell_Active_4G_Data);
        }else{
            TV_TITLE_4G_5G.setText(R.string.Network_Cell_Active_4G_5G_Data);
        }
        // Invalidates the options menu only when the neighbour setting has changed, then records
        // the new value so later calls do nothing until it changes again.
        if (isShowNeighbor != CellFrame.isShowNeighbor) {
            getActivity().invalidateOptionsMenu();
            isShowNeighbor = CellFrame.isShowNeighbor;
        }
    }
}
