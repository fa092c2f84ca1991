package com.tj.cn.commonutils.utils;

/**
 * Fallback texts of the boolean settings; ConfigUtil reads them back with Boolean.parseBoolean.
 */
public class Config {
    public static final String DEFAULT_TRUE = "true";
    public static final String DEFAULT_FALSE = "false";
}
