/*
 * Picks the transaction's newest image document for a preview, after resolving the token. It
 * reuses prepareDocumentQuery with an extra file-name condition and reads only the first row.
 */
package ibase.webitm.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import org.json.JSONObject;

public class DocumentViewerServiceUtility
{
	/** The transaction's newest image document, its bytes in base64; IMG_EXIST tells whether there is one. */
	public JSONObject getPreviewImage(String objName, String refId, String tokenId, String refSer) throws Exception
	{
		try (Connection conn = DBAccess.getConnection())
		{
			DBAccess.getUserId(conn, tokenId);
			// The pattern matches .jpg, .jpeg, .png or .gif in any case, so new.JPG counts and
			// note.txt does not. The empty refCol skips the DOC_LINK_OPT filter.
			try (PreparedStatement pstmt = DocumentHandlerServiceUtility.prepareDocumentQuery(conn, "DOC_ID, FILE_NAME, DOC_DATA",
					" AND REGEXP_LIKE(FILE_NAME, '\\.(jpe?g|png|gif)$', 'i')", objName, refId, refSer, "");
					ResultSet rs = pstmt.executeQuery())
			{
				// Rows come newest first, so the first row is the preview; no row means there is
				// no image.
				if (!rs.next())
				{
					return new JSONObject().put("IMG_EXIST", "false").put("MESSAGE", "The transaction has no image document");
				}
				return new JSONObject().put("IMG_EXIST", "true").put("DOC_ID", rs.getLong("DOC_ID"))
						.put("FILE_NAME", rs.getString("FILE_NAME"))
						.put("IMAGE", Base64.getEncoder().encodeToString(rs.getBytes("DOC_DATA")));
			}
		}
	}
}
