/*
 * Converts between beans and JSON with Gson. The two parse methods skip fields marked with
 * GsonExcludeField and return null instead of throwing. The serializers and fromJson use a default
 * Gson without that exclusion.
 */
package com.norbenor.carrental.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbenor.carrental.annotation.GsonExcludeField;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {
	
	public static String jsonStringFromObj(Object obj){
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
	
	/**
	 * 任意类的对象；json不合法时为null
	 */
	public static <T> T fromJson(String jsonString, Class<T> cls) {
		// A null jsonString yields null from Gson without an exception.
		try {
			return new Gson().fromJson(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public  static String jsonStringFromBean(BaseEntity entityBean){
		Gson gson = new Gson();
        return gson.toJson(entityBean);
	}


	/**
	 * Pass a generic List type, for example from a Gson TypeToken, so the elements are built as
	 * beans rather than maps.
	 */
	public static List<?> parseBeanFromJson(String jsonString, Type type) {
		GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Any field carrying GsonExcludeField is neither read nor written by this Gson
                // instance.
                GsonExcludeField autoGsonExcludeField = f.getAnnotation(GsonExcludeField.class);
                return autoGsonExcludeField != null;
            }

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		});

		Gson gson = builder.create();
		List<?> beans = null;
        try {
          beans = gson.fromJson(jsonString, type);//从Json转换成对应的类
        } catch (Exception e) {
        	e.printStackTrace();
            beans = null;
        }
		return beans;
	}

	public static BaseEntity parseMainBeanFromJson(String jsonString, Class<?> cls) {
        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                GsonExcludeField autoGsonExcludeField = f.getAnnotation(GsonExcludeField.class);
                return autoGsonExcludeField != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

		Gson gson = builder.create();
		BaseEntity bean = null;
        try {
          // cls must be a BaseEntity subclass. Otherwise the cast throws ClassCastException, which
          // is caught here and gives null, just like malformed JSON.
          bean = (BaseEntity) gson.fromJson(jsonString, cls);//从Json转换成对应的类
        } catch (Exception e) {
        	e.printStackTrace();
            bean = null;
        }
		return bean;
	}
}
