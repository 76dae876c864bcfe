// 替身：宿主框架（包 core）的服务容器。宿主启动时用 getPageViewFactory().setAppContext 交入应用 Context；
// 日志引擎把错误写到 android.util.Log。
package core;

import android.content.Context;
import android.util.Log;

public final class DoServiceContainer {
	public static class LogEngine {
		public void writeError(String _where, Exception _e) {
			Log.e(_where, _e.getMessage(), _e);
		}
	}

	public static class PageViewFactory {
		private Context appContext;

		public Context getAppContext() {
			return appContext;
		}

		public void setAppContext(Context _context) {
			appContext = _context;
		}
	}

	private static final LogEngine logEngine = new LogEngine();
	private static final PageViewFactory pageViewFactory = new PageViewFactory();

	public static LogEngine getLogEngine() {
		return logEngine;
	}

	public static PageViewFactory getPageViewFactory() {
		return pageViewFactory;
	}
}
