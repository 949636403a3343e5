/*
 * Shows the subscription offers in a dialog. Once the view exists, it wires the exit button and
 * reads the two cached SkuDetails from the BillingManager singleton. It turns them into SubsItems
 * with fixed drawables and hands them to a vertical RecyclerView sized to 80% of the screen. If
 * the first product's details have not arrived yet, it shows an error snackbar and closes instead.
 * The isShow flag stops show from adding a second copy while one is already open.
 */
package com.Ralvimex.billing;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.billing.model.SubsItems;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.SnackbarUtil;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillingDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    private final String TAG = "BillingDialogFragment";
    private RecyclerView mRecyclerView;
    private ImageButton miBtnExit;
    private boolean isShow = false;

    public static BillingDialogFragment getInstance() {
        return new BillingDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = Objects.requireNonNull(getDialog());
        //設置背景色透明
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.billing_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAction();
        // initData runs last because it writes into mRecyclerView, which initView has to look up
        // first.
        initData();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        miBtnExit = view.findViewById(R.id.iBtnExit);
    }

    private void initAction() {
        miBtnExit.setOnClickListener(this);
    }

    private void initData() {
        // The application context is passed so that the singleton, if it is created here, does not
        // keep a reference to this fragment's activity.
        BillingManager mgr = BillingManager.getInstance(Objects.requireNonNull(getContext()).getApplicationContext());

        // Details exist only after onSkuDetailsResponse has filled BillingManager's map, which
        // follows a successful billing setup. Before that, this returns null.
        SkuDetails sku = mgr.getSkuDetailsById(BillingConfig.SKU_ID[0]);
        if (sku == null) {
            SnackbarUtil.LongSnackbar(Objects.requireNonNull(getActivity()).getWindow().getDecorView(),
                    getString(R.string.Billing_Google_Play_Service_Error), 4).show();
            // dismiss also clears isShow, so the dialog can be shown again once the details have
            // loaded.
            dismiss();
            return;
        }
        List<SubsItems> mSubsItemsList = new ArrayList<>();
        // The SKU id goes first. The adapter later reads it back from the card and passes it to
        // makePurchase, so it must match a key in BillingManager's map.
        mSubsItemsList.add(new SubsItems(sku.getSku(), sku.getTitle(), R.drawable.billing_5g,
                sku.getDescription(), sku.getPrice(), sku.getPriceCurrencyCode(),
                sku.getSubscriptionPeriod()));

        sku = mgr.getSkuDetailsById(BillingConfig.SKU_ID[1]);
        mSubsItemsList.add(new SubsItems(sku.getSku(), sku.getTitle(), R.drawable.billing_report,
                sku.getDescription(), sku.getPrice(), sku.getPriceCurrencyCode(),
                sku.getSubscriptionPeriod()));
        FLog.i(TAG, sku.getSku());
        FLog.i(TAG, sku.getSubscriptionPeriod());
        FLog.i(TAG, sku.getTitle());
        FLog.i(TAG, sku.getDescription());
        FLog.i(TAG, sku.getFreeTrialPeriod());
        FLog.i(TAG, sku.getIntroductoryPrice());
        FLog.i(TAG, sku.getIntroductoryPricePeriod());
        FLog.i(TAG, sku.getOriginalPrice());
        FLog.i(TAG, sku.getPrice());
        FLog.i(TAG, sku.getPriceCurrencyCode());
        FLog.i(TAG, String.valueOf(sku.getIntroductoryPriceCycles()));

        //取得螢幕寬高
        DisplayMetrics dm = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The casts truncate. For example, on a 1080x1920 screen the list becomes 864 by 1536
        // pixels.
        mRecyclerView.getLayoutParams().width = (int) (width * 0.8);
        mRecyclerView.getLayoutParams().height = (int) (height * 0.8);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter casts this context to Activity to launch a purchase, so it must be the host
        // activity.
        mRecyclerView.setAdapter(new SubsItemsAdapter(getContext(), mSubsItemsList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iBtnExit:
                dismiss();
                break;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Returning early avoids a second fragment transaction while this instance is already
        // showing.
        if (isShow) {
            return;
        }
        super.show(manager, tag);
        isShow = true;
    }

    @Override
    public void dismiss() {
        // Clearing the flag after super.dismiss lets a later show call go ahead.
        super.dismiss();
        isShow = false;
    }

}
