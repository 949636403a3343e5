/*
 * Lists the serving and neighbouring cells of the current radio generation as rows in one of four
 * tables, one table per generation. updateUI reads the generation from
 * InfoService.IntCellNetworkType. It shows the matching table, hides the rest and has setTable
 * rebuild that table from the static CellFrame.mElement map. The rows are filtered by
 * CellFrame.existKeys, CellFrame.isShowNeighbor and each element's pin flag. Each row holds text
 * cells and signal-bar cells from setValueCell, plus a pin button from setPinBtn whose clicks
 * change the element's isPin and CellFrame.mPinList for the next rebuild.
 */
package com.Ralvimex.Network;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.Tools;

public class CellListFragment extends Fragment {
    /**
     * Bound in findViews during onCreateView, so updateUI must not run before the view has been
     * created.
     */
    private TableLayout TL_Cell_4GList, TL_Cell_3GList, TL_Cell_2GList, TL_Cell_5GList;

    /*Override Method*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_cell_celllist, null);
        findViews(v);
        return v;
    }


    private void findViews(View v) {
        TL_Cell_2GList = v.findViewById(R.id.TL_Cell_2GList);
        TL_Cell_3GList = v.findViewById(R.id.TL_Cell_3GList);
        TL_Cell_4GList = v.findViewById(R.id.TL_Cell_4GList);
        TL_Cell_5GList = v.findViewById(R.id.TL_Cell_5GList);
    }

    // IntCellNetworkType: 1 = 2G, 2 = 3G, 3 = 4G, 4 = 5G
    public void updateUI() {
        // Each branch shows one table and hides the other three. The checks only switch between
        // VISIBLE and GONE, so a table left INVISIBLE is not touched. A type other than 1 to 4
        // leaves every table and its rows as they are.
        if (InfoService.IntCellNetworkType == 2) {
            if (TL_Cell_2GList.getVisibility() == View.VISIBLE)
                TL_Cell_2GList.setVisibility(View.GONE);
            if (TL_Cell_3GList.getVisibility() == View.GONE)
                TL_Cell_3GList.setVisibility(View.VISIBLE);
            if (TL_Cell_4GList.getVisibility() == View.VISIBLE)
                TL_Cell_4GList.setVisibility(View.GONE);
            if (TL_Cell_5GList.getVisibility() == View.VISIBLE)
                TL_Cell_5GList.setVisibility(View.GONE);
            setTable(TL_Cell_3GList);
        } else if (InfoService.IntCellNetworkType == 1) {
            if (TL_Cell_2GList.getVisibility() == View.GONE)
                TL_Cell_2GList.setVisibility(View.VISIBLE);
            if (TL_Cell_3GList.getVisibility() == View.VISIBLE)
                TL_Cell_3GList.setVisibility(View.GONE);
            if (TL_Cell_4GList.getVisibility() == View.VISIBLE)
                TL_Cell_4GList.setVisibility(View.GONE);
            if (TL_Cell_5GList.getVisibility() == View.VISIBLE)
                TL_Cell_5GList.setVisibility(View.GONE);
            setTable(TL_Cell_2GList);
        } else if (InfoService.IntCellNetworkType == 3) {
            if (TL_Cell_2GList.getVisibility() == View.VISIBLE)
                TL_Cell_2GList.setVisibility(View.GONE);
            if (TL_Cell_3GList.getVisibility() == View.VISIBLE)
                TL_Cell_3GList.setVisibility(View.GONE);
            if (TL_Cell_4GList.getVisibility() == View.GONE)
                TL_Cell_4GList.setVisibility(View.VISIBLE);
            if (TL_Cell_5GList.getVisibility() == View.VISIBLE)
                TL_Cell_5GList.setVisibility(View.GONE);
            setTable(TL_Cell_4GList);
        } else if (InfoService.IntCellNetworkType == 4) {
            if (TL_Cell_2GList.getVisibility() == View.VISIBLE)
                TL_Cell_2GList.setVisibility(View.GONE);
            if (TL_Cell_3GList.getVisibility() == View.VISIBLE)
                TL_Cell_3GList.setVisibility(View.GONE);
            if (TL_Cell_4GList.getVisibility() == View.VISIBLE)
                TL_Cell_4GList.setVisibility(View.GONE);
            if (TL_Cell_5GList.getVisibility() == View.GONE)
                TL_Cell_5GList.setVisibility(View.VISIBLE);
            setTable(TL_Cell_5GList);
        }
    }

    private void setTable(TableLayout TL_CellList) {
        // Keeps child 0 and drops every row after it, so each call rebuilds the table from scratch
        // instead of appending to the previous rows.
        TL_CellList.removeViews(1, TL_CellList.getChildCount() - 1);
        // Rows follow the key order of CellFrame.mElement, and a key is drawn only if
        // CellFrame.existKeys also contains it.
        for (String key : CellFrame.mElement.keySet()) {
            if (CellFrame.existKeys.contains(key)) {
                CellElement ele = CellFrame.mElement.get(key);
                // Elements with this one colour value are always drawn and go in at index 1,
                // directly below child 0. The rest are dropped if the key contains "Ec/Io", and
                // when CellFrame.isShowNeighbor is false only pinned elements are kept.
                if (ele.color == -1426128896)
                    setValueRow(TL_CellList, CellFrame.mElement.get(key), true);
                else if (!key.contains("Ec/Io") && (CellFrame.isShowNeighbor ||
                        !CellFrame.isShowNeighbor && CellFrame.mElement.containsKey(key) && CellFrame.mElement.get(key) != null && CellFrame.mElement.get(key).isPin)) {
                    setValueRow(TL_CellList, CellFrame.mElement.get(key), false);
                }
            }
        }
    }

    private void setValueRow(TableLayout TL_CellList, CellElement Element, boolean isFirst) {
        // The first STR_times columns are text cells with weight 2, and the rest are signal bars
        // with weight 3. With width 0 the row splits its width by weight: for type 3 and four
        // values the weights are 2, 2, 2, 3, so the last column gets 3/9 of the weighted width.
        int STR_times = InfoService.IntCellNetworkType == 1 ? 2 : 3;
        TableRow row = new TableRow(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < Element.values.length; i++)
            row.addView(setValueCell(i, Element, Element.values[i]), new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, i < STR_times ? 2 : 3));
        // The pin button comes after the value cells at its natural size and takes no share of the
        // weighted width.
        row.addView(setPinBtn(Element), new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // A row added at index 1 pushes earlier ones down, so if several elements take that path
        // the last one drawn ends up on top.
        if (isFirst)
            TL_CellList.addView(row, 1);
        else
            TL_CellList.addView(row);
    }

    //初始化CellValue表格
    private View setValueCell(int col, CellElement Element, String value) {
        // Must match the split in setValueRow so that the weights and the cell kinds line up
        // column by column.
        int STR_times = InfoService.IntCellNetworkType == 1 ? 2 : 3;
        if (col < STR_times) {
            TextView Cell = new TextView(getActivity());
            Cell.setTextColor(Element.color);
            // Text is 14 sp on a tablet and 12 sp otherwise, drawn in the element's own colour.
            Cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.isTablet(getActivity()) ? 14 : 12);
            Cell.setGravity(Gravity.CENTER);
            Cell.setText(value);
            Cell.setPadding(5, 5, 5, 5);
            return Cell;
        } else {
            View v = getActivity().getLayoutInflater().inflate(R.layout.view_signalbar, null);
            ProgressBar PB_Strength = v.findViewById(R.id.PB_Strength);
            PB_Strength.setMax(120);
            PB_Strength.setProgress(120 - Math.abs(Element.value));
            // The bar is filled as max minus the absolute value. For type 4 and -95 the max is 140
            // and the progress 45; for other types -95 gives 120 - 95 = 25.
            if (InfoService.IntCellNetworkType == 4) {
                PB_Strength.setMax(140);
                PB_Strength.setProgress(140 - Math.abs(Element.value));
            } else {
                PB_Strength.setMax(120);
                PB_Strength.setProgress(120 - Math.abs(Element.value));
            }
            // Type 2 maps to the 3G label, type 3 to the 4G label, and every other type, type 1
            // included, to the 5G label. The label and the value go to
            // NetworkTab.getSignalDrawable, and the resource id it returns becomes the bar
            // drawable.
            String strType = InfoService.IntCellNetworkType == 2 ? "RSCP(3G)" :
                    InfoService.IntCellNetworkType == 3 ? "RSRP(4G)" : "CSI_RSRP(5G)";

            PB_Strength.setProgressDrawable(getContext().getDrawable(NetworkTab.getSignalDrawable(Element.value,strType)));

            TextView Strength = v.findViewById(R.id.TV_Strength);
            // The floor value for the type, -140 for type 4 and -120 otherwise, gives an empty bar
            // and is shown as the no-value text instead of a dBm reading.
            if (InfoService.IntCellNetworkType == 4 && Element.value == -140) {
                Strength.setText(getResources().getString(R.string.Network_Cell_No_Value));
            }
            else if (InfoService.IntCellNetworkType != 4 && Element.value == -120) {
                Strength.setText(getResources().getString(R.string.Network_Cell_No_Value));
            }
            else
                Strength.setText(Element.value + "dBm");

            return v;
        }
    }

    private View setPinBtn(CellElement Element) {
        ImageButton IMB_Pin = new ImageButton(getActivity());
        IMB_Pin.setImageResource(R.drawable.btn_pin);
        IMB_Pin.setBackgroundResource(0);
        // The element travels in the tag, so the listener reads the row's own element back from
        // the clicked view.
        IMB_Pin.setTag(Element);
        IMB_Pin.setSelected(Element.isPin);
        IMB_Pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CellElement ele = (CellElement) v.getTag();
                ele.isPin = !ele.isPin;
                v.setSelected(ele.isPin);
                // Pinning clears CellFrame.mPinList first, so after a pin the list holds only that
                // element's index; unpinning removes the index only if it is present. The table is
                // not redrawn here: the new isPin takes effect in setTable on the next updateUI.
                if (ele.isPin && !CellFrame.mPinList.contains(ele.index)) {
                    CellFrame.mPinList.clear();
                    CellFrame.mPinList.add(ele.index);
                } else if (!ele.isPin && CellFrame.mPinList.contains(ele.index))
                    CellFrame.mPinList.remove(ele.index);
            }
        });
        return IMB_Pin;
    }
}
