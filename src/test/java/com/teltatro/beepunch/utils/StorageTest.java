/*
 * Checks app storage under Robolectric. SettingUtils gives false, 0, an empty string and 0L before
 * anything is saved, and it reads back each saved value with its type. Different PreferencesUtils
 * tables stay apart, and the FileProvider authority com.teltatro.beepunch.fileProvider serves
 * files from the app's files directory.
 */
package com.teltatro.beepunch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import android.support.v4.content.FileProvider;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Robolectric gives each test a fresh application with empty preferences, so the defaults
     * checked first cannot be left over from another test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsKeepTheirTypesAndDefaults() {
        assertFalse(SettingUtils.isNotFirstInstall(app));
        assertEquals(0, SettingUtils.getUserId(app));
        assertEquals("", SettingUtils.getAccessToken(app));
        assertEquals(0L, SettingUtils.getExpireIn(app));

        SettingUtils.saveNotFirstInstall(app);
        SettingUtils.saveUserId(app, 9);
        SettingUtils.saveAccessToken(app, "t");
        // 7200000000 is above the int maximum of 2147483647, so reading it back intact shows the
        // expire time is kept as a long.
        SettingUtils.saveExpireIn(app, 7200000000L);
        assertTrue(SettingUtils.isNotFirstInstall(app));
        assertEquals(9, SettingUtils.getUserId(app));
        assertEquals("t", SettingUtils.getAccessToken(app));
        assertEquals(7200000000L, SettingUtils.getExpireIn(app));
        // Each table is a file of its own.
        assertEquals(-1, PreferencesUtils.getPreference(app, "other_table", SettingUtils.KEY_USER_ID, -1));
    }

    @Test
    public void fileProviderServesAppFiles() throws Exception {
        File file = new File(app.getFilesDir(), "crash.log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("boom".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(app, "com.teltatro.beepunch.fileProvider", file);
        // The URI is the authority, then "files", the name the provider gives getFilesDir(), then
        // the file name.
        assertEquals("content://com.teltatro.beepunch.fileProvider/files/crash.log", uri.toString());
        // Reading the content back through the content resolver shows the provider actually opens
        // the file, not just builds its URI.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("boom", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
