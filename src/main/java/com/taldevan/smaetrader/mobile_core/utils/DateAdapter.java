/*
 * A Gson deserializer for Date fields that parses each string with one fixed pattern and turns a
 * parse error into Gson's own exception.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates, written "yyyy-MM-dd HH:mm:ss".
 */
public class DateAdapter implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // A new SimpleDateFormat is made on every call because the class keeps parse state
            // between calls. Text that doesn't match the pattern throws ParseException, which is
            // rethrown as JsonParseException so that Gson reports it.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
