/*
 * Keeps the application's settings in a java.util.Properties table, shared through one static
 * instance. Callers set that instance with initPreferences() or setPreferences() before getPrefs()
 * returns it. The no-argument constructor first fills built-in defaults and then overlays values
 * read through the annotation handler's storage system, so an unreadable resource leaves the
 * defaults in force. Settings can be written back to a properties file with the password blanked.
 * The HTTP proxy flag is copied into JVM system properties when defaults load and each time it is
 * toggled.
 */
package oracle.ord.media.annotator.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.io.AnnotatorIOException;
import oracle.ord.media.annotator.io.SeekableInputStream;
import oracle.ord.media.annotator.io.StorageSystem;

public class Preferences implements PreferenceConstants, Cloneable
{
	/**
	 * Process-wide instance; null until initPreferences() or setPreferences() runs.
	 */
	private static Preferences ms_prefs ;
	private Properties m_props ;
	
	public static Preferences getPrefs() {
		return ms_prefs ;
	}

	public static void setPreferences(Preferences pPrefs) {
		ms_prefs = pPrefs ;
	}
	
	public static void initPreferences() {
		ms_prefs = new Preferences() ;
	}

	/**
	 * Wraps the given table directly and adds no defaults; clone() relies on this.
	 */
	public Preferences( Properties props ) {
		this.m_props = props;
	}

    /**
     * Any exception is only printed here, leaving m_props with whatever had been loaded before the
     * failure.
     */
    public Preferences() {
		// Read in the properties values
		try {
			readPreferences(SZ_RESOURCE_HEADER + SZ_FILE_PREF);
		}
		catch (Exception e) {
			System.err.println("### Error: Preferences not instantiated");
			System.err.println(e + " " + e.getMessage());
			e.printStackTrace();
		}
	}

     public String getProperty(String szName) {
 		return m_props.getProperty(szName) ;
	}

     /**
      * A null name is ignored, and a null value removes the entry. Values may be any object, but
      * getProperty() on Properties returns null for values that are not Strings.
      */
     public void setProperty(String szName, Object szVal) {
 		if(szName == null)
 			return ;
 		m_props.remove(szName) ;
 		if(szVal != null)
 			m_props.put(szName,szVal);
	}
         
    /**
     * Defaults go in first, so keys present in the resource overwrite them and keys absent from it
     * keep their default values.
     */
    private void readPreferences(String pathName) throws IOException {
		/**********************************************************/
		// Load in the properties, on top of the default values
		/**********************************************************/
		m_props = new Properties() ;
		loadDefaultValues();
        
        // A storage-system failure is printed and swallowed, so the defaults stay in place.
        // IOExceptions from load or close still reach the caller.
        try {
            StorageSystem store = AnnotationHandler.getStorageSystem();
            String fname = store.mapSystemNameToResourceName(pathName);
            SeekableInputStream propsIn =
                new SeekableInputStream(store.getResource(fname, "r"));
        
		try {
			m_props.load(propsIn) ;
		}
		finally {
			// Closing in finally releases the stream even when load() throws.
			propsIn.close() ;
		}
        }
        catch(AnnotatorIOException e) {
			System.err.println("Error: Preferences not instantiated, use deafult");
			System.err.println(e + " " + e.getMessage());
        }
	} // readPreferences()

	/**********************************************************/
	public void saveToFile(){
	/**********************************************************/
		saveToFile(SZ_RESOURCE_HEADER + SZ_FILE_PREF) ;
	} // saveToFile()

