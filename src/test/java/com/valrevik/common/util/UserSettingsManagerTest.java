/*
 * Saves values of each supported type through UserSettingsManager, then reads them back through a
 * second manager opened on the same settings name. The tests therefore check what reached storage
 * rather than anything held in one instance. A manager built without a name is expected to see a
 * different store, where "i" is absent.
 */
package com.valrevik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsManagerTest {

    @Test
    public void valuesAndSetsComeBackFromANewManagerOnTheSameFile() {
        Context context = RuntimeEnvironment.getApplication();
        UserSettingsManager settings = new UserSettingsManager(context, "test_settings");
        settings.saveSettings("f", 1.5f);
        settings.saveSettings("i", 7);
        // 1L << 40 is 1099511627776, past int range, so a long cut to 32 bits would read back as
        // 0.
        settings.saveSettings("l", 1L << 40);
        settings.saveSettings("s", "text");
        settings.saveSettings("b", true);
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        settings.saveSettings("set", set);

        UserSettingsManager reread = new UserSettingsManager(context, "test_settings");
        assertEquals(1.5f, reread.getSettings("f", 0f), 0);
        assertEquals(7, reread.getSettings("i", 0));
        assertEquals(1L << 40, reread.getSettings("l", 0L));
        assertEquals("text", reread.getSettings("s", ""));
        assertTrue(reread.getSettings("b", false));
        // The cast to Set<String> picks the set overload of getSettings for a null default.
        assertEquals(set, reread.getSettings("set", (Set<String>) null));
        assertFalse(new UserSettingsManager(context).contains("i"));
    }

    @Test
    public void aSetUnderItsOwnDividerOrMissingComesBackRightOrAsTheDefault() {
        UserSettingsManager settings = new UserSettingsManager(RuntimeEnvironment.getApplication());
        Set<String> set = new HashSet<>(Arrays.asList("x:y", "z"));
        // The set is written with "||" as its divider, and "x:y" must come back as one element.
        settings.saveSettings("set", set, "||");
        assertEquals(set, settings.getSettings("set", (Set<String>) null));
        Set<String> def = new HashSet<>();
        // A missing key returns the very default object passed in, not an equal copy.
        assertSame(def, settings.getSettings("missing", def));
    }
}
