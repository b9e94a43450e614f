/*
 * Accepts a form POST carrying an object name, reference id and series plus a TOKEN_ID header,
 * passes them to a workflow utility, and returns its string result inside JSON. Any exception from
 * the utility propagates out rather than producing a JSON reply.
 */
package ibase.webService;

import ibase.utility.BaseException;
import ibase.utility.BaseLogger;
import ibase.webitm.utility.E12InvokeWorkFlowServiceUtility;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

@Path("/E12InvokeWorkFlowService")
public class E12InvokeWorkFlowService extends RestAPIService {
	@POST
	@Path("/invokeWorkflow")
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_FORM_URLENCODED})
	public Response sendReportDataPOST(@FormParam("OBJ_NAME") String objName, @FormParam("REF_ID") String refId,
			@FormParam("REF_SER") String refSer, @HeaderParam("TOKEN_ID") String tokenIDfromHeader,
			@Context HttpServletRequest request) throws BaseException, Exception {
		BaseLogger.log("3", null, null, "sendReportDataPOST API Called  ");

		E12InvokeWorkFlowServiceUtility e12InvokeWorkFlowServiceUtility = new E12InvokeWorkFlowServiceUtility();
		// A new utility instance is created for every request, and all four inputs are passed to
		// it as received.
		String responseEvent = e12InvokeWorkFlowServiceUtility.service(objName,refId,refSer,tokenIDfromHeader);
		
		JSONObject jsonResponse = new JSONObject();
		// Status is always Success once service returns, whatever the returned string says; that
		// string is stored under response as a plain JSON string value, not parsed.
		jsonResponse.put("Status", "Success");
		jsonResponse.put("response", responseEvent);

		BaseLogger.log("3", null, null, "E12InvokeWorkServiceUtility Response [" + responseEvent + "]");

		return Response.status(Response.Status.OK).entity(jsonResponse.toString()).build();
	}
}
