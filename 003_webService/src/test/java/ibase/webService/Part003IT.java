/*
 * Drives part 003's workflow resource over HTTP on localhost:8083, posting one fixed
 * purchase-order transaction as a form. The answer is a status wrapper whose response field holds
 * the event JSON as a string. That string is parsed a second time to read REF_ID and EVENT_ID.
 */
package ibase.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Calls part 003 as the build starts it, on port 8083, with the sign-in stand-in's token. */
class Part003IT
{
	private static HttpResponse<String> invoke(String token) throws Exception
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:8083/E12InvokeWorkFlowService/invokeWorkflow"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(BodyPublishers.ofString("OBJ_NAME=purchase_order&REF_SER=P-ORD&REF_ID=PO-3"));
		if (token != null)
		{
			request.header("TOKEN_ID", token);
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	@Test
	void workflowRegistersAnEventForEachCall() throws Exception
	{
		JSONObject first = new JSONObject(invoke("demo-token").body());
		JSONObject second = new JSONObject(invoke("demo-token").body());
		assertEquals("Success", second.getString("Status"));
		JSONObject event = new JSONObject(second.getString("response"));
		assertEquals("PO-3", event.getString("REF_ID"));
		assertNotEquals(new JSONObject(first.getString("response")).getLong("EVENT_ID"), event.getLong("EVENT_ID"));
		// The fields pass validation, but a token with no USER_TOKEN row makes getUserId throw
		// before the insert, so the call answers 500.
		assertEquals(500, invoke("unknown-token").statusCode());
	}
}
