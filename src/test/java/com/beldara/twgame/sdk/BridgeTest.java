/*
 * Drives the SDK's account, pay and version calls end to end under Robolectric, through TestHost.
 * TestHost starts the services the SDK requests and delivers their start intents. Each test builds
 * a fresh TestHost that serves plugin version 4, inits with game id game-1, then calls
 * SdkController on the game activity. It runs deliverServices so that queued service starts reach
 * the bridge before it asserts on Result records and recorded broadcasts. Broadcast checks read
 * the intents Robolectric logged on the application, filtered by action.
 */
package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.bridge.PayPluginBridgeService;
import com.beldara.twgame.sdk.internal.SdkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final SdkController sdk = SdkController.getInstance();
    private TestHost host;

    /** Records the last callback. */
    static class Result<T> implements ICallback<T> {
        /**
         * MIN_VALUE stands for "never called", and tests compare against it to prove that a
         * callback did not run.
         */
        int code = Integer.MIN_VALUE;
        String desc;
        T data;

        @Override
        public void onCallback(int resultCode, String resultDesc, T data) {
            code = resultCode;
            desc = resultDesc;
            this.data = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new TestHost resets the SDK's statics and starts an API server offering plugin version
        // 4, so no init or login carries over between tests.
        host = new TestHost(4);
    }

    @After
    public void tearDown() {
        // Stops the API server that this test's TestHost started.
        host.close();
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> matching = new ArrayList<>();
        // Robolectric keeps every broadcast sent since the test began or since the last clear,
        // oldest first, so the filtered list keeps that order.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                matching.add(intent);
            }
        }
        return matching;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> matching = broadcasts(action);
        // Returns null when no broadcast with this action was sent, so a missing broadcast fails
        // as a NullPointerException in the caller.
        return matching.isEmpty() ? null : matching.get(matching.size() - 1);
    }

    @Test
    public void loginLogoutAndReloginKeepTheAccount() throws Exception {
        // the game logs in from its init callback, before the bridge has the plugin connected
        final Result<Me2GameUserInfo> first = new Result<>();
        // first.data is read only after host.init returns. The login that the callback asks for is
        // delivered by the deliverServices call at the end of TestHost.init.
        assertEquals(0, host.init(TestHost.setting("game-1"), new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                sdk.login(host.game, first);
            }
        }));
        Me2GameUserInfo user = first.data;
        assertTrue(user.getAccount().startsWith("guest"));
        Intent broadcast = lastBroadcast("com.beldara.twgame.intent.login");
        assertEquals(0, broadcast.getIntExtra("result_code", -1));
        assertTrue(broadcast.getStringExtra("result_data").contains(user.getUid()));

        // A login after logout goes out as ACTION_RELOGIN instead of a fresh guest login, which is
        // why uid and token are unchanged.
        assertTrue(sdk.logout(host.game));
        Me2GameUserInfo again = host.login();
        assertEquals("ACTION_RELOGIN", host.deliveredActions.get(host.deliveredActions.size() - 1));
        assertEquals(user.getUid(), again.getUid());
        assertEquals(user.getToken(), again.getToken());
    }

    @Test
    public void accountActionsSendTheirBroadcasts() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        Me2GameUserInfo user = host.login();

        Result<Me2GameUserInfo> bound = new Result<>();
        sdk.bindAccount(host.game, bound);
        // bindAccount only queues a service start, and bound is filled only once deliverServices
        // hands that intent to the service.
        host.deliverServices();
        assertEquals(user.getUid(), bound.data.getUid());
        assertEquals(0, lastBroadcast("com.beldara.twgame.intent.bind").getIntExtra("result_code", -1));

        Result<Me2GameUserInfo> changed = new Result<>();
        sdk.changeAccount(host.game, changed);
        host.deliverServices();
        assertNotEquals(user.getUid(), changed.data.getUid());
        assertTrue(lastBroadcast("com.beldara.twgame.intent.change_account")
                .getStringExtra("result_data").contains(changed.data.getUid()));

        // Clearing first makes the count below cover only what showPersonalCenter triggers:
        // exactly one bind broadcast, carrying the changed account's uid.
        shadowOf(host.app).clearBroadcastIntents();
        sdk.showPersonalCenter(host.game);
        host.deliverServices();
        assertTrue(lastBroadcast("com.beldara.twgame.intent.bind")
                .getStringExtra("result_data").contains(changed.data.getUid()));
        assertEquals(1, broadcasts("com.beldara.twgame.intent.bind").size());
    }

    @Test
    public void payIsUnpaidUnlessThePluginLetsItPay() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        host.login();
        Me2GameOrderInfo order = new Me2GameOrderInfo();
        order.setOrderSerial("order-1");
        order.setProductId("gem_100");
        order.setProductName("100 gems");
        order.setProductPrice("0.99");
        order.setCurrencyType("USD");
        order.setExtInfo("server-2");

        Result<Me2GameOrderInfo> unpaid = new Result<>();
        // Pay is refused here because TestHost.resetProcess set setPayAllowed(false), so the
        // callback gets a non-zero code and no order.
        sdk.pay(host.game, order, unpaid);
        host.deliverServices();
        assertNotEquals(0, unpaid.code);
        assertNull(unpaid.data);

        // setPayAllowed is static on the bridge service, and TestHost.resetProcess turns it back
        // off before the next test.
        PayPluginBridgeService.setPayAllowed(true);
        Result<Me2GameOrderInfo> paid = new Result<>();
        sdk.pay(host.game, order, paid);
        host.deliverServices();
        assertEquals(0, paid.code);
        assertEquals("order-1", paid.data.getOrderSerial());
        assertEquals("gem_100", paid.data.getProductId());
        assertEquals("0.99", paid.data.getProductPrice());
        assertEquals("USD", paid.data.getCurrencyType());
        assertEquals("server-2", paid.data.getExtInfo());
    }

    @Test
    public void versionsAnswer() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        Result<Me2GameVersionInfo> plugin = new Result<>();
        // getPluginVersion goes through the bridge and needs deliverServices. getVersion answers
        // without any service start, since sdkVersion is read with no delivery in between.
        sdk.getPluginVersion(host.game, plugin);
        host.deliverServices();
        assertEquals(PayPluginBridgeService.VERSION_CODE, plugin.data.getVersionCode());
        assertEquals(PayPluginBridgeService.VERSION_NAME, plugin.data.getVersionName());

        Result<Me2GameVersionInfo> sdkVersion = new Result<>();
        sdk.getVersion(host.game, sdkVersion);
        assertEquals("1.0.3", sdkVersion.data.getVersionName());
    }

    @Test
    public void actionsAreRefusedBeforeInitAndBeforeLogin() throws Exception {
        Result<Me2GameUserInfo> early = new Result<>();
        sdk.login(host.game, early);
        // Before init, login starts no service at all, and getNextStartedService returns null when
        // its queue is empty.
        assertNull(shadowOf(host.app).getNextStartedService());

        assertEquals(0, host.init(TestHost.setting("game-1")));
        Result<Me2GameUserInfo> bound = new Result<>();
        sdk.bindAccount(host.game, bound);
        // Before login, bindAccount is refused with a toast, and no service start is queued.
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedService());

        host.login();
        // After exit the SDK needs a new init. Login then starts no service, and early still holds
        // MIN_VALUE, so its callback never ran.
        sdk.exit(host.game);
        host.deliverServices();
        sdk.login(host.game, early);
        assertNull(shadowOf(host.app).getNextStartedService());
        assertEquals(Integer.MIN_VALUE, early.code);
    }

    @Test
    public void aNewProcessRestoresTheSavedAccountAtInit() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        Me2GameUserInfo user = host.login();

        // A new TestHost clears the SDK's statics as a new process would. The account must come
        // back from state stored outside them, and login then goes out as ACTION_RELOGIN.
        host.close();
        host = new TestHost(4);
        assertEquals(0, host.init(TestHost.setting("game-1")));
        Me2GameUserInfo restored = host.login();
        assertEquals("ACTION_RELOGIN", host.deliveredActions.get(host.deliveredActions.size() - 1));
        assertEquals(user.getUid(), restored.getUid());
    }
}
