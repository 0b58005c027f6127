/*
 * Decides on each launch whether to show the consent dialog. If SettingUtils reports an earlier
 * install, the web page opens at once. Otherwise PermissionDialog is shown, and its buttons either
 * record the install and open the page, or just close the launcher.
 */
package com.teltatro.beepunch.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teltatro.beepunch.dlg.PermissionDialog;
import com.teltatro.beepunch.utils.IntentUtils;
import com.teltatro.beepunch.utils.SettingUtils;

/**
 * 启动页: the first open asks for consent in PermissionDialog, later opens go straight to the page.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingUtils.isNotFirstInstall(this)) {
            openPage();
            return;
        }
        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.setBtnCallBack(new PermissionDialog.BtnCallBack() {
            @Override
            public void onAllow() {
                // The flag is saved only on allow, so a user who denies or leaves without choosing
                // sees the dialog again on the next launch.
                SettingUtils.saveNotFirstInstall(LauncherActivity.this);
                dialog.dismiss();
                openPage();
            }

            @Override
            public void onDeny() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void openPage() {
        IntentUtils.startActivity(this, FullScreenWebViewActivity.class, null);
        // Finishing takes the launcher off the back stack, so pressing back on the page does not
        // return to it.
        finish();
    }
}
