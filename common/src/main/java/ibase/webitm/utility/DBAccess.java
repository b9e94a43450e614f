package ibase.webitm.utility;

import ibase.utility.BaseException;
import ibase.utility.CommonConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.h2.jdbcx.JdbcConnectionPool;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens connections to the embedded database, whose JDBC URL is the system property ibase.db.url
 * (by default a file database under JBOSSHOME with the schema applied), and resolves tokens.
 */
public class DBAccess
{
	/** Keeps connections, and so the database, open: the schema then runs once a connection, not once a call. */
	private static final JdbcConnectionPool POOL = JdbcConnectionPool.create(System.getProperty("ibase.db.url",
			"jdbc:h2:file:" + CommonConstants.JBOSSHOME + "/db/ibase;INIT=RUNSCRIPT FROM 'classpath:ibase-schema.sql'"), "", "");

	public static Connection getConnection() throws SQLException
	{
		return POOL.getConnection();
	}

	/** The user that signed in with the token; a missing or unknown token is an error. */
	public static String getUserId(Connection conn, String tokenId) throws SQLException, BaseException
	{
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT USER_ID FROM USER_TOKEN WHERE TOKEN_ID = ?"))
		{
			pstmt.setString(1, tokenId);
			try (ResultSet rs = pstmt.executeQuery())
			{
				if (!rs.next())
				{
					throw new BaseException("Invalid or missing TOKEN_ID");
				}
				return rs.getString(1);
			}
		}
	}

	/** Every row of the statement's result as an object keyed by column label. */
	public static JSONArray getRows(PreparedStatement pstmt) throws SQLException
	{
		JSONArray rows = new JSONArray();
		try (ResultSet rs = pstmt.executeQuery())
		{
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); i++)
				{
					row.put(meta.getColumnLabel(i), JSONObject.wrap(rs.getObject(i)));
				}
				rows.put(row);
			}
		}
		return rows;
	}
}
