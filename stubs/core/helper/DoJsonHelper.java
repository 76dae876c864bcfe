// 替身：宿主框架（包 core）的 JSON 帮助类；键缺失或为 null 时给默认值。
package core.helper;

import org.json.JSONObject;

public class DoJsonHelper {
	public static String getString(JSONObject _json, String _key, String _default) {
		return _json.isNull(_key) ? _default : _json.optString(_key, _default);
	}
}
