/*
 * Runs a local HttpServer that records the query string, Content-Type and raw body of the request
 * it gets and answers with fixed JSON. saveCroppedImage writes a bitmap to a non-empty JPEG file,
 * and uploadFileGet posts that file to the URL and returns the reply body as a String. The first
 * test checks that the query survives unchanged and that the body is multipart form data holding
 * the file under the given field name. The second stops the server first and expects an empty
 * string rather than null.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** FileUpload: the avatar is posted as a multipart file part to the ModifyInfo URL, and the reply comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUploadTest {
    private HttpServer server;
    /**
     * Filled by the handler during uploadFileGet, which returns the reply directly, so they are
     * set once it returns.
     */
    private String query, contentType, body;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            // ISO-8859-1 maps each byte to one char, so the binary JPEG inside the body can be
            // matched exactly against the file decoded the same way.
            body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            byte[] reply = "{\"status\":\"1\",\"list\":{\"imgsrc\":\"Uploads/9.jpg\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsTheCroppedAvatarUnderTheFieldAndReturnsTheReply() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File avatar = new FileUpload().saveCroppedImage(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888), ctx);
        byte[] jpeg = Files.readAllBytes(avatar.toPath());
        assertTrue(jpeg.length > 0);

        // The query is already percent-encoded and must reach the server unchanged, neither
        // decoded nor encoded again.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/home/user/modifyInfo?uid=9&name=%E5%BC%A0";
        String reply = FileUpload.uploadFileGet(avatar, url, "img", ctx);

        assertEquals("{\"status\":\"1\",\"list\":{\"imgsrc\":\"Uploads/9.jpg\"}}", reply);
        assertEquals("uid=9&name=%E5%BC%A0", query);
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first '=' of the Content-Type header.
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        assertTrue(body.contains("Content-Disposition: form-data; name=\"img\"; filename=\"" + avatar.getName() + "\""));
        // the part holds exactly the file's bytes, then the closing boundary
        String part = new String(jpeg, StandardCharsets.ISO_8859_1);
        // Part headers end in a blank line, then come the file bytes, CRLF and the closing
        // delimiter with its trailing "--"; any extra byte breaks the match.
        assertTrue(body.contains("\r\n\r\n" + part + "\r\n--" + boundary + "--"));
    }

    @Test
    public void anUnreachableServerGivesAnEmptyReplyNotNull() {
        Context ctx = RuntimeEnvironment.getApplication();
        File avatar = new FileUpload().saveCroppedImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), ctx);
        // The port is kept before stopping, so the URL points at a closed port and the connection
        // fails.
        int port = server.getAddress().getPort();
        server.stop(0);
        assertEquals("", FileUpload.uploadFileGet(avatar, "http://127.0.0.1:" + port + "/x", "img", ctx));
    }
}
