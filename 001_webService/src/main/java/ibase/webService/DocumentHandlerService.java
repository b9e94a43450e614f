/*
 * Exposes REST endpoints under /DocumentHandlerService for document attachments, each of which
 * logs the call, builds a fresh DocumentHandlerServiceUtility and returns the utility's result as
 * a 200 response. The three GET handlers pass query parameters and the TOKEN_ID header to the
 * utility unchanged. The upload handler parses a multipart body, copies the file part into a dump
 * directory under the server home, and then passes the file name and the form fields to the
 * utility. The only state shared between calls is the constant dump path.
 */
package ibase.webService;

import ibase.utility.BaseException;
import ibase.utility.BaseLogger;
import ibase.utility.CommonConstants;
import ibase.webitm.utility.DocumentHandlerServiceUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

@Path("/DocumentHandlerService")

public class DocumentHandlerService extends RestAPIService
{
	/**
	 * Uploaded file bytes are written here before the utility is called. The path ends with
	 * "dump/", so a file name can be appended directly, giving for example home + "/dump/" +
	 * "a.pdf".
	 */
	private static final String DUMP_DIR = CommonConstants.JBOSSHOME + File.separator + "dump/"; 

	
	@GET
	@Path("/getAttachConfigData")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getAttachConfigData(@QueryParam("OBJ_NAME") String objName, @QueryParam("REF_SER") String refSer,
			@QueryParam("REF_ID") String refId, @QueryParam("CHECK_OBJ_NAME") String checkObjName,
			@Context HttpServletRequest request, @HeaderParam("TOKEN_ID") String tokenIDfromHeader)
					throws BaseException, Exception
	{

		BaseLogger.log("3", null, null, "getAttachConfigData Service Called");

		DocumentHandlerServiceUtility documentHandlerServiceUtility = new DocumentHandlerServiceUtility();

		// The utility returns raw bytes, and JAX-RS sends them as the entity under the JSON media
		// type declared above.
		byte[] response = documentHandlerServiceUtility.getAttachConfigData(objName, refSer, refId, checkObjName,
				request, tokenIDfromHeader);

		BaseLogger.log("3", null, null, "response value  :" + response);

		return Response.status(Response.Status.OK).entity(response).build();
	}
	
