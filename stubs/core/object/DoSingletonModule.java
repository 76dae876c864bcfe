// 替身：宿主框架（包 core）的单例模块基类；子类未处理的方法名到这里，答 false（未处理）。
package core.object;

import core.interfaces.DoIScriptEngine;

import org.json.JSONObject;

public abstract class DoSingletonModule {
	public DoSingletonModule() throws Exception {
	}

	public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult) throws Exception {
		return false;
	}

	public boolean invokeAsyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, String _callbackFuncName) throws Exception {
		return false;
	}
}
