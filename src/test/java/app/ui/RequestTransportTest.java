/*
 * Runs requests end to end through the app's transport classes. Three tests use
 * CommunicationManager against a backend that is started before each test and stopped after it.
 * Two use ConnectionController and XipController against a throwaway local HTTP server. Every call
 * is asynchronous, so each test polls for up to 500 rounds: it idles the main looper, then sleeps
 * 20 ms, which gives about ten seconds, until a callback fills an array slot. The shared header
 * table starts with two content headers, and registration adds the line's number and device id, so
 * every later send in that test carries them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.backend.BackendStandIn;
import app.backend.Subscriber;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's request path: map body, encoded over pinned TLS by CommunicationManager, reply decoded and parsed. */
@RunWith(RobolectricTestRunner.class)
public class RequestTransportTest {

    /**
     * JUnit builds a new test instance for each test method, so headers added by one test never
     * reach another.
     */
    private final Hashtable<String, String> headers = new Hashtable<>();

    @Before
    public void start() throws Exception {
        BackendStandIn.start();
        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/json");
    }

    @After
    public void stop() {
        BackendStandIn.stop();
    }

    @Test
    public void registerSendMoneyAndSeeItOnTheStatement() throws Exception {
        Subscriber alice = BackendStandIn.backend().provision("0712000001", "Alice", "Wanjiru");
        alice.mpesa = new BigDecimal("1000.00");
        BackendStandIn.backend().provision("0712000002", "Brian", "Otieno");

        // register: the OTP goes out by SMS, verifying it binds the device
        DeviceIdentity pending = new DeviceIdentity(send(12, "register", "serviceInstance", "0712000001", "emailId", "a@example.com"));
        String sms = BackendStandIn.backend().lastSmsTo("254712000001");
        // Keeps only the six-digit code, as long as the SMS text reaches it through non-digits.
        // For example, "Your code is 123456." becomes "123456".
        String otp = sms.replaceAll("\\D*(\\d{6}).*", "$1");
        // The verification requests must carry the number and device id from the pending
        // registration, so the backend can bind that device.
        headers.put("X-MobileCare-MSISDN", pending.getMsisdn());
        headers.put("X-MobileCare-DeviceClientID", pending.getDeviceClientId());
        // A wrong code is refused with status 23, and the real code then still succeeds with 0.
        assertEquals(23, new ServerResponse(send(24, "register", "serviceInstance", "0712000001", "otp", "000000x")).getCode());
        assertEquals(0, new ServerResponse(send(24, "register", "serviceInstance", "0712000001", "otp", otp)).getCode());

        ServerResponse sent = new ServerResponse(send(14, "viewMyService", "serviceId", "CUSTOMERSENDMONEY",
                "action", "0712000002", "charges", "200", "p7", "0"));
        assertEquals(0, sent.getCode());
        // 1000.00 minus the 200 sent and the 7.00 cost reported in the reply leaves 793.00.
        assertEquals("7.00", sent.getTransactionCost());
        assertEquals(new BigDecimal("793.00"), alice.mpesa);
        assertEquals(new BigDecimal("200.00"), BackendStandIn.backend().subscriber("254712000002").mpesa);

        MiniStatement statement = new MiniStatement(send(73, "viewOffers", "offerCategory", "MINISTMT"));
        // The statement entry's id is the first ten characters of the transfer's reference number.
        assertEquals(sent.getSrRefNumber().substring(0, 10), statement.getStatements().get(0).getId());
        assertEquals("-200.00", statement.getStatements().get(0).getAmount());

        // Once the line is bound, a request from any other device id gets status 16.
        headers.put("X-MobileCare-DeviceClientID", "another-device");
        assertEquals(16, new ServerResponse(send(5, "myBalance")).getCode());
    }

