package oracle.ord.media.annotator.handlers.db;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.utils.Status;

/**
 * OrdWizardMapping.java
 *
 * Extends OrdMapping, and provides the mapping for all of the settings made in the
 * Database Wizard. These include import info as well as mapping info.
 *
 */
public class OrdWizardMapping extends OrdMapping {

  private String m_szDirAlias;
  private String m_szDirectory;
  private String m_szTable;
  private Vector m_vctInsert;
  private String m_szSelect;
  private String m_szFrom;
  private String m_szWhere;
  private Integer m_iCurrPanel;
  private Boolean m_bDoImport;
  private Boolean m_bDoBFile;
  private String m_szORDType;

  /**
   * Keeps the wizard settings. The insert vector is stored as given, not copied. The int and
   * boolean flags are boxed and unboxed again by their getters.
   */
  public OrdWizardMapping(
    String dirAlias,
    String dir,
    String table,
    Vector vInsert,
    String sel,
    String frm,
    String where,
    boolean bImport,
    boolean bBFile,
    int currPanel,
    String tp)
  {
    m_szDirAlias = dirAlias;
    m_szDirectory = dir;
    m_szTable = table;
    m_vctInsert = vInsert;
    m_szSelect  = sel;
    m_szFrom    = frm;
    m_szWhere   = where;
    m_iCurrPanel = new Integer(currPanel);
    m_bDoImport  = new Boolean(bImport);
    m_bDoBFile   = new Boolean(bBFile);
    m_szORDType = tp;
    int ins;
    // A null vector and an empty one both log an insert size of 0. isInserting applies the same
    // test.
    if ((m_vctInsert != null) && (m_vctInsert.size()>0)) {
      ins = m_vctInsert.size();
    } else {
      ins = 0;
    }
    /*LOCALIZATION*/String langdoImport = "false";
    if (getDoImport()) {
      langdoImport = "true";
    }
    Status.Trace("OrdWizardMapping created: \n"+
  /*LOCALIZATION*/"  Diralias = " + m_szDirAlias + "\n" +
  /*LOCALIZATION*/"  Directory = " + m_szDirectory + "\n" +
  /*LOCALIZATION*/"  Table = " + m_szTable + "\n" +
  /*LOCALIZATION*/"  Insert vector size = " + ins + "\n" +
  /*LOCALIZATION*/"  Select = " + m_szSelect + "\n" +
  /*LOCALIZATION*/"  From = " + m_szFrom + "\n" +
  /*LOCALIZATION*/"  Where = " + m_szWhere + "\n" +
  /*LOCALIZATION*/"  CurrPanel = " + m_iCurrPanel + "\n" +
  /*LOCALIZATION*/"  doImport = " + langdoImport + "\n");
  }

  /*
   * The directory alias set in the wizard.
   */
  public String getDirAlias() {
    return(m_szDirAlias);
  }

  /*
   * The name of the directory used for populating the DB.
   */
  public String getDirectory() {
    return(m_szDirectory);
  }

  /*
   * The name of the table for populating.
   */
  public String getTable() {
    return(m_szTable);
  }

  /*
   * The insert values set in the wizard gui.
   */
  public Vector getInsertVals() {
    return(m_vctInsert);
  }

  /*
   * The select clause of the populating select.
   */
  public String getSelect() {
    return(m_szSelect);
  }

  /*
   * The from clause of the populating select.
   */
  public String getFrom() {
    return(m_szFrom);
  }

  /*
   * The where clause of the populating select.
   */
  public String getWhere() {
    return(m_szWhere);
  }

  /*
   * Specifies the panel number on which the GUI is currently.
   */
  public int getCurrPanel() {
    return(m_iCurrPanel.intValue());
  }

  /*
   * Is the import switch flagged in the wizard - should we import?
   */
  public boolean getDoImport() {
    return(m_bDoImport.booleanValue());
  }

  /*
   * Is the table a bfile table.
   */
  public boolean getDoBFile() {
    return(m_bDoBFile.booleanValue());
  }

  /*
   * Get the type of the ORDType for which this mapping was created in the Wizard.
   */
  public String getORDType() {
    return(m_szORDType);
  }

  /*
   * Convenience method. True if there are insert values.
   */
  public boolean isInserting() {
    // False for both a null and an empty insert vector.
    return((m_vctInsert != null) && (m_vctInsert.size()>0));
  }

  /*
   * Calls OrdSQLGenerator to generate the population statement.
   */
  public String generateStatement(Annotation ann) throws IOException {
   OrdSQLGenerator gen = new OrdSQLGenerator(this);
   String str=null;
   OrdAnnMap map=null;
   // Mapping and generator failures are both rethrown as IOException. The message carries the
   // original exception's toString and its message.
   try {
     map = getOrdAnnMap(ann);
   } catch (OrdMappingException mappingEx) {
     throw new IOException(mappingEx +": "+ mappingEx.getMessage());
   }
   try {
     str = gen.generate(map);
   } catch (OrdSQLGenerator.OrdSQLGeneratorException mannEx) {
     throw new IOException(mannEx +": "+ mannEx.getMessage());
   }
   return str;
  }

  /*
   * Performs saving of SQL statement.
   */
  public void saveMapping(String filename, Annotation ann) throws IOException {
    // Any filename not ending in ".ofm" is silently ignored, and no file is written. The check is
    // case-sensitive.
    if (filename.endsWith(".ofm")) {
      // The file is opened before the statement is generated. A generation failure can therefore
      // leave it created but empty. The finally block still closes the writer.
      FileWriter fw = new FileWriter(filename);
      try {
        String str=generateStatement(ann);
        fw.write(str);
      } finally {
        fw.close();
      }
    }
  }

}
