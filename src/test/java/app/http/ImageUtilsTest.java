/*
 * Checks ImageUtils' HTTP and decoding helpers: a request whose read times out, URL-encoding of
 * parameters, and zigzag and orientation conversions.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import network.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Test
    public void readTimeOutBecomes408() throws Exception {
        // A loopback server that accepts the connection but never answers, so the request connects
        // and then its read times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try (Socket s = silent.accept()) {
                    Thread.sleep(40000);
                } catch (Exception ignored) {
                }
            });
            // Daemon, so the sleeping thread can't keep the JVM alive after the test.
            accept.setDaemon(true);
            accept.start();
            ApiResponse response = ImageUtils.postRequest("http://127.0.0.1:" + silent.getLocalPort() + "/api/prices",
                new HashMap<>(), new HashMap<>());
            // The timeout is reported as status 408 with an empty body rather than thrown.
            assertEquals(408, response.statusCode);
            assertEquals("", response.body);
        }
    }

    @Test
    public void encodeParamsDropsNullValues() throws Exception {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b");
        params.put("skip", null);
        params.put("n", "1&2");
        // The null value is dropped, the space becomes '+', and '&' is escaped as %26, all in
        // insertion order.
        assertEquals("q=a+b&n=1%262", ImageUtils.encodeParams(params));
    }

    @Test
    public void zigZagAndExifOrientation() {
        // Zigzag decoding maps odd values to negatives: 3 gives -2, 4 gives 2 and 1 gives -1.
        assertEquals(-2, ImageUtils.decodeZigZag(3));
        assertEquals(2, ImageUtils.decodeZigZag(4));
        assertEquals(-1L, ImageUtils.decodeZigZagLong(1L));
        assertEquals(5, ImageUtils.toExifOrientation(4));
        assertEquals(1, ImageUtils.toExifOrientation(6));
    }
}
