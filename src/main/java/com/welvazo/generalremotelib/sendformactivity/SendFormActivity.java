/*
 * Collects a brand, a model and a message for the kind chosen by the "no_tv" extra, writes them to
 * a text file in the cache dir and uploads it with S3Uploader. onCreate picks the title and fills
 * the model from "remoteType". submit writes the file, disables the button and closes the activity
 * once progress reaches 100.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.tvremote.S3Uploader;
import app.tvremote.UiUtils;

/**
 * The form a user sends when something is missing: "no_tv" 1 is a message from the menu, 2 a
 * missing brand, 3 a missing remote, 4 a smart remote request (with "remoteType"). Submit writes
 * the answers to a file and uploads it to user_uploads/.
 */
public class SendFormActivity extends Activity {

    /**
     * Indexed by kind minus one, so kinds 1 to 4 get these four titles in order.
     */
    private static final int[] TITLES = {Strings.send_form_title_1, Strings.send_form_title_2,
            Strings.send_form_title_3, Strings.send_form_title_4};

    private int kind;
    private EditText brandText;
    private EditText modelText;
    private EditText messageText;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_send_form);
        // Defaults to 1 when the extra is absent; NoIrActivity also passes 1.
        kind = getIntent().getIntExtra("no_tv", 1);
        TextView title = findViewById(Ids.send_form_title_tv);
        // Clamps kind into 1..4 before indexing. Kind 0 or a negative kind shows the first title
        // and kind 7 shows the fourth, so an unexpected extra cannot throw
        // ArrayIndexOutOfBoundsException.
        title.setText(TITLES[Math.max(1, Math.min(kind, TITLES.length)) - 1]);
        brandText = findViewById(Ids.send_form_brand_et);
        modelText = findViewById(Ids.send_form_model_et);
        messageText = findViewById(Ids.send_form_message_et);
        String remoteType = getIntent().getStringExtra("remoteType");
        // For a smart remote request the type fills the model field, which the user can still
        // edit.
        if (remoteType != null)
            modelText.setText(remoteType);
        submitButton = findViewById(Ids.send_form_submit_tv);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // One field per line in the order kind, brand, model, message. The text is appended as
        // typed, so a message with line breaks spans several lines.
        String form = "kind: " + kind + "\nbrand: " + brandText.getText() + "\nmodel: " + modelText.getText()
                + "\nmessage: " + messageText.getText() + "\n";
        // The kind and the current time in milliseconds go into the name, so forms sent one after
        // another get separate files.
        String fileName = "form_" + kind + "_" + System.currentTimeMillis() + ".txt";
        File file = new File(getCacheDir(), fileName);
        // try-with-resources closes the stream on both paths. A write failure shows a toast and
        // returns before the button is disabled, so the user can submit again.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            UiUtils.showToast(this, getString(Strings.send_form_failed));
            return;
        }
        // Disabled before the upload starts, so another tap cannot start a second upload of the
        // same form.
        submitButton.setEnabled(false);
        S3Uploader.uploadFile(fileName, file, new S3Uploader.ProgressCallback() {
            @Override
            public void onProgress(final int progress) {
                // Progress may come on the transfer's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a progress of 100 or more shows the sent toast and closes the form;
                        // smaller values are ignored.
                        if (progress >= 100) {
                            UiUtils.showToast(SendFormActivity.this, getString(Strings.send_form_sent));
                            finish();
                        }
                    }
                });
            }
        }, this);
    }
}
