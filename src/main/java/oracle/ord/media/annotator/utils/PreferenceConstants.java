/*
 * Pairs each setting's key with a default held in the constant of the same name ending in _DEF.
 * Every value is a string, numbers and booleans included, so a reader must parse values such as
 * "32768" or "false" itself.
 */
package oracle.ord.media.annotator.utils;

/**
 * The names of the annotator's settings and their default values.
 */
public interface PreferenceConstants
{
	/** Put before the names of the annotator's own files; empty: the names stand as they are. */
	String SZ_RESOURCE_HEADER = "" ;
	String SZ_FILE_PREF = "annotator.prefs" ;

	/**
	 * These directory defaults end in a slash, unlike the "." defaults of the general directories
	 * below.
	 */
	String SZ_CONF_DIR = "ConfDir" ;
	String SZ_CONF_DIR_DEF = "conf/" ;
	String SZ_DESCRIPTORS_DIR = "DescriptorsDir" ;
	String SZ_DESCRIPTORS_DIR_DEF = "descriptors/" ;
	String SZ_MIMEMAP_FILE = "MimeMapFile" ;
	String SZ_MIMEMAP_FILE_DEF = "mimemap.txt" ;
	String SZ_MIMETYPES_FILE = "MimeTypesFile" ;
	String SZ_MIMETYPES_FILE_DEF = "mime.types" ;

	String SZ_CONN_USERNAME = "ConnUserName" ;
	String SZ_CONN_USERNAME_DEF = "" ;
	String SZ_CONN_PASSWORD = "ConnPassword" ;
	String SZ_CONN_PASSWORD_DEF = "" ;
	String SZ_CONN_SERVICE = "ConnService" ;
	String SZ_CONN_SERVICE_DEF = "localhost:1521:db" ;
	String SZ_CONN_JDBCPROT = "ConnJdbcProtocol" ;
	String SZ_CONN_JDBCPROT_DEF = "thin" ;
	String SZ_CONN_DRIVER = "ConnDriver" ;
	String SZ_CONN_DRIVER_DEF = "thin" ;
	String SZ_CONN_DEF_OFM = "ConnDefaultOfm" ;
	String SZ_CONN_DEF_OFM_DEF = "" ;

	String SZ_GEN_OPEN_SAVE_DIR = "OpenSaveDir" ;
	/**
	 * "." is the current working directory, the default for all three general directories.
	 */
	String SZ_GEN_OPEN_SAVE_DIR_DEF = "." ;
	String SZ_GEN_MEDIA_DIR = "MediaDir" ;
	String SZ_GEN_MEDIA_DIR_DEF = "." ;
	String SZ_GEN_OFM_DIR = "OfmDir" ;
	String SZ_GEN_OFM_DIR_DEF = "." ;

	String SZ_USE_HTTP_PROXY = "UseHttpProxy" ;
	String SZ_USE_HTTP_PROXY_DEF = "false" ;
	String SZ_HTTP_PROXY_SRVR = "HttpProxyServer" ;
	String SZ_HTTP_PROXY_SRVR_DEF = "localhost" ;
	String SZ_HTTP_PROXY_PORT = "HttpProxyPort" ;
	String SZ_HTTP_PROXY_PORT_DEF = "80" ;

	String SZ_UPLOAD_THIN_BLOB_BLOCK_SIZE = "UploadThinBlobBlockSize" ;
	/**
	 * All four upload block sizes default to the same value, 32768.
	 */
	String SZ_UPLOAD_THIN_BLOB_BLOCK_SIZE_DEF = "32768" ;
	String SZ_UPLOAD_OCI8_BLOB_BLOCK_SIZE = "UploadOci8BlobBlockSize" ;
	String SZ_UPLOAD_OCI8_BLOB_BLOCK_SIZE_DEF = "32768" ;
	String SZ_UPLOAD_THIN_CLOB_BLOCK_SIZE = "UploadThinClobBlockSize" ;
	String SZ_UPLOAD_THIN_CLOB_BLOCK_SIZE_DEF = "32768" ;
	String SZ_UPLOAD_OCI8_CLOB_BLOCK_SIZE = "UploadOci8ClobBlockSize" ;
	String SZ_UPLOAD_OCI8_CLOB_BLOCK_SIZE_DEF = "32768" ;
	String SZ_UPLOAD_ROOT_ANN = "UploadRootAnn" ;
	/**
	 * Defaults to "true", unlike the proxy setting, the other boolean, which defaults to "false".
	 */
	String SZ_UPLOAD_ROOT_ANN_DEF = "true" ;
}
