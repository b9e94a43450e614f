/*
 * Records one workflow event per call as a WF_EVENT row and echoes the transaction's keys with the
 * new EVENT_ID. The input is checked first, and the token is then resolved while the parameters
 * are bound, so a failure at either step inserts nothing.
 */
package ibase.webitm.utility;

import ibase.utility.BaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.json.JSONObject;

public class E12InvokeWorkServiceUtility
{
	/** Registers a workflow event for the transaction; returns its EVENT_ID with the transaction's keys. */
	public String service(String objName, String refId, String refSer, String tokenId) throws Exception
	{
		// Validation runs before any connection is opened, so a missing REF_ID fails even with a
		// bad token. REF_SER may be null.
		if (objName == null || objName.isEmpty() || refId == null || refId.isEmpty())
		{
			throw new BaseException("OBJ_NAME and REF_ID are required");
		}
		try (Connection conn = DBAccess.getConnection();
				PreparedStatement pstmt = conn.prepareStatement("INSERT INTO WF_EVENT (OBJ_NAME, REF_SER, REF_ID, USER_ID, EVENT_DATE) "
						+ "VALUES (?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS))
		{
			pstmt.setString(1, objName);
			pstmt.setString(2, refSer);
			pstmt.setString(3, refId);
			// getUserId throws on an unknown token before executeUpdate, so no row is inserted.
			pstmt.setString(4, DBAccess.getUserId(conn, tokenId));
			pstmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			pstmt.executeUpdate();
			try (ResultSet rs = pstmt.getGeneratedKeys())
			{
				rs.next();
				return new JSONObject().put("EVENT_ID", rs.getLong(1)).put("OBJ_NAME", objName).put("REF_SER", refSer)
						.put("REF_ID", refId).toString();
			}
		}
	}
}
