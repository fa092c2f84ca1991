package com.tj.cn.commonutils.vo;

/**
 * Vendor codes of the platform's terminal list.
 */
public enum TerminalVendorEnum {
    UNKNOWN(0, "未知厂商"),
    SELF(1, "自有终端"),
    THIRD_PARTY(2, "第三方终端");

    private final int mode;
    private final String name;

    TerminalVendorEnum(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    /**
     * The vendor with the given code; UNKNOWN for a code not listed.
     */
    public static TerminalVendorEnum int2Mode(int mode) {
        for (TerminalVendorEnum e : values()) {
            if (e.mode == mode) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
