/*
 * Binds SubsItems into purchase cards and starts a purchase when a card's subscribe button is
 * tapped. The tapped button is remembered in actionBtnSubs. A broadcast receiver, registered on
 * the adapter's context when holders are created, can then disable that button after
 * BillingManager reports an acknowledged purchase, or show an error or cancel message over it.
 * Cards for SKUs already flagged in BillingConfig.skuIdPurchased start with their button disabled.
 */
package com.Ralvimex.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.billing.model.SubsItems;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.SnackbarUtil;

import java.util.List;
import java.util.Objects;

class SubsItemsAdapter extends RecyclerView.Adapter<SubsItemsAdapter.ViewHolder> {
    private final String TAG = "SubsItemsAdapter";
    private Context mContext;
    private List<SubsItems> mSubsItemsList;
    /**
     * Holds the last button tapped, so with several cards the latest tap wins. It is null until
     * the first tap, and messages fall back to a Toast in that case.
     */
    private ImageButton actionBtnSubs;

    SubsItemsAdapter(Context context, List<SubsItems> subsItemsList) {
        mContext = context;
        mSubsItemsList = subsItemsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.billing_cardview_for_dialog, parent, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BillingConfig.subscribe_action_send);
        filter.addAction(BillingConfig.subscribe_action_error);
        filter.addAction(BillingConfig.subscribe_action_user_canceled);
        // The receiver listens on mContext for the three actions that BillingManager broadcasts
        // through its own context.
        mContext.registerReceiver(broadcastReceiver, filter);
        return new ViewHolder(view);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so one of the branches below always
            // matches.
            String action = Objects.requireNonNull(intent.getAction());
            if (action.equals(BillingConfig.subscribe_action_send)) {
                if (actionBtnSubs != null) {
                    // Only the last tapped button is disabled. Other cards change only when they
                    // are rebound and their owned flag is already true.
                    actionBtnSubs.setEnabled(false);
                }
            } else if (action.equals(BillingConfig.subscribe_action_error)) {
                if (actionBtnSubs != null) {
                    // getRootView anchors the snackbar on the root of the window that holds the
                    // tapped card.
                    SnackbarUtil.LongSnackbar(actionBtnSubs.getRootView(),
                            mContext.getString(R.string.Billing_Subscribe_Error), 4).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.Billing_Subscribe_Error), Toast.LENGTH_LONG).show();
                }
            } else if (action.equals(BillingConfig.subscribe_action_user_canceled)) {
                if (actionBtnSubs != null) {
                    SnackbarUtil.LongSnackbar(actionBtnSubs.getRootView(),
                            mContext.getString(R.string.Billing_Subscribe_Cancel), 4).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.Billing_Subscribe_Cancel), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextId;
        ImageView mImageId;
        TextView mTextTitle;
        TextView mTextDescription;
        TextView mTextPrice;
        TextView mTextSubscriptionPeriod;
        ImageButton mIBtnSubs;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextId = itemView.findViewById(R.id.textId);
            mImageId = itemView.findViewById(R.id.imageId);
            mTextTitle = itemView.findViewById(R.id.textTitle);
            mTextDescription = itemView.findViewById(R.id.textDescription);
            mTextPrice = itemView.findViewById(R.id.textPrice);
            mTextSubscriptionPeriod = itemView.findViewById(R.id.textSubscriptionPeriod);
            mIBtnSubs = itemView.findViewById(R.id.iBtnSubs);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubsItems subsItems = mSubsItemsList.get(position);
        holder.mTextId.setText(subsItems.getId());
        holder.mImageId.setImageResource(subsItems.getImage());
        holder.mTextTitle.setText(String.valueOf(subsItems.getTitle()));
        holder.mTextDescription.setText(subsItems.getDescription());
        // The currency code is put before the price string as given. For example, USD and $4.99
        // show as "USD $4.99".
        holder.mTextPrice.setText(subsItems.getCurrencyCode() + " " + subsItems.getPrice());
        // Only P1W and P1M have labels. Any other period leaves the text as inflated, or as an
        // earlier bind left it if the holder was recycled.
        if (subsItems.getSubscriptionPeriod().equals(BillingConfig.Billing_SubscriptionPeriod_Week)) {
            holder.mTextSubscriptionPeriod.setText(R.string.Billing_SubscriptionPeriod_Week);
        } else if (subsItems.getSubscriptionPeriod().equals(BillingConfig.Billing_SubscriptionPeriod_Month)) {
            holder.mTextSubscriptionPeriod.setText(R.string.Billing_SubscriptionPeriod_Month);
        }
        holder.mIBtnSubs.setOnClickListener(v -> {
            actionBtnSubs = (ImageButton) v;
            BillingManager mgr = BillingManager.getInstance(mContext.getApplicationContext());
            try {
                // The id is read back from the text set during binding, and the cast requires
                // mContext to be an Activity.
                mgr.makePurchase((Activity) mContext, holder.mTextId.getText().toString());
            } catch (IllegalArgumentException ex) {
                FLog.d(TAG, "此商品ID不存在 = " + holder.mTextId.getText().toString());
            }
        });
        // requireNonNull unboxes the owned flag. An id not seeded in BillingConfig.skuIdPurchased
        // makes this throw.
        if (Objects.requireNonNull(BillingConfig.skuIdPurchased.get(subsItems.getId()))) {
            holder.mIBtnSubs.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return mSubsItemsList.size();
    }
}