	@GET
	@Path("/getFileConfigurationData")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getFileConfigurationData(@QueryParam("OBJ_NAME") String objName,
			@Context HttpServletRequest request, @HeaderParam("TOKEN_ID") String tokenIDfromHeader)
					throws BaseException, Exception
	{

		BaseLogger.log("3", null, null, "getFileConfigurationData Service Called");

		DocumentHandlerServiceUtility documentHandlerServiceUtility = new DocumentHandlerServiceUtility();

		// Unlike the attach-config call, this utility method returns a String, which becomes the
		// response body as is.
		String response = documentHandlerServiceUtility.getFileConfigurationData(objName,
				request, tokenIDfromHeader);

		BaseLogger.log("3", null, null, "response value  :" + response);

		return Response.status(Response.Status.OK).entity(response).build();
	}
	@POST
	@Path("/uploadDocument")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadDocument(@Context HttpServletRequest request, @Context ServletContext servletContext,
			@HeaderParam("TOKEN_ID") String tokenIDfromHeader) {
		

		BaseLogger.log("3", null, null, "uploadDocument Service Called");

       // A request that is not multipart gets a 400 before any parsing, because parseRequest needs
       // a multipart body.
       if (!ServletFileUpload.isMultipartContent(request)) {
            return Response.status(Response.Status.BAD_REQUEST)
                           .entity("Form must have enctype=multipart/form-data.")
                           .build();
        }

        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            // Parts that the factory spools to disk go into the container's standard servlet temp
            // directory.
            factory.setRepository((File) servletContext.getAttribute("javax.servlet.context.tempdir"));
         // Create a ServletFileUpload object
            ServletFileUpload upload = new ServletFileUpload(factory);

            // Parse the request
            List<FileItem> items = upload.parseRequest(request);
            // These are the defaults used when the form omits a field. A form field overrides only
            // the default with the matching name, and fields with other names are ignored.
            String captureImage = "false";
			String imgExist = "true";
			String refSer = "COPLST";
			String refId = "TRD";
			String objName = "content_library";
			String documentType = "Others";
			String fileType = "";
			String docLinkOpt = "DOC_CONTENT";
			String fileMetadata = "";
			String docMetaData = "";
			String refDescr = "";
			String expDate = "";
			String cacheOpt ="0";

            // Iterate through the items
            InputStream fileContent = null;
            // Both the FILE_NAME field and a file part set this value, so whichever comes later in
            // the item list wins.
            String fileName = null;
            
            for (FileItem item : items) {
                if (item.isFormField()) {
                	String fieldName = item.getFieldName();
                    String fieldValue = item.getString();
                    if ("CAPTURE_IMAGE".equals(fieldName)) {
                        captureImage = fieldValue;
                    } else if ("IMG_EXIST".equals(fieldName)) {
                        imgExist = fieldValue;
                    } else if ("FILE_NAME".equals(fieldName)) {
                        // getName keeps only the last path segment, so "dir/sub/a.pdf" becomes
                        // "a.pdf".
                        fileName = new File(fieldValue).getName();
                    } else if ("REF_SER".equals(fieldName)) {
                        refSer = fieldValue;
                    } else if ("REF_ID".equals(fieldName)) {
                        refId = fieldValue;
                    } else if ("OBJ_NAME".equals(fieldName)) {
                        objName = fieldValue;
                    } else if ("DOCUMENT_TYPE".equals(fieldName)) {
                        documentType = fieldValue;
                    } else if ("FILE_TYPE".equals(fieldName)) {
                        fileType = fieldValue;
                    } else if ("DOC_LINK_OPT".equals(fieldName)) {
                        docLinkOpt = fieldValue;
                    } else if ("FILE_METADATA".equals(fieldName)) {
                        fileMetadata = fieldValue;
                    } else if ("DOC_META_DATA".equals(fieldName)) {
                        docMetaData = fieldValue;
                    } else if ("REF_DESCR".equals(fieldName)) {
                        refDescr = fieldValue;
                    } else if ("EXP_DATE".equals(fieldName)) {
                        expDate = fieldValue;
                    }else if ("CACHE_OPT".equals(fieldName)) {
                        cacheOpt = fieldValue;
                    }
                } else {
                	// If several file parts are sent, only the last part's name and stream are
                	// kept.
                	fileName = new File(item.getName()).getName();
                    fileContent = item.getInputStream();
                }
            }
            File uploadDir = new File(DUMP_DIR);
			if (!uploadDir.exists())
			{
				uploadDir.mkdirs();
			}
            // Bytes are written only when both a stream and a name exist. The utility is still
            // called otherwise, with a fileName that is null or comes only from the FILE_NAME
            // field.
            if (fileContent != null && fileName != null) {
                // FileOutputStream truncates any existing file of the same name in the dump
                // directory.
                File file = new File(DUMP_DIR + fileName);
                // Try-with-resources closes both streams even when a read or write fails, and that
                // exception then reaches the outer catch.
                try (InputStream in = fileContent; FileOutputStream out = new FileOutputStream(file)) {
                    // The copy uses a 1024-byte buffer, so a 2500-byte file is read as 1024, 1024
                    // and 452 bytes, after which read returns -1.
                    byte[] bytes = new byte[1024];
                    int read;
                    while ((read = in.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                }
            }
            DocumentHandlerServiceUtility documentHandlerServiceUtility = new DocumentHandlerServiceUtility();
			// The utility gets the bare file name, not the dump path, along with every form value
			// and the header token.
			String response = documentHandlerServiceUtility.uploadDocument(captureImage,imgExist, fileName, refSer, 
					refId, objName, documentType, fileType, docLinkOpt, fileMetadata, docMetaData, refDescr, expDate, cacheOpt, request, tokenIDfromHeader);
			BaseLogger.log("3", null, null, "response value  :" + response);
			return Response.status(Response.Status.OK).entity(response).build();
        } catch (Exception e) {
            e.printStackTrace();
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                           .entity("File upload failed")
                           .build();
        }

	}
	
	@GET
	@Path("/getDocumentData")
	@Produces(MediaType.APPLICATION_JSON)

	public Response getDocumentData(@QueryParam("OBJ_NAME") String objName, @QueryParam("REF_ID") String refId,
			@QueryParam("REF_SER") String refSer, @QueryParam("REF_COL") @DefaultValue("") String refCol,
			@Context HttpServletRequest request, @HeaderParam("TOKEN_ID") String tokenIDfromHeader)
					throws BaseException, Exception
	{

		BaseLogger.log("3", null, null, "getDocumentData Service Called");

		DocumentHandlerServiceUtility documentHandlerServiceUtility = new DocumentHandlerServiceUtility();

		// The argument order differs from the query order: the token is passed third and refSer
		// last.
		String response = documentHandlerServiceUtility.getDocumentData(objName, refId, tokenIDfromHeader, refCol, refSer);

		BaseLogger.log("3", null, null, "getDocumentData response value  :" + response);

		return Response.status(Response.Status.OK).entity(response).build();
	}

}
