// Stand-in for an internal type of the crypto library whose keyset builder the build tool merged
// into app.editor.model.KeysetBuilder (not rebuilt): the keyset that the builder makes.
package app.core;

import java.util.List;

public final class KeysetHandle {
    public final KeyFormat format;
    public final List<KeyEntry> entries;
    public final Integer primaryKeyId;

    public KeysetHandle(KeyFormat format, List<KeyEntry> entries, Integer primaryKeyId) {
        this.format = format;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }
}
