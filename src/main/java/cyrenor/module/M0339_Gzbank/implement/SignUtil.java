/*
 * Posts a request map as JSON to a gateway URL over HTTP(S) and wraps the outcome in a result map.
 * getSign serializes the map and calls executivePostHttps. That method configures the connection
 * through setHttpsConnection, writes the body, and reads the reply via getResponse. A
 * NetResponseAttr carries the status code and body back to getSign. For HTTPS, certificate checks
 * go to the platform's default trust manager and hostname checks to the default verifier. No state
 * is shared between calls, since each request builds its own connection and SSL context.
 */
package cyrenor.module.M0339_Gzbank.implement;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import szxx.sdk.api.SDK;

public class SignUtil {
private final static String TAG = "SignUtil";

	/**
	 * Any status other than "200" gives returnCode "999999" with no rspData. A 404 reply lands
	 * there, and so does a thrown exception, which executivePostHttps records as code "100".
	 */
	public static Map<String, Object> getSign(String serverUrl, Map<String, Object> reqparams) {
		// 生成请求通讯报报文
		String realEncryptStr = SDK.instance().map2Json(reqparams);
		Log.e(TAG, "请求报文: " +  realEncryptStr);
		// 调用网关发送请求
		NetResponseAttr attr = executivePostHttps(serverUrl,realEncryptStr);
		// A TreeMap keeps keys sorted, so the logged and returned map lists returnCode, returnMsg,
		// rspData in alphabetical order.
		Map<String, Object> resultMap = new TreeMap<String, Object>();
		// 如果网关返回200，解析返回值；不为200，返回错误信息。
		if ("200".equals(attr.getResponseCode())) {
			// OrderedField keeps the gateway's field order in the parsed object.
			JSONObject data = JSON.parseObject(attr.getResponseBody(), Feature.OrderedField);
			resultMap.put("returnCode", "000000");
			resultMap.put("rspData", data);
			resultMap.put("returnMsg", "");
		} else {
			resultMap.put("returnCode", "999999");
			resultMap.put("returnMsg", "系统异常");
		}
		Log.e(TAG, "响应报文: " + SDK.instance().map2Json(resultMap));
		return resultMap;
	}
	
	static class MyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Defers to the platform's default verifier, so the host name must match the server
			// certificate in the usual way.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	static class MyX509TrustManager implements X509TrustManager {

		// 使用系统默认的证书校验
		private static X509TrustManager defaultTrustManager() throws CertificateException {
			// Initialising the factory with a null KeyStore loads the system's default trust
			// anchors. A new factory is built on every check call, and the first X509TrustManager
			// it offers is used.
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				// Wraps lookup failures so callers of the check methods see only
				// CertificateException.
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	
	public static class NetResponseAttr {
		private String responseCode;
		private String responseBody;
		private String responseErrorMsg;
		private boolean isSuccess;

		public String getResponseCode() {
			return responseCode;
		}

		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}

		public String getResponseBody() {
			return responseBody;
		}

		public void setResponseBody(String responseBody) {
			this.responseBody = responseBody;
		}

		public String getResponseErrorMsg() {
			return responseErrorMsg;
		}

		public void setResponseErrorMsg(String responseErrorMsg) {
			this.responseErrorMsg = responseErrorMsg;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setSuccess(boolean success) {
			isSuccess = success;
		}
	}
	/**
	 * 执行网络请求的方法
	 * 
	 * @param encryptStr
	 *            向网关发出请求的json格式数据
	 * @return NetResponseAttr 应答信息对象
	 */
	private static NetResponseAttr executivePostHttps(String url,String encryptStr) {
		NetResponseAttr nra = new NetResponseAttr();

		HttpURLConnection conn = null;

		String readLine = "";

		try {
			URL postUrl = new URL(url);
			conn = (HttpURLConnection) postUrl.openConnection();
			conn = setHttpsConnection(true, conn);
			conn.connect();

			if (null != encryptStr) {
				OutputStream out = conn.getOutputStream();
				// getBytes() with no argument encodes using the platform default charset.
				out.write(encryptStr.getBytes());
				out.flush();
				out.close();
			}

			// The status is stored as text, which is the form getSign compares against "200".
			nra.setResponseCode(String.valueOf(conn.getResponseCode()));
			if (nra.getResponseCode().equals("200")) {
				readLine = getResponse(conn);
				nra.setSuccess(true);

			} else {
				nra.setSuccess(false);
				// Non-200 replies leave the body empty and are not read.
				readLine = "";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			nra.setResponseCode("100");// 如果捕获到异常的话，响应编码置为100
		} finally {
			if (null != conn) {
				// Disconnecting in finally releases the connection on both success and failure.
				conn.disconnect();
			}
		}
		nra.setResponseBody(readLine);
		return nra;
	}

	/**
	 * 设置网络请求参数
	 * 
	 * @return HttpURLConnection 设置好参数之后的HttpURLConnection对象
	 */
	private static HttpURLConnection setHttpsConnection(boolean doInput, HttpURLConnection conn) {

		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Both timeouts are 60000 ms, i.e. 60 seconds. A stalled gateway ends in the exception
		// path after that and yields code "100".
		conn.setConnectTimeout(60000);
		conn.setReadTimeout(60000);

		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}

		// HTTPS 连接使用本类的主机名校验与证书校验
		if (conn instanceof HttpsURLConnection) {
			try {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// If getInstance or init throws, the failure is only printed, and the connection
				// keeps its default socket factory and hostname verifier.
				sslContext.init(null, new TrustManager[] { new MyX509TrustManager() }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
		}

		conn.setUseCaches(false);
		conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded");

		return conn;
	}

	/**
	 * 读取网关返回的数据
	 * 
	 * @return String 网关返回的响应报文
	 */
	private static String getResponse(HttpURLConnection conn) throws IOException {
		String readLine = "";
		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		BufferedReader pareader = new BufferedReader(isr);
		String encryptReturnStr = "";
		// readLine strips line terminators, so multi-line bodies are joined without separators.
		// For example, lines "{\"a\":" and "1}" become "{\"a\":1}".
		while ((readLine = pareader.readLine()) != null) {
			encryptReturnStr = encryptReturnStr + readLine;
		}
		// An IOException thrown mid-read skips this close and propagates to executivePostHttps,
		// which turns it into code "100".
		isr.close();
		return encryptReturnStr;
	}

}
