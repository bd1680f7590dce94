/*
 * Checks VoiceSettings through the application context. Names and rate types added together must
 * stay aligned by index when one name is removed, and removing a name that is not there changes
 * nothing. Unset values read as null, except the incoming and outgoing voices, which read "Young
 * Girl Voice Type". clear returns every value to that unset state.
 */
package com.nortenex.callvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    /**
     * A new instance is built for each test, and the null checks rely on each test starting with
     * no stored values.
     */
    private final VoiceSettings settings = new VoiceSettings(RuntimeEnvironment.getApplication());

    @Test
    public void namesAndRatesStayAlignedThroughAddAndRemove() {
        settings.addVoice("a", "18500");
        settings.addVoice("b", "10");
        settings.addVoice("c", "20");
        // Removing "b" must also drop its type "10" from the same index, leaving "18500" and "20".
        settings.removeSavedName("b");
        assertEquals(Arrays.asList("a", "c"), settings.getSavedNames());
        assertEquals(Arrays.asList("18500", "20"), settings.getSavedTypes());
        settings.removeSavedName("missing");
        assertEquals(Arrays.asList("a", "c"), settings.getSavedNames());
    }

    @Test
    public void unsetValuesReadAsNullAndClearEmptiesEverything() {
        assertNull(settings.getGender());
        assertNull(settings.getCallSetting());
        assertNull(settings.getRingSetting());
        assertEquals("Young Girl Voice Type", settings.getIncomingVoice());
        assertEquals("Young Girl Voice Type", settings.getOutgoingVoice());

        settings.setGender("male");
        settings.addVoice("a", "18500");
        settings.setCallSetting("show");
        settings.setIncomingVoice("Prank Voice Type");
        // clear must also bring the incoming voice back to its default, not leave "Prank Voice
        // Type".
        settings.clear();
        assertNull(settings.getGender());
        assertNull(settings.getCallSetting());
        assertTrue(settings.getSavedNames().isEmpty());
        assertTrue(settings.getSavedTypes().isEmpty());
        assertEquals("Young Girl Voice Type", settings.getIncomingVoice());
    }
}
