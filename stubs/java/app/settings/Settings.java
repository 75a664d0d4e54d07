package app.settings;

/**
 * Stands in for a type of the crypto library whose decompiled interface `app.crypto.api.ParamSource`
 * returns it (the release build no longer names that library); no member is used.
 */
public interface Settings {
}
