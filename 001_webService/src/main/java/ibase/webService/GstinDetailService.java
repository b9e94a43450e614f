/*
 * Provides GET and POST handlers on the same /getGstinDetails path that differ only in where
 * "parameters" comes from: the query string or the form body. Each handler reads the USER_INFO
 * session bean and builds a GstinDetail with it. It then pulls GSTIN_CODE out of a
 * "key=value&key=value" string and returns GstinDetail's string result as a 200 body. Any
 * exception is wrapped in an ITMException, and its message is returned with a 500.
 */
package ibase.webService;

import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.GstinDetail;
import ibase.webitm.utility.ITMException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/GstinDetailService")

public class GstinDetailService {

	@GET
	@Path("/getGstinDetails")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getGstinDetails(@Context HttpServletRequest request, @QueryParam(value = "parameters") String parameters)
			throws Exception {
		// When parameters is null this stays empty, so the client gets a 200 with an empty body.
		String result = "";
		try {
			System.out.println("GstinDetailService.getGstinDetailsClient() GET");
			System.out.println("GstinDetailService.getGstinDetailsClient() GET parameters : [" + parameters + "]");

			// getSession() creates a session if none exists, and in that case the attribute is
			// null, so GstinDetail receives a null user.
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			GstinDetail gstinDetail = new GstinDetail(userInfo);

			String gstinCode = "";
			if (parameters != null) {
				// For example, "GSTIN_CODE=ABC&X=1" becomes {GSTIN_CODE=ABC, X=1}. Pairs such as
				// "A", "A=" or "A=B=C" do not split into exactly two parts and are skipped. Values
				// are used without URL-decoding.
				String[] keyValuePairs = parameters.split("&");
				Map<String, String> keyValueMap = new HashMap<>();
				for (String pair : keyValuePairs) {
					String[] keyValue = pair.split("=");
					if (keyValue.length == 2) {
						String key = keyValue[0];
						String value = keyValue[1];
						keyValueMap.put(key, value);
					}
				}
				// If the key is missing, get returns null and that null is passed to
				// getGstinDetails.
				gstinCode = keyValueMap.get("GSTIN_CODE");
				System.out.println("GstinDetailService.getGstinDetailsClient() GET gstinCode : [" + gstinCode + "]");
				result = gstinDetail.getGstinDetails(gstinCode);
				System.out.println("GstinDetailService.getGstinDetailsClient() GET result : [" + result + "]");
			}
		} catch (Exception e) {
			BaseLogger.log("0", null, null, "print exception in documentSerch:..");
			// ITMException wraps the caught exception, and its message becomes the error body.
			ITMException itmException = new ITMException(e);
			result = itmException.getMessage();
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(result).build();
		}
		return Response.status(Response.Status.OK).entity(result).build();

	}

	@POST
	@Path("/getGstinDetails")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getGstinDetailsClient(@Context HttpServletRequest request, @FormParam(value = "parameters") String parameters)
			throws Exception {
		String result = "";
		try {
			System.out.println("GstinDetailService.getGstinDetailsClient() POST");
			System.out.println("GstinDetailService.getGstinDetailsClient() POST parameters : [" + parameters + "]");

			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			GstinDetail gstinDetail = new GstinDetail(userInfo);

			String gstinCode = "";
			if (parameters != null) {
				// Parsing follows the same rules as the GET handler: only two-part pairs are kept
				// and values are not decoded.
				String[] keyValuePairs = parameters.split("&");
				Map<String, String> keyValueMap = new HashMap<>();
				for (String pair : keyValuePairs) {
					String[] keyValue = pair.split("=");
					if (keyValue.length == 2) {
						String key = keyValue[0];
						String value = keyValue[1];
						keyValueMap.put(key, value);
					}
				}
				gstinCode = keyValueMap.get("GSTIN_CODE");
				System.out.println("GstinDetailService.getGstinDetailsClient() POST gstinCode : [" + gstinCode + "]");
				result = gstinDetail.getGstinDetails(gstinCode);
				System.out.println("GstinDetailService.getGstinDetailsClient() POST result : [" + result + "]");
			}
		} catch (Exception e) {
			BaseLogger.log("0", null, null, "print exception in documentSerch:..");
			ITMException itmException = new ITMException(e);
			result = itmException.getMessage();
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(result).build();
		}
		return Response.status(Response.Status.OK).entity(result).build();

	}
}
