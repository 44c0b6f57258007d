/*
 * Declares a single no-argument delete() callback for implementers to supply.
 */
package com.selvoto.homeresident.fragment_chat;

public interface DeleteInterface {
    void delete();
}
