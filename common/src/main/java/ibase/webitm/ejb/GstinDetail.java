package ibase.webitm.ejb;

import ibase.utility.BaseException;
import ibase.utility.UserInfoBean;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks the GST taxpayer-search service, at the base URL of the system property gst.taxpayer.url, for
 * the details of a GSTIN.
 */
public class GstinDetail
{
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	/** The service answers the same for every user, so userInfo, null when nobody signed in, is not kept. */
	public GstinDetail(UserInfoBean userInfo)
	{
	}

	/** The service's JSON answer; a missing GSTIN or an error answer throws, with the error as JSON text. */
	public String getGstinDetails(String gstinCode) throws Exception
	{
		if (gstinCode == null || gstinCode.isEmpty())
		{
			throw new BaseException(new JSONObject().put("error", "GSTIN_CODE is required").toString());
		}
		String baseUrl = System.getProperty("gst.taxpayer.url", "http://localhost:8090/gstin");
		HttpResponse<String> response = CLIENT.send(HttpRequest.newBuilder(
				URI.create(baseUrl + "/" + URLEncoder.encode(gstinCode, StandardCharsets.UTF_8))).build(),
				HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200)
		{
			throw new BaseException(response.body());
		}
		return response.body();
	}
}
