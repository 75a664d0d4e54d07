// Stand-in for an internal type of the crypto library whose keyset builder the build tool merged
// into app.editor.model.KeysetBuilder (not rebuilt): a keyset's output format.
package app.core;

public enum KeyFormat {
    DEFAULT
}
