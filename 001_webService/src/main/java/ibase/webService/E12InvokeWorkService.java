/*
 * Provides one POST endpoint that reads URL-encoded form fields OBJ_NAME, REF_ID and REF_SER along
 * with the TOKEN_ID header. It passes them to E12InvokeWorkServiceUtility.service and returns that
 * string as the 200 body.
 */
package ibase.webService;

import ibase.utility.BaseException;
import ibase.utility.BaseLogger;
import ibase.webitm.utility.E12InvokeWorkServiceUtility;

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

@Path("/E12InvokeWorkService")

public class E12InvokeWorkService extends RestAPIService
{
	@POST
	@Path("/invokeWorkflowService")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)

	public Response sendReportDataPOST(@FormParam("OBJ_NAME") String objName, @FormParam("REF_ID") String refId,
			@FormParam("REF_SER") String refSer, @HeaderParam("TOKEN_ID") String tokenIDfromHeader, @Context HttpServletRequest request)
					throws BaseException, Exception
	{

		BaseLogger.log("3", null, null, "sendReportDataPOST API Called  ");

		E12InvokeWorkServiceUtility e12InvokeWorkServiceUtility = new E12InvokeWorkServiceUtility();

			// There is no catch here, so any exception from the utility propagates to the JAX-RS
			// runtime, which decides the response.
			String response = e12InvokeWorkServiceUtility.service(objName,refId,refSer,tokenIDfromHeader);

			BaseLogger.log("3", null, null, "E12InvokeWorkServiceUtility Response [" + response + "]");

		return Response.status(Response.Status.OK).entity(response).build();
	}

}
