package app.ui;

public class CellContext {
    private final int rawCode;
    private final int subCode;
    private final String name;
    private final NetworkTypeMapper.Type type;
    private final boolean available;
    private final NetworkTypeMapper.Category category;

    /**
     * The fallback uses the UNKNOWN category code as raw code and marks the cell unavailable.
     */
    CellContext() {
        this(NetworkTypeMapper.Category.UNKNOWN.getCode(), "UNKNOWN", NetworkTypeMapper.Type.UNKNOWN, false);
    }

    CellContext(int code, String name, NetworkTypeMapper.Type type, boolean available) {
        // The sub code starts equal to the raw code.
        this(code, code, name, type, available);
    }

    private CellContext(int rawCode, int subCode, String name, NetworkTypeMapper.Type type, boolean available) {
        this.rawCode = rawCode;
        this.subCode = subCode;
        this.name = name;
        this.type = type;
        this.available = available;
        // Category comes from rawCode only, so changing the sub code never changes it.
        this.category = NetworkTypeMapper.Category.fromCode(rawCode);
    }

    public int getRawCode() {
        return rawCode;
    }
    public int getSubCode() { return subCode; }

    public String getName() {
        return name;
    }

    public NetworkTypeMapper.Type getType() {
        return type;
    }

    public NetworkTypeMapper.Category getCategory() {
        return category;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Returns a copy and leaves this instance unchanged; all fields are final.
     */
    public CellContext withSubCode(int subCode) {
        return new CellContext(rawCode, subCode, name, type, available);
    }
}
