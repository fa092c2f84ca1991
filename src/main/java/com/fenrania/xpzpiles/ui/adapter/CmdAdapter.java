/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrania.xpzpiles.ui.adapter;

public class CmdAdapter {
}
