/*
 * Drives LauncherActivity under Robolectric to check the first-run permission dialog. Allowing
 * saves the not-first-install flag, starts FullScreenWebViewActivity and finishes the launcher.
 * Denying finishes without saving or starting anything. A second tap on allow within 800 ms is
 * dropped, and each agreement title in the dialog text is a clickable span that opens
 * ProtocolActivity with the matching page.
 */
package com.teltatro.beepunch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.teltatro.beepunch.R;
import com.teltatro.beepunch.dlg.PermissionDialog;
import com.teltatro.beepunch.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so any dialog the launcher
     * shows at startup is already on screen when this returns.
     */
    private Activity open() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void assertOpensPageAndCloses(Activity launcher) {
        // getNextStartedActivity removes the intent from the shadow's queue and gives null when
        // nothing was started, so a launcher that opened nothing fails on the next line.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FullScreenWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstOpenAsksThenAllowSavesAndOpensPage() {
        Activity launcher = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.allow_permission).performClick();
        assertTrue(SettingUtils.isNotFirstInstall(launcher));
        assertOpensPageAndCloses(launcher);

        // A later open skips the dialog.
        ShadowDialog.reset();
        // The latest dialog was cleared just above, so the null check below means this second
        // launcher showed none, which depends on the flag saved by the first launcher still being
        // there.
        assertOpensPageAndCloses(open());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denyClosesWithoutSaving() {
        Activity launcher = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.deny_permission).performClick();
        assertTrue(launcher.isFinishing());
        assertFalse(SettingUtils.isNotFirstInstall(launcher));
        // Deny must start nothing, so the started-activity queue is empty and this gives null.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void secondTapWithin800msIsIgnored() throws InterruptedException {
        // This dialog is a separate instance with its own callback, so the count reflects only its
        // taps and not the launcher's own dialog.
        PermissionDialog dialog = new PermissionDialog(open());
        final int[] allowed = {0};
        dialog.setBtnCallBack(new PermissionDialog.BtnCallBack() {
            @Override
            public void onAllow() {
                allowed[0]++;
            }

            @Override
            public void onDeny() {
            }
        });
        dialog.show();
        dialog.findViewById(R.id.allow_permission).performClick();
        // This tap comes straight after the first one, well inside the 800 ms window, so onAllow
        // still ran only once.
        dialog.findViewById(R.id.allow_permission).performClick();
        assertEquals(1, allowed[0]);
        // Thread.sleep waits real time, 50 ms past the window, so the third tap counts again and
        // brings the total to 2.
        Thread.sleep(850);
        dialog.findViewById(R.id.allow_permission).performClick();
        assertEquals(2, allowed[0]);
    }

    @Test
    public void agreementTitlesOpenTheirPages() {
        Activity launcher = open();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.clickable_text);
        Spanned spanned = (Spanned) text.getText();
        // Each row holds start, end, the expected title text and the suffix of the URL it opens;
        // for example, characters 10 to 16 must read 《用户协议》, six characters, and the click must
        // give a url ending in serviceTerms.html.
        String[][] links = {{"10", "16", "《用户协议》", "serviceTerms.html"}, {"17", "23", "《隐私政策》", "privacyPolicy.html"}};
        for (String[] link : links) {
            int start = Integer.parseInt(link[0]);
            int end = Integer.parseInt(link[1]);
            assertEquals(link[2], spanned.subSequence(start, end).toString());
            ClickableSpan[] spans = spanned.getSpans(start, end, ClickableSpan.class);
            // Exactly one span may overlap the title, and it must end exactly where the title
            // ends.
            assertEquals(1, spans.length);
            assertEquals(end, spanned.getSpanEnd(spans[0]));
            // Calling onClick directly with the TextView fires the span's action without layout or
            // touch handling.
            spans[0].onClick(text);
            // Each loop pass takes its own intent off the queue, so the second title is checked
            // against the second start.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("url").endsWith(link[3]));
        }
    }
}
