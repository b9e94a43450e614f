/*
 * Drives part 001's document, viewer, intent, workflow and GSTIN resources over HTTP on
 * localhost:8081, sending TOKEN as the TOKEN_ID header. Each test builds its requests through
 * send, which makes a GET when the body is null and a POST otherwise, and reads the JSON answers
 * with org.json. Uploads made through upload are tied to the instance's refId, which is new for
 * each test instance. The listing, counting and preview checks therefore see only what the same
 * test stored.
 */
package ibase.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Calls part 001 as the build starts it, on port 8081, with the sign-in stand-in's token. */
class Part001IT
{
	/**
	 * Must match a USER_TOKEN row, since the document and workflow utilities resolve TOKEN_ID to a
	 * user before they read or write anything.
	 */
	private static final String TOKEN = "demo-token";

	/** A transaction of its own for each test, so that runs against the same database don't meet. */
	private final String refId = "T" + System.nanoTime();

	/**
	 * A null token or content type leaves that header out; the refusal tests rely on this to send
	 * a call with no TOKEN_ID.
	 */
	private static HttpResponse<String> send(String path, String token, String contentType, String body) throws Exception
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:8081" + path));
		if (token != null)
		{
			request.header("TOKEN_ID", token);
		}
		if (contentType != null)
		{
			request.header("Content-Type", contentType);
		}
		// The body alone picks the method: null makes a GET with no body, and any string, even an
		// empty one, makes a POST.
		request.method(body == null ? "GET" : "POST", body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	/**
	 * Wraps the whole field text as one URL-encoded parameters field, the form in which the intent
	 * and GSTIN calls send their fields.
	 */
	private static String form(String value)
	{
		return "parameters=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** Uploads a file, given the file's name, or only a FILE_NAME field when the content is null. */
	private HttpResponse<String> upload(String fileName, String content, String token) throws Exception
	{
		// With content, the part is a file named fileName; without it, only a FILE_NAME text field
		// is sent, so the file must already be in the dump folder.
		String part = content == null ? "name=\"FILE_NAME\"\r\n\r\n" + fileName
				: "name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n" + content;
		// The boundary b in the Content-Type must match the --b delimiters here. No REF_SER is
		// sent, yet the listing test finds the uploads under COPLST.
		String body = "--b\r\nContent-Disposition: form-data; name=\"REF_ID\"\r\n\r\n" + refId + "\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"DOCUMENT_TYPE\"\r\n\r\nImage\r\n"
				+ "--b\r\nContent-Disposition: form-data; " + part + "\r\n--b--\r\n";
		return send("/DocumentHandlerService/uploadDocument", token, "multipart/form-data; boundary=b", body);
	}

	/**
	 * Fails the test, with the body as the message, unless the upload answers 200; then returns
	 * the generated DOC_ID.
	 */
	private long uploadedDocId(String fileName, String content) throws Exception
	{
		HttpResponse<String> response = upload(fileName, content, TOKEN);
		assertEquals(200, response.statusCode(), response.body());
		return new JSONObject(response.body()).getLong("DOC_ID");
	}

	private JSONArray documents(String query) throws Exception
	{
		// query is appended as it is, so it must start with & when it is not empty.
		return new JSONObject(send("/DocumentHandlerService/getDocumentData?OBJ_NAME=content_library&REF_ID=" + refId + query,
				TOKEN, null, null).body()).getJSONArray("DOCUMENTS");
	}

	@Test
	void fileConfigurationListsTheObjectsDocumentTypes() throws Exception
	{
		JSONObject config = new JSONObject(send("/DocumentHandlerService/getFileConfigurationData?OBJ_NAME=content_library",
				TOKEN, null, null).body());
		// Checks only that content_library has an Others type with FILE_TYPES, not what those
		// values are.
		assertTrue(config.getJSONArray("DOC_TYPES").toString().contains("{\"DOC_TYPE\":\"Others\",\"FILE_TYPES\""));
	}

	@Test
	void uploadedDocumentsAreListedNewestFirstAndFiltered() throws Exception
	{
		long first = uploadedDocId("first.txt", "one");
		long second = uploadedDocId("second.txt", "two");
		// DOC_ID DESC puts the second upload at index 0, because its generated key is the larger
		// one.
		JSONArray documents = documents("&REF_SER=COPLST");
		assertEquals(2, documents.length());
		assertEquals(second, documents.getJSONObject(0).getLong("DOC_ID"));
		assertEquals(first, documents.getJSONObject(1).getLong("DOC_ID"));
		// ADD_USER is the user the token resolves to, and DOC_TYPE comes from the DOCUMENT_TYPE
		// field.
		assertEquals("DEMO", documents.getJSONObject(1).getString("ADD_USER"));
		assertEquals("Image", documents.getJSONObject(1).getString("DOC_TYPE"));
		// Another REF_SER matches nothing. REF_COL keeps the rows whose DOC_LINK_OPT equals it, so
		// both uploads carry DOC_CONTENT and neither carries LINK.
		assertEquals(0, documents("&REF_SER=OTHER").length());
		assertEquals(2, documents("&REF_COL=DOC_CONTENT").length());
		assertEquals(0, documents("&REF_COL=LINK").length());
	}

	@Test
	void aFileNameFieldAfterTheFileKeepsTheFileInTheDumpFolder() throws Exception
	{
		// The file part comes first, and the FILE_NAME field after it names a path with ../. The
		// answer keeps only the last segment, as uploadDocument does with new
		// File(name).getName().
		String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nkept\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"FILE_NAME\"\r\n\r\n../" + refId + ".txt\r\n--b--\r\n";
		String response = send("/DocumentHandlerService/uploadDocument", TOKEN, "multipart/form-data; boundary=b", body).body();
		assertEquals(refId + ".txt", new JSONObject(response).getString("FILE_NAME"));
	}

	@Test
	void attachConfigurationCountsTheTransactionsDocuments() throws Exception
	{
		// After one image upload, the counting subquery gives 1 for Image and 0 for every other
		// configured type, since it matches on REF_SER, REF_ID and DOC_TYPE.
		uploadedDocId("photo.png", "png");
		String path = "/DocumentHandlerService/getAttachConfigData?OBJ_NAME=content_library&REF_SER=COPLST&REF_ID=" + refId;
		JSONArray types = new JSONObject(send(path, TOKEN, null, null).body()).getJSONArray("DOC_TYPES");
		for (int i = 0; i < types.length(); i++)
		{
			assertEquals("Image".equals(types.getJSONObject(i).getString("DOC_TYPE")) ? 1 : 0, types.getJSONObject(i).getInt("DOC_COUNT"));
		}
		// CHECK_OBJ_NAME replaces OBJ_NAME in both the lookup and the answer. An object with no
		// ATTACH_CONFIG rows yields an empty DOC_TYPES.
		JSONObject checked = new JSONObject(send(path + "&CHECK_OBJ_NAME=unknown_object", TOKEN, null, null).body());
		assertEquals("unknown_object", checked.getString("OBJ_NAME"));
		assertEquals(0, checked.getJSONArray("DOC_TYPES").length());
	}

	@Test
	void previewShowsTheNewestImage() throws Exception
	{
		String path = "/DocumentViewerService/getPreviewImage?OBJ_NAME=content_library&REF_ID=" + refId;
		uploadedDocId("note.txt", "text");
		// A .txt name fails the image-name pattern, so with no image stored the answer has
		// IMG_EXIST false.
		assertEquals("false", new JSONObject(send(path, TOKEN, null, null).body()).getString("IMG_EXIST"));
		uploadedDocId("old.png", "old");
		// The pattern ignores case, so new.JPG counts. later.txt is newer but is not an image, and
		// old.png is older, so new.JPG is the preview.
		long newest = uploadedDocId("new.JPG", "new");
		uploadedDocId("later.txt", "text");
		JSONObject preview = new JSONObject(send(path, TOKEN, null, null).body());
		assertEquals(newest, preview.getLong("DOC_ID"));
		// IMAGE carries that document's stored bytes in base64.
		assertEquals("bmV3", preview.getString("IMAGE"));
	}

	@Test
	void intentAttachesAFileFromTheDumpFolder() throws Exception
	{
		// This upload leaves shared.txt in the dump folder, where the intent looks the file up by
		// name.
		uploadedDocId("shared.txt", "shared");
		String intent = "DOC_FILE_NAME=shared.txt&TOKEN_ID=" + TOKEN + "&REF_ID=" + refId + "I&OBJ_NAME=content_library&DOC_TYPE=Others";
		String trace = send("/IntentService/uploadDocument", null, "application/x-www-form-urlencoded", form(intent)).body();
		// The answer wraps the utility's JSON, a new DOC_ID and the file name, in a CDATA trace.
		assertTrue(trace.matches("<root><trace><!\\[CDATA\\[\\{\"DOC_ID\":\\d+,\"FILE_NAME\":\"shared.txt\"}]]></trace></root>"), trace);
		// For a file absent from the dump folder, the utility catches the BaseException and
		// returns its message as the trace.
		String missing = send("/IntentService/uploadDocument", null, "application/x-www-form-urlencoded",
				form(intent.replace("shared.txt", "missing.txt"))).body();
		assertEquals("<root><trace><![CDATA[File [missing.txt] is not in the dump folder]]></trace></root>", missing);
	}

	@Test
	void documentJobsRefuseBadRequests() throws Exception
	{
		// An unknown token makes getUserId throw, and the call answers 500.
		assertEquals(500, send("/DocumentHandlerService/getFileConfigurationData?OBJ_NAME=content_library", "wrong", null, null).statusCode());
		assertEquals(500, upload("bad-token.txt", "x", "wrong").statusCode());
		// A FILE_NAME field alone, naming a file that was never stored, fails the dump-folder
		// check.
		assertEquals(500, upload("never-uploaded.txt", null, TOKEN).statusCode());
		// A POST with an empty body and no multipart content type is refused with 400.
		assertEquals(400, send("/DocumentHandlerService/uploadDocument", TOKEN, null, "").statusCode());
		// None of the refused calls stored a document for this refId.
		assertEquals(0, documents("").length());
	}

	@Test
	void workflowRegistersAnEventForEachCall() throws Exception
	{
		// Here the workflow fields go as a plain form body, not in the query string as in part
		// 002.
		String body = "OBJ_NAME=sales_order&REF_SER=S-ORD&REF_ID=" + refId;
		String path = "/E12InvokeWorkService/invokeWorkflowService";
		JSONObject first = new JSONObject(send(path, TOKEN, "application/x-www-form-urlencoded", body).body());
		JSONObject second = new JSONObject(send(path, TOKEN, "application/x-www-form-urlencoded", body).body());
		assertEquals(refId, second.getString("REF_ID"));
		// Each call inserts its own WF_EVENT row, so the generated EVENT_IDs differ even when the
		// fields are the same.
		assertNotEquals(first.getLong("EVENT_ID"), second.getLong("EVENT_ID"));
		// With no TOKEN_ID header, getUserId finds no user and the call answers 500.
		assertEquals(500, send(path, null, "application/x-www-form-urlencoded", body).statusCode());
	}

	@Test
	void gstinDetailsComeFromTheTaxpayerService() throws Exception
	{
		String path = "/GstinDetailService/getGstinDetails";
		// A GET carries the GSTIN in the parameters query field and a POST in the form body; both
		// return the taxpayer service's JSON unchanged.
		String get = send(path + "?" + form("GSTIN_CODE=27AAPCS1234K1Z5"), null, null, null).body();
		assertEquals("Sahyadri Pharma Private Limited", new JSONObject(get).getString("legalName"));
		String post = send(path, null, "application/x-www-form-urlencoded", form("GSTIN_CODE=29AABFK5678M1ZQ")).body();
		assertEquals("Kaveri Traders", new JSONObject(post).getString("legalName"));
		// The taxpayer service answers 404 for a GSTIN it does not hold. GstinDetail throws with
		// that body, which comes back as the error JSON with status 500.
		HttpResponse<String> unknown = send(path + "?" + form("GSTIN_CODE=29AABFK5678M1ZZ"), null, null, null);
		assertEquals(500, unknown.statusCode());
		assertEquals("No taxpayer holds GSTIN 29AABFK5678M1ZZ", new JSONObject(unknown.body()).getString("error"));
		// A form without GSTIN_CODE is rejected by GstinDetail before any call to the taxpayer
		// service.
		String missing = send(path, null, "application/x-www-form-urlencoded", form("GSTIN=29AABFK5678M1ZQ")).body();
		assertEquals("GSTIN_CODE is required", new JSONObject(missing).getString("error"));
	}
}
