/*
 * Declares an empty class named Chat with no members, state or behavior.
 */
package com.selvoto.homeresident.fragment_chat

class Chat
