/*
 * Covers SDK init: downloading and installing the pay plugin, starting the bridge, refusals, and
 * deferred plugin updates. Tests run against TestHost's local API server, which offers plugin
 * version 4 until setPluginVersion changes it. TestHost.init runs the started InitActivity and
 * returns the init callback's code. It returns Integer.MIN_VALUE when no activity was started or
 * when the callback was never called.
 */
package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beldara.twgame.sdk.internal.PayPluginPrefs;
import com.beldara.twgame.sdk.internal.PluginFiles;
import com.beldara.twgame.sdk.internal.SdkConfig;
import com.beldara.twgame.sdk.internal.SdkController;
import com.beldara.twgame.sdk.internal.SdkState;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(4);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void initDownloadsAndInstallsThePluginThenStartsTheBridge() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        // The downloaded plugin is stored in the plugin directory with its version number in the
        // file name.
        assertTrue(new File(PluginFiles.getPluginDir(host.app), "PayPlugin_4.apk").isFile());
        assertTrue(SdkState.getInstance().isSdkReady());
        // A successful init delivers exactly one service start, the bridge bind, and nothing else.
        assertEquals(Arrays.asList("BIND_SERVICE"), host.deliveredActions);
        assertTrue(host.server.getRequests().get(0).contains("gamebarId=game-1"));

        // a second init is refused: nothing starts and its callback is never called
        assertEquals(Integer.MIN_VALUE, host.init(TestHost.setting("game-1")));
    }

    @Test
    public void initIsRefusedWithoutGameIdOrServer() throws Exception {
        // An empty game id is refused before any activity starts, so the callback never runs and
        // init returns MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, host.init(TestHost.setting("")));
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // A host that cannot be reached makes init fail with a non-zero code. It leaves no setting
        // stored and the SDK not ready.
        SdkConfig.setApiHost("http://127.0.0.1:1");
        assertNotEquals(0, host.init(TestHost.setting("game-1")));
        assertNull(SdkState.getInstance().getSetting());
        assertFalse(SdkState.getInstance().isSdkReady());

        // a success reply without its result object is no version either
        HttpServer noResult = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noResult.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"StatusCode\":1}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        noResult.start();
        // The API host is pointed at a local server that replies with StatusCode 1 but no result
        // object.
        SdkConfig.setApiHost("http://127.0.0.1:" + noResult.getAddress().getPort());
        assertNotEquals(0, host.init(TestHost.setting("game-1")));
        // stop(0) closes the server without waiting for open exchanges.
        noResult.stop(0);
    }

    @Test
    public void aNonForcedUpdateIsInstalledAtTheNextInit() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        // A non-forced version 5 is only fetched at the next init and kept as the temporary
        // version, while 4 stays installed. The init after that promotes 5 and resets the
        // temporary version to 0.
        host.server.setPluginVersion(5, false);
        // exit comes before each later init, since a second init is refused without it.
        SdkController.getInstance().exit(host.game);
        assertEquals(0, host.init(TestHost.setting("game-1")));
        PayPluginPrefs prefs = PayPluginPrefs.getInstance(host.app);
        assertEquals(4, prefs.getVersionCode());
        assertEquals(5, prefs.getTempVersionCode());

        SdkController.getInstance().exit(host.game);
        assertEquals(0, host.init(TestHost.setting("game-1")));
        assertEquals(5, prefs.getVersionCode());
        assertEquals(0, prefs.getTempVersionCode());
    }
}
