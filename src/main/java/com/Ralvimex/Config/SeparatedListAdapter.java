package com.Ralvimex.Config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.Ralvimex.SSAOutdoor.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Combines several adapters into one list. Each section shows its header row first, then its
 * adapter's rows. Sections appear in the order they were added.
 */
public class SeparatedListAdapter extends BaseAdapter {
    //region variables
    public static final int TYPE_SECTION_HEADER = 0;//the used to judge the view as header or else view

    /**
     * Section names must be unique. A repeated name adds a second header while the map keeps one
     * entry in its original place, so headers and sections no longer line up.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>(); //sections
    public final ArrayAdapter<String> headers;
    private Context mContext;
    //endregion

    //initial the listadapter with the Context for the later using in getView()
    public SeparatedListAdapter(Context context) {
        mContext = context;
        headers = new ArrayAdapter<String>(mContext, R.layout.listitem_section);
    }

    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    /**
     * Header rows return the section name. Positions past the end return null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    /**
     * Each section counts its items plus one header. For sections of 2 and 3 items the total is 7:
     * header A is 0, A items are 1-2, header B is 3, B items are 4-6.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total cell type count is this
        // one, plus the values from each section adapter
        int total = 1;
        // Headers use one type (0). Each section adds its own adapter's type count.
        for (Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Section types are offset past the header type and all earlier sections' types, so no two
        // sections share a type number.
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return TYPE_SECTION_HEADER;
            if (position < size)
                return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    //region get the view and set the background for the selected one
    private int sectionNo;				//the section number
    /**
     * sectionPos uses the same numbering as getView's local position, so 0 is the header and items
     * start at 1.
     */
    private int sectionPos;				//the position within the section

    //set the convertView according to the object's type
    //and set the background for the selected convertview
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return headers.getView(sectionnum, convertView, parent);
            if (position < size) {
                // Rows are highlighted here, because the header row returns earlier.
                convertView = adapter.getView(position - 1, convertView, parent);
                // set background
                if (position == sectionPos && sectionnum == sectionNo)
                    convertView.setBackgroundColor(mContext.getColor(R.color.UI_Blue));
                else
                    convertView.setBackgroundColor(mContext.getColor(R.color.BG_Grey));

                return convertView;
            }
            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    /**
     * Converts a flat list position into a section number and a position within that section. The
     * position is never an item row when index is a header, so nothing is highlighted.
     */
    public void setSelectedIndex(int index){
        int num = 0;
        sectionNo = 0;
        sectionPos = 0;
        for (Object section : this.sections.keySet()) {
            num += sections.get(section).getCount() + 1;
            if (index < num) {
                // For sections of 2 and 3 items, index 4 gives num 7 and sectionPos 3 - (7 - 4) +
                // 1 = 1, which is B's first item.
                sectionPos = sections.get(section).getCount() - (num - index) + 1;
                break;
            }
            sectionNo += 1;
            sectionPos = 0;
        }
    }

    /**
     * Maps a flat list position to an item index counted across all sections, skipping every
     * header up to and including this section's own.
     */
    public int getRealIndex(int index){
        int num = 0;
        int findsectionNo = 0;
        for (Object section : this.sections.keySet()) {
            num += sections.get(section).getCount() + 1;
            if (index < num) {
                break;
            }
            findsectionNo += 1;
        }
        // For sections of 2 and 3 items, index 4 lies in section 1 and gives 4 - 2 = 2, which is
        // B's first item after A's items 0 and 1.
        return index - (findsectionNo+1);
    }

    //endregion
}
