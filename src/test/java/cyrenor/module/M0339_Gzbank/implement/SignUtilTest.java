/*
 * Tests SignUtil.getSign against a throwaway HTTP server on the loopback address. gateway starts
 * the server on a free port, records each request body, answers with a chosen status and body, and
 * fills the request map. The tests show that a 200 reply gives returnCode 000000, with rspData
 * keyed in the order of the reply and the sent body equal to the request. A non-200 status or a
 * stopped server gives 999999.
 */
package cyrenor.module.M0339_Gzbank.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {
	/**
	 * LinkedHashMap keeps merId before amount, the order in which gateway fills the map.
	 */
	private final Map<String, Object> request = new LinkedHashMap<String, Object>();
	private HttpServer server;
	private String received;

	/** 本测试自己的网关：记下收到的报文，以 status 和 body 应答。 */
	private String gateway(int status, String body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back into the returned URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		request.put("merId", "M001");
		request.put("amount", 100);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sign";
	}

	@After
	public void stopGateway() {
		// Every test calls gateway, so server is set by the time this runs.
		server.stop(0);
	}

	@Test
	public void okAnswerIsParsedInGatewayOrder() throws Exception {
		Map<String, Object> result = SignUtil.getSign(gateway(200, "{\"sign\":\"ab12\",\"merId\":\"M001\",\"amount\":100}"), request);
		assertEquals("000000", result.get("returnCode"));
		assertEquals(Arrays.asList("sign", "merId", "amount"), new ArrayList<Object>(((Map<?, ?>) result.get("rspData")).keySet()));
		assertEquals(request, JSON.parseObject(received));
	}

	@Test
	public void otherStatusIsSystemError() throws Exception {
		Map<String, Object> result = SignUtil.getSign(gateway(400, "{}"), request);
		assertEquals("999999", result.get("returnCode"));
		assertEquals("系统异常", result.get("returnMsg"));
		assertFalse(result.containsKey("rspData"));
	}

	@Test
	public void unreachableGatewayIsSystemError() throws Exception {
		String url = gateway(200, "{}");
		// Stopping the server before the call leaves the URL pointing at a closed port.
		server.stop(0);
		assertEquals("999999", SignUtil.getSign(url, request).get("returnCode"));
	}
}
