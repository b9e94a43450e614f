/*
 * Drives part 002's workflow and GSTIN resources over HTTP on localhost:8082 with form POSTs,
 * adding the token header when one is given. The workflow fields ride in the query string with an
 * empty form body. The GSTIN fields go URL-encoded in a parameters field, in the query on a GET
 * and in the form on a POST.
 */
package ibase.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Calls part 002 as the build starts it, on port 8082, with the sign-in stand-in's token. */
class Part002IT
{
	private static HttpResponse<String> post(String path, String token, String form) throws Exception
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:8082" + path))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString(form));
		if (token != null)
		{
			request.header("TOKEN_ID", token);
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	private static String parameters(String value)
	{
		return "parameters=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	@Test
	void workflowRegistersAnEventForEachCall() throws Exception
	{
		// REF_ID is fixed, not made new for each run. The events still differ, because each call
		// inserts a row with a new generated key.
		String path = "/E12InvokeWorkService/invokeWorkflowService?OBJ_NAME=sales_order&REF_SER=S-ORD&REF_ID=SO-2";
		JSONObject first = new JSONObject(post(path, "demo-token", "").body());
		JSONObject second = new JSONObject(post(path, "demo-token", "").body());
		assertEquals("SO-2", second.getString("REF_ID"));
		assertNotEquals(first.getLong("EVENT_ID"), second.getLong("EVENT_ID"));
		assertEquals(500, post(path, null, "").statusCode());
		// Without REF_ID, the workflow utility throws "OBJ_NAME and REF_ID are required" before it
		// opens a connection, so the token is never checked.
		assertEquals(500, post(path.replace("&REF_ID=SO-2", ""), "demo-token", "").statusCode());
	}

	@Test
	void gstinDetailsComeFromTheTaxpayerService() throws Exception
	{
		String path = "/GstinDetailService/getGstinDetails";
		// A bare GET with no content type and no token; the GSTIN calls need no token.
		String get = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8082" + path + "?"
				+ parameters("GSTIN_CODE=07AAGPL4321Q1Z2"))).build(), BodyHandlers.ofString()).body();
		assertEquals("Gupta Stores", new JSONObject(get).getString("tradeName"));
		assertEquals("Karnataka", new JSONObject(post(path, null, parameters("GSTIN_CODE=29AABFK5678M1ZQ")).body()).getString("state"));
		// An unknown GSTIN gets 404 from the taxpayer service and comes back as 500 with its error
		// JSON.
		HttpResponse<String> unknown = post(path, null, parameters("GSTIN_CODE=29AABFK5678M1ZZ"));
		assertEquals(500, unknown.statusCode());
		assertEquals("No taxpayer holds GSTIN 29AABFK5678M1ZZ", new JSONObject(unknown.body()).getString("error"));
	}
}
