/*
 * Checks that TiffTagAdapter.TagSwitcher turns TIFF tag values, passed as a Vector, into its
 * public image fields, and checks the message it returns for bad or unknown input. The adapter t
 * is shared by the calls within a test, so the order of calls matters: a resolution unit given
 * after a density still changes that density.
 */
package oracle.ord.media.annotator.parsers.tiff;

import static oracle.ord.media.annotator.parsers.tiff.TiffTagAdapter.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TiffTagAdapterTest
{
  private final TiffTagAdapter t = new TiffTagAdapter();

  /**
   * Wraps the values in a Vector for TagSwitcher and returns its message, which is null when the
   * tag was accepted.
   */
  private String tag(int id, Object... values)
  {
    return t.TagSwitcher(id, new Vector(Arrays.asList(values)));
  }

  @Test
  public void tagsFillTheFields()
  {
    assertNull(tag(MS_I_TIFF_IMAGE_WIDTH, 640));
    // A repeated height or bits-per-sample tag does not replace the first value: the asserts below
    // expect 480, and 24 from 8 + 8 + 8.
    tag(MS_I_TIFF_IMAGE_HEIGHT, 480);
    tag(MS_I_TIFF_IMAGE_HEIGHT, 240);
    tag(MS_I_TIFF_COMPRESSOR, 5);
    tag(MS_I_TIFF_BITS_PER_SAMPLE, 8, 8, 8);
    tag(MS_I_TIFF_BITS_PER_SAMPLE, 1);
    tag(MS_I_TIFF_COLORSPACE, 2);
    // Document name and artist both go into the comment, each followed by a space, which gives
    // "scan me ".
    tag(MS_I_TIFF_DOCUMENT_NAME, "scan");
    assertNull(tag(MS_I_TIFF_ARTIST, "me"));
    assertEquals(640, t.m_lImageWidth);
    assertEquals(480, t.m_lImageHeight);
    assertEquals("LZW", t.m_szImageCompressor);
    assertEquals(24, t.m_iImageBitsPerPixel);
    assertEquals("RGB", t.m_szImageColorSpace);
    assertEquals("scan me ", t.m_szImageComment);

    // A fresh adapter checks the other mappings: color space 0 gives MONOCHROME and compressor 77
    // gives Unknown.
    TiffTagAdapter mono = new TiffTagAdapter();
    mono.TagSwitcher(MS_I_TIFF_BITS_PER_SAMPLE, new Vector(Arrays.asList(1)));
    mono.TagSwitcher(MS_I_TIFF_COLORSPACE, new Vector(Arrays.asList(0)));
    mono.TagSwitcher(MS_I_TIFF_COMPRESSOR, new Vector(Arrays.asList(77)));
    assertEquals("MONOCHROME", mono.m_szImageColorSpace);
    assertEquals("Unknown", mono.m_szImageCompressor);
  }

  @Test
  public void densitiesBecomeDotsPerInch()
  {
    // With no unit yet, 100/1 is stored as it stands.
    assertNull(tag(MS_I_TIFF_X_RESOLUTION, 100, 1));
    assertEquals(100, t.m_dImageHDensity, 1e-9);
    // Unit 3 multiplies densities by 2.54, both the stored ones and those that come later: 100
    // becomes 254, and Y 101/2 = 50.5 becomes 128.27.
    assertNull(tag(MS_I_TIFF_RESOLUTION_UNIT, 3));
    assertNull(tag(MS_I_TIFF_Y_RESOLUTION, 101, 2));
    assertEquals(3, t.m_iImageResolutionUnit);
    assertEquals(254, t.m_dImageHDensity, 1e-9);
    assertEquals(128.27, t.m_dImageVDensity, 1e-9);
    // Repeating the same unit does not convert again, so the density stays 254.
    assertNull(tag(MS_I_TIFF_RESOLUTION_UNIT, 3));
    assertEquals(254, t.m_dImageHDensity, 1e-9);

    TiffTagAdapter inch = new TiffTagAdapter();
    // Unit 2 leaves 300/1 as 300, and the untouched vertical density keeps MS_I_TAG_UNSIGNED_YET.
    inch.TagSwitcher(MS_I_TIFF_RESOLUTION_UNIT, new Vector(Arrays.asList(2)));
    inch.TagSwitcher(MS_I_TIFF_X_RESOLUTION, new Vector(Arrays.asList(300, 1)));
    assertEquals(300, inch.m_dImageHDensity, 1e-9);
    assertEquals(MS_I_TAG_UNSIGNED_YET, inch.m_dImageVDensity, 0);
  }

  @Test
  public void tagSwitcherWarnings()
  {
    // A zero denominator returns an error instead of dividing, and the assert below expects the
    // horizontal density to be 0 afterwards.
    assertEquals("Error: The denominator of the X density is zero.", tag(MS_I_TIFF_X_RESOLUTION, 300, 0));
    assertEquals("Error: The denominator of the Y density is zero.", tag(MS_I_TIFF_Y_RESOLUTION, 300, 0));
    assertEquals(0, t.m_dImageHDensity, 0);
    // An unknown tag id gives a warning string, and TagInterested reports it as not wanted.
    assertEquals("Warning: unrecognized tag 999.", tag(999, 1));
    assertFalse(TiffTagAdapter.TagInterested(999));
    assertEquals("Unrecognized Resolution unit.", tag(MS_I_TIFF_RESOLUTION_UNIT, 4));
    // A null value Vector is accepted silently, with a null result.
    assertNull(t.TagSwitcher(MS_I_TIFF_X_RESOLUTION, null));
  }
}
