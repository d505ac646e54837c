package kr.co.zalnofen.attend.network.util;

import com.google.gson.GsonBuilder;

/**
 * <p>
 * 초기화된 Gson Builder 설정을 얻기 위한 static 지원 클래스
 */
public class GsonUtil {
    private static final boolean DEFAULT_SERIALIZE_NULLS = false;
    /**
     * Built through getGSonBuilder while this field is still null, so every later call returns
     * this one shared builder.
     */
    private static final GsonBuilder GSON_BUILDER = getGSonBuilder();

    public static GsonBuilder getGSonBuilder() {
        GsonBuilder builder = GSON_BUILDER;
        if (builder == null) {
            return new GsonBuilder();
        } else {
            return builder;
        }
    }
}
