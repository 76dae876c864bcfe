// 替身：宿主框架（包 core）的文本帮助类；不能解析的文本给默认值。
package core.helper;

public class DoTextHelper {
	public static double strToDouble(String _text, double _default) {
		try {
			return Double.parseDouble(_text.trim());
		} catch (RuntimeException e) {
			return _default;
		}
	}
}
