package oracle.ord.media.annotator.handlers.db;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * OrdFileMapping -- just include an existing PL/SQL file
 */
public class OrdFileMapping extends OrdMapping {

    /**
     * the name of the file that contains PL/SQL that
     * will be just included.
     */
    private String m_szFileName;

    /**
     * Create a new OrdFileMapping
     * @param szFileName the name of the file
     */
    public OrdFileMapping(String szFileName) {
        m_szFileName= szFileName;
    }

    /**
     * Return the contents of the file; the annotation is not used.
     *
     * @param ann       the annotation
     */
    public String generateStatement(Annotation ann)
    throws IOException {
        // open the file
        FileInputStream   fis= new FileInputStream(m_szFileName);
        BufferedReader    brIn= new BufferedReader(new InputStreamReader(fis));
        String            szStmt= new String();
        String            s;

        try {
	s = brIn.readLine();
        while (s != null) {
            szStmt= szStmt + s + "\n";
	    try {
	        s = brIn.readLine();
	    }
	    catch (EOFException e) {
	        break;
	    }
        }
        } finally {
            brIn.close();
        }
        return szStmt;
    }
}
