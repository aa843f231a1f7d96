/*
 * Static helpers that turn maps and beans to and from JSON through one shared Gson instance, and
 * read single fields or array elements as strings with org.json.
 */
package com.example.technicianmatter.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javabean : 解析服务器返回json工具类
 * <p/>
 *
 */
public class JsonDealTool {

    private static GsonBuilder builder = new GsonBuilder();
    private static Gson gson = builder.create();

    /**
     * 传入一个map对象,返回其对应的JSON字符串
     * @param map
     * @return
     */
    public static <K, V> String map2Json(Map<K, V> map) {
        // The token is built from the method's own type variables, so it names no concrete key or
        // value classes.
        Type type = new TypeToken<Map<K, V>>() {
        }.getType();
        return gson.toJson(map, type);
    }

    /**
     * 传入json字符串,解析成一个指定的bean对象
     * @param jsonStr
     * @param beanClass
     * @param <T>
     * @return
     */
    public static <T> T json2Bean(String jsonStr, Class<T> beanClass) {
        T bean;
        // Gson returns null for a null or empty string and throws JsonSyntaxException for
        // malformed text.
        bean = gson.fromJson(jsonStr, beanClass);
        return bean;
    }


    //-------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * 取出json中指定字段的值
     *
     * @param json
     * @return
     */
    public static String getOnedata(String json, String which) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // getString throws JSONException when the key is missing and turns other values into text,
        // e.g. {"n":5} read at "n" gives "5".
        return jsonObject.getString(which).toString();
    }

    public static String[] getArray(String json) throws JSONException {
        JSONArray jay = new JSONArray(json);
        String ss[] = new String[jay.length()];
        for (int i = 0; i < jay.length(); i++) {
            // Each element becomes its text: ["a",1,{"b":2}] gives "a", "1" and "{"b":2}".
            ss[i] = jay.get(i).toString();
        }
        return ss;

    }


    //---------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 取出json中指定字段的值
     *
     * @param json
     * @return
     */
    public static Object getContent(String json, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Same lookup as getOnedata, returned as Object.
        return jsonObject.getString(str).toString();
    }

}
