/*
 * Mutable group record holding an id, a title, flags, an order and a list of LayerState entries.
 */
package app.editor.model;

import java.util.List;

public final class EntryGroup {

    public int groupId;
    public String title;
    public List<LayerState> entries;
    public int flags;
    public int order;
}
