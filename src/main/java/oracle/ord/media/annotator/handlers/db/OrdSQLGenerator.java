/*
 * Assembles a SQL script that loads one media object into a table row. The script opens with an
 * optional CREATE DIRECTORY line, then a PL/SQL block that inserts or locates the row, selects its
 * ORD object FOR UPDATE, sets its fields, attaches the source and writes it back. Table, column,
 * condition and directory settings come from the OrdWizardMapping, while the object type and
 * field-setting fragment come from the OrdAnnMap. generate stores that map in m_ordam before
 * calling the pieces, so the public block methods that read it depend on an earlier generate call.
 */
package oracle.ord.media.annotator.handlers.db;

import java.util.Enumeration;
import java.util.Vector;

public class OrdSQLGenerator {

    private OrdWizardMapping m_owm;
    /**
     * Set on each generate call and then read by generatePLSQLBlockBegin and
     * generatePLSQLBlockBody.
     */
    private OrdAnnMap m_ordam;

    public OrdSQLGenerator(OrdWizardMapping owm) {
        m_owm = owm;
    }

    public String generate(OrdAnnMap ordam)
    throws OrdSQLGeneratorException {

        m_ordam = ordam;
        String sqlBuf = new String();

        sqlBuf += "-- Single line statements\n";
        sqlBuf += generateDirectoryStatement();

        sqlBuf += "-- PL/SQL Block\n";
        sqlBuf += generatePLSQLBlockBegin();
        sqlBuf += generatePLSQLBlockBody();
        sqlBuf += generatePLSQLBlockEnd();

        return sqlBuf;
    }

    public String generateDirectoryStatement() {
        String dirAlias = m_owm.getDirAlias();
        String dirPath = m_owm.getDirectory();

        // An empty result means no directory is created, and nothing follows the header comment
        // before the PL/SQL block.
        if (dirAlias == null ||
            dirPath == null ||
            dirAlias.length() == 0 ||
            dirPath.length() == 0) {
            return "";
        } else {
            return "CREATE OR REPLACE DIRECTORY " + dirAlias + " AS '" +
                dirPath + "';" + "\n";
        }
    }

    public String generateInsertStatement() {
        String insertStmt = new String("");

        // The values vector must hold at least one entry, because the first element is read
        // without a check; an empty vector makes nextElement throw NoSuchElementException. For
        // example, values "1" and "'x'" give INSERT INTO t VALUES(1, 'x'), with a line break and
        // tab before each later value, then RETURNING ROWID INTO tmpRowid.
        if (m_owm.isInserting()) {
            Vector insertVals = m_owm.getInsertVals();
            insertStmt += "INSERT INTO " + m_owm.getTable() +
                " VALUES(";

            Enumeration values = insertVals.elements();

            // comma separated list
            insertStmt += (String)values.nextElement();
            while (values.hasMoreElements()) {
                insertStmt += ", \n \t";
                insertStmt += (String)values.nextElement();
            }
            insertStmt += ") RETURNING ROWID INTO tmpRowid; \n";
        }

        return insertStmt;
    }

    public String generateQueryStatement() {
        String queryStmt;

        queryStmt = "-- Select the server-side ORDSYS.ORDxxx object\n" +
            "SELECT " + m_owm.getSelect() + " INTO source" + "\n" +
            "FROM " + m_owm.getFrom() + "\n";
        // When inserting, the new row is found through the ROWID captured by the insert. The
        // statement has no terminator because generatePLSQLBlockBegin appends FOR UPDATE; after
        // it.
        if (m_owm.isInserting()) {
            queryStmt += "WHERE ROWID = tmpRowid\n";
        } else {
            queryStmt += "WHERE " + m_owm.getWhere() + "\n";
        }
        return queryStmt;
    }

    public String generatePLSQLBlockBegin() throws OrdSQLGeneratorException {
        return new String(
            "DECLARE" +
            "\n" +
            "source " + m_ordam.getOrdType() + ";" +
            "\n" +
            "ctx VARCHAR(4000) := NULL;" +
            "\n" +
            "tmpRowid ROWID;" +
            "\n" +
            "BEGIN " +
            "\n" +
            "\n" +
            "-- Insert a new row with some default values" +
            "\n" +
            generateInsertStatement() +
            generateQueryStatement() +
            "FOR UPDATE;" +
            "\n" +
            "\n");
    }

    public String generatePLSQLBlockBody() throws OrdSQLGeneratorException {
        String sqlBuf = new String("");
        sqlBuf += "-- Set format-specific fields in the server-side object"+
            "\n";
        sqlBuf += m_ordam.generateOrdSQL("source");
        // One of two paths follows. Either an upload marker names source.source.localData as the
        // target for the media data, or the source is pointed at a file under the directory alias.
        // In the second case, the media is imported with the ctx declared in the block header, or
        // left external when getDoBFile is true.
        if (m_owm.getDoImport()) {
            sqlBuf += "${MANN_UPLOAD_SRC} " +
            "source.source.localData\n";
        } else {
            sqlBuf += "source.setSource(" +
                "'${MEDIA_SOURCE_PROTOCOL}',";

            sqlBuf += "'" + m_owm.getDirAlias() + "'";

            sqlBuf += ",'${MEDIA_SOURCE_FILENAME}'); \n";

            if (! m_owm.getDoBFile()) {
                sqlBuf += "source.setLocal(); \n";
                sqlBuf += "source.import(ctx); \n";
            } else {
                sqlBuf+= "source.clearLocal(); \n";
            }
        }

        if (m_ordam.doComments()) {
            sqlBuf +=
                "\n-- Append the XML-version of the annotation to the comments "
                + "field" + "\n";
            sqlBuf += "${MANN_UPLOAD_XML} ";
            sqlBuf += "source.comments \n";
        }

        return sqlBuf;
    }

    public String generatePLSQLBlockEnd() {
        String sqlBuf;

        sqlBuf =
            "\n-- Final Update" + "\n" +
            "UPDATE " + m_owm.getFrom() + "\n" +
            "SET " + m_owm.getSelect() + "=" + "source" +
            "\n";
        // Writes the object back to the same column using the same row condition as the earlier
        // SELECT, so the two must stay in step.
        if (m_owm.isInserting()) {
            sqlBuf += "WHERE ROWID = tmpRowid;" + "\n";
        } else {
            sqlBuf += "WHERE " + m_owm.getWhere() + ";" + "\n";
        }

        return sqlBuf +
            "END;";
    }

    public static class OrdSQLGeneratorException extends Exception {
        public OrdSQLGeneratorException() {
            super();
        }

        public OrdSQLGeneratorException(String msg) {
            super("OrdSQLGeneratorException: " + msg);
        }
    }
}
