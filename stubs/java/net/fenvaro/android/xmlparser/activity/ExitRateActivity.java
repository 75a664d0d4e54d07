// Stand-in for the vendor promotion library's exit-and-rate screen (nothing opens it here; the app's own exit dialog is used).
package net.fenvaro.android.xmlparser.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ExitRateActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 1001;
}
