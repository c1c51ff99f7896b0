/*
 * Gson factory that wraps the adapter Gson would otherwise use for a type, to make reading
 * tolerant. Writing passes straight through. When a read throws, the wrapper skips the value under
 * the reader and returns null instead of failing the whole parse. Once registered, its wrapper
 * sits in front of the adapters Gson builds for model classes and their fields.
 */
package cn.zennelia.base.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {


    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory and returns the next adapter in line; asking
        // gson.getAdapter for the same type would hand back this wrapper again and recurse.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                try {
                    return delegate.read(reader);
                } catch (Throwable e) {
                    skipValue(reader);
                    return null;
                }
            }

            // Consumes exactly one JSON value, recursing through arrays and objects; at the end of
            // a container hasNext is false and nothing is consumed.
            public final void skipValue(JsonReader reader) throws IOException {
                if(reader.hasNext()) {
                    JsonToken token = reader.peek();
                    if(token == JsonToken.STRING) {
                        reader.nextString();
                    } else if(token == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while(reader.hasNext()) skipValue(reader);
                        reader.endArray();
                    } else if(token == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject();
                        while(reader.hasNext()) skipValue(reader);
                        reader.endObject();
                    } else if(token == JsonToken.END_ARRAY) {
                        reader.endArray();
                    } else if(token == JsonToken.END_OBJECT) {
                        reader.endObject();
                    } else if(token == JsonToken.NUMBER) {
                        // nextString accepts a number token and returns its text, so any number is
                        // consumed without converting it to a numeric type.
                        reader.nextString();
                    } else if(token == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                    } else if(token == JsonToken.NAME) {
                        // A name is always followed by its value, so both are skipped together.
                        reader.nextName();
                        skipValue(reader);
                    } else if(token == JsonToken.NULL) {
                        reader.nextNull();
                    }
                }
            }
        };
    }
}
