/*
 * Answers card-emulation command APDUs from a reader. processCommandApdu refuses every command
 * when HCE is off or the platform is below Marshmallow. Otherwise it dispatches on the instruction
 * byte. SELECT returns the first handshake bytes for the default card. 0x81 returns the second
 * handshake and may launch an activity. 0x82 returns the read response, after a login check unless
 * the tap preference is 1003, and may launch another activity. Any other command gets a counter
 * message. cardPresent and cardStatus carry over between calls, and errors go back as the bytes of
 * fixed strings.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.solsafen.xiphce.support.XipSecurity;

import java.util.Arrays;

public class XipHceService {

    /**
     * The tag is built from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = "XIPHCE-" + this.getClass().getSimpleName();

    Context context = null;
    XipCardManager hceController = null;
    private SessionManager paymentManager = null;
    private FileBundle cardInfo = null;

    /**
     * Tap preference read in the constructor and refreshed after each handshake; 1003 skips the
     * login check on read and the select-card launch on handshake.
     */
    int cardStatus = -1;
    private long startTime = 0;
    private long handshakeTime = 0;
    private long readTime = 0;
    private int messageCounter = 0;

    private String errorNoSupport = "ERROR_DEVNOSUPPORT";
    private String errorNoCard    = "ERROR_DEVNOCARD";
    private String errorHs1       = "ERROR_DEVHS1ERR";
    private String errorHs2       = "ERROR_DEVHS2ERR";
    private String errorTagLost   = "ERROR_TAGLOST";
    private String errorHceDisabled = "ERROR_HCEDISABLED";

    private boolean cardPresent = false;

    public XipHceService(Context ctx) {
        context = ctx;
        hceController = new XipCardManager();
        paymentManager = SessionManager.getInstance();
        cardInfo=hceController.loadConfig();

        XipCardManager.logInfo(tag, "Inside XipHCEHostApduService Constructor");
        cardStatus = hceController.getTapPreference();

        cardPresent = true;
    }

    /**
     * Formats each byte as two lowercase hex digits, masking with 0xff so negative bytes print as
     * 80-ff rather than sign-extended; the string is logged as well as returned.
     */
    private String bytesToHex(byte[] data) {
        StringBuilder s = new StringBuilder(data.length*2);
        for( byte dataByte: data ) {
            s.append(String.format( "%02x", dataByte & 0xff ));
        }
        XipCardManager.logInfo(tag, s.toString());
        return s.toString();
    }

    private boolean isSelectAidApdu(byte[] apdu) {
        XipCardManager.logInfo(tag, "Processing selectAidApdu");
        bytesToHex(apdu);
        boolean isAidSelApdu = false;
        // Matches an ISO 7816 SELECT header (CLA 00, INS A4); byte 4 is the Lc length of the AID
        // that follows.
        if (apdu.length >= 5 && apdu[0] == (byte)0x00 && apdu[1] == (byte)0xA4 ) {
            Byte aidLen = apdu[4];
            int aidStartPos = 5;
            // Lc is a signed byte, so values above 127 are negative and rejected; the AID must
            // fit, e.g. Lc 7 needs at least 12 bytes. The AID is only logged, never compared, so
            // any well-formed SELECT qualifies.
            if ( aidLen > 0 && aidStartPos + aidLen <= apdu.length) {
                byte[] aid = new byte[aidLen];
                int aidEndPos = aidStartPos + aidLen;
                byte[] aidBytes = Arrays.copyOfRange(apdu, aidStartPos, aidEndPos);
                aid = aidBytes;
                bytesToHex(aid);
                isAidSelApdu  = true;
            }
        }
        return isAidSelApdu;
    }

    private boolean isHandshakeApdu(byte[] apdu) {
        XipCardManager.logInfo(tag, "Processing XipReadAdpu");
        bytesToHex(apdu);
        // Requires at least the 5 header bytes, which is what makes apdu[4] safe to read in the
        // handlers.
        return (apdu.length >= 5 && apdu[0] == (byte)0x00 && apdu[1] == (byte)0x81 );
    }

    private byte[] nextMessage() {
        XipCardManager.logInfo(tag, "Processing Next Message");

        // Post-increment: the first message carries 0, the next 1, and so on for the life of this
        // object; the text uses the platform default charset.
        String msg = "Message from android: " + messageCounter++;
        byte[] msgBytes = msg.getBytes();
        return msgBytes;
    }

    private boolean isReadApdu(byte[] apdu) {
        XipCardManager.logInfo(tag, "Processing XipReadAdpu");
        bytesToHex(apdu);
        return (apdu.length >= 5 && apdu[0] == (byte)0x00 && apdu[1] == (byte)0x82 );
    }

    public void setCardPresent(boolean status) {
        cardPresent = status;
    }

    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        // if hce preference is off
        boolean hceEnabled = hceController.isHceEnabled();
        bytesToHex(apdu);
        XipCardManager.logInfo(tag, "HandleCommandApdu: Hce Status - " + hceEnabled);
        // Checked before any parsing, so with HCE disabled every APDU gets only this error.
        if(!hceEnabled) {
            return errorHceDisabled.getBytes();
        }

        XipSecurity sec = new XipSecurity(context);

        // Below API 23 every command, SELECT included, is answered with the unsupported-device
        // error.
        if ( (Build.VERSION.SDK_INT  < Build.VERSION_CODES.M )) {
            XipCardManager.logInfo(tag, "Android Version - "+Build.VERSION.SDK_INT + " is lesser than Marshmallow - " + Build.VERSION_CODES.M);
            return (errorNoSupport.getBytes());
        } else {
            if (isSelectAidApdu(apdu)) {
                long selectTimeStart = System.currentTimeMillis();
                XipCardManager.logInfo(tag, "Application selected..." + this.getClass().getName() + "Start Time = ["+startTime+"]" );

                // Without a default card number, the select fails with the no-card error before
                // any handshake bytes are produced.
                String defCardMs=hceController.getDefaultCardMsisdn();
                if(defCardMs != null) {
                    XipCardManager.logInfo(tag, "Application selected... Default Card MS = " + defCardMs+"]" );
                } else {
                    XipCardManager.logInfo(tag, "Application selected... No Default Card MS = " + defCardMs+"]" );
                    return (errorNoCard.getBytes());
                }
                // A null or empty first handshake is reported as the HS1 error rather than sent as
                // an empty reply.
                byte[] hs1Bytes = sec.fetchHs1(defCardMs);
                if ( (hs1Bytes == null) || (hs1Bytes.length == 0) ) {
                    XipCardManager.logInfo(tag, "getHS1Bytes returned 0 ...");
                    return (errorHs1.getBytes());
                }
                XipCardManager.logInfo(tag, "returning ..." + this.getClass().getName() );
                long endTimeSel = System.currentTimeMillis();
                XipCardManager.logInfo(tag, "Select = ["+(endTimeSel-selectTimeStart)+"]" );
                return hs1Bytes;
            } else if (isReadApdu(apdu)) {
                // Signed Lc: a length above 127 reads as negative here, which leaves apduData null
                // below.
                byte dataLen = apdu[4];
                XipCardManager.logInfo(tag, "XipReadAdpu: Data Len = "+dataLen);

                long readTimeStart = System.currentTimeMillis();

                byte[] apduData = null;
                // Expects the header, Lc data bytes and one trailing Le byte; e.g. Lc 3 needs 9
                // bytes, and indices 5 to 7 are copied. Any other length passes null data on to
                // XipSecurity.
                if (dataLen >= 0 && apdu.length == (6 + dataLen)) {
                    apduData = Arrays.copyOfRange(apdu, 5, (apdu.length - 1));
                }

                boolean isPaid = true;
                // With tap preference 1003 the read goes ahead without a login check; otherwise a
                // logged-out session gets the wait error.
                if(cardStatus != 1003) {
                    isPaid = paymentManager.isLoggedIn();
                    XipCardManager.logInfo(tag, "XipReadAdpu: Payment verdict  = "+isPaid);
                }

                if(!isPaid) {
                    String errPayWait = "ERROR_WAIT";
                    return errPayWait.getBytes();
                }

                String selectedCardId = hceController.getDefaultCardId();

                byte[] apduRsp = sec.readResponse(apduData, selectedCardId, null, dataLen);
                bytesToHex(apduRsp);
                XipCardManager.logInfo(tag, "XipReadAdpu: read response Len = "+apduRsp.length);

                bytesToHex(apduRsp);

                long readTimeEnd = System.currentTimeMillis();

                // An empty read response skips both the launch and the card-presence check and is
                // returned as is.
                if(apduRsp.length > 0) {
                    String pkgName = cardInfo.title;
                    String actName = cardInfo.checksum;

                    // If setCardPresent(false) was called since the last handshake, the response
                    // is dropped and the tag-lost error is returned instead.
                    if (cardPresent) {
                        // Start intent
                        Intent launchApp = new Intent("com.solsafen.xiphce.ACTION_TAP_DONE");
                        launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchApp.putExtra("MILLIS", System.currentTimeMillis());

                        String lStr = pkgName + "." + actName;
                        XipCardManager.logInfo(tag, "lStr = " + lStr);
                        // The component is package title and class title + "." + checksum from the loaded config.
                        launchApp.setComponent(new ComponentName(pkgName, pkgName + "." + actName));
                        // Starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK, which is set above.
                        context.startActivity(launchApp);
                    } else {
                        XipCardManager.logInfo(tag, "XipReadAdpu: Card Lost");
                        return (errorTagLost.getBytes());
                    }
                }

                XipCardManager.logInfo(tag, "XipReadAdpu: Total Time = ["+(readTimeEnd-readTimeStart)+"] Seconds" );
                XipCardManager.logInfo(tag, "XipReadAdpu: Read Resp bytes len = ["+apduRsp.length+"]");

                return apduRsp;

            } else if (isHandshakeApdu(apdu)) {

                // This is handshake APDU
                int dataLen = apdu[4];
                long handshakeTimeStart = System.currentTimeMillis();
                XipCardManager.logInfo(tag, "XipHandshakeAdpu: Data Len = "+dataLen);

                byte[] apduData = null;
                // Same framing rule as the read command: header, data and one trailing byte,
                // otherwise null data.
                if (dataLen >= 0 && apdu.length == (6 + dataLen)) {
                    apduData = Arrays.copyOfRange(apdu, 5, (apdu.length - 1));
                }
                byte[] apduRsp = sec.fetchHs2(apduData);
                // A null or an empty second handshake both yield the HS2 error.
                if(apduRsp == null) {
                    XipCardManager.logInfo(tag, "XipHandshakeAdpu: hs2Bytes = NULL");
                    return  (errorHs2.getBytes());
                } else {
                    if ( (apduRsp.length == 0) ) {
                        XipCardManager.logInfo(tag, "XipHandshakeAdpu: hs2Bytes Len = 0");
                        return (errorHs2.getBytes());
                    }
                }
                XipCardManager.logInfo(tag, "XipHandshakeAdpu: hs2Bytes Len = " + apduRsp.length);

                bytesToHex(apduRsp);
                long handshakeTimeEnd = System.currentTimeMillis();
                XipCardManager.logInfo(tag, "Handshake = [" + (handshakeTimeEnd - handshakeTimeStart) + "]");

                // Refreshes the tap preference, so later read commands use the current value.
                cardStatus = hceController.getTapPreference();
                if(cardStatus != 1003) {

                    String pkgName = cardInfo.title;
                    String actName = cardInfo.checksum;
                    XipCardManager.logInfo(tag, "Package Name = [" + pkgName + "], Activity Name = [" + actName + "]");

                    // Start intent
                    Intent launchApp = new Intent("com.solsafen.xiphce.ACTION_SELECT_CARD");
                    launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchApp.putExtra("MILLIS", System.currentTimeMillis());
                    launchApp.setComponent(new ComponentName(pkgName, pkgName+"."+actName));
                    context.startActivity(launchApp);
                }

                // A completed handshake marks the card present again, which re-enables the launch
                // on the next read.
                cardPresent = true;
                return apduRsp;
            } else {
                // any other APDU gets the next counter message
                byte[] apduRsp = nextMessage();
                // Unrecognised commands, including SELECTs without a valid AID length, get the
                // next counter message.
                return apduRsp;
            }
        }
    }
}
