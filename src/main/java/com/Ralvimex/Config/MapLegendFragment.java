/*
 * Lets the user edit, for each signal metric, the map legend used to color measurements: twelve
 * numeric boundaries split the range into seven bands, and each band gets a color. onCreateView
 * loads the saved strings for every metric into two in-memory maps keyed by metric name, then
 * shows the first metric. Picking a term in the horizontal list changes mCurrentTerm and refills
 * the twelve text fields and seven buttons from the maps. Text watchers and button clicks write
 * edits straight into the arrays for mCurrentTerm, so edits to several metrics build up until
 * save() writes all of them back as comma-joined strings after a confirmation dialog.
 */
package com.Ralvimex.Config;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.view.HorizontalListView;

import java.util.HashMap;

public class MapLegendFragment extends ConfigFragment implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    private static final String tag = "MapLegendFragment";
    private Context mContext;
    /**
     * Default band colors: band k (counting from 0) uses SignalDrawable[k], running from gray to
     * blue; with the default boundaries band 0 holds the smallest values.
     */
    public final static String SignalDrawableDefault = "0,1,2,3,4,5,6";
    /**
     * Prefixes joined with a SignalTerm name to form settings keys, e.g. "Signal_RSSI" holds that
     * metric's boundaries and "SignalDrawable_RSSI" its color indices.
     */
    public final static String KEY_SIGNALDRAWABLE = "SignalDrawable_";
    public final static String KEY_SIGNAL = "Signal_";
    /**
     * Boundary strings for each metric name, as split from settings; index i is shown in
     * ET_Signal[i], and the text watchers edit these arrays in place.
     */
    private HashMap<String, String[]> mCurrentValues = new HashMap<String, String[]>();
    /**
     * Color index for each band of each metric name; every value indexes SignalDrawable, and index
     * j is shown on IB_Signal[j].
     */
    private HashMap<String, int[]> mCurrentDrawable = new HashMap<String, int[]>();

    public static final String TERM_THROUGHPUT = "Throughput";
    public static final String TERM_RX_WIFI = "Rx-WiFi";
    public static final String TERM_RSCP = "RSCP(3G)";
    public static final String TERM_RSSI = "RSSI";
    public static final String TERM_ECIO = "Ec/Io";
    public static final String TERM_SINR = "SINR(4G)";
    public static final String TERM_RSRQ = "RSRQ(4G)";
    public static final String TERM_RSRP = "RSRP(4G)";
    public static final String TERM_CSI_RSRP = "CSI_RSRP(5G)";
    public static final String TERM_CSI_RSRQ = "CSI_RSRQ(5G)";
    public static final String TERM_CSI_SINR = "CSI_SINR(5G)";
    public static final String TERM_SS_RSRP = "SS_RSRP(5G)";
    public static final String TERM_SS_RSRQ = "SS_RSRQ(5G)";
    public static final String TERM_SS_SINR = "SS_SINR(5G)";

    /**
     * Order of the term list; getCurrentValues pairs SignalTerm[i] with SignalTermDefaultValue[i],
     * so both arrays must keep the same length and order.
     */
    public final static String[] SignalTerm = {TERM_RX_WIFI,
            TERM_RSCP, TERM_RSSI, TERM_ECIO, TERM_THROUGHPUT, TERM_SINR, TERM_RSRQ, TERM_RSRP,
            TERM_CSI_RSRP, TERM_CSI_RSRQ, TERM_CSI_SINR, TERM_SS_RSRP, TERM_SS_RSRQ, TERM_SS_SINR};
    /**
     * Picked once, when the class is initialized, from the network type at that moment. The two
     * branches differ only at index 4, which is Throughput in SignalTerm. Each string holds twelve
     * boundaries. A trailing comma adds an empty thirteenth element when split, which setValues
     * never reads.
     */
    public final static String[] SignalTermDefaultValue = InfoService.IntCellNetworkType == 4 ? new String[]{ //Rx-WiFi
            "-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,-50,-50", //RSCP
            "-120,-120,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,", //RSSI
            "-120,-120,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,", //Ec/Io
            "-25,-25,-20,-20,-15,-15,-10,-10,-5,-5,0,0", //Throughput
            "0,0,150,150,300,300,400,400,450,450,600,600,", //SINR
            "0,0,5,5,10,10,15,15,20,20,25,25", //RSRQ
            "-18,-18,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //RSRP
            "-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,-50,-50", //CSI_RSRP
            "-140,-140,-120,-120,-100,-100,-80,-80,-60,-60,-40,-40,", //CSI_RSRQ
            "-20,-20,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //CSI_SINR
            "-23,-23,-10,-10,-5,-5,10,10,10,10,23,23", //SS_RSRP
            "-140,-140,-120,-120,-100,-100,-80,-80,-60,-60,-40,-40,", //SS_RSRQ
            "-20,-20,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //SS_SINR
            "-23,-23,-10,-10,-5,-5,10,10,10,10,23,23",
    } : new String[]{ //Rx-WiFi
            "-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,-50,-50", //RSCP
            "-120,-120,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,", //RSSI
            "-120,-120,-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,", //Ec/Io
            "-25,-25,-20,-20,-15,-15,-10,-10,-5,-5,0,0", //Throughput
            "1,1,5,5,10,10,20,20,30,30,50,50,", //SINR
            "0,0,5,5,10,10,15,15,20,20,25,25", //RSRQ
            "-18,-18,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //RSRP
            "-100,-100,-90,-90,-80,-80,-70,-70,-60,-60,-50,-50", //CSI_RSRP
            "-140,-140,-120,-120,-100,-100,-80,-80,-60,-60,-40,-40,", //CSI_RSRQ
            "-20,-20,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //CSI_SINR
            "-23,-23,-10,-10,-5,-5,10,10,10,10,23,23", //SS_RSRP
            "-140,-140,-120,-120,-100,-100,-80,-80,-60,-60,-40,-40,", //SS_RSRQ
            "-20,-20,-15,-15,-12,-12,-9,-9,-6,-6,-3,-3", //SS_SINR
            "-23,-23,-10,-10,-5,-5,10,10,10,10,23,23",
    };

    /**
     * The seven colors a band can take, so a stored color index must be 0 to 6; the button click
     * listener cycles through them in this order.
     */
    public final static int[] SignalDrawable = new int[]{
            R.drawable.signal_gray,
            R.drawable.signal_red,
            R.drawable.signal_pink,
            R.drawable.signal_orange,
            R.drawable.signal_yellow,
            R.drawable.signal_green,
            R.drawable.signal_blue};

    public final static String TERM_PCI = "PCI(4G)";
    public final static String TERM_ENBID = "eNBID(4G)";
    public final static String TERM_CELLID = "CellID";
    public final static String TERM_PSC = "PSC(3G)";


    public final static String TERM_EVENT = "Event";

    public final static int INDEX_TERM_RX = 0;
    public final static int INDEX_TERM_RSCP = 1;
    public final static int INDEX_TERM_RSSI = 2;
    public final static int INDEX_TERM_ECIO = 3;
    public final static int INDEX_TERM_THROUGHPUT = 5;
    public final static int INDEX_TERM_SINR = 6;
    public final static int INDEX_TERM_RSRQ = 7;
    public final static int INDEX_TERM_RSRP = 8;


    private HorizontalListView HLV_SignalTerm;
    private SignalTermAdapter mSignalTermAdapter;
    private ImageButton[] IB_Signal;
    private EditText[] ET_Signal;
    /**
     * Metric whose values the fields and buttons currently show and edit; only setValues changes
     * it.
     */
    private String mCurrentTerm = TERM_RX_WIFI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_maplegend, null);
        mContext = getContext();
        findViews(v);
        setListeners();
        getCurrentValues();
        setGallery();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Phones show only the screen name; tablets prefix it with the config tab name, joined by
        // " - ".
        if (!SSAApplication.isTablet)
            mActionBar.setTitle(R.string.Config_MapLegend);
        else
            mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_MapLegend));
    }

    private void findViews(View v) {
        HLV_SignalTerm = (HorizontalListView) v.findViewById(R.id.G_SignalTerm);

        // Seven color buttons, one per band; the tag set below is the band index 0 to 6 that the
        // click listener reads.
        IB_Signal = new ImageButton[]{
                (ImageButton) v.findViewById(R.id.IB_Signal1),
                (ImageButton) v.findViewById(R.id.IB_Signal2),
                (ImageButton) v.findViewById(R.id.IB_Signal3),
                (ImageButton) v.findViewById(R.id.IB_Signal4),
                (ImageButton) v.findViewById(R.id.IB_Signal5),
                (ImageButton) v.findViewById(R.id.IB_Signal6),
                (ImageButton) v.findViewById(R.id.IB_Signal7)};
        for (int j = 0; j < IB_Signal.length; j++) IB_Signal[j].setTag(j);

        // Twelve boundary fields in band order: band 1 has only a max, band 7 only a min, and
        // bands 2 to 6 have both. Each field's tag is its index into the metric's value array, so
        // index 0 is band 1 max and index 11 is band 7 min.
        ET_Signal = new EditText[]{
                (EditText) v.findViewById(R.id.ET_Signal1Max),
                (EditText) v.findViewById(R.id.ET_Signal2Min),
                (EditText) v.findViewById(R.id.ET_Signal2Max),
                (EditText) v.findViewById(R.id.ET_Signal3Min),
                (EditText) v.findViewById(R.id.ET_Signal3Max),
                (EditText) v.findViewById(R.id.ET_Signal4Min),
                (EditText) v.findViewById(R.id.ET_Signal4Max),
                (EditText) v.findViewById(R.id.ET_Signal5Min),
                (EditText) v.findViewById(R.id.ET_Signal5Max),
                (EditText) v.findViewById(R.id.ET_Signal6Min),
                (EditText) v.findViewById(R.id.ET_Signal6Max),
                (EditText) v.findViewById(R.id.ET_Signal7Min)};


        for (int j = 0; j < ET_Signal.length; j++) ET_Signal[j].setTag(j);

    }

    private void setListeners() {
        //IB_Signal
        OnSignalImageButtonClickListener onSignalImageButtonClickListener = new OnSignalImageButtonClickListener();
        for (ImageButton v : IB_Signal) v.setOnClickListener(onSignalImageButtonClickListener);
        //ET_Signal
        OnTextChangedListener onTextChangedListener;
        for (EditText v : ET_Signal) {
            // Each field gets its own watcher that holds that field, so the watcher can read the
            // field's tag to find which array slot to update.
            onTextChangedListener = new OnTextChangedListener(v);
            v.addTextChangedListener(onTextChangedListener);
        }
    }

    class OnTextChangedListener implements TextWatcher {
        private View view;

        public OnTextChangedListener(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Copies every text change into this field's slot in the array of mCurrentTerm. setValues
         * also triggers this when it calls setText, which writes the same loaded value back. That
         * only works because setValues switches mCurrentTerm before it fills the fields. Edits
         * stay in memory until save().
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int index = Integer.parseInt(view.getTag().toString());
            String[] array = mCurrentValues.get(mCurrentTerm);
            array[index] = s.toString();
            mCurrentValues.put(mCurrentTerm, array);
        }

        public void afterTextChanged(Editable s) {
        }
    }

    class OnSignalImageButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Moves this band's color index forward by one and wraps after the last color, e.g.
            // index 6 (blue) becomes 7 and resets to 0 (gray). The array is the one held in the
            // map, so the change survives switching terms.
            int index = Integer.parseInt(v.getTag().toString());
            int[] array = mCurrentDrawable.get(mCurrentTerm);
            array[index]++;
            if (array[index] >= SignalDrawable.length) array[index] = 0;
            ((ImageButton) v).setImageResource(SignalDrawable[array[index]]);
            mCurrentDrawable.put(mCurrentTerm, array);
        }
    }

    @Override
    public void save() {
        // Writes nothing until OK is pressed; Cancel only closes the dialog, and the in-memory
        // edits stay in place.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.Config_SaveAlert)
                .setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String strSignalTermValue, strSignalDrawableValue;
                                // On OK every metric is written, not only the one on screen. Each
                                // array is joined with commas so getCurrentValues can split it
                                // back, and an element is added without a comma while the result
                                // is still empty.
                                for (int i = 0; i < SignalTerm.length; i++) {
                                    strSignalTermValue = "";
                                    // A trailing empty element is joined too, e.g. "...,-60,-60" +
                                    // "," + "" gives "...,-60,-60,", so a default that ends in a
                                    // comma is stored with that trailing comma.
                                    for (int j = 0; j < mCurrentValues.get(SignalTerm[i]).length; j++)
                                        strSignalTermValue += ("".equals(strSignalTermValue) ?
                                                mCurrentValues.get(SignalTerm[i])[j] : ("," + mCurrentValues.get(SignalTerm[i])[j]));
                                    strSignalDrawableValue = "";
                                    for (int j = 0; j < mCurrentDrawable.get(SignalTerm[i]).length; j++)
                                        strSignalDrawableValue += ("".equals(strSignalDrawableValue) ?
                                                mCurrentDrawable.get(SignalTerm[i])[j] : ("," + mCurrentDrawable.get(SignalTerm[i])[j]));
                                    // The keys match the ones read in getCurrentValues, e.g.
                                    // "Signal_RSRP(4G)" and "SignalDrawable_RSRP(4G)".
                                    SSAApplication.mSettings.edit().putString(KEY_SIGNAL + SignalTerm[i], strSignalTermValue).commit();
                                    FLog.w(tag, "KEY_SIGNAL+SignalTerm[" + i + "]:" + KEY_SIGNAL + SignalTerm[i]);
                                    SSAApplication.mSettings.edit().putString(KEY_SIGNALDRAWABLE + SignalTerm[i], strSignalDrawableValue).commit();
                                }
                                Toast.makeText(getActivity(), R.string.Success,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton(R.string.Cancel, null).show();
    }

    private void getCurrentValues() {
        String[] array;
        for (int i = 0; i < SignalTerm.length; i++) {
            // Uses the default at the same index when the key is missing. The -1 limit keeps empty
            // strings, including fields the user cleared, in their positions instead of dropping
            // them.
            array = SSAApplication.mSettings.getString(KEY_SIGNAL + SignalTerm[i], SignalTermDefaultValue[i]).split(",", -1);
            FLog.v(tag, "getCurrentValues values:" + SSAApplication.mSettings.getString(KEY_SIGNAL + SignalTerm[i], SignalTermDefaultValue[i]));
            mCurrentValues.put(SignalTerm[i], array);
            // Color indices use a plain split, which drops trailing empty strings. Every element
            // must parse as an int or Integer.parseInt throws; the default "0,1,2,3,4,5,6" gives
            // [0..6].
            array = SSAApplication.mSettings.getString(KEY_SIGNALDRAWABLE + SignalTerm[i], SignalDrawableDefault).split(",");
            int[] intArray = new int[array.length];
            for (int j = 0; j < intArray.length; j++) intArray[j] = Integer.parseInt(array[j]);
            mCurrentDrawable.put(SignalTerm[i], intArray);
        }
    }

    /**
     * Connects the term list to this fragment's selection and click handlers and shows the first
     * metric, Rx-WiFi.
     */
    private void setGallery() {
        mSignalTermAdapter = new SignalTermAdapter();
        HLV_SignalTerm.setAdapter(mSignalTermAdapter);
        HLV_SignalTerm.setOnItemSelectedListener(this);
        HLV_SignalTerm.setOnItemClickListener(this);
        setValues(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        setValues(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Switches the current metric first, then fills the fields and buttons from the maps by
     * position. So a value array needs at least 12 entries and a color array at least 7.
     */
    private void setValues(int index) {
        mCurrentTerm = SignalTerm[index];
        for (int i = 0; i < ET_Signal.length; i++)
            ET_Signal[i].setText(mCurrentValues.get(mCurrentTerm)[i]);
        for (int i = 0; i < IB_Signal.length; i++)
            IB_Signal[i].setImageResource(SignalDrawable[mCurrentDrawable.get(mCurrentTerm)[i]]);
    }

    /**
     * Supplies one row per SignalTerm entry; a row's position equals its SignalTerm index, which
     * setValues relies on when handed that position.
     */
    class SignalTermAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SignalTerm.length;
        }

        @Override
        public Object getItem(int i) {
            return SignalTerm[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View v;
            ViewHolder holder;
            // New rows are inflated once and keep their views in a ViewHolder tag, and recycled
            // rows reuse it. Row width is 30% of MainActivity.SSA_WIDTH, e.g. 1080 gives 324.
            if (convertView == null) {
                holder = new ViewHolder();
                v = getActivity().getLayoutInflater().inflate(R.layout.listitem_maplegend_term, null);
                holder.TV_Signal_Term = (TextView) v
                        .findViewById(R.id.TV_SignalTerm);
                holder.V_selected = (View) v.findViewById(R.id.V_Selected);
                v.setTag(holder);
                holder.TV_Signal_Term.setWidth((int) (MainActivity.SSA_WIDTH * 0.3));
            } else {
                v = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // The row for mCurrentTerm gets white bold text and a blue bar; the others get gray
            // normal text and a grey bar. Both branches set every property because recycled rows
            // keep their previous state.
            if (SignalTerm[position].equals(mCurrentTerm)) {
                holder.TV_Signal_Term.setTextColor(mContext.getColor(R.color.White));
                holder.TV_Signal_Term.setTypeface(holder.TV_Signal_Term.getTypeface(), Typeface.BOLD);
                holder.V_selected.setBackgroundColor(mContext.getColor(R.color.Tab_Blue));
            } else {
                holder.TV_Signal_Term.setTextColor(mContext.getColor(R.color.Gray));
                holder.TV_Signal_Term.setTypeface(holder.TV_Signal_Term.getTypeface(), Typeface.NORMAL);
                holder.V_selected.setBackgroundColor(mContext.getColor(R.color.Tab_Grey));
            }
            holder.TV_Signal_Term.setText(SignalTerm[position]);

            return v;
        }

        public class ViewHolder {
            public TextView TV_Signal_Term;
            public View V_selected;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FLog.d(tag, "onItemClick position =" + position);
        // Colors the tapped row at once. setValues then changes mCurrentTerm before
        // notifyDataSetChanged, so the rebind moves the highlight to this row and clears it from
        // the old one.
        if (view != null) {
            SignalTermAdapter.ViewHolder viewHolder = (SignalTermAdapter.ViewHolder) view.getTag();
            viewHolder.TV_Signal_Term.setTextColor(mContext.getColor(R.color.White));
            viewHolder.V_selected.setBackgroundColor(mContext.getColor(R.color.Tab_Blue));
        }
        setValues(position);
        mSignalTermAdapter.notifyDataSetChanged();
    }


}
