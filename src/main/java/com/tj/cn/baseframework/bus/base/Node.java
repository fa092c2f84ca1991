package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bus node class. value is the node's name on the bus; only nodes with use = true are
 * created and opened by CanBus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    String value();

    boolean use() default true;
}
