package parser;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Applies a downloaded catalogue file to the download database; true when it was written.
 */
public interface ConfigFileParser {
    boolean parseConfig(JSONObject json, Context context);
}
