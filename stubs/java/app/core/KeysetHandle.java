// Stand-in for Google Mobile Ads' shaded copy of Tink's monitoring keyset info (the ad SDK is not
// rebuilt): a keyset's annotations, its entries and the primary key's id, as app.editor.model.KeysetBuilder
// builds them.
package app.core;

import java.util.List;

public final class KeysetHandle {
    public final KeyFormat annotations;
    public final List<KeyEntry> entries;
    public final Integer primaryKeyId;

    public KeysetHandle(KeyFormat annotations, List<KeyEntry> entries, Integer primaryKeyId) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }
}
