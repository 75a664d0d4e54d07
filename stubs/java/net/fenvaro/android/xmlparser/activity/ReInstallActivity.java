// Stand-in for the vendor promotion library's reinstall prompt (nothing opens it here; there is no install check).
package net.fenvaro.android.xmlparser.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ReInstallActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 1002;
}
