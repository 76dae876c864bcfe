// 替身：厂商 SDK（szxx.sdk.api）；map2Json 交给 fastjson 生成 JSON。
package szxx.sdk.api;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class SDK {
	private static final SDK instance = new SDK();

	public static SDK instance() {
		return instance;
	}

	public String map2Json(Map<String, Object> _map) {
		return JSON.toJSONString(_map);
	}
}
