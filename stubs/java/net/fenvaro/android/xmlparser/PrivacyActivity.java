// Stand-in for the vendor library's privacy page (not to be had here): shows the app's privacy
// policy text under a title bar with a back button.
package net.fenvaro.android.xmlparser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import belbenor.cutout.backgroundchanger.R;

public class PrivacyActivity extends AppCompatActivity {

    /** Colour of the title bar; callers may set it before opening the page. */
    public static int ACTION_BAR_COLOR = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.privacy_title_bar).setBackgroundColor(ACTION_BAR_COLOR);
        if (getIntent().getBooleanExtra("light_status_bar", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.privacy_back).setOnClickListener(v -> finish());
    }
}
