/*
 * Routes status, trace and error messages to a PrintStream, a PrintWriter or an OutputListener,
 * whichever a SetTransportMode overload selected last. initStatus() creates the single static
 * instance that the static Trace and Verbose helpers rely on. The output mode acts as a verbosity
 * threshold: Report() shows a message only when its level is at or below the mode. Errors are
 * formatted by one shared routine for whichever output is selected. Only the fatal level ends the
 * process, with exit code 1, after its message is written.
 */
package oracle.ord.media.annotator.utils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.ord.media.annotator.listeners.OutputListener;

public class Status
{

	/**
	 * Threshold for Report(). It starts at 0, so only status-level messages appear until
	 * SetOutputMode raises it.
	 */
	private short m_omCurrent = Status.OUTPUT_MODE_STATUS;
	/**
	 * Selects which output Report and ReportError use; the fields for the other outputs may still
	 * hold earlier values.
	 */
	private short m_tmCurrent;
	private PrintWriter m_pw ;
	private PrintStream m_pstr ;
	private OutputListener m_outListener;
	private static Status ms_stat ;

	/**
	 * Levels compare as numbers: status and terse share 0, verbose is 1 and trace is 2, so trace
	 * mode shows every level.
	 */
	public static final short MODE_STATUS = 0;
	public static final short MODE_TERSE = 0;
	public static final short MODE_VERBOSE = 1;
	public static final short MODE_TRACE = 2;
	public static final short OUTPUT_MODE_STATUS = 0;
	public static final short OUTPUT_MODE_TERSE = 0;
	public static final short OUTPUT_MODE_VERBOSE= 1;
	public static final short OUTPUT_MODE_TRACE = 2;
	public static final short ERR_LEVEL_WARNING = 0;
	public static final short ERR_LEVEL_ERROR = 1;
	public static final short ERR_LEVEL_FATALERROR = 2;
	public static final short TRANSPORT_MODE_STREAM= 0;
	public static final short TRANSPORT_MODE_WRITER = 1;
	public static final short TRANSPORT_MODE_LISTENER = 2;
	private static final String ms_szNewLine = "\n" ;

	public static Status getStatus() {
		return(ms_stat) ;
	}

	public static void initStatus(OutputListener outListener) {
		ms_stat = new Status(outListener) ;
	}

	/**
	 * Both Trace overloads and Verbose go through ms_stat, so initStatus() must run before any of
	 * them.
	 */
	public static void Trace(String szMethod,String szMsg) {
		ms_stat.Report(Status.MODE_TRACE,
			"Entered "+szMethod+": Msg = "+"\""+szMsg+"\"") ;
	}

	public static void Trace(String szMsg) {
		ms_stat.Report(Status.MODE_TRACE,szMsg) ;
	}

	public static void Verbose(String szMsg) {
		ms_stat.Report(Status.MODE_VERBOSE,szMsg) ;
	}

	private Status() {
	    m_outListener = null ;
		SetTransportMode(System.err) ;
	}

	/**
	 * m_pstr and m_pw are cleared, so if the listener is null, the error-path fallback writes to
	 * System.err.
	 */
	private Status(OutputListener outListener) {

	    m_pstr = null ;
	    m_pw = null ;

	    SetTransportMode(outListener) ;
	}

	private Status(PrintWriter pw) {

	    m_outListener = null ;
	    m_pstr = null ;

	    SetTransportMode(pw) ;
	}

	private Status(PrintStream pstr) {

	    m_outListener = null ;
	    m_pw = null ;

	    SetTransportMode(pstr) ;
	}

	public void SetOutputMode( short omCurrent) {
		m_omCurrent = omCurrent;
	}

	public short GetOutputMode() {
		return m_omCurrent;
	}

	public void SetTransportMode(OutputListener outListener) {
		m_outListener = outListener ;
		m_tmCurrent = Status.TRANSPORT_MODE_LISTENER ;
	}

	public void SetTransportMode(PrintWriter pw) {
		pw.println("Got in SetTransportMode") ;
		pw.flush() ;
		m_pw = pw ;
		m_tmCurrent = Status.TRANSPORT_MODE_WRITER ;
	}

	public void SetTransportMode(PrintStream pstr) {
		m_pstr = pstr;
		m_tmCurrent = Status.TRANSPORT_MODE_STREAM;
	}

	/**
	 * Drops any message whose level is above the current mode. For example, in verbose mode (1) a
	 * trace message (2) is dropped and a verbose one (1) is shown. Only the listener path appends
	 * a newline, because the other two outputs use println.
	 */
	public void Report( short omLevel,String szMsg) {
		if (omLevel > m_omCurrent) {
			return;
		}

		if (m_tmCurrent == Status.TRANSPORT_MODE_STREAM) {
			m_pstr.println(szMsg);
		}
		else if (m_tmCurrent == Status.TRANSPORT_MODE_WRITER) {
			m_pw.println(szMsg) ;
			m_pw.flush() ;
		}
		else if (m_tmCurrent == Status.TRANSPORT_MODE_LISTENER) {
		    m_outListener.ConsoleOutput(szMsg+ms_szNewLine) ;
		}
	}

