package oracle.ord.media.annotator.parsers.mov;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/** Builds small QuickTime movies in memory: video, sound and text tracks, text samples in mdat. */
final class MovieBuilder {

  static byte[] cat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] p : parts) out.write(p, 0, p.length);
    return out.toByteArray();
  }

  static byte[] ints(int... v) {
    byte[] b = new byte[v.length * 4];
    for (int i = 0; i < b.length; i++) b[i] = (byte) (v[i / 4] >>> (24 - 8 * (i % 4)));
    return b;
  }

  static byte[] shorts(int... v) {
    byte[] b = new byte[v.length * 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) (v[i / 2] >>> (8 - 8 * (i % 2)));
    return b;
  }

  static byte[] str(String s) { return s.getBytes(); }

  static byte[] atom(String type, byte[]... parts) {
    byte[] body = cat(parts);
    return cat(ints(body.length + 8), str(type), body);
  }

  /** A sample description entry: size, format, 6 reserved bytes, data reference index 1. */
  static byte[] entry(String format, byte[]... parts) {
    byte[] body = cat(parts);
    return cat(ints(body.length + 16), str(format), new byte[6], shorts(1), body);
  }

  static byte[] trak(int id, String type, int scale, int dur, byte[] mhd, byte[] desc, byte[]... tables) {
    return atom("trak", atom("tkhd", ints(0, 0, 0, id), new byte[68]),
      atom("mdia", atom("mdhd", ints(0, 0, 0, scale, dur), shorts(0, 0)),
        atom("hdlr", ints(0), str("mhlr" + type), new byte[13]),
        atom("minf", mhd, atom("hdlr", ints(0), str("dhlralis"), new byte[13]),
          atom("dinf", atom("dref", ints(0, 0))),
          atom("stbl", atom("stsd", ints(0, 1), desc), cat(tables)))));
  }

  static final byte[] SAMPLES = cat(shorts(5), str("Hello"), new byte[4], shorts(3), str("big"),
                                    shorts(5), str("World"));

  /**
   * Movie of 12 s at scale 600. Video 'jpeg' 320x240x24, 10 s, frames of 20 units. Sound 'twos'
   * 2 x 16 bits at 44100 Hz, 10 s. Text: sample Hello (300) in chunk 1 at textOffset;
   * big (300) and World (600) in chunk 2, 4 bytes after.
   */
  static byte[] moov(int textOffset) {
    return atom("moov", MVHD, videoTrak(), soundTrak(),
      trak(3, "text", 600, 1200, atom("gmhd"),
        // flags, justification, background, box, style record up to its color, color, no name
        entry("text", ints(0, 0), shorts(-1, -1, -1), new byte[22], shorts(0, 0, 0), new byte[1]),
        atom("stts", ints(0, 2, 2, 300, 1, 600)),
        atom("stsc", ints(0, 2, 1, 1, 1, 2, 2, 1)),
        atom("stsz", ints(0, 0, 3, 7, 5, 7)),
        atom("stco", ints(0, 2, textOffset, textOffset + 11))));
  }

  static final byte[] MVHD = atom("mvhd", ints(0, 0, 0, 600, 7200, 0x10000), shorts(0x100), new byte[74]);

  static byte[] videoTrak() {
    byte[] name = cat(new byte[] {12}, str("Photo - JPEG"), new byte[19]);
    return trak(1, "vide", 600, 6000, atom("vmhd", ints(1), new byte[8]),
        entry("jpeg", shorts(0, 0), str("appl"), ints(0, 512), shorts(320, 240),
              ints(0x480000, 0x480000, 0), shorts(1), name, shorts(24, -1)),
        atom("stts", ints(0, 1, 300, 20)));
  }

  static byte[] soundTrak() {
    return trak(2, "soun", 44100, 441000, atom("smhd", ints(0, 0)),
        entry("twos", shorts(0, 0), str("appl"), shorts(2, 16, 0, 0), ints(44100 << 16)),
        atom("stts", ints(0, 1, 441000, 1)));
  }

  static byte[] movie(boolean mdatFirst) {
    byte[] mdat = atom("mdat", SAMPLES);
    return mdatFirst ? cat(mdat, moov(8)) : cat(moov(moov(0).length + 8), mdat);
  }

  /** The movie atom of moov(0), compressed with zlib inside cmov. */
  static byte[] compressed() throws IOException {
    byte[] plain = moov(0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DeflaterOutputStream dos = new DeflaterOutputStream(out);
    dos.write(plain);
    dos.close();
    return atom("moov", atom("cmov", atom("dcom", str("zlib")),
                                     atom("cmvd", ints(plain.length), out.toByteArray())));
  }
}
