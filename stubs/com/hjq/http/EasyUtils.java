// Stand-in for EasyHttp (com.github.getActivity:EasyHttp 13.0): JSON pretty-printing through Gson.
package com.hjq.http;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public final class EasyUtils {
    private EasyUtils() {}

    public static String formatJson(String json) {
        if (json == null) return "";
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
