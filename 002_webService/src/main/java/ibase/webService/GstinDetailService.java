/*
 * Looks up GSTIN details through GstinDetail, with a GET handler that reads a query parameter and
 * a POST handler that reads a form field. Each handler reads the session's USER_INFO bean and
 * builds a GstinDetail with it. It then splits the parameters string into a key map and passes the
 * GSTIN_CODE entry to getGstinDetails. The result goes back with status 200. Any exception instead
 * becomes its ITMException message, sent with status 500. The two handlers share no state.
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

	public Response getGstinDetails(@Context HttpServletRequest request, @QueryParam("parameters") String parameters) throws Exception {

		// Stays empty when parameters is null, so such a request gets 200 with an empty body.
		String result="";
		
		try {
			System.out.println("GstinDetailService.getGstinDetailsClient() GET");
			System.out.println("GstinDetailService.getGstinDetailsClient() GET parameters : ["+parameters+"]");
			// getSession() creates a session if none exists. userInfo is null when USER_INFO is not set,
			// and it is passed on as is.
			UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
			GstinDetail gstinDetail = new GstinDetail(userInfo);
			
			if (parameters != null) {
			
				// parameters has the form key=value&key=value
				String[] keyValuePairs = parameters.split("&");
				Map<String, String> keyValueMap = new HashMap<>();
				for (String pair : keyValuePairs) {
					// Keys and values are used as split, with no URL decoding.
					String[] keyValue = pair.split("=");
					// Pairs that do not split into exactly two parts are dropped. For example,
					// "A=B=C" gives three parts. "GSTIN_CODE=" gives one part, because split
					// discards trailing empty strings.
					if (keyValue.length == 2) {
						String key = keyValue[0];
						String value = keyValue[1];
						// A repeated key keeps its last value: "GSTIN_CODE=X&GSTIN_CODE=Y" leaves
						// Y.
						keyValueMap.put(key, value);
					}
				}
				
				// Null when no GSTIN_CODE pair survived the split, and it is passed on as is.
				String gstinCode =keyValueMap.get("GSTIN_CODE");
				
				System.out.println("GstinDetailService.getGstinDetailsClient() GET gstinCode : ["+gstinCode+"]");
				
				
				result = gstinDetail.getGstinDetails(gstinCode);
		
				System.out.println("GstinDetailService.getGstinDetailsClient() GET result : ["+result+"]");
			}
		} catch (Exception e) {
			
			BaseLogger.log("0", null, null, "print exception in documentSerch:..");

			// Failures come back as message text with status 500.
			ITMException itmException = new ITMException(e);
			
			result = itmException.getMessage();
			// Returning here skips the 200 response below.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(result).build();
		}
		
		return Response.status(Response.Status.OK).entity(result).build();
	}
	
	
	
	
	@POST
	@Path("/getGstinDetails")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getGstinDetailsClient(@Context HttpServletRequest request, @FormParam("parameters") String parameters) throws Exception {

		String result="";
		
		try {
			System.out.println("GstinDetailService.getGstinDetailsClient() POST");
			System.out.println("GstinDetailService.getGstinDetailsClient() POST parameters : ["+parameters+"]");
			// Same session lookup as the GET handler: a session is created if none exists, and a
			// missing USER_INFO gives null.
			UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
			GstinDetail gstinDetail = new GstinDetail(userInfo);
			
			// The form field holds the whole key=value&key=value text, parsed the same way as the
			// GET query parameter.
			if (parameters != null) {
			
				// parameters has the form key=value&key=value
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
				
				String gstinCode =keyValueMap.get("GSTIN_CODE");
				System.out.println("GstinDetailService.getGstinDetailsClient() POST gstinCode : ["+gstinCode+"]");
				
				
				result = gstinDetail.getGstinDetails(gstinCode);
			
				System.out.println("GstinDetailService.getGstinDetailsClient() POST result : ["+result+"]");
			}
		} catch (Exception e) {
			
			BaseLogger.log("0", null, null, "print exception in documentSerch:..");

			// Failures are mapped to status 500 with the exception message, as in the GET handler.
			ITMException itmException = new ITMException(e);
			
			result = itmException.getMessage();
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(result).build();
		}
		
		// Reached when the lookup succeeds or when parameters was null.
		return Response.status(Response.Status.OK).entity(result).build();
	}
	
}
