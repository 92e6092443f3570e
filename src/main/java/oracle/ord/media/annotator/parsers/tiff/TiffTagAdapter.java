/*
 * Gathers image properties from TIFF tags that a caller feeds one at a time to TagSwitcher.
 * TagSwitcher sends each tag id and its value vector to a private parser, which writes the public
 * fields. TagInterested accepts exactly the ids TagSwitcher handles, so a caller can filter tags
 * first. The -9999 sentinel marks a value not yet read, and several parsers depend on it and on
 * call order: densities read before the first resolution unit stay raw until that unit arrives,
 * and the colour space checks the bits per pixel already stored. Text tags are joined into one
 * comment string, and problems come back as warning strings, null when there are none.
 */
package oracle.ord.media.annotator.parsers.tiff;

import java.util.Vector;

public class TiffTagAdapter
{
  /*
    The tiff tag ids
    */
    static public final int MS_I_TAG_UNSIGNED_YET = -9999;     //marks a value not set yet
    /**
     * The ids below are TIFF tag numbers, matched in both TagSwitcher and TagInterested.
     */
    static public final int MS_I_TIFF_COMPRESSOR = 259;
    static public final int MS_I_TIFF_IMAGE_HEIGHT = 257;
    static public final int MS_I_TIFF_IMAGE_WIDTH = 256;
    static public final int MS_I_TIFF_COLORSPACE = 262;
    static public final int MS_I_TIFF_BITS_PER_SAMPLE = 258;

 //comments
    static public final int MS_I_TIFF_DOCUMENT_NAME = 269;                                //string
    static public final int MS_I_TIFF_PAGE_NAME = 285;                                //string
    static public final int MS_I_TIFF_IMAGE_DESCRIPT = 270;
    static public final int MS_I_TIFF_MAKER_VENDOR = 271;
    static public final int MS_I_TIFF_MAKER_MODEL = 272;
    static public final int MS_I_TIFF_SOFTWARE = 305;
    static public final int MS_I_TIFF_DATETIME = 306;
    static public final int MS_I_TIFF_ARTIST = 315;
    static public final int MS_I_TIFF_HOST_COMPUTER = 316;


 //resolution
    static public final int MS_I_TIFF_RESOLUTION_UNIT = 296;
    static public final int MS_I_TIFF_X_RESOLUTION = 282;
    static public final int MS_I_TIFF_Y_RESOLUTION = 283;

    public String m_szImageFormat;                         //first set to null.
    public String m_szImageVersion;         		//first set to null
    public String m_szImageCompressor;
    public String m_szImageCompressorFullName;

    public String m_szImageColorSpace=null;               //first, not known.
    /**
     * Stays at the sentinel until the bits-per-sample tag is parsed; the colour space parser reads
     * it, so that tag must come first for MONOCHROME to be chosen.
     */
    public int m_iImageBitsPerPixel = MS_I_TAG_UNSIGNED_YET;  //first not set.
    /**
     * The constructor resets height and width to 0, so the first positive parsed size replaces the
     * starting value.
     */
    public long m_lImageHeight = MS_I_TAG_UNSIGNED_YET;  // first case
    public long m_lImageWidth = MS_I_TAG_UNSIGNED_YET;
  //Resolution
    public int m_iImageResolutionUnit = MS_I_TAG_UNSIGNED_YET;        //int not set before.
  //image density : -9999
    public double m_dImageHDensity = MS_I_TAG_UNSIGNED_YET;
    /**
     * Both densities hold dots per inch once an inch or centimetre unit is known, the raw ratio
     * while no unit is set, and the sentinel under unit 1.
     */
    public double m_dImageVDensity = MS_I_TAG_UNSIGNED_YET;
  //image total frame count.
    public int m_iImageCount;
  //comments : null at first.
    public String m_szImageDocName;                       /* Document name */
    public String m_szImagePageName;                      /* Page name */
    public String m_szImageImageDescript;                 /* Information about the image */
    public String m_szImageMaker;                         /* Scanner manufacturer */
    public String m_szImageModel;                         /* Scanner model name/number */
    public String m_szImageSoftware;                      /* Software used to create the image */
    public String m_szImageDate;                          /* Date and time image was created */
    public String m_szImageArtist;                        /* Person who created the image*/
    public String m_szImageHost;                          /* Computer used to create image */
    public String m_szImageComment = null;        // first: not known.