    @Test
    public void encodedReplyIsDecodedThoughAPlainRequestFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = CommunicationConfig.getInstance().getServerUrl(context, true) + "myBalance";
        final String[] reply = new String[2];
        PaymentCallback callback = new PaymentCallback() {
            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onResponse(String name, int tag, String response, Exception e) {
                // A null reply is stored as "" so that the polling loop, which waits for non-null
                // slots, still ends.
                reply[tag] = response == null ? "" : response;
            }

            @Override
            public void validateResponse(String response, int tag, boolean isCached) {
            }
        };
        // Both requests go to the same URL and differ in their tag and last flag. The tag is the
        // index into reply, and only the tag-0 reply, sent with true, is checked to be JSON.
        CommunicationManager.getInstance().sendRequest(context, "", 0, url, "", headers, callback, 1, false, ResponseFormat.DEFAULT, 10000, true);
        CommunicationManager.getInstance().sendRequest(context, "", 1, url, "", headers, callback, 1, false, ResponseFormat.DEFAULT, 10000, false);
        for (int i = 0; i < 500 && (reply[0] == null || reply[1] == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(reply[0], reply[0].startsWith("{"));
    }

    @Test
    public void cardServerStatusReachesItsListenerOnTheMainThread() throws Exception {
        HttpServer server = cardServer();
        final String[] reply = new String[1];
        final boolean[] offMainThread = new boolean[1];
        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onStatus(String status) {
                // The flag is ORed across every status callback, so one call off the main looper
                // is enough to fail the test.
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }

            @Override
            public void onResponse(String error) {
                reply[0] = error;
            }

            @Override
            public void onError(String response) {
                reply[0] = response;
            }
        };
        new ConnectionController(RuntimeEnvironment.getApplication(), listener)
                .connect("http://127.0.0.1:" + server.getAddress().getPort() + "/", 1, "{}", null, false);
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The server stops before the asserts, so a failed assertion does not leave its port open.
        server.stop(0);
        assertEquals("0000|Done", reply[0]);
        assertFalse(offMainThread[0]);
    }

    @Test
    public void cardServerReplyThatIsNotJsonStillReachesTheHandler() throws Exception {
        HttpServer server = cardServer();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points the stored settings at the local server and declares a JSON content type, though
        // the server answers in plain text. commit writes them synchronously, before the
        // controller is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("XHSCFG", Context.MODE_PRIVATE).edit()
                .putString("XHS-URL", url).putString("XHS-CTYPE", "application/json").commit();
        final Bundle[] reply = new Bundle[1];
        XipController controller = new XipController("254712000001");
        // The handler is bound to the main looper, so handleMessage runs only when the polling
        // loop idles that looper.
        controller.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.getData();
            }
        });
        String request = controller.buildRequest(new XipRequest(RuntimeEnvironment.getApplication(), "254712000001").getExidType(), "254712000001");
        controller.startRequest(request, url);
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
        assertNotNull(reply[0]);
        assertEquals("0000|Done", reply[0].getString("statusStr"));
    }

    /** POSTs one map request through CommunicationManager and returns the decoded reply. */
    private String send(int id, String path, String... fields) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        // Fields come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        String url = CommunicationConfig.getInstance().getServerUrl(context, true) + path;
        final String[] reply = new String[1];
        final Exception[] error = new Exception[1];
        PaymentCallback callback = new PaymentCallback() {
            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onResponse(String name, int tag, String response, Exception e) {
                reply[0] = response;
                error[0] = e;
            }

            @Override
            public void validateResponse(String response, int tag, boolean isCached) {
            }
        };
        // The map is serialized into the request body. The id doubles as the callback tag, which
        // is ignored here.
        CommunicationManager.getInstance().sendRequest(context, "", id, url, MapSerializer.serialize(params),
                headers, callback, 1, false, ResponseFormat.DEFAULT, 10000, true);
        // Waits until either a reply or an exception arrives, or until about ten seconds have
        // passed.
        for (int i = 0; i < 500 && reply[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails on a transport exception, or on a timeout with no reply at all.
        assertNull(error[0]);
        assertNotNull(reply[0]);
        return reply[0];
    }

    /** A local card server that answers every request with 200 "0000|Done". */
    private static HttpServer cardServer() throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // 9 is the exact byte length of "0000|Done", so the reply is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, 9);
            exchange.getResponseBody().write("0000|Done".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        return server;
    }
}
