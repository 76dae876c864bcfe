/*
 * Opens driving directions from script-supplied start and end points in the first of three map
 * packages found installed, checked in a fixed order. Script calls arrive through
 * invokeSyncMethod, which routes "start" to start() and passes everything else to the base module.
 * start validates the parameters and parses each "lat,lon" pair. It may convert the coordinates
 * through LatLngUtil depending on coType, then builds that package's URI and fires an ACTION_VIEW
 * intent pinned to it. On bad parameters it logs and returns early without throwing or setting a
 * result.
 */
package cyrenor.module.M0339_ThirdNavigation.implement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import core.DoServiceContainer;
import core.helper.DoJsonHelper;
import core.helper.DoTextHelper;
import core.interfaces.DoIScriptEngine;
import core.object.DoInvokeResult;
import core.object.DoSingletonModule;

import cyrenor.module.M0339_ThirdNavigation.define.M0339_ThirdNavigation_IMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class M0339_ThirdNavigation_Model extends DoSingletonModule implements M0339_ThirdNavigation_IMethod {
	public M0339_ThirdNavigation_Model() throws Exception {
		super();
	}

	@Override
	public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult) throws Exception {
		// Only the exact, case-sensitive name "start" is handled here, and returning true marks
		// the call as handled.
		if ("start".equals(_methodName)) {
			start(_dictParas, _scriptEngine, _invokeResult);
			return true;
		}
		return super.invokeSyncMethod(_methodName, _dictParas, _scriptEngine, _invokeResult);
	}

	@Override
	public boolean invokeAsyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, String _callbackFuncName)
			throws Exception {
		// No async methods are defined, so every async call falls through to the base class.
		return super.invokeAsyncMethod(_methodName, _dictParas, _scriptEngine, _callbackFuncName);
	}

	/**
	 * Returns true only if packageName exactly matches an installed package name; a null package
	 * list yields false.
	 */
	private boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flag 0 requests basic package info only, which is enough because only packageName is
		// read.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	@Override
	public void start(JSONObject _dictParas, DoIScriptEngine _scriptEngine,
			DoInvokeResult _invokeResult) throws Exception {

		// Each parameter defaults to null, so a missing key can be told apart below.
		String _startPoint = DoJsonHelper.getString(_dictParas, "startPoint", null);
		String _endPoint = DoJsonHelper.getString(_dictParas, "endPoint", null);
		String _startName = DoJsonHelper.getString(_dictParas, "startName", null);
		String _endName = DoJsonHelper.getString(_dictParas, "endName", null);

		// Both points are required; without them the method logs and returns before any app is
		// launched.
		if(_startPoint == null || _endPoint == null){
			DoServiceContainer.getLogEngine().writeError("M0339_ThirdNavigate_Model", new Exception("_startPoint,endPoint 参数值不能为空！"));
			return;
		}
		// endName is mandatory, while startName gets a fallback below because it is only sent
		// along with a start point.
		if (_endName == null) {
			DoServiceContainer.getLogEngine().writeError("M0339_ThirdNavigate_Model", new Exception("endName 参数值不能为空！"));
			return;
		}

		if (_startName == null) {
			_startName = "我的位置";
		}

		// Each point must be "lat,lon": "39.9,116.4" splits into two parts and passes, while
		// "39.9" (one part) or "1,2,3" (three) fails the length check and returns.
		String[] _startPointArray = _startPoint.split(",");
		String[] _endPointArray = _endPoint.split(",");

		if(_startPointArray == null || _endPointArray == null
				|| _startPointArray.length != 2 || _endPointArray.length != 2) {
			DoServiceContainer.getLogEngine().writeError("M0321_ThirdNavigate_Model", new Exception("endPoint 参数值不能为空！"));
			return;
		}

		double sLat = DoTextHelper.strToDouble(_startPointArray[0], 0);
		// Decided before any conversion, which would move a 0 latitude away from 0.
		boolean _hasStart = sLat != 0;
		// Only the latitude decides _hasStart, so "0,116.4" leaves the start out of every URI even
		// though its longitude is nonzero.
		double sLon = DoTextHelper.strToDouble(_startPointArray[1], 0);
		double eLat = DoTextHelper.strToDouble(_endPointArray[0], 0);
		double eLon = DoTextHelper.strToDouble(_endPointArray[1], 0);
		// coType defaults to "BD09LL"; any value other than "GCJ02" or "BD09LL" means no
		// conversion in any branch.
		String _coType = DoJsonHelper.getString(_dictParas, "coType", "BD09LL");

		// The first installed package wins, so the order of these checks sets the preference, and
		// each check rescans the full package list.
		if(isAvilible(DoServiceContainer.getPageViewFactory().getAppContext(), "com.baidu.BaiduMap")){//传入指定应用包名
			// This branch converts only GCJ02 input; BD09LL and other values are sent as given.
			if("GCJ02".equals(_coType)){
				double[] bd = LatLngUtil.gcj02_To_Bd09(sLat, sLon);//点A转换百度坐标
				double[] db = LatLngUtil.gcj02_To_Bd09(eLat, eLon);//点B转换百度坐标
				sLat = bd[0];
				sLon = bd[1];
				eLat = db[0];
				eLon = db[1];
			}

			///百度地图跳转
			StringBuilder sb = new StringBuilder();
			sb.append("baidumap://map/direction?");
			sb.append("mode=driving&");

			if(_hasStart){///起点坐标为0时不传起点
				sb.append("origin=latlng:");
				sb.append(sLat);
				sb.append(",");
				sb.append(sLon);
				sb.append("|name:");
				// Names are URI-encoded so characters such as '&' or '|' cannot break the query or
				// the name field.
				sb.append(Uri.encode(_startName));
			}

			sb.append("&destination=latlng:");
			sb.append(eLat);
			sb.append(",");
			sb.append(eLon);
			sb.append("|name:");
			sb.append(Uri.encode(_endName));

			String url = sb.toString();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Pinning the intent to this package stops any other app that handles the same scheme
			// from receiving it.
			intent.setPackage("com.baidu.BaiduMap");
			intent.setData(Uri.parse(url));
			DoServiceContainer.getPageViewFactory().getAppContext().startActivity(intent);
		}else if(isAvilible(DoServiceContainer.getPageViewFactory().getAppContext(), "com.autonavi.minimap")){
			// Here only BD09LL input is converted; GCJ02 and other values pass through unchanged.
			if("BD09LL".equals(_coType)){
				double[] bd = LatLngUtil.bd09_To_Gcj02(sLat, sLon);//点A转换国测局坐标
				double[] db = LatLngUtil.bd09_To_Gcj02(eLat, eLon);//点B转换国测局坐标
				sLat = bd[0];
				sLon = bd[1];
				eLat = db[0];
				eLon = db[1];
			}

			StringBuilder sb = new StringBuilder();
			sb.append("amapuri://route/plan?");
			sb.append("sourceApplication=exampleapp");
			if(_hasStart){///起点坐标为0时不传起点
				sb.append("&sname=");
				sb.append(Uri.encode(_startName));

				sb.append("&slat=");
				sb.append(sLat);

				sb.append("&slon=");
				sb.append(sLon);
			}

			sb.append("&dname=");
			sb.append(Uri.encode(_endName));

			sb.append("&dlat=");
			sb.append(eLat);

			sb.append("&dlon=");
			sb.append(eLon);

			sb.append("&dev=0");
			sb.append("&t=0");

			String url = sb.toString();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.autonavi.minimap");
			intent.setData(Uri.parse(url));
			DoServiceContainer.getPageViewFactory().getAppContext().startActivity(intent);
		}else if(isAvilible(DoServiceContainer.getPageViewFactory().getAppContext(), "com.tencent.map")){
			// Same conversion rule as the previous branch: only BD09LL input is converted.
			if("BD09LL".equals(_coType)){
				double[] bd = LatLngUtil.bd09_To_Gcj02(sLat, sLon);//点A转换国测局坐标
				double[] db = LatLngUtil.bd09_To_Gcj02(eLat, eLon);//点B转换国测局坐标
				sLat = bd[0];
				sLon = bd[1];
				eLat = db[0];
				eLon = db[1];
			}

			StringBuilder sb = new StringBuilder();
			sb.append("qqmap://map/routeplan?");
			sb.append("type=drive&");
			sb.append("policy=0&");
			sb.append("referer=examplevendor");

			if(_hasStart){///起点坐标为0时不传起点
				sb.append("&from=");
				sb.append(Uri.encode(_startName));

				sb.append("&fromcoord=");
				sb.append(sLat);
				sb.append(",");
				sb.append(sLon);
			}

			sb.append("&to=");
			sb.append(Uri.encode(_endName));

			sb.append("&tocoord=");
			sb.append(eLat);
			sb.append(",");
			sb.append(eLon);

			String url = sb.toString();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.tencent.map");
			intent.setData(Uri.parse(url));
			DoServiceContainer.getPageViewFactory().getAppContext().startActivity(intent);
		}else{
			// Reached only when none of the three packages is installed; nothing is launched and
			// only a short toast appears.
			Toast.makeText(DoServiceContainer.getPageViewFactory().getAppContext(),"请先下载百度地图",Toast.LENGTH_SHORT).show();
		}
	}
}
