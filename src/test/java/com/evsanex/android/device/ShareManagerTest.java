package com.evsanex.android.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evsanex.android.ad.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
    }

    Intent sharedIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareImageSendsTheFileAsJpg() {
        ShareManager.ShareImage("/sdcard/shot.jpg");

        Intent send = sharedIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void shareLinkSendsTheCommentAndLinkWithTheTitle() {
        ShareManager.ShareLink("My Game", "Play with me", "https://example.com/game");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Invite Friend Play", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = sharedIntent(chooser);
        assertEquals("Play with me https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My Game", send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("My Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