    /**
     * Starting at 0 rather than the sentinel gives the larger-value checks in the size parsers a
     * plain floor to compare against.
     */
    public TiffTagAdapter()
    {
	m_lImageHeight=0;
	m_lImageWidth=0;
    }

    private void TiffCompressorParser(Vector compressor)
    {
	// The first element must be an Integer holding the compression code, or the cast throws
	// ClassCastException. Codes 1 and 32771 both map to Uncompressed, and any unlisted code
	// becomes Unknown.
	int in = ( (Integer) compressor.elementAt(0)).intValue();
	switch(in)
	{
	    case 1:
		m_szImageCompressor=new String("Uncompressed");
		m_szImageCompressorFullName="Uncompressed";
		break;
	    case 2:
		m_szImageCompressor=new String("CCITT1d");
		m_szImageCompressorFullName = "CCITT Group 3 1-Dimensional Modified Huffman Run Length Encoding.(CCITT: International Telegraph and Telephone Consultative Committee)";
		break;
	    case 3:
		m_szImageCompressor=new String("FAX3 (aka: CCITT G3)");
		m_szImageCompressorFullName="Facsimile-compatible CCITT Group 3. (CCITT: International Telegraph and Telephone Consultative Committee)";
		break;
	    case 4:
		m_szImageCompressor=new String("FAX4 (aka: CCITT G4)");
		m_szImageCompressorFullName="Facsimile-compatible CCITT Group 4. (CCITT: International Telegraph and Telephone Consultative Committee)";
		break;
	    case 5:
		m_szImageCompressor=new String("LZW");
		m_szImageCompressorFullName = "Lempel Ziv Welch algorithm";
		break;
	    case 6:
		m_szImageCompressor=new String("JPEG");
		m_szImageCompressorFullName = "Joint Photographic Experts Group";
		break;
	    case 32771:
		m_szImageCompressor=new String("Uncompressed");
		m_szImageCompressorFullName="Uncompressed";
		break;
	    case 32773:
		m_szImageCompressor=new String("Packbits");
		m_szImageCompressorFullName="Packed Bits";
		break;
	    default:
		m_szImageCompressor=new String("Unknown");
		m_szImageCompressorFullName="Unknown";
		break;
	}
    }

    private void TiffImageHeightParser(Vector v)
    {
	// Only the largest height across calls is kept, so with several image directories the tallest
	// wins; for example, 480 then 240 leaves 480.
	long curHeight=((Integer)v.elementAt(0)).longValue();
	if(curHeight>m_lImageHeight)        //the larger one
	    m_lImageHeight=curHeight;
    }

    private void TiffImageWidthParser(Vector v)
    {
	// As with height, the widest value seen across calls is kept.
	long curWidth=((Integer)v.elementAt(0)).longValue();
	if(curWidth>m_lImageWidth)          //the larger one
	    m_lImageWidth=curWidth;
    }


    private void TiffColorSpaceParser(Vector v)
    {
	// Photometric codes 0 and 1 are split on the bits per pixel stored so far: 1 gives MONOCHROME,
	// and anything else, including the unset sentinel, gives GRAYSCALE. Code 3 (palette) is
	// reported as RGB, and 7 or any code above 8 falls to UNKNOWN.
	int in = ( (Integer) v.elementAt(0)).intValue();
	switch(in)
	{
	  case 0:
	  case 1:
	    if(m_iImageBitsPerPixel == 1)
	        m_szImageColorSpace = "MONOCHROME";
	    else
	        m_szImageColorSpace = "GRAYSCALE";
	    break;
	  case 2:
	  case 3:          //3:palette color
	    m_szImageColorSpace = "RGB";
	    break;
	  case 4:
	    m_szImageColorSpace = "MONOCHROME/Transparency";
	    break;
	  case 5:
	    m_szImageColorSpace = "CMYK";
	    break;
	  case 6:
	    m_szImageColorSpace = "YCbCr";
	    break;
	  case 8:
	    m_szImageColorSpace= "CIELab";
	    break;
	  default:
	    m_szImageColorSpace ="UNKNOWN";
	    break;
	}
    }

