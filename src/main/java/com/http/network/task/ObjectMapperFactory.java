/*
 * Supplies one shared Jackson mapper, set up once in its constructor, that reads and writes beans
 * through their fields alone. model2JsonStr turns any model into a JSON string and reports
 * failures as unchecked exceptions.
 */
package com.http.network.task;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;

public class ObjectMapperFactory {
    private static final JsonMapper MAPPER = new JsonMapper();

    public static JsonMapper getObjectMapper() {
        return MAPPER;
    }

    // Binds the beans' fields (their names are the JSON names), leaves out nulls, skips unknown names.
    public static class JsonMapper extends ObjectMapper {
        JsonMapper() {
            // The order matters: every accessor kind is switched off first and then fields are
            // switched back on, so getters and setters are ignored and private fields are still
            // bound.
            setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            setSerializationInclusion(JsonInclude.Include.NON_NULL);
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Lets a class with no bound fields, such as RequestWork, serialize as {} instead of
            // failing.
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            // A JSON null read into a List property becomes an empty list rather than null.
            configOverride(List.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.AS_EMPTY));
        }

        public String model2JsonStr(Object model) {
            try {
                return writeValueAsString(model);
            } catch (JsonProcessingException e) {
                // Wraps the checked Jackson exception, so callers need no try block.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
