/*
 * Shows a running log of timestamped text records in a list that keeps scrolling to the newest
 * entry. The records, adapter and update handler are static, so addRecord and clear work without a
 * fragment instance. Each of them changes the shared list and posts a message whose handler tells
 * the current adapter to refresh. onCreateView builds a fresh adapter over the same list, so
 * records added while no view existed appear once one is created.
 */
package com.Ralvimex.CallTest;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ralvimex.SSAOutdoor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryFragment extends Fragment {

    private ListView LV_History;

    /**
     * Formats only the time of day; this one static instance is shared by every addRecord call.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
    private static HistoryAdapter mHistoryAdapter;
    private static ArrayList<String> mHistoryRecord = new ArrayList<String>();

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that initialises the class. addRecord and clear send to it instead of notifying the adapter
     * directly.
     */
    private static Handler UpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skipped until setList has run, since mHistoryAdapter is null until then.
            if (mHistoryAdapter != null) {
                mHistoryAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calltest_history, null);
        findViews(rootView);
        setList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the static adapter only if this fragment's list still uses it, so an adapter
        // belonging to a newer view is left in place. The records themselves are kept.
        if (LV_History != null && LV_History.getAdapter() == mHistoryAdapter) {
            mHistoryAdapter = null;
        }
        super.onDestroyView();
    }

    private void findViews(View v) {
        LV_History = (ListView) v.findViewById(R.id.LV_History);
    }

    public static void clear() {
        mHistoryRecord.clear();
        UpdateHandler.sendEmptyMessage(0);
    }

    public static void addRecord(String string) {
        // Each entry is the current time, a colon and the text, for example "12:00:00: Call
        // started".
        mHistoryRecord.add(df.format(new Date()) + ": " + string);
        UpdateHandler.sendEmptyMessage(0);
    }

    //---------------------------------------  ListView  ---------------------------------------//
    class HistoryAdapter extends BaseAdapter {
        private Context mContext;

        public HistoryAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mHistoryRecord.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; getView reads mHistoryRecord directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Each row is a plain TextView, styled once when created and reused after that, with
            // only its text replaced.
            if (convertView == null) {
                textView = new TextView(mContext);
                textView.setPadding(10, 5, 10, 5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.BLACK);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                convertView = textView;
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(mHistoryRecord.get(position));
            return convertView;
        }
    }

    private void setList() {
        mHistoryAdapter = new HistoryAdapter(getActivity());
        LV_History.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        LV_History.setAdapter(mHistoryAdapter);
        // Moves the selection to the last row after every data change, on top of the transcript
        // mode, so new records stay in view.
        mHistoryAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                LV_History.setSelection(mHistoryAdapter.getCount() - 1);
            }
        });
    }

}
