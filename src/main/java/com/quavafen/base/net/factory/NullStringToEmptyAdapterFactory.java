/*
 * Registered with Gson, it returns an adapter only for String and leaves every other type to
 * Gson's defaults. A JSON null in a string field then reads as "", while writing a null still
 * emits null.
 */
package com.quavafen.base.net.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Makes Gson read a null String as "".
 */
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> type) {
        if (type.getRawType() != String.class) {
            // Returning null tells Gson this factory does not handle the type.
            return null;
        }
        return (TypeAdapter<A>) new StringAdapter();
    }

    private static class StringAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed, or the reader would stay on it.
                reader.nextNull();
                return "";
            }
            // nextString also accepts a number token, so 12 reads as "12".
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
