/*
 * Shows an upgrade prompt built from a ConfigUpgrade: a title containing the version, the message
 * text, and a banner image sized to the screen. A forced upgrade makes the dialog non-cancelable
 * and leaves the "next time" button without a listener. Otherwise that button simply dismisses.
 * Tapping upgrade deletes any file at the URL's local path, then downloads through Downloader. The
 * listener shows the progress bar, updates it while the view still exists, and on finish hands the
 * reported path to Utils.installApk. onStart sets the window to 75% of the screen width, centered
 * and transparent.
 */
package com.evlara.tiku.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evlara.tiku.R;
import com.evlara.tiku.common.Utils;
import com.evlara.tiku.model.ConfigUpgrade;

import c.a.a.ProgressListener;

import b.v.Downloader;

import d.n.a.t.FileUtils;

import java.io.File;

public class UpgradeDialogFragment extends DialogFragment {
    public final ConfigUpgrade upgrade;

    public UpgradeDialogFragment(ConfigUpgrade upgrade) {
        super();
        this.upgrade = upgrade;
    }

    /** For the system's restore; the restored copy has lost its upgrade and closes (the page asks the server again). */
    public UpgradeDialogFragment() {
        this(null);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_upgrade_layout, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a system restore, upgrade is null, so the dialog closes instead of dereferencing
        // it in the lines below.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        TextView upgradeTitle = (TextView) getView().findViewById(R.id.upgradeTitle);
        upgradeTitle.setText(String.format("是否升级到%s版本?", upgrade.version));
        TextView upgradeDesc = (TextView) getView().findViewById(R.id.upgradeDesc);
        upgradeDesc.setText(upgrade.msg);
        ImageView upgradeImg = (ImageView) getView().findViewById(R.id.upgradeImg);
        ViewGroup.LayoutParams layoutParams = upgradeImg.getLayoutParams();
        // The image width matches the 75% window width. Its height keeps the 450:204 ratio, so a
        // 1080 px screen gives width 810 and height 810*204/450 = 367 after integer division.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
        layoutParams.height = layoutParams.width * 204 / 450;
        // Non-cancelable blocks both the back key and outside touches, so a forced upgrade leaves
        // only the upgrade button as a way forward.
        if (upgrade.forceUpgrade) {
            setCancelable(false);
        } else {
            ((TextView) getView().findViewById(R.id.upgradeNextTime)).setOnClickListener(v -> dismiss());
        }
        ((TextView) getView().findViewById(R.id.goUpgrade)).setOnClickListener(v -> {
            // FileUtils.toLocalPath turns the download URL into a local path, and any file already
            // there is removed before a new download begins.
            File file = new File(FileUtils.toLocalPath(upgrade.downloadUrl));
            if (file.exists()) {
                file.delete();
            }
            Downloader.download(upgrade.downloadUrl, null, new ProgressListener() {
                @Override
                public void onFinish(int id, String path) {
                    super.onFinish(id, path);
                    // Installation uses the path the downloader reports, not the path computed
                    // before the download.
                    Utils.installApk(getContext(), path);
                }

                @Override
                public void onProgress(int id, long current, long total, long speed, int progress) {
                    super.onProgress(id, current, total, speed, progress);
                    // The dialog may have been closed while the download goes on.
                    if (getView() == null) return;
                    ProgressBar upgradeProgress = (ProgressBar) getView().findViewById(R.id.upgradeProgress);
                    upgradeProgress.setProgress(progress);
                }

                @Override
                public void onStart(int id, long current, long total, int progress) {
                    super.onStart(id, current, total, progress);
                    if (getView() == null) return;
                    ProgressBar upgradeProgress = (ProgressBar) getView().findViewById(R.id.upgradeProgress);
                    // Setting alpha to 1 makes the progress bar fully opaque as soon as the
                    // download begins.
                    upgradeProgress.setAlpha(1f);
                }
            });
        });
    }

    public final void installAPK(File file) {
        if (!file.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = Uri.parse("file://" + file);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Same 75% width as the banner image, for example 810 px on a 1080 px screen.
        wlp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
        wlp.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
