// Stand-in for the vendor promotion library's gift texts (localised titles and descriptions from
// its server, not to be had here): the maps are empty, so each text falls back to the gift's own.
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

public final class GiftTextHelper {

    private GiftTextHelper() {
    }

    public static HashMap<String, String> getTitleMap(Context context) {
        return new HashMap<>();
    }

    public static HashMap<String, String> getDescriptionMap(Context context) {
        return new HashMap<>();
    }

    public static void setTitle(TextView view, HashMap<String, String> map, String key, String fallback) {
        String text = map.get(key);
        view.setText(text != null ? text : fallback);
    }

    public static void setDescription(TextView view, HashMap<String, String> map, String key, String fallback) {
        setTitle(view, map, key, fallback);
    }
}
