// 替身：宿主框架（包 core）的脚本引擎；本插件只把它传来传去。
package core.interfaces;

public interface DoIScriptEngine {
}
