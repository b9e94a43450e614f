/*
 * Provides one GET endpoint that forwards the object name, reference id, series and TOKEN_ID
 * header to DocumentViewerServiceUtility, and returns the resulting JSONObject, serialized to a
 * string, in a 200 response.
 */
package ibase.webService;

import ibase.utility.BaseException;
import ibase.utility.BaseLogger;
import ibase.webitm.utility.DocumentViewerServiceUtility;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

@Path("/DocumentViewerService")

public class DocumentViewerService extends RestAPIService
{
	@GET
	@Path("/getPreviewImage")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getPreviewImage(@QueryParam("OBJ_NAME") String objName, @QueryParam("REF_ID") String refID,
			@QueryParam("REF_SER") String refSer,@HeaderParam("TOKEN_ID") String tokenIDfromHeader)
					throws BaseException, Exception
	{

		BaseLogger.log("3", null, null, "getPreviewImage Service Called");


		DocumentViewerServiceUtility documentViewerServiceUtility = new DocumentViewerServiceUtility();

		// The token is passed before refSer, which differs from the parameter order above.
		JSONObject jsonObjectResult = documentViewerServiceUtility.getPreviewImage(objName, refID, tokenIDfromHeader, refSer);

		BaseLogger.log("3", null, null, "getPreviewImage response value  ::" + jsonObjectResult);


		// If the utility returns null, toString throws a NullPointerException, which leaves the
		// method through its declared throws.
		return Response.status(Response.Status.OK).entity(jsonObjectResult.toString()).build();
	}

}
