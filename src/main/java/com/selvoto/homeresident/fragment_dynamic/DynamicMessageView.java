/*
 * Callback through which a list adapter reports a tapped row's dynamic id.
 */
package com.selvoto.homeresident.fragment_dynamic;

interface DynamicMessageView {
    public void itemClick(int dynId);
}
