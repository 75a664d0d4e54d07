// Stand-in for the vendor library's feedback screen (not to be had here): the user writes a
// message and sends it with any app that takes text, the subject naming this app and its version.
package net.fenvaro.android.xmlparser.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import belbenor.cutout.backgroundchanger.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText text = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_back).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            if (TextUtils.isEmpty(text.getText())) {
                text.setError(getString(R.string.feedback_empty));
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback_title))
                    .putExtra(Intent.EXTRA_TEXT, text.getText().toString());
            startActivity(Intent.createChooser(send, getString(R.string.feedback_title)));
            finish();
        });
    }
}
