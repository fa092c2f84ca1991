/*
 * Abstract operations of a pair of stacks; most take a StackOrder choosing the left stack, the
 * right one or both, while clear and isFull take none.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * Operations of a stack pair addressed by {@link StackOrder}.
 */
public abstract class AbstractStack {

    public abstract void push(Object value, StackOrder type);

    public abstract Object pop(StackOrder type);

    public abstract Object peek(StackOrder type);

    public abstract void clear();

    public abstract int count(StackOrder type);

    public abstract Object[] toArray(StackOrder type);

    public abstract boolean isFull();

    public abstract boolean isEmpty(StackOrder type);
}
