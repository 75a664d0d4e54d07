package base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's plain screens.
 */
open class BaseActivity : AppCompatActivity()
