/*
 * Checks the HTTP layer of the services against a JDK HttpServer started on a free local port for
 * each test. The system property RestClient.SERVER_PROPERTY is pointed at that server, so requests
 * written for the real hosts arrive there instead. The handler records the path, Content-Type,
 * X-Client header and body of the latest request and answers with whatever the test put in reply.
 * The @After step stops the server and clears the property, so later tests see their URLs
 * unchanged.
 */
package com.evtania.autodealer.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evtania.autodealer.android.XmlShadow;
import com.evtania.autodealer.android.object.AuthenticationXmlResult;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XmlShadow.class)
public class RestClientTest {

	/**
	 * Written by the server thread for the most recent request and read by the test after the call
	 * returns; reply must be set before each call, because the handler sends it as the whole body.
	 */
	private HttpServer server;
	private String reply;
	private String path, contentType, header, body;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the port actually bound is read back from
		// getAddress() when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			path = exchange.getRequestURI().toString();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			header = exchange.getRequestHeaders().getFirst("X-Client");
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty(RestClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty(RestClient.SERVER_PROPERTY);
	}

	/**
	 * Turns alternating names and values into pairs, so params("a", "1", "b", "2") gives a=1 and
	 * b=2. No arguments give an empty list, and an odd count throws ArrayIndexOutOfBoundsException
	 * at the last name.
	 */
	private static ArrayList<NameValuePair> params(String... nameValues) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValues.length; i += 2) {
			list.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return list;
	}

	@Test
	public void formPostGoesToTheSettingKeepingItsPath() throws Exception {
		reply = "<data><success>true</success></data>";
		// Only the host is replaced: the path and query, /webservices/user_auth.php?v=2, reach the
		// local server intact. The first list goes out as request headers and the second as the
		// form body.
		AbstractService.executePostRequest("http://dealerapp.example/webservices/user_auth.php?v=2",
				params("X-Client", "android"), params("Email", "ann b@example.com", "Name", "Zoë"));
		assertEquals("/webservices/user_auth.php?v=2", path);
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", contentType);
		assertEquals("android", header);
		// UTF-8 form encoding: the space becomes +, @ becomes %40, and ë becomes its two UTF-8
		// bytes, %C3%AB.
		assertEquals("Email=ann+b%40example.com&Name=Zo%C3%AB", body);

		// Without the property, resolveUrl returns the URL exactly as written.
		System.clearProperty(RestClient.SERVER_PROPERTY);
		assertEquals("http://dealerapp.example/a.php", RestClient.resolveUrl("http://dealerapp.example/a.php"));
	}

	@Test
	public void photoTravelsAsAMultipartPartNamedByPhotoFor() throws Exception {
		reply = "<data><success>true</success></data>";
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		AbstractService.executePostRequestWithPhoto("http://vehicles.example/webservices/user_new_vehicle.php",
				params(), params("VIN", "2HGFC2F5XKH123456"), photo, "Photo");
		// Only the prefix of the header is fixed by this test, so the boundary value itself is not
		// compared.
		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		// A plain field is a part whose headers end in a blank line, followed by the value and
		// CRLF. The photo part takes its name from the last argument and is marked as a file by
		// filename=.
		assertTrue(body, body.contains("name=\"VIN\"\r\n\r\n2HGFC2F5XKH123456\r\n"));
		assertTrue(body, body.contains("name=\"Photo\"; filename="));
	}

	@Test
	public void repliesAreParsedIntoTheResult() {
		reply = "<data><success>true</success><error_message></error_message><item><user_id>7</user_id>"
				+ "<email_address>ann@example.com</email_address><dealer_number>2</dealer_number>"
				+ "<vehicle_id>12|Honda,15|Toyota,16|Honda</vehicle_id></item></data>";
		AuthenticationXmlResult result = new BaseAuthenticationService().parseSingleObjectPost(
				BaseAuthenticationService.AUTHENTICATION_URL, params(), params("Email", "ann@example.com"));
		assertTrue(result.isSuccess());
		assertEquals("7", result.getUserId());
		// dealer_number 2 becomes getTotalDealer. The vehicle_id list 12|Honda,15|Toyota,16|Honda
		// gives 12, the id of its first entry, and the brands Honda and Toyota, each listed once
		// in first-seen order.
		assertEquals(2, result.getTotalDealer());
		assertEquals("12", result.getVehicleId());
		assertEquals(Arrays.asList("Honda", "Toyota"), result.getListBrand());

		// A refused call still answers 200 but with success false, and the result reports its
		// error_message.
		reply = "<data><success>false</success><error_message>Unknown user</error_message></data>";
		result = new BaseAuthenticationService().parseSingleObjectPost(
				BaseAuthenticationService.AUTHENTICATION_URL, params(), params("Email", "x@example.com"));
		assertFalse(result.isSuccess());
		assertEquals("Unknown user", result.getErrorMessage());
	}
}
