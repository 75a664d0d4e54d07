// Stand-in for an internal type of the crypto library whose keyset builder the build tool merged
// into app.editor.model.KeysetBuilder (not rebuilt): one key of a keyset, by its id.
package app.core;

public final class KeyEntry {
    public int keyId;
}
