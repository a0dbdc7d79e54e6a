// Stand-in for GsonFactory (com.github.getActivity:GsonFactory): a Gson that skips values of the wrong
// type (leaving the field at its default) and reports them to the callback.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class GsonFactory {
    private static ParseExceptionCallback sCallback;
    private static volatile Gson sGson;

    private GsonFactory() {}

    public static void setParseExceptionCallback(ParseExceptionCallback callback) { sCallback = callback; }
    public static ParseExceptionCallback getParseExceptionCallback() { return sCallback; }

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
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException { delegate.write(out, value); }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    String path = in.getPath();
                    try {
                        return delegate.read(in);
                    } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                        if (path.equals("$") || !path.equals(in.getPath()) || in.peek() != token) throw e;
                        in.skipValue();
                        ParseExceptionCallback callback = sCallback;
                        if (callback != null) {
                            if (path.endsWith("]")) callback.onParseListItemException(type, path, token);
                            else callback.onParseObjectException(type, path, token);
                        }
                        return null;
                    }
                }
            };
        }
    }
}
