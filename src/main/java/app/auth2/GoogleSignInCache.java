/*
 * Gets one shared instance per process, then reads the stored sign-in data through it.
 * getSignedInAccount first reads the default account name, then reads that account's JSON under a
 * key derived from the name, and parses it. Both reads go through readPref, so they are serialized
 * on the per-instance lock.
 */
package app.auth2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/// Reads the stored Google sign-in account from the
/// `com.google.android.gms.signin` shared preferences.
/// Methods (3):
/// - getInstance(Context) — lazily created singleton, guarded by a lock
/// - getSignedInAccount() — the default account parsed from its stored JSON, or null
/// - readPref(String) — read a string pref under the instance lock
public final class GoogleSignInCache {
    /**
     * Created once under instanceLock; later getInstance calls ignore the context they pass.
     */
    public static GoogleSignInCache instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public final SharedPreferences prefs;
    public final ReentrantLock prefsLock = new ReentrantLock();

    public GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences(
                "com.google.android.gms.signin",
                0
        );
    }

    public static GoogleSignInCache getInstance(Context context) {
        java.util.Objects.requireNonNull(context);
        ReentrantLock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // The application context is kept instead of the caller's, because this static
                // instance stays alive for the process.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public final GoogleSignInAccount getSignedInAccount() {
        String defaultAccount = readPref("defaultGoogleSignInAccount");
        // A missing or empty default name means no account, so the method returns null.
        if (!TextUtils.isEmpty(defaultAccount)) {
            // For a default name "abc", the key is "googleSignInAccount:abc".
            String key = new StringBuilder(
                    String.valueOf(defaultAccount).length() + 20
            ).append("googleSignInAccount").append(":").append(defaultAccount).toString();
            String accountJson = readPref(key);
            if (accountJson != null) {
                try {
                    // Malformed JSON is swallowed, and the method falls through to return null.
                    return GoogleSignInAccount.fromJson(accountJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }

    public final String readPref(String key) {
        ReentrantLock lock = this.prefsLock;
        lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
