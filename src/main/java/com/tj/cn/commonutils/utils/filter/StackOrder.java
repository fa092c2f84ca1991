package com.tj.cn.commonutils.utils.filter;

/**
 * Which stack of a DoubleStack an operation means: the left one, the right one, or both.
 */
public enum StackOrder {
    Left,
    Right,
    All
}
