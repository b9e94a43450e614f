/*
 * Exposes a POST endpoint that passes three query parameters and the TOKEN_ID header to
 * E12InvokeWorkServiceUtility.service and returns the string it produces as the body of a 200
 * response. The handler sits in a nested resource class inside the outer service class.
 */
package ibase.webService;

import ibase.utility.BaseException;
import ibase.utility.BaseLogger;
import ibase.webitm.utility.E12InvokeWorkServiceUtility;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class  E12InvokeWorkService extends RestAPIService{
	@Path("/E12InvokeWorkService")
	public class DocumentHandlerService extends RestAPIService
	{
		

		@POST
		@Path("/invokeWorkflowService")
		@Produces(MediaType.APPLICATION_JSON)

		public Response sendReportDataPOST(@QueryParam("OBJ_NAME") String strQryObjName, @QueryParam("REF_ID") String strQryRefId,@QueryParam("REF_SER") String strQryRefSer, @HeaderParam("TOKEN_ID") String strHeaderTokenID, @Context HttpServletRequest servletRequest) throws BaseException, Exception 
		{		
			BaseLogger.log("3", null, null,"sendReportDataPOST API Called  "); 
			
			
			

			// A new utility instance is built on each call. Any exception from service leaves the
			// method uncaught instead of being mapped to an error status here.
			E12InvokeWorkServiceUtility e12InvokeWorkServiceUtility = new E12InvokeWorkServiceUtility();

			String strResponse = e12InvokeWorkServiceUtility.service(strQryObjName,strQryRefId,strQryRefSer,strHeaderTokenID);

			BaseLogger.log("3", null, null,"DocumentHandlerService Response [" + strResponse + "]"); 
			
			// The status is OK whenever service returns, and its text is passed as the entity
			// without any check.
			return Response.status(Response.Status.OK).entity(strResponse).build();
		}
		
		
	}
}
