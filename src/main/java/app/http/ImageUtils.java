/*
 * Groups unrelated static helpers that share only the instant-app cache fields. The header probes
 * run a list of ImageHeaderParser objects over one stream or buffer and return the first definite
 * orientation or type. postRequest sends a form-encoded POST whose body comes from encodeParams,
 * adds device and version headers, and on some failure statuses clears session state through
 * AppComponents and SessionManager or starts a RequestConfig task. readMetadataBox walks two box
 * tables in a mapped file to locate a FlatBuffer table and wraps it in a MetadataList.
 */
package app.http;

import session.SessionManager;

import app.api.tasks.RequestConfig;

import app.glide.AppUtils;

import network.ApiResponse;

import network.TlsSocketFactory;

import androidx.emoji2.text.flatbuffer.MetadataList;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.google.android.gms.common.util.PlatformVersion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import ve.jmtsolutiontechnologyca.vepdv.vePDV;

/**
 * Static helpers for image header parsing, zigzag decoding, metadata lookup and POST requests.
 */
public abstract class ImageUtils {
  /**
   * Cached answer of isInstantApp, valid only while appContext still holds the same application
   * context it was computed for.
   */
  public static Boolean instantAppCache;
  public static Context appContext;

  /**
   * The identity check matters because Throwable.addSuppressed throws IllegalArgumentException
   * when a throwable is asked to suppress itself.
   */
  public static void addSuppressed(Throwable e, Throwable exception) {
    Objects.requireNonNull(e, "<this>");
    Objects.requireNonNull(exception, "exception");
    if (e != exception) {
      e.addSuppressed(exception);
    }
  }

  /**
   * Only the first count slots are checked, and the exception names the lowest null index; a count
   * larger than the array length throws ArrayIndexOutOfBoundsException.
   */
  public static void checkElementsNotNull(int count, Object[] elements) {
    for (int i = 0; i < count; i++) {
      if (elements[i] == null) {
        throw new NullPointerException("at index " + i);
      }
    }
  }

  /**
   * Each parser starts reading at the mark, and the first result other than -1 wins; a null stream
   * or no parser with an answer gives -1.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }
    // Parsers need mark and reset to rewind, so a stream without mark support is wrapped in a
    // pooled buffered stream.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MARK_LIMIT);
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Rewinding in finally puts the stream back at the mark even when a parser throws, so the
        // next parser reads from the same start.
        is.reset();
      }
    }
    return -1;
  }

  /**
   * Entries with a null value are skipped, and keys and values are UTF-8 URL-encoded; pair order
   * follows HashMap iteration. For example {a="1 2", b=null} gives "a=1+2", and an empty map gives
   * "".
   */
  public static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException{
    StringBuilder result = new StringBuilder();
    boolean first = true;

    for(Map.Entry<String, String> entry : params.entrySet()){
      if(entry.getValue() == null){
        continue;
      }
      // Tracking the first written pair, not the first entry, keeps a leading "&" out when the
      // earliest entries were skipped as null.
      if (first) {
        first = false;
      }
      else{
        result.append("&");
      }
      result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      result.append("=");
      result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }

    return result.toString();
  }

