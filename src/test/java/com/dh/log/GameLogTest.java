/*
 * Runs the game and server log handlers end to end against a local HTTP server and a temporary
 * folder. The first test registers DHGameHandler for tag 101, sends two events through
 * DHTrackAgent, and compares the posted bodies with the cached file lines and with the record's
 * merged fields. The second test registers DHServerHandler for tag 301 and checks that an error
 * lands in the current hour's crash file. Registrations outlive a test, so tearDown points tag 101
 * at a recorder.
 */
package com.dh.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dh.TestSupport;
import com.dh.log.game.DHGameHandler;
import com.dh.log.server.DHServerHandler;
import com.dh.log.server.util.FileUtils;
import com.dh.log.server.util.TimeUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled on the server's thread and read by the test with a timeout, so the blocking queue
     * hands bodies between the two threads.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/log", exchange -> {
            posts.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 200 with length -1 sends no body; 200 is the only status upload accepts.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Later tests' events go to a recorder, not to this stopped server and deleted folder.
        TestSupport.Records.register(RuntimeEnvironment.getApplication());
    }

    private String nextPost() throws InterruptedException {
        // Waits up to 10 seconds, so a missing upload fails the test instead of hanging it.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload", post);
        // The server handler puts the method first, so this also checks that upload used POST.
        assertEquals("POST ", post.substring(0, 5));
        return post.substring(5);
    }

    @Test
    public void eventsArePostedAndCachedAsRecords() throws Exception {
        Activity activity = TestSupport.activity();
        String dir = folder.getRoot().getPath();
        // The put values dev_os and product_id must appear in every record, and the cache goes to
        // the temporary folder.
        DHLogInit.builder().context(activity).tag("101").baseInfo(DHLogBaseInfo.class)
                .register(new DHGameHandler()).url("http://localhost:" + server.getAddress().getPort() + "/log")
                .put("dev_os", "ios").put("product_id", "1001").fileDirectory(dir).build();
        DHTrackAgent.getInstance().event("lv_up", "{\"roleId\":\"r1\"}");
        DHTrackAgent.getInstance().event("lv_up", "{\"roleId\":\"r2\"}");

        String first = nextPost();
        String second = nextPost();
        // The file FileUtils picks for type lv_up at level 'd'.
        File cache = FileUtils.getLogPath(dir, "lv_up", 'd');
        // One line per record, identical to what was posted, in posting order.
        assertEquals(Arrays.asList(first, second), Files.readAllLines(cache.toPath()));
        JSONObject a = new JSONObject(first);
        JSONObject b = new JSONObject(second);
        assertEquals("ios", a.getString("dev_os"));
        assertEquals("1001", a.getString("product_id"));
        assertEquals(activity.getPackageName(), a.getString("pkg_name"));
        assertEquals("lv_up", a.getString("log_type"));
        assertEquals("r1", a.getString("roleId"));
        assertEquals("r2", b.getString("roleId"));
        // record_id changes per record while session_id is shared; both are 32 characters long.
        assertEquals(32, a.getString("record_id").length());
        assertNotEquals(a.getString("record_id"), b.getString("record_id"));
        assertEquals(32, a.getString("session_id").length());
        assertEquals(a.getString("session_id"), b.getString("session_id"));
    }

    private static File hourFile(String dir) {
        // Builds the path log/error/year/month/day/crash/hour.log from the current time.
        return new File(dir, "log/error/" + TimeUtils.getYear() + "/" + TimeUtils.getMonth() + "/"
                + TimeUtils.getDay() + "/crash/" + TimeUtils.getHour() + ".log");
    }

    @Test
    public void serverErrorGoesToTheHourFile() throws Exception {
        String dir = folder.getRoot().getPath();
        DHLogInit.builder().tag("301").register(new DHServerHandler()).fileDirectory(dir).build();
        // The path is taken before and after the event, so a run that crosses an hour boundary
        // still finds the file under one of the two.
        File before = hourFile(dir);
        DHLogger.e("crash", "301", "boom");
        File file = hourFile(dir).exists() ? hourFile(dir) : before;
        // The file holds exactly the message, one line, with no added fields.
        assertEquals(Collections.singletonList("boom"), Files.readAllLines(file.toPath()));
    }
}
