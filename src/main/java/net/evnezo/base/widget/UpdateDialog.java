/*
 * Update dialog driven by setters. The caller sets content, apkName and downloadUrl before showing
 * it: onCreate reads content once, and download reads the other two. A button press starts a
 * blocking OkHttp download on a new thread into the app's external Downloads directory. The result
 * is posted back to the UI thread, which then either launches the installer through a FileProvider
 * URI or shows a failure toast.
 */
package net.evnezo.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

import net.evnezo.trip.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update prompt: shows the release notes and, on the button, downloads the APK and hands it to the
 * package installer.
 */
public class UpdateDialog extends Dialog {

    /**
     * The file name under the app's external Downloads directory; it must be set before the button
     * is pressed.
     */
    private String apkName;
    /**
     * This is read only in onCreate, so changing it after the dialog is first shown does not
     * update the text.
     */
    private String content;
    private String downloadUrl;
    private Button downloadBt;

    public UpdateDialog(Context context) {
        super(context, R.style.NoBorderAlertDialog);
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Passing false keeps the dialog open against both the back key and taps outside it.
     */
    public void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_content_tv)).setText(content);
        downloadBt = findViewById(R.id.update_download_bt);
        downloadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second press from starting another download to the
                // same file while the first is running.
                downloadBt.setEnabled(false);
                downloadBt.setText("下载中...");
                download();
            }
        });
    }

    private void download() {
        // The path is resolved once on the UI thread, and the same File is used for both the write
        // and the install.
        final File apk = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                // execute() blocks, which is why this runs on its own thread; try-with-resources
                // closes the response on every path.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute()) {
                    // A non-2xx status skips the write entirely, and a failed write also counts as
                    // a failed download.
                    ok = response.isSuccessful() && FileIOUtils.writeFileFromIS(apk, response.body().byteStream());
                } catch (IOException e) {
                    ok = false;
                }
                final boolean downloaded = ok;
                // Views can only be touched, and the installer started, from the UI thread, so the
                // result is posted through the button.
                downloadBt.post(new Runnable() {
                    @Override
                    public void run() {
                        // The button is restored whether or not the download succeeded, so the
                        // user can retry.
                        downloadBt.setEnabled(true);
                        downloadBt.setText("立即更新");
                        if (downloaded) {
                            install(apk);
                        } else {
                            Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(getContext(), "net.evnezo.trip.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because the
        // dialog's context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
