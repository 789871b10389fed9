/*
 * Accumulates key-value pairs into one JSONObject and serializes it with build();
 * HttpRequest.builder() hands out new instances for request strings.
 */
package com.mellavio.plugin.songroom.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private JSONObject jsonObject;

    public JsonBuilder() {
        jsonObject = new JSONObject();
    }

    /**
     * A List is copied element by element into a JSONArray, and other values go in as given. A
     * repeated key overwrites the earlier value, and a JSONException is printed and skipped so
     * chaining continues.
     */
    public <T> JsonBuilder addParams(String key, T value) {
        try {
            if (!(value instanceof List)) {
                jsonObject.put(key, value);
            } else {
                JSONArray jsonArray = new JSONArray();
                for (Object o : ((List) value)) {
                    jsonArray.put(o);
                }
                jsonObject.put(key, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String build() {
        return this.jsonObject.toString();
    }
}
