/*
 * Stores and lists transaction documents in DOC_CONTENTS and reads each object's attachment
 * settings from ATTACH_CONFIG. Each public method takes a pooled connection and resolves the token
 * through DBAccess.getUserId first, so an unknown token throws before any row is read or written.
 * It then runs one prepared statement and turns the result into JSON. Uploads read the named file
 * from JBOSSHOME/dump and store its bytes, while the listing here and the viewer's preview share
 * prepareDocumentQuery for the transaction filter and the newest-first order.
 */
package ibase.webitm.utility;

import ibase.utility.BaseException;
import ibase.utility.CommonConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DocumentHandlerServiceUtility
{
	/**
	 * Leaves out DOC_DATA, so listings carry no file bytes.
	 */
	private static final String DOC_COLUMNS = "DOC_ID, OBJ_NAME, REF_SER, REF_ID, DOC_TYPE, FILE_NAME, FILE_TYPE, DOC_LINK_OPT, "
			+ "FILE_METADATA, DOC_META_DATA, REF_DESCR, EXP_DATE, CACHE_OPT, CAPTURE_IMAGE, IMG_EXIST, ADD_USER, ADD_DATE";

	/** The object's attachment configuration, with the count of the transaction's documents of each type. */
	public byte[] getAttachConfigData(String objName, String refSer, String refId, String checkObjName,
			HttpServletRequest request, String tokenId) throws Exception
	{
		// A non-empty checkObjName replaces objName in both the query and the answer's OBJ_NAME;
		// for example, unknown_object has no config rows and gives an empty DOC_TYPES.
		String configObjName = checkObjName != null && !checkObjName.isEmpty() ? checkObjName : objName;
		// The correlated subquery counts, for each config row, the documents with the same
		// REF_SER, REF_ID and DOC_TYPE, without regard to OBJ_NAME; a type with no documents gets
		// 0.
		try (Connection conn = DBAccess.getConnection();
				PreparedStatement pstmt = conn.prepareStatement("SELECT C.DOC_TYPE, C.FILE_TYPES, C.MAX_SIZE_KB, "
						+ "(SELECT COUNT(*) FROM DOC_CONTENTS D WHERE D.REF_SER = ? AND D.REF_ID = ? AND D.DOC_TYPE = C.DOC_TYPE) DOC_COUNT "
						+ "FROM ATTACH_CONFIG C WHERE C.OBJ_NAME = ? ORDER BY C.DOC_TYPE"))
		{
			// Only the throw matters here, since the user id is discarded. The check comes after
			// the statement is prepared but before it runs.
			DBAccess.getUserId(conn, tokenId);
			pstmt.setString(1, refSer);
			pstmt.setString(2, refId);
			pstmt.setString(3, configObjName);
			return new JSONObject().put("OBJ_NAME", configObjName).put("REF_SER", refSer).put("REF_ID", refId)
					.put("DOC_TYPES", DBAccess.getRows(pstmt)).toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	/** For each document type of the object, its file types and its maximum size. */
	public String getFileConfigurationData(String objName, HttpServletRequest request, String tokenId) throws Exception
	{
		try (Connection conn = DBAccess.getConnection();
				PreparedStatement pstmt = conn.prepareStatement(
						"SELECT DOC_TYPE, FILE_TYPES, MAX_SIZE_KB FROM ATTACH_CONFIG WHERE OBJ_NAME = ? ORDER BY DOC_TYPE"))
		{
			DBAccess.getUserId(conn, tokenId);
			pstmt.setString(1, objName);
			return new JSONObject().put("OBJ_NAME", objName).put("DOC_TYPES", DBAccess.getRows(pstmt)).toString();
		}
	}

	/** Stores the file of that name in JBOSSHOME/dump/, with every field, as one DOC_CONTENTS row. */
	public String uploadDocument(String captureImage, String imgExist, String fileName, String refSer, String refId,
			String objName, String documentType, String fileType, String docLinkOpt, String fileMetadata,
			String docMetaData, String refDescr, String expDate, String cacheOpt, HttpServletRequest request,
			String tokenId) throws Exception
	{
		// RETURN_GENERATED_KEYS lets the new DOC_ID be read back after the insert.
		try (Connection conn = DBAccess.getConnection();
				PreparedStatement pstmt = conn.prepareStatement("INSERT INTO DOC_CONTENTS (OBJ_NAME, REF_SER, REF_ID, DOC_TYPE, "
						+ "FILE_NAME, FILE_TYPE, DOC_LINK_OPT, FILE_METADATA, DOC_META_DATA, REF_DESCR, EXP_DATE, CACHE_OPT, "
						+ "CAPTURE_IMAGE, IMG_EXIST, DOC_DATA, ADD_USER, ADD_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS))
		{
			// The token is checked before the file, so a bad token fails even when the file
			// exists.
			String userId = DBAccess.getUserId(conn, tokenId);
			// Only the last name segment is kept: ../T1.txt looks for dump/T1.txt. A null or empty
			// name leaves file null.
			File file = fileName == null || fileName.isEmpty() ? null
					: new File(CommonConstants.JBOSSHOME + File.separator + "dump", new File(fileName).getName());
			// A missing file, or a folder with that name, fails with the name as it was given.
			if (file == null || !file.isFile())
			{
				throw new BaseException("File [" + fileName + "] is not in the dump folder");
			}
			// The order matches placeholders 1 to 14 of the insert; DOC_DATA, ADD_USER and
			// ADD_DATE follow at 15 to 17.
			String[] values = { objName, refSer, refId, documentType, file.getName(), fileType, docLinkOpt, fileMetadata,
					docMetaData, refDescr, expDate, cacheOpt, captureImage, imgExist };
			for (int i = 0; i < values.length; i++)
			{
				pstmt.setString(i + 1, values[i]);
			}
			// The whole file is read into memory and stored; the file itself stays in the dump
			// folder.
			pstmt.setBytes(15, Files.readAllBytes(file.toPath()));
			pstmt.setString(16, userId);
			pstmt.setTimestamp(17, new Timestamp(System.currentTimeMillis()));
			pstmt.executeUpdate();
			try (ResultSet rs = pstmt.getGeneratedKeys())
			{
				// One insert yields one generated key, the new DOC_ID.
				rs.next();
				return new JSONObject().put("DOC_ID", rs.getLong(1)).put("FILE_NAME", file.getName()).toString();
			}
		}
	}

	/** The transaction's documents, newest first, without their bytes. */
	public String getDocumentData(String objName, String refId, String tokenId, String refCol, String refSer)
			throws Exception
	{
		try (Connection conn = DBAccess.getConnection())
		{
			DBAccess.getUserId(conn, tokenId);
			// Passes an empty condition and refCol as given; refCol must not be null, since
			// prepareDocumentQuery calls isEmpty on it.
			try (PreparedStatement pstmt = prepareDocumentQuery(conn, DOC_COLUMNS, "", objName, refId, refSer, refCol))
			{
				return new JSONObject().put("DOCUMENTS", DBAccess.getRows(pstmt)).toString();
			}
		}
	}

	/**
	 * Selects the columns of the transaction's documents that meet the condition, newest first; REF_SER
	 * narrows them when given, and REF_COL, when not empty, keeps those whose DOC_LINK_OPT equals it.
	 */
	static PreparedStatement prepareDocumentQuery(Connection conn, String columns, String condition, String objName,
			String refId, String refSer, String refCol) throws SQLException
	{
		// Parameters follow the placeholders in order. condition must add no placeholders of its
		// own, because only the ones appended below are bound.
		List<String> params = new ArrayList<>(Arrays.asList(objName, refId));
		String sql = "SELECT " + columns + " FROM DOC_CONTENTS WHERE OBJ_NAME = ? AND REF_ID = ?" + condition;
		// A null or empty REF_SER leaves every series in.
		if (refSer != null && !refSer.isEmpty())
		{
			sql += " AND REF_SER = ?";
			params.add(refSer);
		}
		if (!refCol.isEmpty())
		{
			sql += " AND DOC_LINK_OPT = ?";
			params.add(refCol);
		}
		// DOC_ID DESC lists the newest first: the later insert's larger key comes first, so
		// uploads 5 then 6 list as 6, 5.
		PreparedStatement pstmt = conn.prepareStatement(sql + " ORDER BY DOC_ID DESC");
		for (int i = 0; i < params.size(); i++)
		{
			pstmt.setString(i + 1, params.get(i));
		}
		// The caller closes the returned statement.
		return pstmt;
	}
}