    //only the first value set is kept.
    private void TiffBitsPerSampleParser(Vector BitsTmp)
    {
	int i,ptmp=0;
	// Sums the bits of every sample, so 8,8,8 gives 24 bits per pixel; later calls still sum but
	// keep the first stored total.
	for (i=0;i<BitsTmp.size();i++)
	{
	    ptmp+=((Integer)BitsTmp.elementAt(i)).intValue();
	}
	if(m_iImageBitsPerPixel==MS_I_TAG_UNSIGNED_YET)
	    m_iImageBitsPerPixel=ptmp;
    }

  //Unit transform: converts a density to dots per inch.
    private double ResolutionTransform(double dDensity)
    {
	// The result stays the sentinel unless the unit is inch or centimetre; unit 1, an unset unit
	// and any other value all return -9999.
	double RetVal=MS_I_TAG_UNSIGNED_YET;
	if(m_iImageResolutionUnit == MS_I_TAG_UNSIGNED_YET)
	  return RetVal;

	switch(m_iImageResolutionUnit)
	{
	    case 1:  //1:no absolute unit of measurement
		break;

	    case 2:             //inch: kept as is
	        RetVal = dDensity;
		break;

	    // Multiplying a per-centimetre density by 2.54 gives a per-inch density; for example, 118
	    // dots per cm becomes 299.72 dpi.
	    case 3:        //3:Centimeter   take 2.54 times: CentToInch approach
	        RetVal = 2.54 * dDensity;
		break;
	    default:
	        RetVal = MS_I_TAG_UNSIGNED_YET;  //this is an error
		break;
	}
	return RetVal;
    }


    //converts the densities already parsed to the unit read here.
    private String TiffResolutionUnitParser(Vector UnitTmp)
    {
	String warning = null;
	int iTmp = ( (Integer) UnitTmp.elementAt(0)).intValue();

	// Only the first unit tag is stored and triggers conversion; later ones are only range-checked
	// for the warning. An out-of-range first unit is still stored, so densities already read then
	// become the sentinel.
	boolean bFirstUnit = (m_iImageResolutionUnit==MS_I_TAG_UNSIGNED_YET);
	if(bFirstUnit)
	  m_iImageResolutionUnit = iTmp;

	//error check
	if ( (iTmp<1) || (iTmp>3) )
	    warning = new String("Unrecognized Resolution unit.");

	// Densities read before the first unit arrived are still raw, so they are converted now.
	// Densities read later are converted by their own parsers.
	if(bFirstUnit && m_dImageHDensity != MS_I_TAG_UNSIGNED_YET)
	  m_dImageHDensity = ResolutionTransform(m_dImageHDensity);
	// Checking bFirstUnit keeps a density already in dpi from being converted twice; for example,
	// 118 read raw then unit 3 gives 299.72, and a second unit tag leaves it alone.
	if(bFirstUnit && m_dImageVDensity != MS_I_TAG_UNSIGNED_YET)
	  m_dImageVDensity = ResolutionTransform(m_dImageVDensity);
	return warning;
    }

    private String TiffXDensityParser(Vector v)
    {
	String warning = null;
	// A null or empty vector leaves the density untouched and gives no warning; otherwise the
	// vector must hold the rational's numerator and denominator as two Integers.
	if(v==null)
	  return null;
	if(v.size()==0)
	  return null;

	double dDensity;
	double dNumerator = ((Integer)v.elementAt(0)).intValue();
	double dDenominator = ((Integer)v.elementAt(1)).intValue();
	// A zero denominator stores density 0 with a warning instead of dividing; otherwise, for
	// example, 300/1 gives 300.
	if(dDenominator==0)
	{
	    warning = "Error: The denominator of the X density is zero.";
	    dDensity = 0;
	}
	else
	    dDensity = (dNumerator/dDenominator);

	m_dImageHDensity = dDensity;
	// Converts at once only when a unit from 1 to 3 is already stored; without a unit, the raw
	// ratio waits for TiffResolutionUnitParser.
	if ( m_iImageResolutionUnit > 0 && m_iImageResolutionUnit < 4)
	  m_dImageHDensity = ResolutionTransform(dDensity);

	return warning;
    }

