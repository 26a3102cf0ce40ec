package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The response cache that the request path reads before it goes to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCacheStoreTest {

    @Test
    public void freshEntriesAreServedExpiredOnesDroppedAndCommentsKeptApart() {
        ResponseCacheStore store = ResponseCacheStore.getInstance(RuntimeEnvironment.getApplication());
        store.open(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // The third and fourth arguments are the save time and the lifetime in ms. Saved 1 s ago
        // with a 60 s lifetime is fresh; saved 120 s ago is expired.
        store.saveResponse(5, "{\"fresh\":1}", String.valueOf(now - 1000), "60000", null);
        store.saveResponse(6, "{\"old\":1}", String.valueOf(now - 120000), "60000", null);

        assertEquals("{\"fresh\":1}", store.getResponse(5, true));
        assertNull(store.getResponse(6, true));
        // the expired row was removed, so even without the expiry check nothing is left
        assertNull(store.getResponse(6, false));

        // The last argument ties the entry to a number, and a lookup under any other number gets
        // nothing.
        store.saveResponse(7, "a", String.valueOf(now - 10), "60000", "254700000001");
        assertEquals("a", store.getSpecialResponse(7, "254700000001", true));
        assertNull(store.getSpecialResponse(7, "254700000002", true));
    }
}
