/*
 * Shows a list of call events for a report. The static factory stores the event log code, network
 * type and per-event tag maps in static fields. onCreateView inflates the layout and gives those
 * values to a ReportCallEventAdapter on the list view. Because the state is static, every instance
 * shows the data from the most recent newInstance call.
 */
package com.Ralvimex.CallTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.sdm.TagSDM;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportEventFragment extends Fragment {
    private static int callEventLogCode;
    private static int network_type;
    private View mView;
    private static ArrayList<HashMap<String, TagSDM>> mMapInfo = new ArrayList<>();

    public ReportEventFragment() {
    }

    /**
     * A null list keeps the list from the previous call, and the initial empty list if there was
     * none.
     */
    public static ReportEventFragment newInstance(int evt_logcode, int nType, ArrayList<HashMap<String, TagSDM>> arrayList) {
        callEventLogCode = evt_logcode;
        network_type = nType;
        if (arrayList != null) {
            mMapInfo = arrayList;
        }
        return new ReportEventFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // from a container.
        this.mView = inflater.inflate(R.layout.fragment_calltest_report_callevent, null);
        setCallEvent();
        return this.mView;
    }

    private void setCallEvent() {
        ((ListView) this.mView.findViewById(R.id.LV_CallEvent)).setAdapter(new ReportCallEventAdapter(getActivity(), callEventLogCode, network_type, mMapInfo));
    }
}