	/**
	 * Always reports at trace level, so this text appears only in trace mode, yet a fatal level
	 * still exits even when nothing was printed. A null object, method or message becomes
	 * "Unknown" or an empty string.
	 */
	public void ReportError( short sErrLevel, Object obj, String szMethod, int iLineNo,String szMsg) {
		String szErrortype = null;
		boolean bFatalError = false ;

		switch (sErrLevel){
			case ERR_LEVEL_WARNING: {
				szErrortype = new String("Warning:\t");
				break ;
			}
			case ERR_LEVEL_ERROR: {
				szErrortype = new String("Error:\t");
				break ;
			}
			case ERR_LEVEL_FATALERROR: {
				szErrortype  = new String("Fatal Error:\t");
				bFatalError = true ;
				break ;
			}
			default: {
				szErrortype = new String("Unknown error level:\t");
			}
		}
		String szClassName = new String("Unknown") ;
		if(obj != null)
			szClassName = obj.getClass().getName();
		if(szMethod == null)
			szMethod = new String("Unknown") ;
		if(szMsg == null)
			szMsg = new String("") ;
		Report(Status.OUTPUT_MODE_TRACE,szErrortype+"Class (" + szClassName + ") in Method (" + szMethod +
		     ") @ Line ("+iLineNo+"): " + szMsg);
		if(bFatalError)
			System.exit(1) ;
	}

	/**
	 * Unlike Report, error output ignores the mode threshold and is always written; the mode only
	 * decides whether a stack trace is included.
	 */
	public void ReportError(short sErrLevel,Throwable e) {
		if (m_tmCurrent == Status.TRANSPORT_MODE_STREAM) {
		    ReportErrorStream(sErrLevel,e) ;
		}
		else if (m_tmCurrent == Status.TRANSPORT_MODE_WRITER) {
			ReportErrorWriter(sErrLevel,e) ;
		}
		else if (m_tmCurrent == Status.TRANSPORT_MODE_LISTENER) {
			ReportErrorListener(sErrLevel,e) ;
		}
	}

	private void ReportErrorStream(short sErrLevel,Throwable e) {
		StringWriter sw = null ;
		boolean bFatalError = false ;
		// When the selected output is null, only a notice goes to another output or to System.err.
		// The error text is lost, and even a fatal level does not exit.
		if(m_pstr == null) {
			if(m_outListener != null)
			    m_outListener.ConsoleOutput("Error: Tried to write to stream when it's null"+ms_szNewLine);
			else
			    System.err.println("Error: No means of transport!");
			return ;
		}
		else {
			sw = new StringWriter() ;
		    bFatalError = buildOutputString(sErrLevel,e,sw) ;
			m_pstr.print(sw.toString()) ;
			m_pstr.flush() ;
			if(bFatalError)
				System.exit(1) ;
		}
	}

	private void ReportErrorWriter(short sErrLevel,Throwable e) {
		StringWriter sw = null ;
		boolean bFatalError = false ;
		if(m_pw == null) {
			if(m_outListener != null)
			    m_outListener.ConsoleOutput("Error: Tried to write to stream when it's null"+ms_szNewLine);
			else
			    System.err.println("Error: No means of transport!");
			return ;
		}
		else {
			sw = new StringWriter() ;
		    bFatalError = buildOutputString(sErrLevel,e,sw) ;
			m_pw.print(sw.toString()) ;
			m_pw.flush() ;
			if(bFatalError)
				System.exit(1) ;
		}
	}

	private void ReportErrorListener(short sErrLevel,Throwable e) {
		boolean bFatalError = false ;
		if(m_outListener == null) {
			if(m_pstr != null)
			    m_pstr.println("Error: Tried to write to listener when it's null");
			else
			    System.err.println("Error: No means of transport!");
			return ;
		}
		else {
			StringWriter sw = new StringWriter() ;
		    bFatalError = buildOutputString(sErrLevel,e,sw) ;
			m_outListener.ConsoleOutput(sw.toString()) ;
			if(bFatalError)
				System.exit(1) ;
		}
	}

	// Writes the error text to sw; returns true if the error is fatal
	private boolean buildOutputString(short sErrLevel,Throwable e, StringWriter sw) {
		boolean bFatalError = false ;
		boolean bStackTrace = true ;
		boolean bNewLine = false ;
		// Warnings and errors get a stack trace only in trace mode, while fatal and unknown levels
		// always get one. Only errors add an extra blank line. For example, an ERR_LEVEL_ERROR in
		// verbose mode writes "Error:\t", the message, a newline and one more newline.
		switch (sErrLevel){
			case ERR_LEVEL_WARNING: {
				sw.write("Warning:\t");
				if(m_omCurrent != OUTPUT_MODE_TRACE)
					bStackTrace = false ;
				break ;
			}
			case ERR_LEVEL_ERROR: {
				sw.write("Error:\t");
				bNewLine = true ;
				if(m_omCurrent != OUTPUT_MODE_TRACE)
					bStackTrace = false ;
				break ;
			}
			case ERR_LEVEL_FATALERROR: {
				sw.write("Fatal Error:\t");
				bFatalError = true ;
				break ;
			}
			default: {
				sw.write("Unknown error level:\t");
			}
		}
		
		// A null Throwable leaves only the level prefix with no line end, and a null message
		// prints as the word null.
		if(e != null) {
			sw.write(e.getMessage()+ms_szNewLine);
			if(bStackTrace)
				e.printStackTrace(new PrintWriter(sw)) ;
			if(bNewLine) {
				sw.write(ms_szNewLine) ;
			}
		}
		return(bFatalError) ;
	}


}
