/*
 * Subclasses serialize themselves through one shared Gson instance, which reads their fields by
 * reflection. jsonStrToObject catches only JsonSyntaxException, so other failures still propagate,
 * and callers cast the Object it returns.
 */
package cn.quavero.gtx.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Cubinote 打印机收发的 JSON 包的基类：字段名即 JSON 键
 */
public class JsonBean {

	private static final Gson GSON = new Gson();

	public String toJson() {
		return GSON.toJson(this);
	}

	/**
	 * 解析失败返回 null
	 */
	public static Object jsonStrToObject(String json, Class<?> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
