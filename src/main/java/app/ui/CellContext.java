/*
 * Holds a fixed description of a cellular network: a raw technology code, a sub code, a name, a
 * generation, an availability flag and a technology category derived from the raw code. Instances
 * never change, and withSubCode returns a copy with only the sub code replaced.
 */
package app.ui;

public class CellContext {
    private final int rawCode;
    private final int subCode;
    private final String name;
    private final NetworkTypeMapper.Type type;
    private final boolean available;
    private final NetworkTypeMapper.NetworkType category;

    /**
     * Falls back to the UNKNOWN code and generation, marked unavailable.
     */
    CellContext() {
        this(NetworkTypeMapper.NetworkType.UNKNOWN.getCode(), "UNKNOWN", NetworkTypeMapper.Type.UNKNOWN, false);
    }

    /**
     * The sub code starts out equal to the raw code.
     */
    CellContext(int code, String name, NetworkTypeMapper.Type type, boolean available) {
        this(code, code, name, type, available);
    }

    private CellContext(int rawCode, int subCode, String name, NetworkTypeMapper.Type type, boolean available) {
        this.rawCode = rawCode;
        this.subCode = subCode;
        this.name = name;
        this.type = type;
        this.available = available;
        // The category follows rawCode only, so a copy made by withSubCode keeps the original
        // category.
        this.category = NetworkTypeMapper.NetworkType.fromCode(rawCode);
    }

    public int getRawType() {
        return rawCode;
    }
    public int getTypeId() { return subCode; }

    public String getName() {
        return name;
    }

    public NetworkTypeMapper.Type getGeneration() {
        return type;
    }

    public NetworkTypeMapper.NetworkType getTechnology() {
        return category;
    }

    /** True on the CDMA family of technologies (CDMA, 1xRTT, EV-DO, eHRPD). */
    public boolean isCdma() {
        switch (category) {
            case CDMA:
            case RTT:
            case EVDO_0:
            case EVDO_A:
            case EVDO_B:
            case EHRPD:
                return true;
            default:
                return false;
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public CellContext withSubCode(int subCode) {
        return new CellContext(rawCode, subCode, name, type, available);
    }
}
