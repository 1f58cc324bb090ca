/*
 * Tests the main screen's tab bar and each row of the settings tab against the PlatformServer that
 * ServerTest starts. Each test signs in through the inherited helpers and taps views. It then
 * drives the main looper with idle or waitUntil so that fragment transactions and network replies
 * land. Results are checked in three places: the views, the settings saved through SharedManager,
 * and the records the server holds, read through server.find and server.array. The tests rely on
 * the fixed accounts "tianyi" and "guache" in the server's data and on the values stored for them.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.cookiemouse.checktextviewlib.CheckTextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AboutActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AgreementActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AgreementListActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ChangePwdActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.FlushTimeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerLoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerBaiduFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerDevicesFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerGaodeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerSettingFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerWarnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

import server.PlatformServer;

/**
 * The main screen's tabs and the settings tab, from sign-in.
 */
public class SettingsTest extends ServerTest {

    @Test
    public void tabsSwitchByHideAndShow() {
        ActivityController<TrailerMainActivity> controller = signIn(true);
        TrailerMainActivity main = controller.get();
        // The three pages are fetched once and kept, so the later checks show that the same
        // instances are hidden and shown rather than replaced.
        Fragment devices = fragment(main, TrailerDevicesFragment.class);
        Fragment warn = fragment(main, TrailerWarnFragment.class);
        Fragment setting = fragment(main, TrailerSettingFragment.class);
        assertFalse(devices.isHidden());
        assertTrue(warn.isHidden() && setting.isHidden());

        main.findViewById(R.id.tv_activity_trailer_main_warn).performClick();
        // Runs the hide/show transaction that the tap queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(devices.isHidden() && setting.isHidden());
        assertFalse(warn.isHidden());
        assertTrue(main.findViewById(R.id.tv_activity_trailer_main_warn).isSelected());

        main.findViewById(R.id.tv_activity_trailer_main_monitor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The monitor tab leaves all three of these pages hidden, so the page it shows is the
        // fourth one counted below.
        assertTrue(devices.isHidden() && warn.isHidden() && setting.isHidden());

        // recreated, as on turning the phone, the screen holds its four pages once
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // If the screen added its pages again on top of the ones the fragment manager restores,
        // the count would be above 4.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void changePasswordChecksThenSignsInAgain() {
        // the trailer account's screen: online accounts have no such row
        assertEquals(View.GONE, settings(false).findViewById(R.id.tr_fragment_set_change_pwd).getVisibility());
        TrailerMainActivity main = settings(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tr_fragment_set_change_pwd).getVisibility());
        ChangePwdActivity screen = open(main.findViewById(R.id.tr_fragment_set_change_pwd), ChangePwdActivity.class);
        EditText old = screen.findViewById(R.id.et_old_pwd);
        EditText fresh = screen.findViewById(R.id.et_new_pwd);
        EditText confirm = screen.findViewById(R.id.et_confirm_pwd);

        old.setText("000000");
        fresh.setText("abc123");
        confirm.setText("abc124");
        // Both warnings are read right after the tap, with no looper idle or wait, so the two
        // checks run in the click and one error does not stop the other.
        screen.findViewById(R.id.btn_change_pwd).performClick();
        assertEquals("原密码错误", ((TextView) screen.findViewById(R.id.tv_old_warn)).getText().toString());
        assertEquals("两次输入的密码不一致", ((TextView) screen.findViewById(R.id.tv_confirm_warn)).getText().toString());

        old.setText("654321");
        confirm.setText("abc123");
        screen.findViewById(R.id.btn_change_pwd).performClick();
        // A correct old password and a matching confirmation send the change; the screen waits for
        // the server's reply and then starts the trailer sign-in screen.
        Intent login = nextStarted(screen);
        assertEquals(TrailerLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new password appears in three places: the server's stored account, the password
        // saved on the device, and the push account, which is unbound.
        assertEquals("abc123", server.find("accounts", "account", "guache").get("password").getAsString());
        assertEquals("abc123", new SharedManager(context()).getPassword1());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
    }

    @Test
    public void refusedPasswordChangeCanBeTriedAgain() {
        // Replaces the reply for this path for this test only; the toast checked below must show
        // exactly this message.
        server.on("/changeTrailerPwd", call -> PlatformServer.fail("修改失败"));
        ChangePwdActivity screen = open(settings(true).findViewById(R.id.tr_fragment_set_change_pwd), ChangePwdActivity.class);
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText("654321");
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        View button = screen.findViewById(R.id.btn_change_pwd);
        button.performClick();
        waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused reply the button must still take taps, so the user can retry without
        // reopening the screen.
        assertTrue(button.isClickable());
    }

    @Test
    public void logOutReportsAndReturnsToSignIn() {
        TrailerMainActivity main = settings(false);
        main.findViewById(R.id.btn_fragment_setting).performClick();
        // The tap on log out shows a confirmation dialog; its positive button carries out the
        // log-out.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(main);
        assertEquals(TrailerLoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested by bit mask, so other flags on the intent may also be set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(new SharedManager(context()).getAutoLogin());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        // The report reaches the server after the sign-in screen has started, so the test waits; a
        // count of exactly 1 shows it was sent once.
        waitUntil(() -> server.array("buriedPoints").size() == 1);
        JsonObject point = server.array("buriedPoints").get(0).getAsJsonObject();
        assertEquals("-2", point.get("event").getAsString());
        assertEquals("tianyi", point.get("userName").getAsString());
        // The same cid 11 that SignInTest sees saved after the online account signs in.
        assertEquals("11", point.get("cid").getAsString());

        // a trailer sign-in afterwards does not report under the online account
        settings(true);
        // The report flag that the earlier online sign-in set is not kept after a later trailer
        // sign-in.
        assertFalse(new SharedManager(context()).getIsPostInfo());
    }

    @Test
    public void mapChoiceSwitchesMonitor() {
        ActivityController<TrailerMainActivity> controller = signIn(false);
        TrailerMainActivity main = controller.get();
        main.findViewById(R.id.tv_activity_trailer_main_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("百度地图", text(main.getWindow().getDecorView(), R.id.tv_fragment_set_map));
        assertNotNull(fragment(main, TrailerBaiduFragment.class));

        main.findViewById(R.id.tr_fragment_set_map).performClick();
        // Picks the second entry of the list dialog, which must save map type 2 and put the Gaode
        // page in place of the Baidu one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.get();
        assertEquals(2, new SharedManager(context()).getMapType());
        assertNotNull(fragment(main, TrailerGaodeFragment.class));
        // fragment() would still find a hidden page, so this null shows the Baidu page was
        // removed, not hidden.
        assertNull(fragment(main, TrailerBaiduFragment.class));
        assertEquals("高德地图", text(main.getWindow().getDecorView(), R.id.tv_fragment_set_map));
    }

    @Test
    public void refreshTimeIsPickedAndSaved() {
        TrailerMainActivity main = settings(true);
        FlushTimeActivity screen = open(main.findViewById(R.id.tr_fragment_set_flush_time), FlushTimeActivity.class);
        // With no refresh time saved, 20 is the one that starts checked.
        assertTrue(((CheckTextView) screen.findViewById(R.id.ctv_activity_flush_time_20)).isChecked());
        screen.findViewById(R.id.ctv_activity_flush_time_40).performClick();
        // The choices behave as a single choice: checking 40 unchecks 20.
        assertFalse(((CheckTextView) screen.findViewById(R.id.ctv_activity_flush_time_20)).isChecked());
        screen.findViewById(R.id.btn_activity_flush_time_ensure).performClick();
        // The choice is saved when the ensure button is tapped, which then closes the screen.
        assertEquals(40, new SharedManager(context()).getFlushTime());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutPageComesFromServerAndLeadsToAgreements() throws Exception {
        TrailerMainActivity main = settings(true);
        AboutActivity about = open(main.findViewById(R.id.tr_fragment_set_about), AboutActivity.class);
        String url = shadowOf((WebView) about.findViewById(R.id.wv_activity_about)).getLastLoadedUrl();
        // The page's address is built from the server's URL, so it matches only while url()
        // returns no trailing slash.
        assertEquals(server.url() + "/webpage/newAbout/about.html", url);
        // Robolectric's WebView does not fetch pages, so the page is read directly from the server
        // to check that it is served and holds a tel: link.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("tel:"));
        }

        AgreementListActivity list = open(about.findViewById(R.id.ll_agreement), AgreementListActivity.class);
        list.findViewById(R.id.ll_agreement_privacy).performClick();
        // Read without waiting: tapping a row starts the agreement screen inside the click.
        Intent privacy = shadowOf(list).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // Type 1 marks the privacy agreement and 0 the register agreement; the default of -1 would
        // show up a missing extra.
        assertEquals(1, privacy.getIntExtra("type", -1));
        list.findViewById(R.id.ll_agreement_register).performClick();
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void onlineAlarmPushSettingsAreSent() {
        // The alarm row is hidden for the trailer account and shown for the online one.
        assertEquals(View.GONE, settings(true).findViewById(R.id.tr_fragment_set_warn).getVisibility());

        TrailerMainActivity main = settings(false);
        main.findViewById(R.id.tr_fragment_set_warn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm dialog is shown through the settings page's child fragment manager; the idle
        // above ran that transaction.
        DialogFragment dialog = (DialogFragment) fragment(main, TrailerSettingFragment.class)
                .getChildFragmentManager().getFragments().get(0);
        View view = dialog.getView();
        CheckTextView receive = view.findViewById(R.id.ctv_activity_receive);
        // The receive box is checked only after the server's reply with the account's setting
        // arrives, hence the wait.
        waitUntil(receive::isChecked);
        ListView types = view.findViewById(R.id.lv_dialog_fragment_warn_setting);
        assertEquals(13, types.getAdapter().getCount());

        view.findViewById(R.id.ctv_activity_receive_not).performClick();
        JsonObject account = server.find("accounts", "account", "tianyi");
        // These waits work because find returns the server's stored account object itself, which
        // later requests change in place.
        waitUntil(() -> account.get("warnReceive").getAsInt() == 0);
        // "01,03,04" are on: turn "03" (row 1) off, then close, which saves at once.
        types.getAdapter().getView(1, null, types).findViewById(R.id.cb_item_warn_setting).performClick();
        view.findViewById(R.id.iv_dialog_fragment_warn_setting_close).performClick();
        waitUntil(() -> account.get("warnTypes").getAsString().equals("01,04"));
    }
}
