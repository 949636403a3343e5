package com.Ralvimex.SSAOutdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.licence.RefusingLicenceServer;
import com.Ralvimex.utils.AES;
import com.Ralvimex.utils.HttpConn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private RefusingLicenceServer server;

    @After
    public void stop() {
        SSAApplication.usedRegistration = false;
        if (server != null) server.stop();
    }

    private void refusingServer() throws Exception {
        server = new RefusingLicenceServer(AES.getAESKey(RuntimeEnvironment.getApplication()));
        SSAApplication.mSettings.edit().putString(HttpConn.KEY_SERVER, server.url()).commit();
    }

    private static String waitForAlert(String before) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog d = AppStart.dialog();
            if (d != null && AppStart.message(d) != null && !AppStart.message(d).equals(before)) return AppStart.message(d);
        }
        return before;
    }

    @Test
    public void theFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        AppStart.grantPermissions();
        refusingServer();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.ET_Company)).setText("Ralvimex Field Team");
        form.findViewById(R.id.B_SubmitRForm).performClick();
        String blank = AppStart.message(AppStart.dialog());
        assertTrue(blank, blank.contains(form.getString(R.string.Register_Email)) && blank.contains(form.getString(R.string.Register_UserName)));

        ((EditText) form.findViewById(R.id.ET_Username)).setText("Lin");
        ((EditText) form.findViewById(R.id.ET_Email)).setText("lin@example.com");
        form.findViewById(R.id.B_SubmitRForm).performClick();
        assertEquals(form.getString(R.string.Register_Error), waitForAlert(blank));
        assertTrue(server.requests().contains("CheckGrantedInstallation"));
    }

    @Test
    public void withRegistrationOnARefusedCheckSendsTheUserToRegistration() throws Exception {
        SSAApplication.usedRegistration = true;
        AppStart.grantPermissions();
        refusingServer();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog unpass = AppStart.dialog();
            if (unpass != null && unpass.isShowing() && index.getString(R.string.Register_Unpass).equals(AppStart.message(unpass)))
                unpass.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next = shadowOf(index).getNextStartedActivity();
        }
        assertNotNull("nothing was opened", next);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests().contains("NewCheckState"));
        assertTrue(server.requests().contains("SoftwareRight"));

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertFalse(SSAApplication.mAppAccessControl.checkAccessByID(map, "SSA-03-001"));
        assertEquals(map.getString(R.string.Register_Access_Denied), AppStart.message(AppStart.dialog()));
    }
}
