/*
 * Receives a tapped notice's dynamic id from the list adapter.
 */
package com.selvoto.homeresident.fragment_dynamic;

public interface DynamicSettingView {
    void userNewsListItemClick(int dynamicId);
}
