package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldara.twgame.sdk.internal.PluginFiles;
import com.beldara.twgame.sdk.internal.SdkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
    public void initDownloadsAndInstallsThePluginThenReportsSuccess() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        assertTrue(new File(PluginFiles.getPluginDir(host.app), "PayPlugin_4.apk").isFile());
        assertTrue(SdkState.getInstance().isSdkReady());
    }
}
