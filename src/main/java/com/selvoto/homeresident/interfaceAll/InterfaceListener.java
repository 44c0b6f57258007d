/*
 * Callback that reports success together with an int position.
 */
package com.selvoto.homeresident.interfaceAll;

public interface InterfaceListener {
    void success(int position);
}
