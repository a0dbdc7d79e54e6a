// Stand-in for GsonFactory (com.hjq.gson.factory, not served): a shared Gson that, where a value does not
// fit its type, reports it to the callback and reads null instead of failing the whole document.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class GsonFactory {
    private static volatile Gson sGson;
    private static ParseExceptionCallback sCallback;

    private GsonFactory() {}

    public static void setParseExceptionCallback(ParseExceptionCallback callback) { sCallback = callback; }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) sGson = new GsonBuilder().registerTypeAdapterFactory(new Tolerant()).create();
            }
        }
        return sGson;
    }

    private static final class Tolerant implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (JsonElement.class.isAssignableFrom(type.getRawType())) return null;
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException { delegate.write(out, value); }

                @Override
                public T read(JsonReader in) throws IOException {
                    String path = in.getPath();
                    JsonToken token = in.peek();
                    JsonElement element = JsonParser.parseReader(in);
                    try {
                        // A value that fails reads as null and is reported only through
                        // onParseObjectException; the library's GsonFactory also reports list and
                        // map items through their own callbacks.
                        return delegate.fromJsonTree(element);
                    } catch (RuntimeException e) {
                        if (sCallback != null) sCallback.onParseObjectException(type, path, token);
                        return null;
                    }
                }
            };
        }
    }
}
