package com.nortenex.callvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final VoiceSettings settings = new VoiceSettings(RuntimeEnvironment.getApplication());

    @Test
    public void namesAndRatesStayAlignedThroughAddAndRemove() {
        settings.addVoice("a", "18500");
        settings.addVoice("b", "10");
        settings.addVoice("c", "20");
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
        assertEquals("Young Girl Voice Type", settings.getSelectedVoice());
        assertEquals("Young Girl Voice Type", settings.getOutgoingVoice());

        settings.setGender("male");
        settings.addVoice("a", "18500");
        settings.setCallSetting("show");
        settings.saveSelectedVoice("Prank Voice Type");
        settings.clear();
        assertNull(settings.getGender());
        assertNull(settings.getCallSetting());
        assertTrue(settings.getSavedNames().isEmpty());
        assertTrue(settings.getSavedTypes().isEmpty());
        assertEquals("Young Girl Voice Type", settings.getSelectedVoice());
    }

    @Test
    public void copyFileCopiesEveryByte() throws Exception {
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        File from = folder.newFile("from.mp3");
        Files.write(from.toPath(), data);
        File to = new File(folder.getRoot(), "to.mp3");
        FileUtils.copyFile(from, to);
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
    }
}
