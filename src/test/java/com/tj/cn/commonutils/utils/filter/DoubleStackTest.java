/*
 * Checks that DoubleStack keeps Left and Right last-in first-out stacks within one capacity: two
 * pushes per side fill 4, a fifth push throws IllegalStateException, and pop refuses
 * StackOrder.All.
 */
package com.tj.cn.commonutils.utils.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DoubleStackTest {

    /** Both stacks share one array: each is last-in first-out, and together they fill it. */
    @Test
    public void twoStacksShareOneArray() {
        DoubleStack s = new DoubleStack(4);
        s.push("a", StackOrder.Left);
        s.push("b", StackOrder.Left);
        s.push("x", StackOrder.Right);
        s.push("y", StackOrder.Right);
        // Two Left and two Right pushes make 4, so count(All) is 4 while count(Left) is 2.
        assertTrue(s.isFull());
        assertEquals(2, s.count(StackOrder.Left));
        assertEquals(4, s.count(StackOrder.All));
        try {
            s.push("z", StackOrder.Left);
            fail("a full array takes no more");
        } catch (IllegalStateException expected) {
        }
        assertEquals("b", s.pop(StackOrder.Left));
        assertEquals("y", s.pop(StackOrder.Right));
        // Popping b leaves a on top of Left, and peek returns it.
        assertEquals("a", s.peek(StackOrder.Left));
    }

    @Test(expected = IllegalStateException.class)
    public void popMustNameOneStack() {
        DoubleStack s = new DoubleStack(2);
        s.push("a", StackOrder.Left);
        s.pop(StackOrder.All);
    }
}
