package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * NTRIP login: user, password and the caster's mountpoint. Two params are equal when all three
 * are equal, which CrosServer uses to tell whether the NTRIP device must be rebuilt.
 */
public class NtripParam {

    private String userId = "";
    private String pwd = "";
    private String mountpoint = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NtripParam))
            return false;
        NtripParam other = (NtripParam) o;
        return same(userId, other.userId) && same(pwd, other.pwd) && same(mountpoint, other.mountpoint);
    }

    @Override
    public int hashCode() {
        int result = userId == null ? 0 : userId.hashCode();
        result = 31 * result + (pwd == null ? 0 : pwd.hashCode());
        result = 31 * result + (mountpoint == null ? 0 : mountpoint.hashCode());
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
