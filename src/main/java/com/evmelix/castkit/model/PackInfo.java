package com.evmelix.castkit.model;

/**
 * An entry queued for insertion into the home feed at position: a Pack, an AdInfo or the
 * Recommend block, tagged with its PackInfoType value.
 */
public class PackInfo {
    public enum PackInfoType {
        PACK("PACK"), AD("AD"), RECOMMENDED("RECOMMENDED");

        private final String value;

        PackInfoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Object object;
    /**
     * Boxed, but the constructor takes an int, so it is never null.
     */
    private final Integer position;
    /**
     * Plain text, not the enum: compare it with a PackInfoType's getValue(), not with the constant
     * itself.
     */
    private final String type;

    public PackInfo(Object object, int position, String type) {
        this.object = object;
        this.position = position;
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public Integer getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
