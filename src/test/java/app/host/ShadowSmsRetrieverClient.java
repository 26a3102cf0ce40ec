package app.host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Google Play services, the phone's host program that Robolectric lacks, where the
 * SMS Retriever client (play-services-auth-api-phone 17.0.0, whose SmsRetriever.getClient returns
 * this internal class) asks it to start listening: the start succeeds, as on a phone with Play
 * services. No SMS is delivered afterwards. Registered for every run in robolectric.properties.
 */
@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzj", isInAndroidSdk = false)
public class ShadowSmsRetrieverClient {

    @Implementation
    protected Task<Void> startSmsRetriever() {
        // The task is already complete, so success listeners run even when added after this
        // returns.
        return Tasks.forResult(null);
    }
}
