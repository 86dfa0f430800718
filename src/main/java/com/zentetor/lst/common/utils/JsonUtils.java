/*
 * Converts between JSON and objects with Gson. Two shared Gson instances use the same date
 * pattern, and the second one also writes null fields and reads a JSON null into a String field as
 * an empty string. string2List instead builds a plain Gson on each call, so neither the date
 * pattern nor the empty-string rule applies to list elements.
 */
package com.zentetor.lst.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * Dates are written and parsed only to the minute, with no seconds.
     */
    private static Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

    private static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The factory handles only String; returning null makes Gson fall back to its default
            // adapters for every other type.
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType == String.class) {
                return (TypeAdapter<T>) new StringNullAdapter();
            }
            return null;
        }
    }

    private static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            String str = "";
            // A JSON null is consumed and replaced by ""; a number token is returned in its string
            // form by nextString.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return str;
            }
            str = reader.nextString();
            return str;
        }

        @Override
        public void write(JsonWriter writer, String str) throws IOException {
            // On writing, null stays a JSON null, so the empty-string rule works only in one
            // direction.
            if (str == null) {
                writer.nullValue();
                return;
            }
            writer.value(str);
        }
    }

    /**
     * serializeNulls affects only output, and the methods here use this instance only for reading.
     */
    private static Gson mGsonNull2Empty = new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .setDateFormat("yyyy-MM-dd HH:mm")
            .create();

    public static <T> T string2Object(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    public static <T> T string2ObjectNull2Empty(String json, Class<T> cls) {
        return mGsonNull2Empty.fromJson(json, cls);
    }

    public static String object2String(Object o) {
        return mGson.toJson(o);
    }

    public static <T> List<T> string2List(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // The whole input must be a JSON array, because getAsJsonArray throws otherwise; an empty
        // array "[]" gives an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }
}
