/*
 * Marker interface that makes chat message types Serializable without adding methods.
 */
package com.selvoto.homeresident.fragment_chat;

import java.io.Serializable;

public interface IChatMessage extends Serializable {
}
