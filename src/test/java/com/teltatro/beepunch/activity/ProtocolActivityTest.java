/*
 * Starts ProtocolActivity with or without a url extra and checks what its WebView loaded and which
 * title it shows. A private_protocol page gives the privacy title and a serviceTerms page gives
 * the service terms title, whether local or remote. A null or empty url loads the bundled
 * server_protocol asset instead, and the back button finishes the activity.
 */
package com.teltatro.beepunch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.beepunch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private ProtocolActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class);
        // A null url leaves the extra out entirely, while "" puts an empty extra; the last test
        // checks both give the same fallback.
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    private void assertShows(ProtocolActivity activity, String url, String title) {
        // Robolectric's WebView shadow records the argument of the last loadUrl without loading
        // anything, so this compares the exact string.
        assertEquals(url, shadowOf(activity.<WebView>findViewById(R.id.protocol_content)).getLastLoadedUrl());
        assertEquals(title, activity.<TextView>findViewById(R.id.protocol_title).getText().toString());
    }

    @Test
    public void loadsUrlWithTitleByFileNameAndBackCloses() {
        ProtocolActivity privacy = open("file:////android_asset/private_protocol.html");
        assertShows(privacy, "file:////android_asset/private_protocol.html", "隐私权政策");
        privacy.findViewById(R.id.protocol_back).performClick();
        assertTrue(privacy.isFinishing());

        // A remote http URL gets the same service terms title as the local asset, so the title
        // follows the file name and not where the page lives.
        assertShows(open("http://h5.app.example/aboutMe/serviceTerms.html"),
                "http://h5.app.example/aboutMe/serviceTerms.html", "用户服务条款");
    }

    @Test
    public void missingOrEmptyUrlLoadsServiceTerms() {
        assertShows(open(null), "file:////android_asset/server_protocol.html", "用户服务条款");
        assertShows(open(""), "file:////android_asset/server_protocol.html", "用户服务条款");
    }
}
