package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Stand-in for the LoganSquare converter for Retrofit 2: JSON bodies of a mapped class, a
 * List<T> or a Map<String, T> go through LoganSquare. For any type LoganSquare has no mapper for
 * it returns null, so other converters get that type.
 */
public final class LoganSquareConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> raw = getRawType(type);
        final Class<?> item = itemClass(type, raw);
        if (item == null) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    if (raw == List.class) {
                        return LoganSquare.parseList(body.byteStream(), item);
                    }
                    if (raw == Map.class) {
                        return LoganSquare.parseMap(body.byteStream(), item);
                    }
                    return LoganSquare.parse(body.byteStream(), item);
                } finally {
                    body.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        final Class<?> raw = getRawType(type);
        final Class<?> item = itemClass(type, raw);
        if (item == null) {
            return null;
        }
        return new Converter<Object, RequestBody>() {
            @Override
            @SuppressWarnings("unchecked")
            public RequestBody convert(Object value) throws IOException {
                String json;
                if (raw == List.class) {
                    json = LoganSquare.serialize((List<Object>) value, (Class<Object>) item);
                } else if (raw == Map.class) {
                    json = LoganSquare.serialize((Map<String, Object>) value, (Class<Object>) item);
                } else {
                    json = LoganSquare.serialize(value);
                }
                return RequestBody.create(MEDIA_TYPE, json);
            }
        };
    }

    /**
     * The class LoganSquare maps for type: the type itself, or the T of List<T> or
     * Map<String, T>. Null when there is no such class or LoganSquare has no mapper for it.
     */
    private static Class<?> itemClass(Type type, Class<?> raw) {
        Type item = type;
        if (raw == List.class || raw == Map.class) {
            if (!(type instanceof ParameterizedType)) {
                return null;
            }
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (raw == Map.class && args[0] != String.class) {
                return null;
            }
            item = args[args.length - 1];
        }
        if (!(item instanceof Class) || !LoganSquare.supports((Class) item)) {
            return null;
        }
        return (Class<?>) item;
    }
}
