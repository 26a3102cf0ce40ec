package app.ui;

/**
 * One SDK message for the backend and how to send it: its report text, kind, reporting mode,
 * creation time and transmission flags, the user's consent (opt-in/opt-out), an optional session
 * tag and the listener told how the upload goes. A queued message is a TxMessages row
 * (ObjectStream): id, dtCreated, iTxFlags, iIdService, sMessageGzipped, iZone, iType.
 */
public class MessageConfig {

    /** The kind of a message, stored as iType. */
    public enum MessageType {
        REPORT(0),
        SPEEDTEST(1),
        AUTOSPEEDTEST(2),
        INCIDENT(3),
        HEART_BEAT_ON(10),
        HEART_BEAT_ACTIVE(11),
        HEART_BEAT_OFF(12);

        private final int code;

        MessageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The type with this code, REPORT for an unknown one. */
        public static MessageType fromCode(int code) {
            // Codes 4 to 9 belong to no type.
            for (MessageType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            // A stored iType with an unknown code is read back as a plain report.
            return REPORT;
        }
    }

    /** When the backend takes the message: with the scheduled reports or at once. */
    public enum ReportingMode {
        SCHEDULED(0),
        REAL_TIME(1),
        REAL_TIME_INCIDENTS(2);

        private final int id;

        ReportingMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static ReportingMode fromId(int id) {
            for (ReportingMode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            // An unknown stored id is read back as a scheduled message.
            return SCHEDULED;
        }
    }

    /** iTxFlags bits. */
    private static final int FLAG_ERROR = 1;
    /**
     * Each setting owns one bit, so optIn, optOut, debug and setError change only their own bit.
     * setDurationMs replaces all three at once.
     */
    private static final int FLAG_OPT_IN = 2;
    private static final int FLAG_DEBUG = 4;

    private final UploadListener listener;
    private int priority;
    /**
     * Set when the object is made; withDefaults sets it again.
     */
    private long timestamp = Clock.getNowMillis();
    private int flags;
    private int reportVersion = 1;
    /**
     * The text fields start empty, and their setters map null to "", so the getters never return
     * null.
     */
    private String userId = "";
    private ReportingMode mode = ReportingMode.SCHEDULED;
    private MessageType messageType = MessageType.REPORT;
    private String sessionTag = "";
    private String appId = "";
    private boolean enabled = true;

    public MessageConfig() {
        // Without a listener, the upload outcome goes only to HttpUtil's listeners.
        this(null);
    }

    /** A message whose upload outcome goes to listener as well as to HttpUtil's listeners. */
    public MessageConfig(UploadListener listener) {
        this.listener = listener;
    }

    public UploadListener getListener() {
        return listener;
    }

    // consent and mode

    public MessageConfig optIn() {
        flags |= FLAG_OPT_IN;
        return this;
    }

    public MessageConfig optOut() {
        // Clears only the opt-in bit; the error and debug bits stay.
        flags &= ~FLAG_OPT_IN;
        return this;
    }

    public boolean isOptIn() {
        return (flags & FLAG_OPT_IN) != 0;
    }

    /** A message the backend logs as a debug message. */
    public MessageConfig debug() {
        flags |= FLAG_DEBUG;
        return this;
    }

    /** A report sent now, created now, with the user's consent. */
    public MessageConfig withDefaults() {
        // Resets the creation time, so a setTimestamp call must come after this to keep its value.
        timestamp = Clock.getNowMillis();
        mode = ReportingMode.REAL_TIME;
        return optIn();
    }

    /** An incident report, sent at once. */
    public MessageConfig incidentsRealTimeMode() {
        // Call this after withDefaults, or that call puts the mode back to REAL_TIME.
        messageType = MessageType.INCIDENT;
        mode = ReportingMode.REAL_TIME_INCIDENTS;
        return this;
    }

    public MessageConfig setMode(ReportingMode mode) {
        this.mode = mode;
        return this;
    }

    public MessageConfig setModeById(int id) {
        this.mode = ReportingMode.fromId(id);
        return this;
    }

    public int getModeValue() {
        // The number written for the mode, 0 to 2.
        return mode.getId();
    }

    public MessageConfig setError(boolean error) {
        if (error) {
            flags |= FLAG_ERROR;
        } else {
            flags &= ~FLAG_ERROR;
        }
        return this;
    }

    /** Whether the message is sent at all; a disabled one is dropped by HttpUtil. */
    public MessageConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MessageConfig setSessionTag(String tag) {
        this.sessionTag = tag != null ? tag : "";
        return this;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    // stored fields (TxMessages)

    public MessageConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public MessageConfig setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The transmission flags (iTxFlags): error, opt-in and debug bits. */
    public MessageConfig setDurationMs(int flags) {
        // Replaces every bit at once: 6 (2 | 4) means opt-in and debug with no error bit.
        this.flags = flags;
        return this;
    }

    public int getDurationMs() {
        return flags;
    }

    /** The service (report format) version the backend reads the message with (iIdService). */
    public MessageConfig setReportVersion(int version) {
        this.reportVersion = version;
        return this;
    }

    public int getReportVersion() {
        return reportVersion;
    }

    /** The message text (sMessageGzipped: gzipped when it is sent or stored). */
    public MessageConfig setUserId(String text) {
        this.userId = text != null ? text : "";
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public MessageConfig setMessageType(MessageType type) {
        this.messageType = type;
        return this;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /** The sender's own id string (a heartbeat's state), sent along with the message text. */
    public MessageConfig setAppId(String appId) {
        this.appId = appId != null ? appId : "";
        return this;
    }

    public String getAppId() {
        return appId;
    }
}
