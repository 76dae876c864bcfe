/*
 * Drives the navigation module's start method through Examples.load with chosen installed map apps
 * and checks the package and URI of the launched Intent. The cases show the choice order: Baidu
 * first when several apps are installed, then Amap, then Tencent. Coordinates are converted to
 * BD-09 for Baidu or to GCJ-02 for Amap according to coType, which defaults to BD-09. With no map
 * app a toast is shown, and bad parameters are logged as errors with nothing launched. The last
 * test checks LatLngUtil on its own.
 */
package cyrenor.module.M0339_ThirdNavigation.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import core.object.DoInvokeResult;
import core.object.DoSingletonModule;

import cyrenor.module.Examples;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class M0339_ThirdNavigation_ModelTest {
	private final Application context = RuntimeEnvironment.getApplication();

	private Intent start(String params, String... installed) throws Exception {
		// The helper asserts that invokeSyncMethod returns true even when nothing launches; in
		// that case getNextStartedActivity gives null.
		assertTrue(Examples.load(context, installed).invokeSyncMethod("start", new JSONObject(params), null, new DoInvokeResult()));
		return shadowOf(context).getNextStartedActivity();
	}

	@Test
	public void baiduComesFirstAndGcj02IsConvertedToBd09() throws Exception {
		// The input is GCJ-02, so the expected Baidu URI carries both points passed through
		// gcj02_To_Bd09.
		Intent intent = start("{startPoint:'39.9,116.4',endPoint:'31.2,121.5',startName:'A',endName:'B',coType:'GCJ02'}",
				"com.tencent.map", "com.autonavi.minimap", "com.baidu.BaiduMap");
		double[] s = LatLngUtil.gcj02_To_Bd09(39.9, 116.4), e = LatLngUtil.gcj02_To_Bd09(31.2, 121.5);
		assertEquals("com.baidu.BaiduMap", intent.getPackage());
		assertEquals("baidumap://map/direction?mode=driving&origin=latlng:" + s[0] + "," + s[1] + "|name:A&destination=latlng:"
				+ e[0] + "," + e[1] + "|name:B", intent.getData().toString());
	}

	@Test
	public void amapConvertsDefaultBd09AndDropsZeroOrigin() throws Exception {
		// With no coType the input counts as BD-09, so Amap gets the end point converted to
		// GCJ-02; a start latitude of 0 leaves the origin out of the URI entirely.
		Intent intent = start("{startPoint:'0,116.4',endPoint:'31.2,121.5',endName:'B'}", "com.tencent.map", "com.autonavi.minimap");
		double[] e = LatLngUtil.bd09_To_Gcj02(31.2, 121.5);
		assertEquals("com.autonavi.minimap", intent.getPackage());
		assertEquals("amapuri://route/plan?sourceApplication=exampleapp&dname=B&dlat=" + e[0] + "&dlon=" + e[1] + "&dev=0&t=0",
				intent.getData().toString());
	}

	@Test
	public void tencentKeepsGcj02AndNamesMissingStart() throws Exception {
		// Tencent gets the GCJ-02 points unchanged, and with no startName the origin is named
		// 我的位置, URL-encoded.
		Intent intent = start("{startPoint:'39.9,116.4',endPoint:'31.2,121.5',endName:'B',coType:'GCJ02'}", "com.tencent.map");
		assertEquals("com.tencent.map", intent.getPackage());
		assertEquals("qqmap://map/routeplan?type=drive&policy=0&referer=examplevendor&from=" + Uri.encode("我的位置") + "&fromcoord=39.9,116.4&to=B&tocoord=31.2,121.5",
				intent.getData().toString());
	}

	@Test
	public void noMapAppShowsToast() throws Exception {
		assertNull(start("{startPoint:'39.9,116.4',endPoint:'31.2,121.5',endName:'B'}"));
		assertEquals("请先下载百度地图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badParamsAreLoggedAndLaunchNothing() throws Exception {
		// The three cases are a missing endPoint, a missing endName, and an endPoint with three
		// parts.
		for (String params : new String[] { "{startPoint:'39.9,116.4',endName:'B'}", "{startPoint:'39.9,116.4',endPoint:'31.2,121.5'}",
				"{startPoint:'39.9,116.4',endPoint:'31.2,121.5,1',endName:'B'}" }) {
			// Logs are cleared on each round so that an error from one case cannot satisfy the
			// check for the next.
			ShadowLog.clear();
			assertNull(params, start(params, "com.baidu.BaiduMap"));
			assertTrue(params, ShadowLog.getLogs().stream().anyMatch(item -> item.type == Log.ERROR));
		}
	}

	@Test
	public void otherMethodsAreNotHandled() throws Exception {
		DoSingletonModule model = Examples.load(context);
		// Only method routing is checked here: stop is not handled as a synchronous method, and
		// start is not handled asynchronously, so both calls give false.
		assertFalse(model.invokeSyncMethod("stop", new JSONObject(), null, new DoInvokeResult()));
		assertFalse(model.invokeAsyncMethod("start", new JSONObject(), null, "callback"));
	}

	@Test
	public void conversionsUndoEachOtherAndShiftByBaiduOffset() {
		double[] bd = LatLngUtil.gcj02_To_Bd09(39.9, 116.4), gcj = LatLngUtil.bd09_To_Gcj02(bd[0], bd[1]);
		// The forward conversion adds about 0.006 to latitude and 0.0065 to longitude, so 39.9
		// becomes roughly 39.906, and the reverse brings it back within 1e-5.
		assertEquals(0.006, bd[0] - 39.9, 0.001);
		assertEquals(0.0065, bd[1] - 116.4, 0.001);
		assertEquals(39.9, gcj[0], 1e-5);
		assertEquals(116.4, gcj[1], 1e-5);
	}
}
