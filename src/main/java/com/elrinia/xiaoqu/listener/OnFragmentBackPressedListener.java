/*
 * Callback with a single refresh method for implementers to act on.
 */
package com.elrinia.xiaoqu.listener;

public interface OnFragmentBackPressedListener
{
    void refresh();
}
