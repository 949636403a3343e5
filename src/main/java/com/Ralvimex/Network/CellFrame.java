/*
 * Drives the network cell screen: a layout with four table fragments, one per radio technology,
 * sharing one container, plus a two-page pager holding a graph and a list, all fed from a static
 * store of cell points. updateValue reads the serving cell and its neighbors from InfoService
 * static fields, rebuilds CellElement entries keyed by cell name in mElement, drops stale ones,
 * marks cells not reported this round as out, and hands the map to the graph fragment. updateUI
 * picks the table from InfoService.IntCellNetworkType (2 WCDMA, 3 LTE, 4 NR, anything else GSM),
 * clears the point map when the visible table changes, and refreshes the visible fragments. The
 * maps and lists are public and static, so every instance shares them.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.CellDataTools;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.LTENeighborData;
import com.Ralvimex.utils.NeighborData3G;
import com.Ralvimex.utils.NeighborDataNr;
import com.Ralvimex.view.FragmentPageAdapter;
import com.Ralvimex.view.SSAViewPager;
import com.Ralvimex.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellFrame extends LinearLayout implements View.OnClickListener{

    public static final String ECIO = "Ec/Io";
    /**
     * Placeholder shown in any legend field whose value is -1 or rejected by a range check; it is
     * also the default base-station name in updateValue.
     */
    private final String mNoValue = getResources().getString(R.string.Network_Cell_No_Value);

    private final String TAG = "CellFrame";
    public CellListFragment F_CellList;
    public CellGraphFragment F_CellGraph;
    private CellGSMTableFragment F_GSMTable;
    private CellPSCTableFragment F_PSCTable;
    private CellLTETableFragment F_LTETable;
    private CellNrTableFragment F_NrTable;
    private FragmentManager mFragmentManager;
    private CirclePageIndicator VP_Indicator;
    private SSAViewPager VP_Pages;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Serves two purposes inside updateValue: first it collects keys to delete, then, after being
     * cleared, it collects the names reported in the current round.
     */
    public static ArrayList<String> existKeys = new ArrayList<String>();

    /**
     * Points keyed by base-station name (PSC, PCI, cell id and so on); mElementColor holds each
     * key's color, where 0xaaff0000 marks the serving cell.
     */
    public static HashMap<String, CellElement> mElement = new HashMap<String, CellElement>();
    public static HashMap<String, Integer> mElementColor = new HashMap<String, Integer>();

    /**
     * Rebuilt on each updateValue from mElement for keys listed in mPinList; pinned entries are
     * exempt from the 60-second expiry.
     */
    public static HashMap<String, CellElement> mPinElement = new HashMap<String, CellElement>();
    public static ArrayList<String> mPinList = new ArrayList<String>();

    public static boolean isShowNeighbor = true;

    /**
     * The context must be a FragmentActivity because of the casts; the layout is inflated before
     * findViews and initial because both look up views and fragments in it.
     */
    public CellFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((FragmentActivity)context).getLayoutInflater().inflate(R.layout.frame_network_cell, this);

        mFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        findViews();
        initial();
    }

    /**
     * The GSM, PSC, NR, graph and list fragments are created here, but the LTE table is looked up
     * by id, so it must already exist in the inflated layout. Returns true only when all six
     * references are non-null, which InitialTask uses as its retry condition.
     */
    private boolean findViews(){
        VP_Pages = (SSAViewPager)findViewById(R.id.VP_Pages);
        VP_Indicator = (CirclePageIndicator)findViewById(R.id.VP_Indicator);

        F_GSMTable = new CellGSMTableFragment();
        F_PSCTable = new CellPSCTableFragment();
        F_LTETable = (CellLTETableFragment)mFragmentManager
                .findFragmentById(R.id.F_LTETable);
        F_NrTable = new CellNrTableFragment();
        F_CellGraph = new CellGraphFragment();
        F_CellList = new CellListFragment();

        return F_GSMTable != null && F_PSCTable != null && F_LTETable !=null && F_NrTable != null && F_CellGraph != null && F_CellList != null;
    }

    /**
     * The graph is page 0 and the list is page 1. The three created tables go into FL_NetworkCell
     * hidden, so the LTE table is the only one shown at start. commitAllowingStateLoss avoids an
     * exception if the activity state was already saved.
     */
    private void initial(){
        mFragmentList.add(F_CellGraph);
        mFragmentList.add(F_CellList);

        VP_Pages.setAdapter(new FragmentPageAdapter(mFragmentManager, mFragmentList, "NetworkPage"));
        VP_Indicator.setViewPager(VP_Pages);

        FragmentTransaction Transaction = mFragmentManager.beginTransaction();
        Transaction.hide(F_GSMTable);
        Transaction.hide(F_PSCTable);
        Transaction.show(F_LTETable);
        Transaction.hide(F_NrTable);
        Transaction.add(R.id.FL_NetworkCell, F_GSMTable);
        Transaction.add(R.id.FL_NetworkCell, F_PSCTable);
        Transaction.add(R.id.FL_NetworkCell, F_NrTable);
        Transaction.commitAllowingStateLoss();
    }

    public void updateValue(){
        existKeys.clear();
        mPinElement.clear();
        // 移除超過 60 秒沒更新的資料
        for(String i : mElement.keySet()){
            if((System.currentTimeMillis()-mElement.get(i).time >60*1000) && !mElement.get(i).isPin)
                existKeys.add(i);
            if(mElement.get(i).is3G!=InfoService.isCellNetworkType3G)
                existKeys.add(i);
            if(mPinList.contains(i)){
                mPinElement.put(i,mElement.get(i));
            }
        }
        // Removal runs in a second loop because removing from a HashMap while iterating its keySet
        // would throw ConcurrentModificationException.
        for(String key : existKeys){
            mElement.remove(key);
            mElementColor.remove(key);
        }

        // From here existKeys records only the names set by setMainGraphPoint and
        // setNeighborGraphPoint in this round.
        existKeys.clear();
        String BS_name = mNoValue;

        //WCDMA Network Tech
        if(InfoService.IntCellNetworkType==2){
            // The PSC is preferred as the name, then the cell id, then the placeholder; for
            // example, PSC -1 and Cell_Id 12345 give the name "12345".
            if (InfoService.Cell_PSC != -1)
                BS_name = String.valueOf(InfoService.Cell_PSC);
            else if(InfoService.Cell_PSC == -1 && InfoService.Cell_Id != -1)
                BS_name = String.valueOf(InfoService.Cell_Id);

            //BS name / is3G / value / Legend-info
            setMainGraphPoint(BS_name,true,InfoService.Cell_RSSI,
                    new String[]{(InfoService.Cell_PSC == -1 ? mNoValue : String.valueOf(InfoService.Cell_PSC)),
                            (InfoService.Cell_Id == -1 ? mNoValue : String.valueOf(InfoService.Cell_Id)),
                            InfoService.getString_Cell_EcIo(),
                            InfoService.getString_Cell_RSSI()});

            //Neighbor
            if (InfoService.ListNeighborData3G != null) {
                // Neighbors are keyed by PSC, so a neighbor whose PSC matches the serving name
                // replaces that entry. When getRangeValue(RSCP,-20,-120) gives 0, the point is
                // drawn at -120 and its legend shows the placeholder. The third legend field is
                // always the placeholder.
                for (NeighborData3G ng3G : InfoService.ListNeighborData3G) {
                    FLog.i(TAG, "ng3G.RSCP=" + ng3G.RSCP);
                    // BS_name / value / Legend-info
                    setNeighborGraphPoint(String.valueOf(ng3G.PSC),true,
                            (CellDataTools.getRangeValue(ng3G.RSCP,-20,-120)==0) ? -120 : ng3G.RSCP,
                            new String[]{String.valueOf(ng3G.PSC),
                                    (ng3G.CID == -1 ? mNoValue : String.valueOf(ng3G.CID)),
                                    mNoValue,
                             (CellDataTools.getRangeValue(ng3G.RSCP,-20,-120)==0) ? mNoValue : String.valueOf(ng3G.RSCP)});
                }
            }
        }
        //GSM Network Tech
        else if(InfoService.IntCellNetworkType==1){
            // A GSM point is drawn only when the cell id is known; its legend has three fields
            // (id, LAC, RSSI) instead of four, is3G is false, and no neighbors are drawn.
            if(InfoService.Cell_Id!=-1) {
                BS_name=String.valueOf(InfoService.Cell_Id);
                //BS name / is3G / value / Legend-info
                setMainGraphPoint(BS_name,false,InfoService.getInt_Cell_RSSI(),
                        new String[]{
                                String.valueOf(InfoService.Cell_Id),
                                String.valueOf(InfoService.Cell_LAC),
                                InfoService.getString_Cell_RSSI()});
            }
        }
        //LTE Network Tech
        else if(InfoService.IntCellNetworkType==3){

            // The name is taken from the PCI, then the LCI, then the unknown-base-station string.
            if (InfoService.Cell_PCI != -1) BS_name = String.valueOf(InfoService.Cell_PCI);
            else if (InfoService.Cell_PCI == -1 && InfoService.Cell_LCI != -1) BS_name = String.valueOf(InfoService.Cell_LCI);
            else BS_name = getResources().getString(R.string.Network_Cell_Unknown_BS);

            FLog.i(TAG,"4G PCI="+InfoService.Cell_PCI);
            FLog.i(TAG,"4G LCI="+InfoService.Cell_LCI);
            FLog.i(TAG,"Main BS_name 4G="+BS_name);
            FLog.i(TAG,"InfoService.LTE_RSRP="+InfoService.LTE_RSRP);
            //BS name / is3G / value / Legend-info
            setMainGraphPoint(BS_name,true, InfoService.getInt_LTE_RSRP_120(),
                    new String[]{(InfoService.Cell_PCI == -1 ? mNoValue : String.valueOf(InfoService.Cell_PCI)),
                    (CellDataTools.getRangeValue(InfoService.Cell_LCI,Integer.MAX_VALUE-1,1)==0) ? mNoValue : String.valueOf(InfoService.Cell_LCI),
                            InfoService.getString_LTE_RSRQ(),
                            InfoService.getString_LTE_RSRP()});

            //Neighbor
            if (InfoService.ListLTENeighborData != null) {
                // LTE neighbors are keyed by PCI. The plotted RSRP uses the -20 to -120 bounds
                // with a floor of -120, while each legend field is checked against its own bounds,
                // and a 0 result from getRangeValue shows the placeholder.
                for (LTENeighborData ngLte : InfoService.ListLTENeighborData) {
                    // BS_name / value / Legend-info
                    setNeighborGraphPoint(String.valueOf(ngLte.PCI),true,
                            (CellDataTools.getRangeValue(ngLte.RSRP,-20,-120)==0) ? -120 : ngLte.RSRP,
                            new String[]{(CellDataTools.getRangeValue(ngLte.PCI,999,1)==0) ? mNoValue : String.valueOf(ngLte.PCI),
                                    (CellDataTools.getRangeValue(ngLte.LCI,254,1)==0) ? mNoValue : String.valueOf(ngLte.LCI),
                                    (CellDataTools.getRangeValue(ngLte.RSRQ,-3,-20)==0) ? mNoValue : String.valueOf(ngLte.RSRQ),
                                    (CellDataTools.getRangeValue(ngLte.RSRP,-43,-140)==0) ? mNoValue : String.valueOf(ngLte.RSRP)});
                }
            }
        }
        else if(InfoService.IntCellNetworkType==4){
            // The NR serving name uses the PCI, then NR_NCI, then the unknown string; a CSI-RSRP
            // rejected by the range check is drawn as 0 rather than at a floor, and the point is
            // stored with is3G false.
            if(InfoService.Cell_PCI != -1) BS_name = String.valueOf(InfoService.Cell_PCI);
            else if(InfoService.Cell_PCI == -1 && InfoService.NR_NCI != -1) BS_name = String.valueOf(InfoService.NR_NCI);
            else BS_name = getResources().getString(R.string.Network_Cell_Unknown_BS);

            //BS name / is3G / value / Legend-info
            setMainGraphPoint(BS_name,false, CellDataTools.getRangeValue(InfoService.NR_CsiRsrp,-44,-140)==0 ?
                            0 : InfoService.NR_CsiRsrp,
                    new String[]{(InfoService.Cell_PCI == -1 ? mNoValue : String.valueOf(InfoService.Cell_PCI)),
                            InfoService.getStrNr_Nci(),
                            InfoService.getStrNR_CsiRsrq(),
                            InfoService.getStrNR_CsiRsrp()});

            //Neighbor
            if (InfoService.ListNeighborDataNr != null) {
                // NR neighbor legends have three fields (PCI, RSRQ, RSRP) and no cell-identity
                // field.
                for (NeighborDataNr ngNr : InfoService.ListNeighborDataNr) {
                    // BS_name / value / Legend-info
                    setNeighborGraphPoint(String.valueOf(ngNr.PCI),false,
                            (CellDataTools.getRangeValue(ngNr.CsiRsrp,-44,-140)==0) ? 0 : ngNr.CsiRsrp,
                            new String[]{(CellDataTools.getRangeValue(ngNr.PCI,999,1)==0) ? mNoValue : String.valueOf(ngNr.PCI),
                                    (CellDataTools.getRangeValue(ngNr.CsiRsrq,-3,-20)==0) ? mNoValue : String.valueOf(ngNr.CsiRsrq),
                                    (CellDataTools.getRangeValue(ngNr.CsiRsrp,-44,-140)==0) ? mNoValue : String.valueOf(ngNr.CsiRsrp)});
                }
            }
        }
        // finish update value
        for(String i : mElement.keySet()){
            // Keys not reported this round are marked out but stay in mElement until the 60-second
            // expiry removes them. A key that still holds the serving color, such as the previous
            // serving cell, gets a palette color from ConfigSettings so it no longer looks like
            // the serving cell.
            if (!existKeys.contains(i)){
                mElement.get(i).isOut = true;

                if(mElementColor.get(i)==0xaaff0000){
                    // reset color
                    mElementColor = ConfigSettings.getColorSet(getContext(),mElementColor,i);
                    mElement.get(i).color = mElementColor.get(i);
                }
            }
        }
        // The graph receives the shared map itself, not a snapshot.
        if(F_CellGraph!=null && mElement!=null)
            F_CellGraph.addPoint(mElement);
    }

    /**
     * Marks the name as present this round and replaces its entry with a fresh CellElement in the
     * serving color, stamped with the current time and its pin state from mPinList. The two
     * branches differ only in the is3G literal, which matches the parameter.
     */
    public void setMainGraphPoint(String name,boolean is3G, int val, String[] info){
        if(!existKeys.contains(name))
            existKeys.add(name);
        if(is3G)
            mElement.put(name,
                new CellElement(name, 0xaaff0000, System.currentTimeMillis(), true, val, info, mPinList.contains(name)));
        else
            mElement.put(name,
                new CellElement(name, 0xaaff0000, System.currentTimeMillis(), false, val, info, mPinList.contains(name)));
        mElementColor.put(name,0xaaff0000);
    }

    /**
     * A neighbor keeps its existing color so its line stays stable between rounds; a new color
     * comes from ConfigSettings only for an unseen name or one still in the serving color.
     * getColorSet's return value replaces mElementColor.
     */
    public void setNeighborGraphPoint(String name,boolean is3G, int val, String[] info){
        if(!existKeys.contains(name))
            existKeys.add(name);
        if(!mElementColor.containsKey(name) || mElementColor.get(name)==0xaaff0000){
            mElementColor = ConfigSettings.getColorSet(getContext(),mElementColor,name);
        }
        mElement.put(name,
                new CellElement(name, mElementColor.get(name), System.currentTimeMillis(), is3G, val, info, mPinList.contains(name)));
    }

    /**
     * Returns until the GSM table is attached to an activity. Each branch first checks whether
     * visibility already matches its target; if not, it commits a transaction showing that table
     * and hiding the others, then clears mElement so points from the previous technology vanish.
     * For example, going from type 3 to 4 finds the LTE table visible, so it switches and clears.
     */
    public void updateUI() {
        if(F_GSMTable==null || F_GSMTable.getActivity()==null)
            return;

        // Any exception, including one from commit after the state is saved, is printed, and the
        // rest of the refresh is skipped for this call.
        try {
            if (InfoService.IntCellNetworkType==2) {
                if (!F_GSMTable.isHidden() || F_PSCTable.isHidden() || !F_LTETable.isHidden() || !F_NrTable.isHidden()) {
                    mFragmentManager.beginTransaction()
                            .hide(F_GSMTable)
                            .hide(F_LTETable)
                            .hide(F_NrTable)
                            .show(F_PSCTable)
                            .commit();

                    mElement.clear();
                }

                F_PSCTable.updateUI();

            } else if (InfoService.IntCellNetworkType==3) {
                if (!F_GSMTable.isHidden() || !F_PSCTable.isHidden() || F_LTETable.isHidden() || !F_NrTable.isHidden()) {
                    mFragmentManager.beginTransaction()
                            .hide(F_GSMTable)
                            .show(F_LTETable)
                            .hide(F_PSCTable)
                            .hide(F_NrTable)
                            .commit();
                    mElement.clear();
                }
                F_LTETable.updateUI();

            }else if (InfoService.IntCellNetworkType==4) {
                if (!F_GSMTable.isHidden() || !F_PSCTable.isHidden() || !F_LTETable.isHidden() || F_NrTable.isHidden()) {
                    mFragmentManager.beginTransaction()
                            .hide(F_GSMTable)
                            .hide(F_PSCTable)
                            .hide(F_LTETable)
                            .show(F_NrTable)
                            .commit();
                    mElement.clear();
                }
                F_NrTable.updateUI();

            } else {
                if (F_GSMTable.isHidden() || !F_PSCTable.isHidden() || !F_LTETable.isHidden() || !F_NrTable.isHidden()) {
                    mFragmentManager.beginTransaction()
                            .show(F_GSMTable)
                            .hide(F_LTETable)
                            .hide(F_PSCTable)
                            .hide(F_NrTable)
                            .commit();

                    mElement.clear();
                }
                F_GSMTable.updateUI();
            }
            // The graph and list refresh only while their fragment is not hidden.
            if (!F_CellGraph.isHidden()) F_CellGraph.updateUI();
            if (!F_CellList.isHidden()) F_CellList.updateUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Polls findViews every 100 ms on a background thread until every fragment reference is
     * non-null, then runs initial on the main thread in onPostExecute.
     */
    class InitialTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while(!findViews()){
                try{ Thread.sleep(100); }catch(Exception ignored){};
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            initial();
        }
    }
}
