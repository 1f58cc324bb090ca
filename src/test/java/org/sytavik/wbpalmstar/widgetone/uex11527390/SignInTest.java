/*
 * Tests the online and trailer sign-in screens against the PlatformServer from ServerTest. They
 * cover the agreement dialog on first start, refused input, the remembered-account list, and what
 * a successful sign-in stores in SharedManager, DataManager and the push service. They also cover
 * auto sign-in on a later start and the end of a session when the server rejects an old token. The
 * agreement is accepted before every test, and tests that check the dialog turn it off again.
 * Sign-ins are followed with nextStarted, which waits until the screen has the server's reply and
 * has started the next activity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.AgreementActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.LoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerLoginActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class SignInTest extends ServerTest {

    /**
     * Made afresh before each test; it reads and writes the same preferences the app uses, so it
     * can set up state and check results.
     */
    private SharedManager shared;

    @Before
    public void agreed() {
        shared = new SharedManager(context());
        // Without this, every sign-in screen would open the agreement dialog over its form.
        shared.saveAgreement(true);
    }

    @Test
    public void firstStartShowsAgreementUntilAgreed() {
        shared.saveAgreement(false);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // The second clickable span in the dialog text must open the agreement page with type 1.
        links[1].onClick(dialog.findViewById(R.id.tv_dialog_content));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("type", 0));
        Activity page = Robolectric.buildActivity(AgreementActivity.class, privacy).setup().get();
        // Opened from the first-start dialog, the agreement page shows its agree view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_Agree).getVisibility());

        // Confirming closes the dialog and saves the agreement.
        dialog.findViewById(R.id.tv_dialog_click).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shared.isAgreement());
    }

    @Test
    public void cancellingAgreementLeavesTheApp() {
        shared.saveAgreement(false);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The dialog's left button finishes the screen without saving the agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_click).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(shared.isAgreement());
    }

    @Test
    public void onlineSignInStoresSessionAndOpensMain() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Remember and auto sign-in are both on, which the second start below relies on.
        signIn(activity, "tianyi", "123456", true, true);

        assertEquals(TrailerMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The online sign-in saves 0 as the newest login; the trailer sign-in below saves 1.
        assertEquals(0, shared.getNewestLogin());
        assertEquals(101, shared.getOid());
        assertEquals(11, shared.getCid());
        assertFalse(shared.getToken().isEmpty());
        assertTrue(shared.getCheckUserAuthorityBean().getSetting().isCreateOrder());
        assertTrue(shared.getIsPostInfo());
        // The bound push account matches "oid" followed by the saved oid 101; the trailer sign-in
        // binds "tc" followed by cid 21.
        assertEquals("oid101", PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals("tianyi", new DataManager(context()).getAccounts(0).get(0).getmAccount());

        // With auto sign-in on, the next start signs in by itself.
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        // The new screen is only built, never tapped, yet it starts the main screen from the saved
        // auto sign-in.
        assertEquals(TrailerMainActivity.class.getName(), nextStarted(next).getComponent().getClassName());
    }

    @Test
    public void onlineSignInRefusals() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        signIn(activity, "", "123456", false, false);
        // Empty fields are refused in the click itself, since these toasts are read with no wait.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        signIn(activity, "tianyi", "", false, false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        signIn(activity, "tianyi", "wrong", false, false);
        // A wrong password is refused only by the server's reply, so this waits.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A trailer account cannot sign in here.
        signIn(activity, "guache", "654321", false, false);
        // Four toasts in all, one per attempt, so the trailer account was refused too.
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedAccountsDropDown() {
        DataManager dataManager = new DataManager(context());
        dataManager.saveAccount("tianyi", "123456", 0);
        // Two saved online accounts (type 0); deleting row 1 below leaves only "tianyi".
        dataManager.saveAccount("other", "abc", 0);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        activity.findViewById(R.id.iv_activity_login_pull).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_view_popup_account);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.iv_item_popup_account_delete).performClick();
        assertEquals(1, dataManager.getAccounts(0).size());

        // A click on the remaining row 0 fills both fields with its account and password.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tianyi", ((EditText) activity.findViewById(R.id.et_activity_login_account)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.et_activity_login_password)).getText().toString());
    }

    @Test
    public void trailerSignInSendsPendingAlarmSettings() {
        // Alarm settings left over from earlier are waiting in the preferences before any trailer
        // sign-in.
        context().getSharedPreferences("tianyi_online", Context.MODE_PRIVATE).edit()
                .putString("warn_trailer_type", "01,84").putBoolean("is_trailer_warn", false).commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_activity_login_trailer).performClick();
        Intent toTrailer = shadowOf(login).getNextStartedActivity();
        // The trailer screen is opened through the link on the online screen, with the intent that
        // link starts.
        TrailerLoginActivity activity = Robolectric.buildActivity(TrailerLoginActivity.class, toTrailer).setup().get();
        signIn(activity, "guache", "654321", true, false);

        assertEquals(TrailerMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, shared.getNewestLogin());
        assertEquals(21, shared.getCid());
        assertEquals("guache", shared.getAccount1());
        assertEquals("tc21", PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals("01,84", server.find("accounts", "account", "guache").get("warnTypes").getAsString());
        // The waiting settings reach the server: the types as stored, and false for
        // is_trailer_warn as receive 0.
        assertEquals(0, server.find("accounts", "account", "guache").get("warnReceive").getAsInt());
        assertFalse(shared.containsKey("warn_trailer_type"));
        // The keys are removed after sending, so a later sign-in does not send them again.
        assertFalse(shared.containsKey("is_trailer_warn"));
    }

    @Test
    public void trailerBackArrowAndDoubleBack() {
        TrailerLoginActivity activity = Robolectric.setupActivity(TrailerLoginActivity.class);
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast; the second finishes the screen.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        TrailerLoginActivity again = Robolectric.setupActivity(TrailerLoginActivity.class);
        again.findViewById(R.id.iv_login_back).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trailerAutoSignInFromLauncher() {
        // Signs in as the trailer account with remember and auto sign-in on.
        signIn(true, true, true);
        Intent start = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        Intent trailer = nextStarted(launcher);
        assertEquals(TrailerLoginActivity.class.getName(), trailer.getComponent().getClassName());
        // Started from the launch intent, the online screen forwards to the trailer screen and
        // finishes.
        assertTrue(launcher.isFinishing());
        Activity activity = Robolectric.buildActivity(TrailerLoginActivity.class, trailer).setup().get();
        // The trailer screen then signs in by itself.
        assertEquals(TrailerMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // the trailer screen's back arrow reaches the online sign-in, which stays
        assertNull(shadowOf(Robolectric.setupActivity(LoginActivity.class)).getNextStartedActivity());
    }

    @Test
    public void expiredTokenEndsSessionAtSignIn() {
        // The trailer account, with remember and auto sign-in on.
        signIn(true, true, true);
        // Kept before the next sign-in replaces it.
        String firstToken = shared.getToken();
        // Signing in again (here the sign-in screen's own auto sign-in) replaces the token: the old
        // one is answered with errCode 1004.
        ActivityController<TrailerLoginActivity> again = Robolectric.buildActivity(TrailerLoginActivity.class).setup();
        nextStarted(again.get());
        // The screen is closed only after its auto sign-in has started the main screen, so the new
        // token is saved by then.
        again.pause().stop().destroy();
        Activity main = Robolectric.setupActivity(TrailerMainActivity.class);
        // Built on the main screen, so the sign-in screen that the rejected token causes is
        // started from it, as nextStarted(main) checks.
        NetManager netManager = new NetManager(main);
        String[] reply = new String[1];
        netManager.setOnSetTrailerWarnReceiveTypsListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                reply[0] = json;
            }

            @Override
            public void onFailure() {
            }
        });
        // Sent with the first token, which the server no longer accepts.
        netManager.setTrailerWarnReceiveTypes(firstToken, 21, 1);

        Intent login = nextStarted(main);
        assertEquals(TrailerLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(shared.getAutoLogin1());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        // The listener's onSuccess is never called, so the rejected reply is not handed to the
        // caller; auto sign-in is turned off and the push account unbound instead.
        assertNull(reply[0]);
    }
}
