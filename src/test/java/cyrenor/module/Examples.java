/*
 * Runs the navigation plugin and a signing utility by hand under Robolectric. load plays the host:
 * it fakes the installed map apps, starts the plugin's app delegate, hands the Context to the host
 * container and builds the module named by the type ID through reflection. navigate feeds
 * system-property parameters to the module's start method, then prints the launched Intent or else
 * the latest toast, followed by any error logs. sign prints what SignUtil.getSign returns for a
 * URL and a parameter JSON.
 */
package cyrenor.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import core.DoServiceContainer;
import core.interfaces.DoIAppDelegate;
import core.object.DoInvokeResult;
import core.object.DoSingletonModule;

import cyrenor.module.M0339_Gzbank.implement.SignUtil;
import cyrenor.module.M0339_ThirdNavigation.app.M0339_ThirdNavigation_App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * 示例：在 Robolectric 下做宿主框架的那一份；类名不合 surefire 的测试命名，普通测试跳过它。
 * mvn -q test -Dtest=Examples#navigate -Dparams='{...}' -Dinstalled=com.autonavi.minimap
 * mvn -q test -Dtest=Examples#sign -Durl=http://127.0.0.1:8099/ -Dparams='{...}'
 */
@RunWith(RobolectricTestRunner.class)
public class Examples {
	/** 宿主启动插件：装上给定的地图应用，onCreate，交入 Context，按 typeID 创建模块。 */
	public static DoSingletonModule load(Context context, String... installed) throws Exception {
		for (String name : installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			// A bare PackageInfo registered with the shadow package manager makes that package
			// name visible to package-manager queries in this Robolectric context.
			shadowOf(context.getPackageManager()).installPackage(info);
		}
		DoIAppDelegate app = M0339_ThirdNavigation_App.getInstance();
		app.onCreate(context);
		DoServiceContainer.getPageViewFactory().setAppContext(context);
		String typeID = app.getTypeID();
		// The class name is built from the type ID; a type ID T loads
		// cyrenor.module.T.implement.T_Model through its no-argument constructor.
		return (DoSingletonModule) Class.forName("cyrenor.module." + typeID + ".implement." + typeID + "_Model")
				.getDeclaredConstructor().newInstance();
	}

	@Test
	public void navigate() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		String installed = System.getProperty("installed", "");
		// A missing or empty installed property installs no apps; otherwise the names are
		// comma-separated, so 'a,b' installs two.
		load(context, installed.isEmpty() ? new String[0] : installed.split(","))
				.invokeSyncMethod("start", new JSONObject(System.getProperty("params")), null, new DoInvokeResult());
		Intent intent = shadowOf(context).getNextStartedActivity();
		if (intent != null) {
			System.out.println("Intent: " + intent.getPackage() + " " + intent.getData());
		} else if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type == Log.ERROR) {
				System.out.println("Error: " + item.tag + " " + item.msg);
			}
		}
	}

	@Test
	public void sign() throws Exception {
		// OrderedField keeps the keys in the order they are written in params, so the map passed
		// to getSign preserves that order.
		System.out.println(SignUtil.getSign(System.getProperty("url"),
				JSON.parseObject(System.getProperty("params", "{}"), Feature.OrderedField)));
	}
}
