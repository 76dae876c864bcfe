/*
 * Declares the one script-callable method, start, which takes the call's JSON parameters, the
 * script engine and a result holder.
 */
package cyrenor.module.M0339_ThirdNavigation.define;

import core.interfaces.DoIScriptEngine;
import core.object.DoInvokeResult;

import org.json.JSONObject;

public interface M0339_ThirdNavigation_IMethod {
	void start(JSONObject _dictParas,DoIScriptEngine _scriptEngine,DoInvokeResult _invokeResult)throws Exception;
}
