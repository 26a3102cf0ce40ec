/*
 * Handles a Firebase token refresh by fetching the token without logging it, then reading the
 * value stored under 15002 in EventTracker. Unless that value is null or "false" in any letter
 * case, it saves a session: in production the string from NativeCipher.encode() is passed as a
 * UTF-8 stream, and otherwise null is passed. Failures while saving are logged, and any other
 * exception is swallowed without a trace.
 */
package com.alnoto.selfcare.safaricom.analtyics;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import app.crypto.NativeCipher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import app.ui.CommunicationConfig;
import app.ui.EventTracker;
import app.ui.Logger;
import app.ui.SessionStore;

public class SafariFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        try {

            // the token itself is not written to the log
            FirebaseInstanceId.getInstance().getToken();
            Logger.info("FirebaseIIDService", "Refreshed token");
            String blockHakikisha = EventTracker.getInstance().readValue(15002);

            // A null value and any casing of "false" both skip the session step; every other value
            // goes on to save a session.
            if (blockHakikisha != null && !blockHakikisha.equalsIgnoreCase("false")) {
                try{

                    if (CommunicationConfig.getInstance().isProduction()) {
                        String certificate = NativeCipher.encode();
                        // The string is turned into UTF-8 bytes so that SessionStore receives a
                        // stream rather than a String.
                        InputStream certificateStream = new ByteArrayInputStream(certificate.getBytes(Charset.forName("UTF-8")));
                        SessionStore.saveSession(certificateStream);
                    }

                    else {
                        SessionStore.saveSession(null);
                    }
                }
                catch (Exception e){
                    Logger.error("SafariFirebaseInstanceIdService", "onTokenRefresh", e);
                }
            }
        } catch (Exception ex){

        }

    }

}
