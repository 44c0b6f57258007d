/*
 * Checks the two-way mapping between map enum constants and their integer codes, where the order
 * of each local array sets the expected code. Codes just outside either end must map back to null.
 */
package com.dorvirex.tencent_map_flutter;

import static org.junit.Assert.*;

import org.junit.Test;

/** The map enums' codes: raw gives each entry's code, ofRaw the entry back, null outside the range. */
public class MapEnumsTest {

    @Test
    public void rawAndOfRawMatchBothWaysAndUnknownCodesGiveNull() {
        // The array order is the code order: BOTTOMLEFT is 0 and TOPRIGHT is 3, so the loop checks
        // codes 0 through 3.
        UIControlAnchor[] anchors = {UIControlAnchor.BOTTOMLEFT, UIControlAnchor.BOTTOMRIGHT, UIControlAnchor.TOPLEFT,
                UIControlAnchor.TOPRIGHT};
        for (int code = 0; code < anchors.length; code++) {
            assertEquals(code, anchors[code].getRaw());
            assertSame(anchors[code], UIControlAnchor.Companion.ofRaw(code));
        }
        UserLocationType[] types = {UserLocationType.TRACKINGLOCATIONROTATE, UserLocationType.TRACKINGLOCATION,
                UserLocationType.TRACKINGLOCATIONROTATECENTER, UserLocationType.NOTRACKING, UserLocationType.TRACKINGROTATE};
        for (int code = 0; code < types.length; code++) {
            assertEquals(code, types[code].getRaw());
            assertSame(types[code], UserLocationType.Companion.ofRaw(code));
        }
        // Checks one step past each end: -1 for both enums, then 4 for the four anchors and 5 for
        // the five location types.
        assertNull(UIControlAnchor.Companion.ofRaw(-1));
        assertNull(UIControlAnchor.Companion.ofRaw(4));
        assertNull(UserLocationType.Companion.ofRaw(-1));
        assertNull(UserLocationType.Companion.ofRaw(5));
    }
}
