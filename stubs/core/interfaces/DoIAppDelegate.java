// 替身：宿主框架（包 core）的应用委托接口，只含本插件调用的成员。
package core.interfaces;

import android.content.Context;

public interface DoIAppDelegate {
	void onCreate(Context context);

	String getTypeID();
}
