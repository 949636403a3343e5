package com.Ralvimex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ralvimex.SSAOutdoor.AppStart;
import com.Ralvimex.SSAOutdoor.MainActivity;
import com.Ralvimex.SSAOutdoor.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    @After
    public void unpaid() {
        BillingClient.OWNED.clear();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void subscriptionsAreListedUnpaidAndARefusedPurchaseLeavesThemUnbought() {
        AppStart.infoServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingManager mgr = BillingManager.getInstance(main.getApplicationContext());
        mgr.startConnection();
        BillingDialogFragment dialog = new BillingDialogFragment();
        dialog.show(main.getSupportFragmentManager(), "subscriptions");
        ShadowLooper.idleMainLooper();

        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(BillingConfig.SKU_ID[0], ((TextView) first.findViewById(R.id.textId)).getText().toString());
        assertTrue(first.findViewById(R.id.iBtnSubs).isEnabled());

        first.findViewById(R.id.iBtnSubs).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(BillingConfig.skuIdPurchased.get(BillingConfig.SKU_ID[0]));
        assertTrue(shows(first.getRootView(), main.getString(R.string.Billing_Subscribe_Error)));

        BillingClient.OWNED.add(new Purchase(BillingConfig.SKU_ID[1], Purchase.PurchaseState.PURCHASED, "token-1"));
        mgr.endConnection();
        mgr.startConnection();
        assertTrue(BillingConfig.skuIdPurchased.get(BillingConfig.SKU_ID[1]));
        assertFalse(BillingConfig.skuIdPurchased.get(BillingConfig.SKU_ID[0]));
    }
}
