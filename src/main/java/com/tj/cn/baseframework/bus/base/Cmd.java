package com.tj.cn.baseframework.bus.base;

/**
 * A stored terminal command of a device: its name, the command text, and flags (1 on, 0 off) for
 * hex input and a trailing CR LF.
 */
public class Cmd {
    private String name;
    private String cmd;
    private int hex;
    private int crlf;

    public String getName() {
        return name;
    }

    public String getCmd() {
        return cmd;
    }

    public int getHex() {
        return hex;
    }

    public int getCrlf() {
        return crlf;
    }

    /**
     * The name as a list shows it, or the command when the name is empty.
     */
    @Override
    public String toString() {
        return name == null || name.isEmpty() ? String.valueOf(cmd) : name;
    }
}
