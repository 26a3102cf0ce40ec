/*
 * Collects ShareablePayload messages, writes them as one encoded summary into a caller's
 * StringBuilder, then keeps only the messages marked for every message. Messages marked PERSISTENT
 * are stored in the file ro_extmeta.dat and reloaded by a background thread started from the
 * constructor. A static lock guards messages and totalSize wherever appendTo and that loader
 * thread touch them.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DumpWriter {
    /**
     * Static, so every instance synchronizes on the same object.
     */
    private static final Object lock = new Object();
    List<ShareablePayload> messages = new ArrayList<>();
    /**
     * Holds the running sum of totalLength() over the messages in the list.
     */
    int totalSize = 0;
    boolean enabled = false;

    private Context context;

    public DumpWriter() {
        context = SdkMonitor.getContext();
        AppSettings settings = SdkMonitor.getSettingsStore();
        if(settings != null) {
            enabled = settings.isDumpEnabled();
        }
        // Loading runs on a new thread, so when the constructor returns the persisted messages may
        // not be in the list yet.
        loadPersisted();
    }

    /**
     * With a null builder this returns at once, and retainEachMessage is not run, so the messages
     * stay.
     */
    public void appendTo(StringBuilder builder) {
        synchronized (lock) {
            if(builder == null) {
                return;
            }

            String encoded = buildSummary();
            if (!TextUtils.isEmpty(encoded)) {
                builder.append(encoded);
            }

            // This runs after the summary is appended, so messages not marked TO_EACH_MESSAGE
            // appear in exactly one summary and are then dropped.
            retainEachMessage();
        }
    }

    void retainEachMessage() {
        if (!messages.isEmpty()) {
            // Keep only the messages meant for every message
            List<ShareablePayload> updatedList = new ArrayList<>();
            // The size is rebuilt from only the messages that are kept.
            int updatedTotalSize = 0;
            for (ShareablePayload msg : messages) {
                if (msg.delivery == ShareablePayload.DeliveryMode.TO_EACH_MESSAGE) {
                    updatedList.add(msg);
                    updatedTotalSize = updatedTotalSize + msg.totalLength();
                }
            }

            // The file is removed even when no message is kept, so with nothing left it stays
            // deleted.
            deletePersisted();// cleanup

            messages.clear();
            totalSize = 0;

            if(!updatedList.isEmpty()) {
                // Update the member fields and write the persistent ones again
                messages = updatedList;
                totalSize = updatedTotalSize;
                // Only kept messages that are also PERSISTENT get written back.
                persistAll();
            }
        }
    }

    private String buildSummary() {
        if (!messages.isEmpty()) {
            StringBuilder result = new StringBuilder();
            // The output has the form MPSH{v{1}<encoded messages>}, with each message's
            // toEncodedString output placed in list order.
            result.append("MPSH{").append("v{1}");
            for(ShareablePayload msg: messages) {
                result.append(msg.toEncodedString());
            }

            return result.append("}").toString();
        }

        // An empty list yields an empty string, which appendTo does not append.
        return "";
    }

    private void persistAll() {
        // The file is cleared before the persistent messages are written.
        deletePersisted();
        for(ShareablePayload msg: messages) {
            if(msg.persistence == ShareablePayload.Persistence.PERSISTENT) {
                persistMessage(msg);
            }
        }
    }

    private void persistMessage(ShareablePayload msg) {
        // The key is the label's bytes. The value is one byte holding the delivery ordinal,
        // followed by the payload bytes. For example, ordinal 1 and payload "ab" give [1,'a','b'].
        // Both are encoded with the platform default charset.
        byte[] key = msg.label.getBytes();

        byte[] data1 = msg.payload.getBytes();
        byte delivery = (byte) msg.delivery.ordinal();
        byte[] data = new byte[data1.length + 1];
        data[0] = delivery;
        System.arraycopy(data1, 0, data, 1, data1.length);

        // When the encoder returns null, nothing is saved for this message.
        byte[] encoded = DataFileUtil.encodePair(key, data);
        if(encoded != null)
            SdkMonitor.getInstance().saveFile(encoded, "ro_extmeta.dat");
    }

    private void loadPersisted() {
        // Background processing setup
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] pairs = DataFileUtil.readFile("ro_extmeta.dat");
                    if (pairs != null && pairs.length > 0) {
                        HashMap<String, ByteArrayOutputStream> map = DataFileUtil.decodePairs(pairs);
                        if (map != null) {
                            for (Map.Entry<String, ByteArrayOutputStream> entry : map.entrySet()) {
                               try  {
                                   ShareablePayload data = new ShareablePayload();
                                   data.persistence = ShareablePayload.Persistence.PERSISTENT;
                                   data.label = entry.getKey();
                                   byte[] temp = entry.getValue().toByteArray();
                                   // The first byte is used as an index into
                                   // DeliveryMode.values(), so the stored ordinals only make sense
                                   // while the enum keeps its order.
                                   byte delivery = temp[0];
                                   data.delivery = ShareablePayload.DeliveryMode.values()[delivery];

                                   byte[] data1 = new byte[temp.length - 1];
                                   System.arraycopy(temp, 1, data1, 0, data1.length);
                                   // Decodes with the platform default charset, matching
                                   // getBytes() in persistMessage.
                                   String dataString = new String(data1);

                                   data.payload = dataString;
                                   // The list is shared with appendTo, so each add happens under
                                   // the lock.
                                   synchronized (lock) {
                                       messages.add(data);
                                       totalSize = totalSize + data.totalLength();
                                   }
                               } catch (Exception e) {
                                   SdkMonitor.reportException(e);
                               }
                            }
                        }
                    }
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                }

            }
        }).start();
    }

    /**
     * Deletes the file through the Context captured in the constructor.
     */
    void deletePersisted() {
        context.deleteFile("ro_extmeta.dat"); // cleanup
    }
}
