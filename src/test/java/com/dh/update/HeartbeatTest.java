/*
 * Tests DHHeartbeatManager against a local HTTPS server. setUp makes a fresh self-signed key pair
 * with keytool, serves with it, and names its store as the JVM trust store so the SDK's HTTPS
 * requests accept localhost; tearDown stops the heartbeat and the server and clears those
 * properties. The server records each request's raw query and answers with a JSON carrying
 * dev_uuid. One test follows a China login through the heartbeat to the game callback, and the
 * other checks that start, stop, start with a busy executor leaves one loop.
 */
package com.dh.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dh.TestSupport;
import com.dh.api.DHApiManager;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.platform.channel.google.DHPlatform2google;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

// The JDK's TLS: its default trust managers follow the trustStore properties, while Conscrypt
// keeps the first default it made.
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HeartbeatTest {

    /**
     * Returned by the server as dev_uuid and sent at login as mobileinfo; every answer to the game
     * must carry it.
     */
    private static final String UUID = "0f1e2d3c-uuid";
    private static final String PASS = "changeit";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The raw query of each heartbeat request, in arrival order.
     */
    private final BlockingQueue<String> ttls = new LinkedBlockingQueue<String>();
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        File store = new File(folder.getRoot(), "hb.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "hb", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
        // Reads keytool's merged output, so the process can't block on a full pipe before it
        // exits.
        keytool.getInputStream().readAllBytes();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, keytool.exitValue());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // The server side needs only its key managers; null takes the default trust managers and
        // random source.
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/hb", exchange -> {
            ttls.add(exchange.getRequestURI().getRawQuery());
            byte[] body = ("{\"data\":{\"dev_uuid\":\"" + UUID + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // The heartbeat is stopped before the server, so no loop keeps sending to a closing
        // server.
        DHHeartbeatManager.stopHeartbeat();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaLoginSendsHeartbeatUntilStopped() throws Exception {
        Activity activity = TestSupport.activity();
        DHPlatform2google.getInstance().signIn("{\"accountid\":12345,\"account\":\"a\",\"token\":\"t\","
                + "\"logintype\":1,\"mobileinfo\":\"" + UUID + "\",\"userinfo\":{\"indulge\":{"
                + "\"realNameAuthLevel\":0,\"indulgeLevel\":0,\"bindPhone\":0,\"indulge\":0,\"isRealNameAuth\":0,"
                + "\"isAdult\":1,\"age\":20,\"heartbeatValue\":1,\"sdkInfo\":\"x\"}}}");
        CacheManager.init(activity);
        // Interval 0 sends beats back to back; gamepart 7 appears in the query.
        CacheManager.put("heartbeat", "{\"interval\":0,\"acptapi\":\"https://localhost:"
                + server.getAddress().getPort() + "/hb\",\"gamepart\":\"7\"}");
        TestSupport.Answers game = new TestSupport.Answers();
        // Heartbeat answers go to DHApiManager.mCallback, not to the callback passed to login.
        DHApiManager.mCallback = game;
        DHApiManager.getInstance().login(activity, new TestSupport.Answers());

        String ttl = ttls.poll(10, TimeUnit.SECONDS);
        DHHeartbeatManager.stopHeartbeat();
        assertFalse(TestSupport.heartbeatStarted());
        assertNotNull("no heartbeat request", ttl);
        // The query joins the account id, token, device id and gamepart with other values, in a
        // fixed order, separated by commas.
        assertEquals("ttl=12345,1001,1,t," + DHDeviceUtils.getDeviceMD5(activity) + ",7,1001", ttl);

        // After the stop the loop posts nothing more: a second pass over the executor sends no request.
        TestSupport.drain();
        // Clearing between the two drains discards requests from beats that were already under way
        // at the stop.
        ttls.clear();
        TestSupport.drain();
        assertTrue(ttls.isEmpty());

        // Runs the main-looper work that delivers the heartbeat answers to the game callback.
        TestSupport.idle();
        assertFalse(game.list.isEmpty());
        for (String answer : game.list) {
            // Every answer has request code 32, result 0, and the server's data object as the
            // message.
            assertEquals("32 0 {\"dev_uuid\":\"" + UUID + "\"}", answer);
        }
    }

    @Test
    public void aStartAfterAStopWhileATaskWaitsLeavesOneLoop() throws Exception {
        Activity activity = TestSupport.activity();
        CacheManager.put("heartbeat", "{\"interval\":0,\"acptapi\":\"https://localhost:"
                + server.getAddress().getPort() + "/hb\",\"gamepart\":\"7\"}");
        String login = "{\"accountid\":\"12345\",\"token\":\"t\",\"logintype\":\"LoginType_Common\",\"mobileinfo\":\"m\"}";
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Blocks the executor so both start calls queue their tasks behind this one before either
        // runs.
        ExecutorManager.post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        DHHeartbeatManager.startHeartbeat(activity, login, new TestSupport.Answers());
        // The stop comes between the starts while the first start's task is still waiting.
        DHHeartbeatManager.stopHeartbeat();
        DHHeartbeatManager.startHeartbeat(activity, login, new TestSupport.Answers());
        // runs after both waiting tasks, and after what they post next
        ExecutorManager.post(() -> {
            DHHeartbeatManager.stopHeartbeat();
            ExecutorManager.post(done::countDown);
        });
        // Releases the executor, so the queued tasks run in order.
        hold.countDown();
        // 30 seconds allows for the handshakes and the beats that run before the final stop.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // the two waiting tasks, then the next beat of the one loop they leave
        assertEquals(3, ttls.size());
    }
}
