package ibase.webitm.utility;

import ibase.utility.BaseLogger;

import javax.servlet.http.HttpServletRequest;

public class IntentServiceUtility
{
	/**
	 * Attaches the file of that name in JBOSSHOME/dump/ to the transaction; the fields an intent does not
	 * carry stay empty. Returns the result, or the error's message.
	 */
	public String uploadDocument(String docFileName, HttpServletRequest request, String tokenId, String refId,
			String objName, String docType)
	{
		try
		{
			return new DocumentHandlerServiceUtility().uploadDocument("", "", docFileName, "", refId, objName, docType, "",
					"", "", "", "", "", "", request, tokenId);
		}
		catch (Exception e)
		{
			BaseLogger.log("0", null, null, "IntentServiceUtility.uploadDocument failed: " + e.getMessage());
			return e.getMessage();
		}
	}
}
