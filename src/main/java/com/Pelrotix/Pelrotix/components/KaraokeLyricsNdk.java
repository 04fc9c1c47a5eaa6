/*
 * Draws timed karaoke lyrics on an OpenGL surface: Android Paints rasterize each text row into a
 * bitmap, and native methods upload it as a texture and draw it. play reads a binary lyric file
 * into a Project of lines (layers), each with timed and measured segments. Each onDrawFrame then
 * advances a millisecond clock and calls draw, a two-state machine that first shows the credits
 * and a preview, then steps through the lines segment by segment, drawing a coloured highlight
 * over white text. Each texture slot has an entry in the text cache cv, so a slot is mostly
 * re-rasterized only when its text changes or its entry is reset. SetTitleFont must create the
 * paints before play or draw measures text, loadBackground must run before a file with type 3
 * lines is parsed, and the surface callbacks create the working bitmaps before the first frame.
 */
package com.Pelrotix.Pelrotix.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.smp.soundtouchandroid.f;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KaraokeLyricsNdk extends BaseRenderer
{
  /**
   * Wall-clock millisecond stamp that play sets when a lyric file loads; toStop and the static
   * initializer set it back to 0.
   */
  public static long startTime;
  private Bitmap bmEmpty;
  private Bitmap bmBackgroud;
  private Bitmap bmDraw_1 = null;
  private Bitmap bmDraw_2 = null;
  /**
   * Fixed-point time store for the non-fixed timer mode: bits above the lowest 16 are whole units
   * moved into elapsedTime, and the low 16 bits carry the fraction from frame to frame.
   */
  private long timerAccumulator;
  /**
   * Step added to timerAccumulator per 10 ms tick, set by SetIntermezzoTimer. It is 0 until that
   * call, so until then the non-fixed timer mode never moves elapsedTime.
   */
  private long itm;
  private f mSoundTouch;
  private long lastTickTime;
  private long elapsedTime;
  /**
   * Milliseconds below one whole 10 ms tick, carried into the next frame so partial ticks are not
   * lost.
   */
  private long tickRemainder;
  public Project mSong = null;
  int lP;
  private String songTitle;
  /**
   * 0 while credits and the preview lines are shown, 1 while lyric segments are stepped through;
   * play sets it back to 0.
   */
  private int drawState;
  /**
   * Index of the line now being highlighted; it only grows, one line per frame at most, while
   * drawState is 1.
   */
  private int dIndex;
  /**
   * Index of the current segment within line dIndex, reset to 0 whenever dIndex moves on.
   */
  private int dSegmentOff;
  /**
   * Summed w of the segments of the current line that have already ended, so the highlight width
   * is hx plus the progress inside the current segment.
   */
  private int hx;
  private boolean isLayouter;
  /**
   * Text size in pixels, also the height of the drawn rows; the constructor makes it 120 only for
   * a height of exactly 1080.
   */
  private int tS = 76;
  private boolean hcf = false;
  private String fp = null;
  private Paint mLyricStrokePaint = null;
  private Paint mLyricFillPaint = null;
  private int currentTime = 0;
  private long intervalAdvance = 0L;
  /**
   * volatile, so a change made by pause or resume on another thread is seen by onDrawFrame on the
   * render thread.
   */
  private volatile boolean paused = false;
  private long ism = 0L;
  private boolean needClear = false;
  /**
   * Surface width in pixels, replaced in onSurfaceChanged; rows are centred, right-aligned and
   * clipped against it.
   */
  private float iS = 1280.0F;
  private float iT = 720.0F;
  /**
   * Counts the re-renders done by Show since play reset it to 0; while it is below 2, Show redraws
   * even text that is unchanged.
   */
  private int di = 0;
  private boolean cfg_UseFixedTimerCtrl = true;
  /**
   * Last text uploaded to each texture slot. Show, DrawHighlight and DrawIntermezzo skip
   * re-rendering when it matches, and writing " " into an entry makes the next call for that slot
   * redraw.
   */
  private String[] cv = { "", "", "", "", "" };
  private boolean isp = false;
  private String[] spareTexts = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
  private Context ct;

  public KaraokeLyricsNdk(Context context, float screenWidth, float screenHeight)
  {
    super(context);
    this.ct = context;
    this.iS = screenWidth;
    this.iT = screenHeight;
    // The cast picks the text size from the height: 720 or any other height keeps 76 and returns,
    // while 1080 falls out of the switch and sets 120.
    switch ((int)this.iT)
    {
    default:
      this.tS = 76;
      return;
    case 720:
      this.tS = 76;
      return;
    case 1080:
    }
    this.tS = 120;
  }

  // Little-endian 32-bit integer from four bytes.
  private int GetInt32ROM(byte byte0, byte byte1, byte byte2, byte byte3)
  {
    // Masking with 0xFF stops sign extension. Without it a byte of -1 would fill all 32 bits.
    // Bytes 0x10, 0x27, 0, 0 give 0x2710 = 10000.
    int highest = byte3 & 0xFF;
    int high = byte2 & 0xFF;
    return (byte1 & 0xFF) << 8 | highest << 24 | high << 16 | byte0 & 0xFF;
  }

  private void SetLyricStrokePaintA()
  {
    // Creates the outline paint once and keeps it. The typeface in effect at the first call stays,
    // even if hcf or fp change later.
    Paint paint = this.mLyricStrokePaint;
    try
    {
      if (paint == null)
      {
        paint = new Paint();
        paint.setTextSize(this.tS);
        if (this.hcf)
        {
          Typeface typeface = Typeface.createFromFile(this.fp);
          paint.setTypeface(typeface);
        }
        else
        {
          paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // This stroke is drawn under the fill paint in Show and DrawHighlight, so the 8 px wide
        // stroke shows as an outline around each glyph.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8.0F);
        paint.setAntiAlias(true);
        this.mLyricStrokePaint = paint;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Log.e("PELROTIX", "SetLyricStrokePaintA() Exception!");
    }
  }

  private void SetLyricStrokePaintB()
  {
    // Same lazy creation as the outline paint, but with the default fill style, so this paint
    // colours the glyph bodies.
    Paint paint = this.mLyricFillPaint;
    try
    {
      if (paint == null)
      {
        paint = new Paint();
        if (this.hcf)
        {
          Typeface typeface = Typeface.createFromFile(this.fp);
          paint.setTypeface(typeface);
        }
        else
        {
          paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        paint.setTextSize(this.tS);
        paint.setAntiAlias(true);
        this.mLyricFillPaint = paint;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Log.e("PELROTIX", "SetLyricStrokePaintB() Exception!");
    }
  }

  private static native void nativeDrawCompleteLyricNdkSRender(int x, int y, int width, int height, int progress, int slot, Bitmap bitmap);

  private static native void nativeDrawCompleteLyricNdkSetTexture(Bitmap bitmap, int slot);

  private static native void nativeInit();

  private static native void nativeResize(int width, int height);

  private static native void nativeglClear();

  /**
   * Needs loadBackground to have run first: bmBackgroud is recycled without a null check, so a
   * null field throws here. The two row bitmaps are released only if onSurfaceChanged made them.
   */
  public void releaseBitmaps()
  {
    this.bmBackgroud.recycle();
    this.bmBackgroud = null;
    if (this.bmDraw_1 != null)
    {
      this.bmDraw_1.recycle();
      this.bmDraw_1 = null;
    }
    if (this.bmDraw_2 != null)
    {
      this.bmDraw_2.recycle();
      this.bmDraw_2 = null;
    }
  }

  /**
   * The index argument plays no part in the result. The bitmap set here is the intermezzo texture,
   * and its width sets segment widths during parsing, so this must run before play loads a file
   * with type 3 lines.
   */
  public void loadBackground(int index)
  {
    this.bmBackgroud = BitmapFactory.decodeResource(this.ct.getResources(), R.drawable.lyric_intermezzo_family);
  }

  /**
   * Draws one full text row into bmDraw_1, uploads it to the given slot when needed, and then
   * renders that slot every call, with progress 10000 and the full surface width, at x, y.
   */
  void Show(int x, int y, String text, int width, int red, int green, int blue, int slot)
  {
    try
    {
      // Re-rasterizes when the slot's cached text differs, during the first two re-renders after
      // play, and for slot 3 on every call. Slot 3 therefore re-uploads each frame while the title
      // or author is shown.
      if (this.cv[slot].compareTo(text) != 0 || this.di < 2 || slot == 3)
      {
        this.di = (1 + this.di);
        this.cv[slot] = text;
        SetLyricStrokePaintA();
        // The outline is black only when all three channels are non-zero: white text (255,255,255)
        // gets a black outline, while blue (0,0,255) gets a white one.
        if (red != 0 && green != 0 && blue != 0)
          this.mLyricStrokePaint.setARGB(255, 0, 0, 0);
        else
          this.mLyricStrokePaint.setARGB(255, 255, 255, 255);
        SetLyricStrokePaintB();
        this.mLyricFillPaint.setARGB(255, red, green, blue);
        // The bitmap is cleared to transparent first, so no pixels of the previous text remain.
        // Text sits on baseline tS-8 inside the tS+8 high bitmap.
        Canvas canvas = new Canvas(this.bmDraw_1);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawText(text, 0.0F, this.tS - 8, this.mLyricStrokePaint);
        canvas.drawText(text, 0.0F, this.tS - 8, this.mLyricFillPaint);
        nativeDrawCompleteLyricNdkSetTexture(this.bmDraw_1, slot);
      }
    }
    catch (Exception exception)
    {
      // A failed texture update keeps the previous texture for this slot.
    }
    nativeDrawCompleteLyricNdkSRender(x, y, (int)this.iS, this.tS, 10000, slot, this.bmDraw_1);
  }

  /**
   * Draws the highlighted part of a row. The whole line is rasterized into bmDraw_2 at offset x,
   * and only the strip from the left edge to x plus highlightWidth is rendered. A width of 0 draws
   * nothing; negative widths are not filtered here.
   */
  void DrawHighlight(int x, int y, String text, int highlightWidth, int totalWidth, int red, int green, int blue, int slot)
  {
    if (highlightWidth == 0)
      return;
    try
    {
      // Only the text is compared, so a new colour with the same text keeps the old texture until
      // the cache entry is reset.
      if (this.cv[slot].compareTo(text) != 0)
      {
        this.cv[slot] = text;
        SetLyricStrokePaintA();
        this.mLyricStrokePaint.setARGB(255, 255, 255, 255);
        SetLyricStrokePaintB();
        this.mLyricFillPaint.setARGB(255, red, green, blue);
        Canvas canvas = new Canvas(this.bmDraw_2);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawText(text, x, this.tS - 8, this.mLyricStrokePaint);
        canvas.drawText(text, x, this.tS - 8, this.mLyricFillPaint);
        nativeDrawCompleteLyricNdkSetTexture(this.bmDraw_2, slot);
      }
    }
    catch (Exception exception)
    {
      // A failed texture update keeps the previous texture for this slot.
    }
    int right = x + highlightWidth;
    // Progress is the visible fraction of the surface width in units of 1/10000. With iS 1280, x
    // 60 and a width of 300, right is 360 and progress is 0.28125 × 10000 = 2812. Anything
    // reaching past the surface is capped at 10000.
    float ratio = right < this.iS ? right / this.iS : 1.0F;
    nativeDrawCompleteLyricNdkSRender(0, y, right, this.tS, (int)(ratio * 10000.0F), slot, this.bmDraw_2);
  }

  /**
   * Draws the intermezzo image as a horizontally centred strip of the given width, with the
   * background bitmap as this slot's texture. A width of 0 or less draws nothing.
   */
  void DrawIntermezzo(int x, int y, String text, int width, int totalWidth, int red, int green, int blue, int slot)
  {
    if (width <= 0)
      return;
    try
    {
      if (this.cv[slot].compareTo(text) != 0)
      {
        this.cv[slot] = text;
        nativeDrawCompleteLyricNdkSetTexture(this.bmBackgroud, slot);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    float drawWidth = width;
    // Centring example: iS 1280 and width 400 leave a margin of 880, so the strip starts at 440. A
    // strip wider than the surface starts at 0.
    int margin = (int)(this.iS - drawWidth);
    nativeDrawCompleteLyricNdkSRender(margin > 0 ? margin / 2 : 0, y, (int)drawWidth, this.bmBackgroud.getHeight(), 10000, slot, this.bmEmpty);
  }

  /**
   * Moving lastTickTime to now keeps the time spent paused out of the next frame's delta, because
   * draw is not called while paused. An elapsed value above 0 replaces the clock, which jumps the
   * lyrics to that point.
   */
  public void resume(long elapsed)
  {
    if (elapsed > 0L)
      this.elapsedTime = elapsed;
    this.lastTickTime = System.currentTimeMillis();
    this.paused = false;
  }

  /**
   * Step per 10 ms tick in 16.16 fixed point. With tempo 120 and division 4: 60000000/120/4 =
   * 125000 and 655360000/125000 = 5242. intervalAdvance becomes division/4, here 1. A zero tempo
   * or division, or a tempo × division above 60000000, divides by zero and throws
   * ArithmeticException.
   */
  public void SetIntermezzoTimer(long tempo, long division)
  {
    long step = 655360000L / (60000000L / tempo / division);
    this.itm = step;
    this.intervalAdvance = (division >> 2);
  }

  public void SetSoundTouch(f soundTouch)
  {
    this.mSoundTouch = soundTouch;
  }

  /**
   * Only the first call has an effect, because fp becomes non-null here, as "" when the path is
   * null or no file exists there. The paints are then created, so the chosen typeface is used only
   * if no paint exists yet.
   */
  public void SetTitleFont(String fontPath)
  {
    if (this.fp != null)
      return;
    if (fontPath == null)
    {
      this.hcf = false;
      this.fp = "";
      SetLyricStrokePaintA();
      SetLyricStrokePaintB();
      return;
    }
    if (new File(fontPath).exists())
    {
      this.hcf = true;
      this.fp = fontPath;
    }
    else
    {
      this.hcf = false;
      this.fp = "";
    }
    SetLyricStrokePaintA();
    SetLyricStrokePaintB();
  }

  /**
   * Returns false for a null entry or an unreadable lyric file. When the lyric file does not
   * exist, it returns true and plays in title-only mode, where mSong is null and draw shows the
   * song name.
   */
  public boolean play(SongEntry entry, String lyricPath, boolean useFixedTimer)
  {
    if (entry == null)
    {
      Log.e("YW", "Karaoke_Lyrics_play Record == null");
      return false;
    }
    // Stopping first clears isp, so onDrawFrame skips drawing while the fields below are being
    // reset.
    toStop();
    this.di = 0;
    // Setting these to " " makes each slot's next text differ from its cached entry, so the old
    // song's textures are replaced.
    this.cv[0] = " ";
    this.cv[1] = " ";
    this.cv[2] = " ";
    this.cv[3] = " ";
    if (!new File(lyricPath).exists())
    {
      this.mSong = null;
      this.songTitle = entry.songName;
      this.isp = true;
      this.paused = false;
      this.lastTickTime = System.currentTimeMillis();
      this.elapsedTime = 0L;
      return true;
    }
    // Parsing measures segment widths with the outline paint and reads the intermezzo bitmap's
    // width, so both must already exist. Otherwise the parser's catch turns the failure into a
    // null result.
    this.mSong = get_kernal_ndk_songdata_delegate(lyricPath);
    if (this.mSong == null)
    {
      String message = "Can't find DLSF : " + lyricPath;
      Log.e("PELROTIX", message);
      return false;
    }
    // The entry's names go into the Project's text fields: author becomes the title shown first,
    // and category and comment follow the two fixed credit prefixes in draw.
    this.mSong.author = entry.songName;
    this.mSong.category = entry.songWriting;
    this.mSong.comment = entry.songCompose;
    this.mSong.name = entry.singer;
    this.drawState = 0;
    this.isLayouter = true;
    this.paused = false;
    this.ism = 0L;
    startTime = System.currentTimeMillis();
    this.isp = true;
    this.lastTickTime = System.currentTimeMillis();
    this.elapsedTime = 0L;
    // Resetting the fixed-point clock state makes the non-fixed timer mode start from zero, not
    // from the previous song.
    this.tickRemainder = 0L;
    this.timerAccumulator = 0L;
    this.tickRemainder = 0L;
    this.cfg_UseFixedTimerCtrl = useFixedTimer;
    return true;
  }

  /**
   * Reads the whole file into memory and decodes a 36-byte header followed by fixed-size line
   * records. Any read past the data, or past the layers or segments arrays, throws
   * IndexOutOfBoundsException, which is caught so the whole file yields null.
   */
  protected Project get_kernal_ndk_songdata_delegate(String path)
  {
    Project song;
    File file = new File(path);
    if (!file.exists())
    {
      song = null;
    }
    else
    {
      // The length is cast to int and a single read call fills the buffer; bytes it does not
      // deliver stay 0.
      int length = (int)file.length();
      byte[] data = new byte[length];
      try
      {
        FileInputStream stream = new FileInputStream(file);
        try
        {
          stream.read(data, 0, length);
        }
        finally
        {
          stream.close();
        }
      }
      catch (IOException exception)
      {
        Log.e("YW", "DLSF Read Fault!!");
        return null;
      }
      // Files start with the magic "DLSF".
      if ((length >= 4) && (data[0] == 68) && (data[1] == 76) && (data[2] == 83) && (data[3] == 70))
      {
        song = new Project();
        char[] chars = new char[40];
        try
        {
          // lineCount comes from one byte, so a file holds at most 255 lines. lyricStartTime is
          // the currentTime value at which draw leaves the credits phase.
          song.lineCount = data[16] & 0xFF;
          song.headerValue1 = data[20] & 0xFF;
          song.headerValue2 = data[24] & 0xFF;
          song.headerValue3 = GetInt32ROM(data[28], data[29], data[30], data[31]);
          song.lyricStartTime = GetInt32ROM(data[32], data[33], data[34], data[35]);
          // Each line record is 736 bytes: background colour, type, the visible flag, 40 character
          // slots, the segment count and 560 bytes of segments. Lines therefore start at 36, 772,
          // 1508 and so on.
          int offset = 36;
          for (int line = 0; line < song.lineCount; line++)
          {
            if (song.layers[line] == null)
              song.layers[line] = song.createLayer();
            song.layers[line].background.r = data[offset + 1] & 0xFF;
            song.layers[line].background.g = data[offset + 2] & 0xFF;
            song.layers[line].background.b = data[offset + 3] & 0xFF;
            // Pure green (0,255,0) is darkened to (0,173,0) on load; segment colours get the same
            // change below.
            if ((song.layers[line].background.r == 0) && (song.layers[line].background.g == 255) && (song.layers[line].background.b == 0))
              song.layers[line].background.g = 173;
            offset += 4;
            song.layers[line].type = data[offset] & 0xFF;
            int textOffset = offset + 4;
            // The visible byte shares its 4-byte slot position with textOffset; the character loop
            // first moves 4 bytes past it.
            song.layers[line].visible = data[textOffset] != 0;
            int textEnd = textOffset + 160;
            // Up to 40 UTF-16LE characters, one per 4-byte slot, zero terminated.
            int charCount;
            for (charCount = 0; charCount < 40; charCount++)
            {
              textOffset += 4;
              chars[charCount] = (char)((data[textOffset + 1] & 0xFF) << 8 | data[textOffset] & 0xFF);
              if ((data[textOffset] == 0) && (data[textOffset + 1] == 0))
                break;
            }
            // The terminating zero is not part of the text. A text filling all 40 slots has no
            // terminator.
            song.layers[line].text = new String(chars, 0, charCount);
            // The count sits 4 bytes after the last character slot. For the first line that is
            // byte 208, and the first segment starts at 212.
            int segmentOffset = textEnd + 4;
            song.layers[line].segmentCount = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
            // The next record starts 564 bytes after the count field: 4 for the field's own bytes
            // plus 560 for 20 segments of 28 bytes. This holds whatever segmentCount says.
            offset = segmentOffset + 560 + 4;
            song.layers[line].textWidth = 0;
            // Each segment is seven ints. charIndex and charCount are the start index and length
            // within this line's characters, as measureText uses them. startTime and endTime are
            // the highlight start and end on the currentTime clock, and span is the time between
            // them. Then come the color, with r, g, b in bytes 1..3, and nextLine, the index of
            // the line shown next.
            for (int segment = 0; segment < song.layers[line].segmentCount; segment++)
            {
              // Each field is preceded by a 4-byte step, so segment s of a line starting at L
              // begins at L + 176 + 28s.
              segmentOffset += 4;
              song.layers[line].segments[segment].charIndex = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              segmentOffset += 4;
              song.layers[line].segments[segment].charCount = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              segmentOffset += 4;
              song.layers[line].segments[segment].startTime = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              segmentOffset += 4;
              song.layers[line].segments[segment].endTime = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              segmentOffset += 4;
              song.layers[line].segments[segment].span = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              segmentOffset += 4;
              song.layers[line].segments[segment].color.r = (0xFF & data[(segmentOffset + 1)]);
              song.layers[line].segments[segment].color.g = (0xFF & data[(segmentOffset + 2)]);
              song.layers[line].segments[segment].color.b = (0xFF & data[(segmentOffset + 3)]);
              if ((song.layers[line].segments[segment].color.r == 0) && (song.layers[line].segments[segment].color.g == 255) && (song.layers[line].segments[segment].color.b == 0))
                song.layers[line].segments[segment].color.g = 173;
              segmentOffset += 4;
              song.layers[line].segments[segment].nextLine = GetInt32ROM(data[segmentOffset], data[(segmentOffset + 1)], data[(segmentOffset + 2)], data[(segmentOffset + 3)]);
              if (this.mLyricStrokePaint == null)
              {
                String message = "mLyricStrokePaintA == null :" + line;
                Log.e("PELROTIX", message);
              }
              // measureText reads chars, which at this point holds the current line's characters,
              // so charIndex plus charCount must stay within the decoded text. textWidth ends up
              // as the sum of all segment widths.
              song.layers[line].segments[segment].w = (int)this.mLyricStrokePaint.measureText(chars, song.layers[line].segments[segment].charIndex, song.layers[line].segments[segment].charCount);
              song.layers[line].textWidth += song.layers[line].segments[segment].w;
            }
            // Intermezzo lines are drawn with the background image in four timed phases.
            if (song.layers[line].type == 3)
            {
              // A type 3 line becomes four phases made from segment 0's start and end. For start
              // 10000 and end 20000: segment 0 runs 10000 to 10900, segment 1 10901 to 17098,
              // segment 2 17099 to 17999 and segment 3 18000 to 20000.
              song.layers[line].background.r = 255;
              song.layers[line].background.g = 191;
              song.layers[line].background.b = 0;
              song.layers[line].segmentCount = 4;
              // Segment 3 must copy segment 0's end before segment 0's end is rewritten, because
              // the other three phases are built backwards from that end.
              song.layers[line].segments[3].endTime = song.layers[line].segments[0].endTime;
              song.layers[line].segments[3].span = 2000;
              song.layers[line].segments[3].startTime = (song.layers[line].segments[3].endTime - song.layers[line].segments[3].span);
              song.layers[line].segments[3].w = this.bmBackgroud.getWidth();
              song.layers[line].segments[2].endTime = (song.layers[line].segments[3].startTime - 1);
              song.layers[line].segments[2].span = 900;
              song.layers[line].segments[2].startTime = (song.layers[line].segments[2].endTime - song.layers[line].segments[2].span);
              song.layers[line].segments[2].w = this.bmBackgroud.getWidth();
              song.layers[line].segments[0].span = 900;
              song.layers[line].segments[0].endTime = (song.layers[line].segments[0].startTime + song.layers[line].segments[0].span);
              song.layers[line].segments[0].w = this.bmBackgroud.getWidth();
              song.layers[line].segments[1].startTime = (song.layers[line].segments[0].endTime + 1);
              song.layers[line].segments[1].endTime = (song.layers[line].segments[2].startTime - 1);
              song.layers[line].segments[1].span = (song.layers[line].segments[1].endTime - song.layers[line].segments[1].startTime);
              song.layers[line].segments[1].w = this.bmBackgroud.getWidth();
              song.layers[line].textWidth = this.bmBackgroud.getWidth();
            }
          }
          // A type 1 or 2 line that is not visible, and is not the first type 1 or 2 line since
          // the start or since the last type-3 line, takes each segment's color from the
          // background of the line that segment's nextLine names.
          int lineCount = 0;
          for (int line = 0; line < song.lineCount; line++)
          {
            if ((song.layers[line].type == 1) || (song.layers[line].type == 2))
            {
              if ((!song.layers[line].visible) && (lineCount > 0))
              {
                for (int segment = 0; segment < song.layers[line].segmentCount; segment++)
                {
                  // target indexes layers directly, so a value outside the array, or a line never
                  // parsed, ends in an exception caught below and drops the file.
                  int target = song.layers[line].segments[segment].nextLine;
                  song.layers[line].segments[segment].color.r = song.layers[target].background.r;
                  song.layers[line].segments[segment].color.g = song.layers[target].background.g;
                  song.layers[line].segments[segment].color.b = song.layers[target].background.b;
                }
              }
              lineCount++;
            }
            if (song.layers[line].type == 3)
              lineCount = 0;
          }
          return song;
        }
        catch (IndexOutOfBoundsException exception)
        {
          // Both catch blocks return null for the whole file, so play logs and returns false and
          // no partial song is kept.
          exception.printStackTrace();
          Log.e("PELROTIX", "file_read_dlsf() IndexOutOfBoundsException!");
          song = null;
        }
        catch (NullPointerException exception)
        {
          exception.printStackTrace();
          Log.e("PELROTIX", "file_read_dlsf() NullPointerException!");
          song = null;
        }
      }
      else
      {
        song = null;
      }
    }
    return song;
  }

  /**
   * Advances the song clock by the wall-clock time since the previous frame, then draws the rows
   * for the current state. Callers clear the frame first, because every visible row is drawn again
   * on each call.
   */
  public void draw()
  {
    int index = 0;
    if (this.mSong == null)
    {
      // Title-only mode: the song name is shown in slot 3, centred at y 175, for 10000 ms of
      // elapsed time, then nothing is drawn.
      long delta = System.currentTimeMillis() - this.lastTickTime;
      this.lastTickTime = System.currentTimeMillis();
      this.elapsedTime = delta + this.elapsedTime;
      if (this.elapsedTime <= 10000L)
      {
        // Uses the outline paint outside any try, so SetTitleFont must have run before this mode
        // draws.
        int titleWidth = (int)this.mLyricStrokePaint.measureText(this.songTitle);
        Show((int)(this.iS - titleWidth) / 2, 175, this.songTitle, titleWidth, 0, 0, 255, 3);
      }
      return;
    }
    long delta = System.currentTimeMillis() - this.lastTickTime;
    this.lastTickTime = System.currentTimeMillis();
    if (this.cfg_UseFixedTimerCtrl)
    {
      this.elapsedTime = delta + this.elapsedTime;
      this.intervalAdvance = 0L;
    }
    else
    {
      // Advance by whole 10 ms ticks using a 16.16 fixed-point step.
      long total = delta + this.tickRemainder;
      // The non-fixed timer in whole 10 ms ticks: a 33 ms delta gives 3 ticks with 3 ms carried
      // over. At a step of 5242 per tick the accumulator reaches 65536 after 13 ticks (68146),
      // which adds 1 to elapsedTime and keeps 2610.
      long ticks = total / 10L;
      this.tickRemainder = total % 10L;
      this.timerAccumulator += ticks * this.itm;
      long advance = this.timerAccumulator >> 16;
      if (advance != 0L)
        this.timerAccumulator &= 0xFFFFL;
      this.elapsedTime = advance + this.elapsedTime;
    }
    // In fixed-timer mode intervalAdvance was just set to 0, so the SetIntermezzoTimer offset only
    // applies in the non-fixed mode.
    this.currentTime = (int)(this.elapsedTime + this.intervalAdvance);
    switch (this.drawState)
    {
    case 0:
      try
      {
        // Runs once per song. x and y are the position passed to Show. With tS 76 the rows are
        // 101, 177 and 60.
        if (this.isLayouter)
        {
          int firstLineY = this.tS + 20 + 5;
          int secondLineY = this.tS + firstLineY;
          int middleY = (firstLineY + 20) / 2;
          for (; index < this.mSong.lineCount; index++)
          {
            if (this.mSong.layers[index] != null)
            {
              switch (this.mSong.layers[index].type)
              {
              case 0:
                this.mSong.layers[index].x = 60;
                this.mSong.layers[index].y = secondLineY;
                break;
              case 1:
                this.mSong.layers[index].x = 60;
                this.mSong.layers[index].y = firstLineY;
                break;
              case 2:
              {
                int lineWidth = this.mSong.layers[index].textWidth;
                // Type 2 lines are right-aligned with a 60 px margin: width 500 on a 1280 surface
                // gives x 720. A line wider than 1220 falls back to x 60.
                this.mSong.layers[index].x = (int)(this.iS - lineWidth - 60.0F);
                if (this.mSong.layers[index].x < 0)
                  this.mSong.layers[index].x = 60;
                this.mSong.layers[index].y = 20;
                break;
              }
              default:
              {
                int lineWidth = this.mSong.layers[index].textWidth;
                // Other types, including intermezzo lines, are centred: width 400 on 1280 gives x
                // 440, and anything too wide starts at 0.
                this.mSong.layers[index].x = (int)(this.iS - lineWidth) / 2;
                if (this.mSong.layers[index].x < 0)
                  this.mSong.layers[index].x = 0;
                this.mSong.layers[index].y = middleY;
                break;
              }
              }
            }
          }
          this.isLayouter = false;
        }
        // For the first 3000 ms the credits fill slot 3 with the title and slots 1 and 2 with the
        // two credit lines, at y tS×2+25, tS+20 and 20. The state stays 0.
        if (this.currentTime < 3000)
        {
          int titleWidth = (int)this.mLyricStrokePaint.measureText(this.mSong.author);
          Show((int)(this.iS - titleWidth) / 2, this.tS * 2 + 20 + 5, this.mSong.author, titleWidth, 0, 0, 255, 3);
          int lyricistY = this.tS + 20;
          String lyricist;
          if (this.mSong.category == null)
            lyricist = "\u4f5c\u8a5e:";
          else
            lyricist = "\u4f5c\u8a5e:" + this.mSong.category;
          Show(60, lyricistY, lyricist, (int)this.mLyricStrokePaint.measureText(lyricist), 0, 0, 255, 1);
          String composer;
          if (this.mSong.comment == null)
            composer = "\u4f5c\u66f2:";
          else
            composer = "\u4f5c\u66f2:" + this.mSong.comment;
          Show(60, 20, composer, (int)this.mLyricStrokePaint.measureText(composer), 0, 0, 255, 2);
          break;
        }
        if (this.currentTime >= this.mSong.lyricStartTime)
        {
          this.drawState = 1;
          this.dIndex = 0;
          this.dSegmentOff = 0;
          this.hx = 0;
        }
        // These entries are reset on every preview frame, so slots 1 and 2, which held the credit
        // texts, are re-rendered each frame with the preview lines.
        this.cv[1] = " ";
        this.cv[2] = " ";
        if (this.mSong.layers[1] != null)
          Show(this.mSong.layers[1].x, this.mSong.layers[1].y, this.mSong.layers[1].text, this.mSong.layers[1].textWidth, 255, 255, 255, 1);
        if (this.mSong.layers[2] != null)
          Show(this.mSong.layers[2].x, this.mSong.layers[2].y, this.mSong.layers[2].text, this.mSong.layers[2].textWidth, 255, 255, 255, 2);
        break;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        Log.e("PELROTIX", "draw_kernal_ndk() Exception. DISPLAY_SONG_INFO");
        break;
      }
    case 1:
      try
      {
        // At most one segment or one line boundary is passed per frame, so after a long gap the
        // highlight catches up over several frames.
        if (this.currentTime > this.mSong.layers[this.dIndex].segments[this.dSegmentOff].endTime)
        {
          if (this.dSegmentOff < this.mSong.layers[this.dIndex].segmentCount - 1)
          {
            this.hx += this.mSong.layers[this.dIndex].segments[this.dSegmentOff].w;
            this.dSegmentOff++;
            // On entering segment 1, slots 0 and 2 are reset so their textures are rebuilt for
            // this line.
            if (this.dSegmentOff == 1)
            {
              this.cv[0] = " ";
              this.cv[2] = " ";
            }
          }
          else
          {
            if (this.dIndex >= this.mSong.lineCount - 1)
            {
              // After the final segment, the state stays here: each frame shows the last two
              // lines, if of type 1 or 2, in their background colours in slots 0 and 2 until 5000
              // ms after the last end time, then nothing more.
              int lastLine = this.mSong.lineCount - 1;
              int lastSegment = this.mSong.layers[lastLine].segmentCount - 1;
              int endTime = this.mSong.layers[lastLine].segments[lastSegment].endTime + 5000;
              if (this.currentTime < endTime)
              {
                // With a single line this index is -1; the resulting exception is caught below,
                // and that frame draws nothing.
                int previousLine = this.mSong.lineCount - 2;
                if ((this.mSong.layers[previousLine] != null) && ((this.mSong.layers[previousLine].type == 1) || (this.mSong.layers[previousLine].type == 2)))
                  Show(this.mSong.layers[previousLine].x, this.mSong.layers[previousLine].y, this.mSong.layers[previousLine].text, this.mSong.layers[previousLine].textWidth, this.mSong.layers[previousLine].background.r, this.mSong.layers[previousLine].background.g, this.mSong.layers[previousLine].background.b, 0);
                if ((this.mSong.layers[lastLine] != null) && ((this.mSong.layers[lastLine].type == 1) || (this.mSong.layers[lastLine].type == 2)))
                  Show(this.mSong.layers[lastLine].x, this.mSong.layers[lastLine].y, this.mSong.layers[lastLine].text, this.mSong.layers[lastLine].textWidth, this.mSong.layers[lastLine].background.r, this.mSong.layers[lastLine].background.g, this.mSong.layers[lastLine].background.b, 2);
              }
              this.cv[4] = " ";
              break;
            }
            // Moving to the next line resets the accumulated width and the slot 0 to 2 cache
            // entries, so every row texture is rebuilt for the new line.
            this.dIndex++;
            this.dSegmentOff = 0;
            this.hx = 0;
            this.cv[0] = " ";
            this.cv[1] = " ";
            this.cv[2] = " ";
          }
        }
        int segmentStart = this.mSong.layers[this.dIndex].segments[this.dSegmentOff].startTime;
        int progress;
        if (this.currentTime >= segmentStart)
        {
          int segmentDelta = this.mSong.layers[this.dIndex].segments[this.dSegmentOff].span;
          // A zero span is logged, and the division below then throws ArithmeticException; the
          // catch below skips this frame.
          if (segmentDelta == 0)
            Log.e("PELROTIX", "SegmentDeltaTime = 0 , mDrawLyricIndex = " + this.dIndex + " , mDrawSegmentIndex = " + this.dSegmentOff);
          int segmentWidth = this.mSong.layers[this.dIndex].segments[this.dSegmentOff].w;
          // Width highlighted inside the current segment: with start 1000, span 500, w 200 and
          // currentTime 1249 it is 250 × 200 / 500 = 100. Before the segment starts it is 0.
          progress = (this.currentTime - segmentStart + 1) * segmentWidth / segmentDelta;
        }
        else
        {
          progress = 0;
        }
        // lP keeps this frame's width so onDrawFrame can redraw the same state while paused.
        this.lP = progress;
        if ((this.mSong.layers[this.dIndex].type != 1) && (this.mSong.layers[this.dIndex].type != 2))
        {
          if (this.mSong.layers[this.dIndex].type == 0)
          {
            int x = this.mSong.layers[this.dIndex].x;
            int y = this.mSong.layers[this.dIndex].y;
            // Type 0 lines draw the width still left, textWidth - hx - progress, so their coloured
            // part shrinks. The next two lines are shown in white, and reading past the end of
            // layers ends in the catch below.
            int remaining = this.lP = this.mSong.layers[this.dIndex].textWidth - this.hx - progress;
            if (this.mSong.layers[(this.dIndex + 1)] != null)
              DrawHighlight(x, y, this.mSong.layers[this.dIndex].text, remaining, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[(this.dIndex + 1)].background.r, this.mSong.layers[(this.dIndex + 1)].background.g, this.mSong.layers[(this.dIndex + 1)].background.b, 0);
            else
              DrawHighlight(x, y, this.mSong.layers[this.dIndex].text, remaining, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
            if (this.mSong.layers[(this.dIndex + 1)] != null)
              Show(this.mSong.layers[(this.dIndex + 1)].x, this.mSong.layers[(this.dIndex + 1)].y, this.mSong.layers[(this.dIndex + 1)].text, this.mSong.layers[(this.dIndex + 1)].textWidth, 255, 255, 255, 1);
            if (this.mSong.layers[(this.dIndex + 2)] != null)
              Show(this.mSong.layers[(this.dIndex + 2)].x, this.mSong.layers[(this.dIndex + 2)].y, this.mSong.layers[(this.dIndex + 2)].text, this.mSong.layers[(this.dIndex + 2)].textWidth, 255, 255, 255, 2);
            break;
          }
          int x = this.mSong.layers[this.dIndex].x;
          int y = this.mSong.layers[this.dIndex].y;
          // Intermezzo phases: segment 0 widens the image from 0 to full width, segment 1 holds it
          // full, segment 2 narrows it, and segment 3 draws nothing.
          switch (this.dSegmentOff)
          {
          case 0:
            DrawIntermezzo(x, y, this.mSong.layers[this.dIndex].text, progress, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
            break;
          case 1:
            DrawIntermezzo(x, y, this.mSong.layers[this.dIndex].text, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
            break;
          case 2:
            DrawIntermezzo(x, y, this.mSong.layers[this.dIndex].text, this.mSong.layers[this.dIndex].textWidth - progress, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
            break;
          default:
            break;
          }
          break;
        }
        int x = this.mSong.layers[this.dIndex].x;
        int y = this.mSong.layers[this.dIndex].y;
        // Type 1 and 2 lines draw the whole line in white in slot 1, then the highlight over it in
        // the line's background colour in slot 0, at width hx plus progress.
        Show(x, y, this.mSong.layers[this.dIndex].text, this.mSong.layers[this.dIndex].textWidth, 255, 255, 255, 1);
        DrawHighlight(x, y, this.mSong.layers[this.dIndex].text, this.hx + progress, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
        // The segment's nextLine picks the line shown in slot 2, tinted with the segment color.
        // Indices at or past lineCount are skipped.
        int nextLine = this.mSong.layers[this.dIndex].segments[this.dSegmentOff].nextLine;
        if (nextLine < this.mSong.lineCount)
          Show(this.mSong.layers[nextLine].x, this.mSong.layers[nextLine].y, this.mSong.layers[nextLine].text, this.mSong.layers[nextLine].textWidth, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.r, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.g, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.b, 2);
        break;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        Log.e("PELROTIX", "draw_kernal_ndk() Exception.DRAW_LYRIC LyricIndex:" + this.dIndex + " ,SegmentIndex:" + this.dSegmentOff);
        break;
      }
    default:
      break;
    }
  }

  /**
   * Only sets the flag. The clock stops because draw is no longer called, and resume restarts it
   * without counting the pause.
   */
  public void pause()
  {
    this.paused = true;
  }

  /**
   * needClear makes the next frame clear the surface once, since drawing stops while isp is false.
   */
  public void toStop()
  {
    this.isp = false;
    this.needClear = true;
    startTime = 0L;
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    // The frame is cleared only in the unpaused path; the paused path draws over the previous
    // frame.
    if (this.isp)
    {
      if (!this.paused)
      {
        nativeglClear();
        draw();
      }
      else if ((this.drawState == 1) && (this.mSong != null))
      {
        // While paused in state 1, the rows of the current line are drawn again from the saved lP
        // and hx, without moving the clock. The rules are the same as in draw.
        if ((this.mSong.layers[this.dIndex].type != 1) && (this.mSong.layers[this.dIndex].type != 2))
        {
          if (this.mSong.layers[this.dIndex].type == 0)
          {
            if (this.mSong.layers[(this.dIndex + 1)] != null)
            {
              DrawHighlight(this.mSong.layers[this.dIndex].x, this.mSong.layers[this.dIndex].y, this.mSong.layers[this.dIndex].text, this.lP, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[(this.dIndex + 1)].background.r, this.mSong.layers[(this.dIndex + 1)].background.g, this.mSong.layers[(this.dIndex + 1)].background.b, 0);
              Show(this.mSong.layers[(this.dIndex + 1)].x, this.mSong.layers[(this.dIndex + 1)].y, this.mSong.layers[(this.dIndex + 1)].text, this.mSong.layers[(this.dIndex + 1)].textWidth, 255, 255, 255, 1);
            }
            else
              DrawHighlight(this.mSong.layers[this.dIndex].x, this.mSong.layers[this.dIndex].y, this.mSong.layers[this.dIndex].text, this.lP, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
            if (this.mSong.layers[(this.dIndex + 2)] != null)
              Show(this.mSong.layers[(this.dIndex + 2)].x, this.mSong.layers[(this.dIndex + 2)].y, this.mSong.layers[(this.dIndex + 2)].text, this.mSong.layers[(this.dIndex + 2)].textWidth, 255, 255, 255, 2);
          }
          else
          {
            // A paused intermezzo is always drawn at full width, whatever phase it was in.
            DrawIntermezzo(this.mSong.layers[this.dIndex].x, this.mSong.layers[this.dIndex].y, this.mSong.layers[this.dIndex].text, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
          }
        }
        else
        {
          int x = this.mSong.layers[this.dIndex].x;
          int y = this.mSong.layers[this.dIndex].y;
          Show(x, y, this.mSong.layers[this.dIndex].text, this.mSong.layers[this.dIndex].textWidth, 255, 255, 255, 1);
          DrawHighlight(x, y, this.mSong.layers[this.dIndex].text, this.lP + this.hx, this.mSong.layers[this.dIndex].textWidth, this.mSong.layers[this.dIndex].background.r, this.mSong.layers[this.dIndex].background.g, this.mSong.layers[this.dIndex].background.b, 0);
          int nextLine = this.mSong.layers[this.dIndex].segments[this.dSegmentOff].nextLine;
          if (nextLine < this.mSong.lineCount)
            Show(this.mSong.layers[nextLine].x, this.mSong.layers[nextLine].y, this.mSong.layers[nextLine].text, this.mSong.layers[nextLine].textWidth, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.r, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.g, this.mSong.layers[this.dIndex].segments[this.dSegmentOff].color.b, 2);
        }
      }
    }
    else if (this.needClear)
    {
      // Runs once after toStop, then needClear is cleared, so the next frames with isp false do
      // nothing.
      nativeglClear();
      this.needClear = false;
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // The row bitmaps are made at the first surface size only, tS+8 pixels high so the baseline at
    // tS-8 has room for descenders. Later size changes keep them.
    if (this.bmDraw_1 == null)
    {
      this.bmDraw_1 = Bitmap.createBitmap(width, 8 + this.tS, Bitmap.Config.ARGB_8888);
      Canvas canvas1 = new Canvas(this.bmDraw_1);
      canvas1.drawColor(0);
    }
    if (this.bmDraw_2 == null)
    {
      this.bmDraw_2 = Bitmap.createBitmap(width, 8 + this.tS, Bitmap.Config.ARGB_8888);
      Canvas canvas2 = new Canvas(this.bmDraw_2);
      canvas2.drawColor(0);
    }
    float surfaceWidth = width;
    // Only the stored size changes here; tS stays as the constructor chose it.
    this.iS = surfaceWidth;
    float surfaceHeight = height;
    this.iT = surfaceHeight;
    nativeResize(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // bmEmpty has the width passed to the constructor, since onSurfaceCreated runs before the
    // first onSurfaceChanged. It is the transparent bitmap passed when intermezzo strips are
    // rendered.
    this.bmEmpty = Bitmap.createBitmap((int)this.iS, this.tS, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(this.bmEmpty);
    canvas.drawColor(0);
    nativeInit();
  }

  static
  {
    // Loading the native library here, before any instance exists, means the native methods are
    // bound before their first call.
    System.loadLibrary("sanangeles");
    startTime = 0L;
  }
}