    private String TiffYDensityParser(Vector v)
    {
	String warning = null;
	if(v==null)
	  return null;
	if(v.size()==0)
	  return null;

	double dDensity;
	int iNumerator=((Integer)v.elementAt(0)).intValue();
	int iDenominator=((Integer)v.elementAt(1)).intValue();
	// Same handling as the X density, writing the vertical field; the integers are widened to
	// double, so 1/2 gives 0.5 rather than integer division's 0.
	if(iDenominator==0)
	{
	    warning = "Error: The denominator of the Y density is zero.";
	    dDensity = 0;
	}
	else
	    dDensity=((double)iNumerator / (double)iDenominator);

	m_dImageVDensity = dDensity;
	if ( m_iImageResolutionUnit > 0 && m_iImageResolutionUnit < 4)
	    m_dImageVDensity = ResolutionTransform(dDensity);

	return warning;
    }

    private void TiffCommentParser(Vector vComment)
    {
	// Each text tag appends its first element plus a space, so "Page" then "One" yields "Page One
	// "; which tag a piece came from is not recorded.
	if(m_szImageComment==null)
	    m_szImageComment="";
	m_szImageComment+=(String)vComment.elementAt(0)+" ";
    }

    public String TagSwitcher(int iTagId, Vector vContent)
    {
	//used as error message.
	String warning = null;

	// An unknown id returns a warning and changes no field; vContent is passed on unchecked, so
	// each parser's element-count and type rules apply.
	switch (iTagId)
	{
	    case MS_I_TIFF_IMAGE_WIDTH:
	      TiffImageWidthParser(vContent);
	      break;
	    case MS_I_TIFF_IMAGE_HEIGHT:
	      TiffImageHeightParser(vContent);
	      break;
	    case MS_I_TIFF_COMPRESSOR:
	      TiffCompressorParser(vContent);
	      break;
	    case MS_I_TIFF_COLORSPACE:
	      TiffColorSpaceParser(vContent);
	      break;
	    case MS_I_TIFF_BITS_PER_SAMPLE:
	      TiffBitsPerSampleParser(vContent);
	      break;
	    case MS_I_TIFF_X_RESOLUTION:
	      warning = TiffXDensityParser(vContent);
	      break;
	    case MS_I_TIFF_Y_RESOLUTION:
	      warning = TiffYDensityParser(vContent);
	      break;
	    case MS_I_TIFF_RESOLUTION_UNIT:
	      warning = TiffResolutionUnitParser(vContent);
	      break;

	      //comments are concatenated.
	    case MS_I_TIFF_DOCUMENT_NAME:
	    case MS_I_TIFF_PAGE_NAME:
	    case MS_I_TIFF_IMAGE_DESCRIPT:
	    case MS_I_TIFF_MAKER_VENDOR:
	    case MS_I_TIFF_MAKER_MODEL:
	    case MS_I_TIFF_SOFTWARE:
	    case MS_I_TIFF_DATETIME:
	    case MS_I_TIFF_ARTIST:
	    case MS_I_TIFF_HOST_COMPUTER:
	      TiffCommentParser(vContent);
	      break;
	    default:
	      warning = "Warning: unrecognized tag "+iTagId+".";
	}
	return warning;
    }

    static public boolean TagInterested(int iTagId)
    {
	boolean bRetVal=false;
	// Returns true for exactly the 17 ids TagSwitcher handles, so tags that pass this check never
	// get the unrecognized-tag warning.
	switch (iTagId)
	{
	    case MS_I_TIFF_COMPRESSOR:
	    case MS_I_TIFF_IMAGE_HEIGHT:
	    case MS_I_TIFF_IMAGE_WIDTH:
	    case MS_I_TIFF_COLORSPACE:
	    case MS_I_TIFF_BITS_PER_SAMPLE:
	    case MS_I_TIFF_X_RESOLUTION:
	    case MS_I_TIFF_Y_RESOLUTION:
	    case MS_I_TIFF_RESOLUTION_UNIT:
	    case MS_I_TIFF_DOCUMENT_NAME:
	    case MS_I_TIFF_PAGE_NAME:
	    case MS_I_TIFF_IMAGE_DESCRIPT:
	    case MS_I_TIFF_MAKER_VENDOR:
	    case MS_I_TIFF_MAKER_MODEL:
	    case MS_I_TIFF_SOFTWARE:
	    case MS_I_TIFF_DATETIME:
	    case MS_I_TIFF_ARTIST:
	    case MS_I_TIFF_HOST_COMPUTER:
	        bRetVal=true;
		break;
	    default:
	        bRetVal=false;
		break;
	}
	return bRetVal;
    }

}
