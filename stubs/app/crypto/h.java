// Stand-in for app.crypto.h, the second (obfuscated) class of the app's native cipher library, which
// BaseActivityHome calls for the pinned certificate when it clears the session at log-out.
package app.crypto;

/** Certificate source of the native cipher library under its short name; hands on to NativeCipher. */
public final class h {

    private h() {
    }

    /** The PEM certificate the transport pins to (see {@link NativeCipher#encode()}). */
    public static String encode() {
        return NativeCipher.encode();
    }
}
