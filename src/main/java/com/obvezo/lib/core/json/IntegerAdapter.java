/*
 * A Gson adapter that reads JSON integers leniently and writes numbers unchanged, with null mapped
 * to null both ways.
 */
package com.obvezo.lib.core.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        // A null number is written as JSON null instead of being passed to value.
        if (number == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(number);
    }

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Integer value = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            // nextString also accepts number tokens, so 12 and "12" both give 12. "1.5", "abc" or
            // 3000000000 fail parseInt and come out as JsonSyntaxException.
            try {
                /**
                 * 空字符串返回null
                 */
                String nextString = jsonReader.nextString();
                if (!"".equals(nextString)) {
                    value = Integer.parseInt(nextString);
                }
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return value;
    }
}
