/*
 * Splash entry screen that asks for no permissions, adds nothing to the layout and names
 * MainActivity as the screen to open next; all other behaviour comes from SplashActivity.
 */
package belbenor.cutout.editor.activity

import android.app.Activity
import android.os.Bundle
import app.splash.SplashActivity

class LaunchActivity : SplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPrepareLayout() {}
    override fun getPermissions(): ArrayList<String?>? {
        return ArrayList<String?>()
    }

    override fun getMainActivityClass(): Class<out Activity?>? {
        return MainActivity::class.java
    }
}
