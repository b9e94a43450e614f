/*
 * Provides a POST endpoint whose single form field "parameters" holds a "key=value&..." list. Each
 * value is URL-decoded, and DOC_FILE_NAME, TOKEN_ID, REF_ID, OBJ_NAME and DOC_TYPE are picked out.
 * These values go to IntentServiceUtility.uploadDocument together with the request, and the
 * returned string is wrapped in an XML root/trace CDATA element and sent as the 200 body.
 */
package ibase.webService;

import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.IntentServiceUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/IntentService")
public class IntentService {

	@POST
	@Path("/uploadDocument")
	@Produces(MediaType.APPLICATION_JSON)
	public Response uploadDocument(@FormParam("parameters") String parameters,@Context HttpServletRequest request) {
		// the raw parameters carry TOKEN_ID, so they are not logged
		BaseLogger.log("3", null, null, "uploadDocument Service Called");
		UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
		// If parameters is null these stay empty strings, but if parameters is present and a key
		// is missing, map lookup turns that value into null.
		String docFileName = "";
		String tokenID = "";
		String refID = "";
		String objName = "";
		String docType = "";
		if(parameters!=null) {
			String[] keyValuePairs = parameters.split("&");
			Map<String, String> keyValueMap = new HashMap<>();
			for (String pair : keyValuePairs) {
			// Only values are decoded, so "DOC_FILE_NAME=a%20b.pdf" maps DOC_FILE_NAME to "a
			// b.pdf", and pairs that do not split into two parts are skipped.
			String[] keyValue = pair.split("=");
			if (keyValue.length == 2) {
				String key = keyValue[0];
				String value = keyValue[1];
				String decodedValue="";
				try
				{
					decodedValue = URLDecoder.decode(value,"UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				keyValueMap.put(key,decodedValue);
			}
			}
			docFileName = keyValueMap.get("DOC_FILE_NAME");
			tokenID = keyValueMap.get("TOKEN_ID");
			refID = keyValueMap.get("REF_ID");
			objName = keyValueMap.get("OBJ_NAME");
			docType = keyValueMap.get("DOC_TYPE");
			BaseLogger.log("3", userInfo, null, "uploadDocument Service Called docFileName :[" + docFileName+ "]");
			// The token is logged only as "****" when present, or as empty otherwise.
			BaseLogger.log("3", userInfo, null, "uploadDocument Service Called tokenId :[" + (tokenID != null && !tokenID.isEmpty() ? "****" : "") + "]");
			BaseLogger.log("3", userInfo, null, "uploadDocument Service Called refID :[" + refID + "]");
			BaseLogger.log("3", userInfo, null, "uploadDocument Service Called objName :[" + objName + "]");
			BaseLogger.log("3", userInfo, null, "uploadDocument Service Called docType :[" + docType + "]");
		}
		IntentServiceUtility intentServiceUtility = new IntentServiceUtility();
        String retStr = intentServiceUtility.uploadDocument(docFileName,request, tokenID, refID, objName, docType);

		// The utility's string is placed in a CDATA section so that markup characters in it are
		// not parsed as XML.
		String response = "<root><trace><![CDATA["+retStr+"]]></trace></root>";

		BaseLogger.log("3", userInfo, null, "uploadDocument Service Called response :[" + response+ "]");

		return Response.status(Response.Status.OK).entity(response).build();
	}

}