	/**********************************************************/
	private void saveToFile(String szFile){
	/**********************************************************/
		// the password is not written to the file
		String szPasswd = m_props.getProperty(SZ_CONN_PASSWORD) ;
		setProperty(SZ_CONN_PASSWORD,"") ;
		try {
			// Writes to the path exactly as given, whereas reading maps the name through the
			// storage system.
			FileOutputStream propsOut = new FileOutputStream(szFile) ;
			m_props.store(propsOut, new String("Annotator Preferences:"));
			propsOut.close() ;
		}
		catch ( IOException e ) {
 			Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR,e);
			return ;
		}
		finally {
			// Runs after success and after the error report alike, putting the original password
			// back. If there was none, setProperty with null removes the key again.
			setProperty(SZ_CONN_PASSWORD,szPasswd) ;
		}
	} 

	/**********************************************************/
	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own Properties table, so setProperty on the clone leaves the original
		// unchanged, though both tables refer to the same value objects.
		return (new Preferences((Properties)m_props.clone())) ;
	}

	/**********************************************************/
	private void loadDefaultValues() {
	/**********************************************************/
		m_props.put(SZ_CONF_DIR,SZ_RESOURCE_HEADER + SZ_CONF_DIR_DEF) ;
		m_props.put(SZ_DESCRIPTORS_DIR,SZ_RESOURCE_HEADER + SZ_DESCRIPTORS_DIR_DEF) ;
		
		m_props.put(SZ_MIMEMAP_FILE,SZ_RESOURCE_HEADER + SZ_CONF_DIR_DEF +
				    SZ_MIMEMAP_FILE_DEF) ;
		m_props.put(SZ_MIMETYPES_FILE,SZ_RESOURCE_HEADER + SZ_CONF_DIR_DEF +
				    SZ_MIMETYPES_FILE_DEF) ;
		m_props.put(SZ_CONN_USERNAME,SZ_CONN_USERNAME_DEF) ;
		m_props.put(SZ_CONN_PASSWORD,SZ_CONN_PASSWORD_DEF) ;
		m_props.put(SZ_CONN_SERVICE,SZ_CONN_SERVICE_DEF) ;
		m_props.put(SZ_CONN_JDBCPROT,SZ_CONN_JDBCPROT_DEF) ;
		m_props.put(SZ_CONN_DRIVER,SZ_CONN_DRIVER_DEF) ;
		m_props.put(SZ_CONN_DEF_OFM,SZ_CONN_DEF_OFM_DEF) ;
	
		m_props.put(SZ_GEN_OPEN_SAVE_DIR,SZ_GEN_OPEN_SAVE_DIR_DEF);
		m_props.put(SZ_GEN_MEDIA_DIR,SZ_GEN_MEDIA_DIR_DEF);
		m_props.put(SZ_GEN_OFM_DIR,SZ_GEN_OFM_DIR_DEF);
	
		m_props.put(SZ_USE_HTTP_PROXY,SZ_USE_HTTP_PROXY_DEF) ;
		m_props.put(SZ_HTTP_PROXY_SRVR,SZ_HTTP_PROXY_SRVR_DEF) ;
		m_props.put(SZ_HTTP_PROXY_PORT,SZ_HTTP_PROXY_PORT_DEF) ;
		// Applies the default proxy flag to the JVM system properties as soon as the proxy
		// defaults are in the table.
		enableHTTPProxyServer() ;
    
		m_props.put(SZ_UPLOAD_THIN_BLOB_BLOCK_SIZE,SZ_UPLOAD_THIN_BLOB_BLOCK_SIZE_DEF) ;
		m_props.put(SZ_UPLOAD_OCI8_BLOB_BLOCK_SIZE,SZ_UPLOAD_OCI8_BLOB_BLOCK_SIZE_DEF) ;
		m_props.put(SZ_UPLOAD_THIN_CLOB_BLOCK_SIZE,SZ_UPLOAD_THIN_CLOB_BLOCK_SIZE_DEF) ;
		m_props.put(SZ_UPLOAD_OCI8_CLOB_BLOCK_SIZE,SZ_UPLOAD_OCI8_CLOB_BLOCK_SIZE_DEF) ;
		m_props.put(SZ_UPLOAD_ROOT_ANN,SZ_UPLOAD_ROOT_ANN_DEF) ;
	} // loadDefaultValues()
    
	/**********************************************************/
	public void enableHTTPProxyServer(){
	/**********************************************************/
		String szHTTPProxyServer = getProperty(SZ_USE_HTTP_PROXY);

		boolean bHTTPProxyServer = false;
		if(szHTTPProxyServer.equalsIgnoreCase("true"))
		    bHTTPProxyServer = true;

		enableHTTPProxyServer(bHTTPProxyServer);
	} // enableHTTPProxyServer()

	/**********************************************************/
	public void enableHTTPProxyServer(boolean bHTTPProxyServer){
	/**********************************************************/
		if (bHTTPProxyServer){
			setProperty(SZ_USE_HTTP_PROXY,"true");

			String szHost = getProperty(SZ_HTTP_PROXY_SRVR);

			String szPort = getProperty(SZ_HTTP_PROXY_PORT);

			try{
				System.getProperties().put ("proxySet", "true");
				// System properties are a Hashtable, so a null host or port throws here and is
				// reported through Status rather than propagated.
				System.getProperties().put ("proxyHost", szHost);
				System.getProperties().put ("proxyPort", szPort);
			} catch (Exception e) {
				Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR, e);
			}

		} else{
			setProperty(SZ_USE_HTTP_PROXY,"false");

			try {
				System.getProperties().put ("proxySet", "false");
			} catch (Exception e) {
				Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR, e);
			}

		}
	} // enableHTTPProxyServer

	/**********************************************************/
    private String decrypt(String szIn) {
	/**********************************************************/
		int i = 0 ;
		int iLen = szIn.length() ;
		byte []baIn = szIn.getBytes() ;
		byte []baOut = new byte[iLen] ;
		for(i=0; i < iLen; i++) {
			if((baIn[i] < 0) || (baIn[i] > 128))
				return null ;
			baOut[i] = (byte)(127-baIn[i]) ;
		}
		return new String(baOut) ;
	} // decrypt

	/**********************************************************/
    private String encrypt(String szIn) {
	/**********************************************************/
		String szOut = new String("") ;
		int i = 0 ;
		int iLen = szIn.length() ;
		byte []baIn = szIn.getBytes() ;
		byte []baOut = new byte[iLen] ;
		for(i=0; i < iLen; i++) {
			if((baIn[i] < 0) || (baIn[i] > 128))
				return null ;
			baOut[i] = (byte)(127-baIn[i]) ;
		}
		return new String(baOut) ;
	} // encrypt()


}