  /**
   * Same probing scheme as getOrientation, but the answer is an image type and UNKNOWN stands for
   * no answer.
   */
  public static com.bumptech.glide.load.ImageHeaderParser.ImageType getImageType(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MARK_LIMIT);
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        com.bumptech.glide.load.ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * No mark or rewind happens here, so every parser gets the same ByteBuffer object, with whatever
   * position the previous parser left.
   */
  public static com.bumptech.glide.load.ImageHeaderParser.ImageType getImageTypeFromBuffer(
      List<ImageHeaderParser> parsers, ByteBuffer byteBuffer)
      throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      com.bumptech.glide.load.ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }


  /**
   * Synchronized so the two cache fields are read and written together. A different application
   * context forces a fresh check.
   */
  public static synchronized boolean isInstantApp(Context context) {
    Context applicationContext = context.getApplicationContext();
    if (appContext != null && instantAppCache != null && appContext == applicationContext) {
      return instantAppCache;
    }
    // Clearing first means that if the lookup below throws, the cache stays null and the next call
    // tries again.
    instantAppCache = null;
    if (PlatformVersion.isAtLeastO()) {
      instantAppCache = applicationContext.getPackageManager().isInstantApp();
    } else {
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        instantAppCache = true;
      } catch (ClassNotFoundException e) {
        instantAppCache = false;
      }
    }
    appContext = applicationContext;


    return instantAppCache;
  }


  /**
   * Never throws: failures are reported through the returned ApiResponse. A body is read only for
   * status 200; some other statuses trigger session side effects.
   */
  public static ApiResponse postRequest(String url, HashMap<String, String> params, HashMap<String, String> header) {
    // statusCode 0 means no response code was obtained, because an exception happened before
    // getResponseCode.
    ApiResponse apiResponse = new ApiResponse();
    apiResponse.body = "";
    apiResponse.statusCode = 0;
    apiResponse.errorMessage = "";
    try {
      URL apiEndpoint = new URL(url);
      HttpURLConnection con;
      if (url.startsWith("https")) {
        con = (HttpsURLConnection) apiEndpoint.openConnection();
        ((HttpsURLConnection) con).setSSLSocketFactory(new TlsSocketFactory());
      } else {
        con = (HttpURLConnection) apiEndpoint.openConnection();
      }
      con.setReadTimeout(30000);
      con.setConnectTimeout(30000);
      con.setRequestMethod("POST");
      con.setDoInput(true);
      con.setDoOutput(true);
      // The User-agent header joins the system http.agent value and the device's ANDROID_ID with a
      // space.
      String android_id = Settings.Secure.getString(vePDV.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
      con.setRequestProperty("User-agent", System.getProperty("http.agent") + " " + android_id);

      if (!header.isEmpty()) {
        for (String key : header.keySet()) {
          con.addRequestProperty(key, header.get(key));
        }
      }
      // Stays 0 if the package lookup fails, and that 0 is still sent as the versionCode header.
      int versionCode = 0;

      Context context = vePDV.appContext;
      PackageInfo pInfo = null;
      try {
        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      if (pInfo != null) {
        versionCode = pInfo.versionCode;
      }

      con.addRequestProperty("versionCode", String.valueOf(versionCode));
      con.addRequestProperty("versionName", AppUtils.getAppVersion(vePDV.appContext));
      con.addRequestProperty("device", AppUtils.getOrCreateId(vePDV.appContext));

      OutputStream os = con.getOutputStream();

      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
      writer.write((encodeParams(params)));

      writer.flush();
      writer.close();
      os.close();
      // Reading the response code completes the request; the body has already been written and
      // closed above.
      int status = con.getResponseCode();
      apiResponse.statusCode = status;
      if (status == 200) {
        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String line;
        // readLine drops line breaks, so a body of "a\nb" is stored as "ab".
        while ((line = br.readLine()) != null) {
          apiResponse.body = apiResponse.body + line;
        }
      } else if (status == 401 && url.endsWith("/oauth/token")) {
        AppComponents.getInstance().reset();
      } else if (status == 401) {
        new RequestConfig().execute();
      } else if (status == 412) {
        AppComponents.getInstance().reset();
      } else if (status == 400 && url.endsWith("/oauth/token")) {
        AppComponents.getInstance().reset();
      } else if (status != 400 && url.endsWith("/oauth/token")) {
        AppComponents.getInstance().reset();
        SessionManager.getInstance().entries.clear();
      }
    } catch (SocketTimeoutException e) {
      apiResponse.statusCode = 408;
      apiResponse.errorMessage = e.getMessage();
    } catch (Exception e) {
      apiResponse.errorMessage = e.getMessage();
    }


    return apiResponse;
  }


  /**
   * Decodes a zigzag encoded signed 32-bit integer.
   *
   * <p>The number must have been encoded with (num << 1) ^ (num >> 31). Otherwise the decoded
   * number will be incorrect.
   *
   * @param n The number to be decoded
   * @return The zigzag decoded number.
   */
  public static int decodeZigZag(int n) {
    // Worked example: n = 3 gives 3 >>> 1 = 1 and -(3 & 1) = -1, and 1 ^ -1 = -2; n = 2 gives 1.
    return n >>> 1 ^ -(n & 1);
  }

  /**
   * Decodes a zigzag encoded signed 64-bit integer.
   *
   * <p>The number must have been encoded with (num << 1) ^ (num >> 63). Otherwise the decoded
   * number will be incorrect.
   *
   * @param n The number to be decoded
   * @return The zigzag decoded number.
   */
  public static long decodeZigZagLong(long n) {
    // Worked example: n = 4 gives 2 ^ 0 = 2, and n = 5 gives 2 ^ -1 = -3.
    return n >>> 1 ^ -(1L & n);
  }

  /**
   * Maps a zero-based index to the one-based value 1..6; any other index gives 1.
   */
  public static int toExifOrientation(int value) {

    final int[] EXIF_ORIENTATIONS = {1, 2, 3, 4, 5, 6};

    // For example value 2 matches element 3, and value 6 matches no element, so it falls through
    // to 1.
    for (int exifOrientation : EXIF_ORIENTATIONS) {
      if ((exifOrientation - 1) == value) {
        return exifOrientation;
      }
    }

    return 1;
  }


  /**
   * Reads metadata.
   */
  public static MetadataList readMetadataBox(MappedByteBuffer byteBuffer) throws IOException {
    // Working on a duplicate leaves the caller's position and byte order untouched; box headers
    // are read big-endian from the current position.
    ByteBuffer buffer = byteBuffer.duplicate();
    buffer.order(ByteOrder.BIG_ENDIAN);
    buffer.position(buffer.position() + 4);

    final int iinfCount = (buffer.getShort() & 0xffff);
    // The cap of 100 bounds the entry scan below before any offset is trusted.
    if (iinfCount > 100) {
      throw new IOException("Cannot read metadata.");
    }
    buffer.position(buffer.position() + 6);
    long infeBoxOffset = -1;
    // Each entry spans 16 bytes: a tag, 4 skipped bytes, an unsigned 32-bit offset and 4 more
    // skipped bytes; the scan stops at the first matching tag.
    for (int i = 0; i < iinfCount; ++i) {
      int infeBoxType = buffer.getInt();
      buffer.position(buffer.position() + 4);
      long offset = buffer.getInt() & 0xffffffffL;
      buffer.position(buffer.position() + 4);
      if (META_TABLE_TAG == infeBoxType) {
        infeBoxOffset = offset;
        break;
      }
    }
    if (infeBoxOffset == -1) {
      throw new IOException("Cannot read metadata.");
    }
    // Adding (offset - position) to the position moves to the absolute offset taken from the
    // matching entry.
    final int iinfEndOffset = (int) (infeBoxOffset - buffer.position());
    buffer.position(buffer.position() + iinfEndOffset);

    buffer.position(buffer.position() + 12);
    final long iilocSize = buffer.getInt() & 0xffffffffL;


    // Entries here are 12 bytes: type, unsigned offset and one ignored int. A count larger than
    // the data left ends in BufferUnderflowException, not IOException.
    for (int i = 0; i < iilocSize; i++) {
      final int type =
              buffer.getInt();
      final long idatOffset =
              buffer.getInt() & 0xffffffffL;
      buffer.getInt();
      if (EMJI_TAG == type || EMJI_LOWERCASE_TAG == type) {
        // The data position is the entry's offset added to the offset found in the first table.
        buffer.position((int) (idatOffset + infeBoxOffset));
        MetadataList metadataEntry = new MetadataList();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The absolute getInt leaves the position in place. For example, position 200 and
        // rootOffset 12 put the table at 212.
        int rootOffset = buffer.getInt(buffer.position());

        int tableOffset = buffer.position() + rootOffset;
        // The entry keeps the duplicate, now little-endian.
        // Its vtable is read at tableOffset - getInt(tableOffset).
        metadataEntry.__init(tableOffset, buffer);
        return metadataEntry;
      }
    }
    // Reached when no entry in the second table carries either accepted type.
    throw new IOException("Cannot read metadata.");
  }

  private static final int META_TABLE_TAG = 0x6D657461;

  /**
   * The second table accepts entries tagged with either this constant or EMJI_LOWERCASE_TAG.
   */
  private static final int EMJI_TAG = 0x456D6A69;

  private static final int EMJI_LOWERCASE_TAG = 0x656D6A69;

  /**
   * 5 MiB, or 5,242,880 bytes; a parser that reads further than this past the mark can make the
   * rewind fail.
   */
  private static final int MARK_LIMIT = 5 * 1024 * 1024;
}
