/*
 * Declares one no-argument delete() callback, the same shape as DeleteInterface.
 */
package com.selvoto.homeresident.fragment_chat;

public interface DeleteMSGInterface {
    void delete();
}
