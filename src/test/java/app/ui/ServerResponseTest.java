/*
 * Builds these classes from literal JSON strings and checks the values screens read from them.
 * ServerResponse is checked for its status code, error message and response time, ModelParser for
 * its yes/no flags, and ConfigResponse for its launch settings.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How every screen reads the backend's reply: the envelope, the padded status and the yes/no flags. */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseTest {

    @Test
    public void statusIsReadFromEitherEnvelopeAndMayBePadded() throws Exception {
        // Here the status sits under the mAppData wrapper with spaces around it, and it still
        // reads as 16.
        ServerResponse wrapped = new ServerResponse(
                "{\"mAppData\":{\"businessOutput\":{\"opStatus\":\"   16 \",\"errorMessage\":\"Session expired\"}}}");
        assertEquals(16, wrapped.getCode());
        assertEquals("Session expired", wrapped.getErrorMessage());

        // With no mAppData wrapper, businessOutput at the top level is read directly, and
        // responseTime comes back as a long.
        ServerResponse bare = new ServerResponse("{\"businessOutput\":{\"opStatus\":\"0\",\"responseTime\":\"300000\"}}");
        assertEquals(0, bare.getCode());
        assertEquals(300000L, bare.getResponseTime());

        // A status that is not a number gives -1 rather than throwing.
        assertEquals(-1, new ServerResponse("{\"businessOutput\":{\"opStatus\":\"busy\"}}").getCode());
    }

    @Test
    public void flagsAcceptYYesAndTrueOnly() throws Exception {
        // "1", a JSON null and an absent key all read as false.
        JSONObject flags = new JSONObject("{\"a\":\"Y\",\"b\":\"yes\",\"c\":\"TRUE\",\"d\":\"1\",\"e\":null}");
        assertTrue(ModelParser.Companion.optBoolean(flags, "a"));
        assertTrue(ModelParser.Companion.optBoolean(flags, "b"));
        assertTrue(ModelParser.Companion.optBoolean(flags, "c"));
        assertFalse(ModelParser.Companion.optBoolean(flags, "d"));
        assertFalse(ModelParser.Companion.optBoolean(flags, "e"));
        assertFalse(ModelParser.Companion.optBoolean(flags, "missing"));
    }

    @Test
    public void launchSettingsAreReadWithoutAnImageBaseUrl() throws Exception {
        // The settings carry no image base URL key, and parsing still succeeds.
        ConfigResponse config = new ConfigResponse("{\"appLaunchData\":{\"param1\":\"/livechat\"},"
                + "\"capability\":{\"communicationChannel\":\"https\",\"encryption\":\"yes\"}}");
        assertEquals("/livechat", config.getParam1Value());
        assertTrue(config.httpsEnabled);
        assertTrue(config.encryptionEnabled);
    }
}
