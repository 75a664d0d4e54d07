/*
 * Collects key entries, a key format and an optional primary key id, then turns them into a
 * KeysetHandle exactly once. build2 checks that any primary id matches some entry's keyId and
 * wraps the entry list read-only. It then nulls the list, so a later call fails.
 */
package app.editor.model;

import app.core.KeyEntry;
import app.core.KeyFormat;
import app.core.KeysetHandle;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;

public final class KeysetBuilder {

    public Object entries;

    public Object keyFormat;

    public Object primaryKeyId;

    // Only kind 1 starts an empty keyset; other kinds leave the fields unset.
    public KeysetBuilder(int kind) {
        if (kind != 1) {
            return;
        }
        this.entries = new ArrayList<>();
        this.keyFormat = KeyFormat.DEFAULT;
        this.primaryKeyId = null;
    }

    @SuppressWarnings("unchecked")
    public final KeysetHandle build2() {
        try {
            // A null list means either build2 already succeeded or the builder was made with a
            // kind other than 1; both cases give the same 'twice' message.
            if ((ArrayList<KeyEntry>) entries == null) {
                throw new IllegalStateException("cannot call build() twice");
            }
            Integer primaryKeyId = (Integer) this.primaryKeyId;
            // A null primary id skips the check entirely and reaches the handle as null. For
            // example, entries with ids 5 and 9 and a primary of 7 fail below.
            if (primaryKeyId != null) {
                int primaryId = primaryKeyId;
                boolean found = false;
                for (KeyEntry entry : (ArrayList<KeyEntry>) entries) {
                    if (entry.keyId == primaryId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new GeneralSecurityException("primary key ID is not present in entries");
                }
            }
            KeysetHandle result = new KeysetHandle(
                    (KeyFormat) keyFormat, Collections.unmodifiableList((ArrayList<KeyEntry>) entries),
                    (Integer) this.primaryKeyId);
            // The list is cleared only after the handle exists, so a failed primary check leaves
            // the builder able to try again.
            entries = null;
            return result;
        } catch (GeneralSecurityException e) {
            // The GeneralSecurityException escapes unchecked, so callers can receive it even
            // though build2 declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
