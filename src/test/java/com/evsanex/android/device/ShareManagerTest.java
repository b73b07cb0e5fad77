/*
 * Checks ShareManager's two static shares. Each starts a chooser that wraps an ACTION_SEND intent
 * on the activity that UnityHost.start makes current. One share offers an image file through the
 * app's file provider, and the other sends text with a link.
 */
package com.evsanex.android.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.OpenableColumns;

import com.evsanex.android.ad.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
    }

    /**
     * Unwraps the chooser and fails unless both the outer action and the inner action are what a
     * share needs.
     */
    Intent sharedIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareImageLetsTheChosenAppReadTheFileAsJpg() throws IOException {
        File shot = new File(activity.getExternalFilesDir(null), "shot.jpg");
        // The file holds three bytes, so the size read back through the provider proves the URI
        // points at this file.
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        ShareManager.ShareImage(shot.getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = sharedIntent(chooser);
        assertEquals("image/jpg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(activity.getPackageName() + ".fileprovider", image.getAuthority());
        // The read grant is what lets the chosen app open the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (Cursor file = activity.getContentResolver().query(image, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("shot.jpg", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // What the system checks as the chooser leaves the game, for apps targeting Android 7 or later.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            // These are the steps the system runs as the intent leaves. With the death penalty on,
            // a file URI in the stream would throw here, so passing shows only a content URI is
            // shared.
            chooser.migrateExtraStreamToClipData(activity);
            chooser.prepareToLeaveProcess(activity);
        } finally {
            // The policy is turned off in finally so that later tests do not run with it.
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void shareLinkSendsTheCommentAndLinkWithTheTitle() {
        ShareManager.ShareLink("My Game", "Play with me", "https://example.com/game");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser title is fixed. The given title goes on the send intent as both title and
        // subject, and the text is the comment and the link joined by one space.
        assertEquals("Invite Friend Play", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = sharedIntent(chooser);
        assertEquals("Play with me https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My Game", send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("My Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
