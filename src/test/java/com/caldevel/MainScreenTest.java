package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldevel.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ReplacementServer server;

    @Before
    public void startServer() {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginOpensTheMainScreen() {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        AppRun.tapService(main, "1");
        System.out.println(AppRun.texts(main.getWindow().getDecorView()));
        assertTrue(com.caldevel.appcontrol.AppController.serviceTypeId.contains("1"));
    }
}
