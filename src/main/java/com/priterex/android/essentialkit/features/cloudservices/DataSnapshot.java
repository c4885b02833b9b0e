/*
 * Wraps the JSONObject that holds the store, plus two meta keys: a tag set to the commit time and
 * a version code. It is built from a plain object or from snapshot bytes holding either JSON text
 * or Base64-encoded JSON.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import android.util.Base64;

import com.priterex.android.essentialkit.utilities.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class DataSnapshot {
    public static String SNAPSHOT_TAG_KEY = "cpnp-snapshot-tag-key";
    public static String SNAPSHOT_VERSION_CODE_KEY = "cpnp-snapshot-version-code-key";
    JSONObject data;

    public DataSnapshot(JSONObject obj) {
        setData(obj);
    }

    /**
     * Empty text gives an empty object; text that fails to parse is Base64-decoded and parsed as
     * UTF-8 JSON; if that fails too, the result is an empty object, so unreadable data reads as no
     * data rather than throwing.
     */
    public DataSnapshot(byte[] bytes) {
        String str = new String(bytes, StringUtil.CHAR_SET);
        JSONObject jsonObject = null;
        if (StringUtil.isNullOrEmpty(str)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(str);
            } catch (Exception e) {
                // Probably base64Encoded string. Retry
                try {
                    byte[] decoded = Base64.decode(str, Base64.DEFAULT);
                    String decodedString = new String(decoded, "UTF-8");
                    jsonObject = new JSONObject(decodedString);
                } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException exception) {
                    // Still problem. Set it to default
                    jsonObject = new JSONObject();
                }
            }
        }
        setData(jsonObject);
    }

    /**
     * Removes one occurrence of each meta key from the list.
     */
    public static void removeMetaKeys(List<String> list) {
        list.remove(SNAPSHOT_TAG_KEY);
        list.remove(SNAPSHOT_VERSION_CODE_KEY);
    }

    private void setData(JSONObject obj) {
        data = obj;
    }

    public long getTag() {
        // A missing tag reads as the current time, so two calls can return different values.
        return data.optLong(SNAPSHOT_TAG_KEY, System.currentTimeMillis());
    }

    public int getVersionCode() {
        return data.optInt(SNAPSHOT_VERSION_CODE_KEY, 1);
    }

    public void setTag(long tag) {
        try {
            data.put(SNAPSHOT_TAG_KEY, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVersionCode(int version) {
        try {
            data.put(SNAPSHOT_VERSION_CODE_KEY, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
