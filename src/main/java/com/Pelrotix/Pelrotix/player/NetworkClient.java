/*
 * Talks to remote HTTP endpoints whose URLs come from string resources, and reads the device's
 * network identity. Most requests are form-encoded POSTs through an Apache HttpClient built for
 * that call and shut down in its finally block. Failures are logged and turned into an empty
 * string, "false", null or a negative number instead of being thrown. initMacAddress must run
 * before requestAdVideo, which posts the stored macAddress together with adIndex, a value it
 * rewrites from each successful reply. getDownloadFileInfos parses the JSON package list and calls
 * getFileSize when a size in it does not parse.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    private Context context;
    /**
     * Empty until initMacAddress runs, and null afterwards if neither the interface lookup nor the
     * key file yields a value.
     */
    private String macAddress = "";
    /**
     * Sent as AdIdx by requestAdVideo and replaced from the file path in each successful reply, so
     * every request carries the index taken from the previous answer.
     */
    private String adIndex = "";

    public NetworkClient(Context context) {
        this.context = context;
    }

    /**
     * Posts MacNo and No as UTF-8 form fields, allowing 4 s to connect and 6 s of socket
     * inactivity. Returns the body only on HTTP 200; any other status or any exception yields an
     * empty string.
     */
    private String postMacAndSongNo(String url, String macNo, String songNo) {
        String result = "";
        HttpClient httpClient = null;

        try {
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpParams = new BasicHttpParams();
            int TIMEOUT_MILLISEC = 4000;
            int SO_TIMEOUT = 6000;
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
            HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

            httpClient = new DefaultHttpClient(httpParams);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("MacNo", macNo));
            nameValuePairs.add(new BasicNameValuePair("No", songNo));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                result = EntityUtils.toString(responseEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "ReadJsonStringFromServer() Exception! URL: " + url + ",MacNo: " + macNo + ",SongNo: " + songNo);
        } finally {
            // httpClient is still null if HttpPost or the params setup throws first, for example
            // on an unparsable URL.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Appends the content bytes in the platform default charset at the end of an existing file. It
     * never creates the file: if the path is absent, nothing happens. Errors are printed and
     * swallowed.
     */
    private static void writeToFile(String path, String content) {
        File file = new File(path);
        if (file.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.seek(file.length());
                    raf.write(content.getBytes());
                } finally {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each pair of hex digits into one byte and decodes the bytes as UTF-8, so "4142" gives
     * bytes 0x41 and 0x42 and then "AB". An odd trailing digit is dropped because the length is
     * halved. A pair that fails to parse leaves a zero byte, and the loop continues. A null
     * argument throws NullPointerException at the first length() call.
     */
    private static String hexToString(String txtInHex) {
        byte[] txtInByte = new byte[txtInHex.length() / 2];
        for (int idx = 0; idx < txtInByte.length; ++idx) {
            try {
                String hex = txtInHex.substring(2 * idx, 2 * idx + 2);
                txtInByte[idx] = (byte) (Integer.parseInt(hex, 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The input is the fallback, returned unchanged if the UTF-8 decoding throws.
        String str = txtInHex;
        try {
            str = new String(txtInByte, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same request shape as postMacAndSongNo, but it sends only MacNo. requestPackageFiles,
     * checkApkVersion and getMemberInfo all go through it, so they share its timeouts and its
     * empty-string result on failure.
     */
    private String postMacNo(String url, String macNo) {
        String result = "";
        HttpClient httpClient = null;

        try {
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpParams = new BasicHttpParams();
            int TIMEOUT_MILLISEC = 4000;
            int SO_TIMEOUT = 6000;
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
            HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

            httpClient = new DefaultHttpClient(httpParams);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("MacNo", macNo));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                result = EntityUtils.toString(responseEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "ReadJsonStringFromServer() Exception! URL: " + url + ",MacNo: " + macNo);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Reads only the first line and hex-decodes it. Returns null if the file is missing, if
     * reading fails, or if the file is empty. In that last case readLine gives null, hexToString
     * throws, and the catch keeps key null.
     */
    private static String readKeyFromFile(String path) {
        File keyFile = new File(path);

        String key = null;

        if (keyFile.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
                String line;
                try {
                    line = bufferedReader.readLine();
                    line = hexToString(line);
                } finally {
                    bufferedReader.close();
                }

                key = line;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return key;
    }

    /**
     * Writes "nand3" to the version file and "mac" to key_name before reading key_read. The result
     * is null when key_read is missing, because writeToFile skips absent files.
     */
    private String readAmlKey() {
        writeToFile("/sys/class/aml_keys/aml_keys/version", "nand3");
        writeToFile("/sys/class/aml_keys/aml_keys/key_name", "mac");
        return readKeyFromFile("/sys/class/aml_keys/aml_keys/key_read");
    }

    private String requestPackageFiles(String macNo) {
        String url_song_data_manage_package_files = context.getString(R.string.url_song_data_manage_package_files);
        return postMacNo(url_song_data_manage_package_files, macNo);
    }

    /**
     * Returns -1 with no network, -2 for HTTP status 400 or higher, -3 on IOException, -4 on any
     * other exception, and 0 when no Content-Length header is present. Otherwise it returns the
     * header value.
     */
    public long getFileSize(String url) {
        HttpURLConnection connection = null;
        long fileLength;
        try {
            if (!isNetworkAvailable()) {
                return -1;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", "NetFox");

            int responseCode = connection.getResponseCode();
            if (responseCode >= 400) {
                Log.e("KARAOKE_APP", "NetworkClass : GetFileSizeFromServer() fault! responseCode = " + responseCode);
                return -2;
            }

            String contentLength = "Content-Length";
            // Header names are matched exactly and case-sensitively. Index 0 is the status line,
            // whose key is null; the scan ends at the next null key.
            for (int i = 0; ; i++) {
                String headerKey = connection.getHeaderFieldKey(i);
                if (headerKey == null) {
                    if (i == 0) continue;
                    break;
                }
                if (headerKey.equals(contentLength)) {
                    String headerValue = connection.getHeaderField(headerKey);
                    // Integer.parseInt limits the size to int range. A length above 2147483647
                    // throws NumberFormatException and is reported as -4. Returning here still
                    // runs the finally block, so the connection is always disconnected.
                    return Integer.parseInt(headerValue);
                }
            }
            fileLength = 0;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "NetworkClass : GetFileSizeFromServer() IOException!");
            fileLength = -3;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "NetworkClass : GetFileSizeFromServer() Exception!");
            fileLength = -4;
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return fileLength;
    }

    /**
     * Returns the first non-loopback address whose text form is IPv4, in the order the interfaces
     * and their addresses are enumerated. Returns null if there is none or if enumeration throws
     * SocketException.
     */
    public String getLocalIp() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalInetAddress()", ex.toString());
        }
        return null;
    }

    /**
     * The method code picks the endpoint: 0 is member registration, 1 is auth status, 5 is netwave
     * registration, and any other value is member info. The JSON travels in the jsonString form
     * field.
     */
    public String postJson(String json, int method) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = null;

            if (method == 0)
                httpPost = new HttpPost(context.getString(R.string.url_member_regist));

            else if (method == 1)
                httpPost = new HttpPost(context.getString(R.string.url_auth_status));

            else if (method == 5)
                httpPost = new HttpPost(context.getString(R.string.url_netwave_reg));
            else
                httpPost = new HttpPost(context.getString(R.string.url_member_info));

            HttpParams httpParams = new BasicHttpParams();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("jsonString", json));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                String data = EntityUtils.toString(responseEntity);
                return data;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        // Reached on a non-200 status or a caught I/O or encoding failure, so callers see the
        // literal string "false" rather than an empty body.
        return "false";
    }

    /**
     * True only when the network is up and the server's body is exactly "1". Any other reply,
     * including "1" with whitespace around it, counts as not saved.
     */
    public boolean saveSongOrderToHistory(String macNo, String songNo) {
        boolean isSaved = false;

        if (isNetworkAvailable()) {
            String url_save_song_order_to_history = context.getString(R.string.url_save_song_order_to_history);
            String result = postMacAndSongNo(url_save_song_order_to_history, macNo, songNo);
            if (result != null && result.length() > 0 && result.compareTo("1") == 0)
                isSaved = true;
        }

        return isSaved;
    }

    /**
     * Finds the interface that owns the address from getLocalIp and formats its hardware address
     * as colon-separated upper-case hex pairs. Any failure is caught and yields null, including no
     * matching interface or no hardware address.
     */
    protected String readMacAddress() {

        String macAddStr = null;
        try {
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIp()));

            byte[] macInBytes = ni.getHardwareAddress();
            StringBuffer macStringBuffer = new StringBuffer();
            for (int i = 0; i < macInBytes.length; i++) {

                if (i != 0) {
                    macStringBuffer.append(':');
                }

                String macInt = Integer.toHexString(macInBytes[i] & 0xFF);
                if (macInt.length() == 1) {
                    // String concatenation pads a single digit, so byte 0x0A gives "a", then "0a",
                    // and finally "0A" after the upper-casing below.
                    macInt = 0 + macInt;
                }

                macStringBuffer.append(macInt);
            }
            macAddStr = macStringBuffer.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddStr;
    }

    public String checkApkVersion(String macNo) {
        String checkapkversion = context.getString(R.string.url_checkapkversion);
        String result = postMacNo(checkapkversion, macNo);
        return result;
    }

    /**
     * Opens one connection only to read Content-Length, then reads the body through a second
     * stream from url.openStream(). It copies in 4096-byte chunks to a file at savePath, which is
     * created or truncated first and stays in place even when false is returned.
     */
    public boolean downloadFile(String savePath, String sourceURL) {
        boolean success = false;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(sourceURL);
            URLConnection connection = url.openConnection();
            connection.connect();

            // getting file length
            int fileSize = connection.getContentLength();

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(url.openStream());

            // Output stream to write file
            output = new FileOutputStream(savePath);

            byte data[] = new byte[4096];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            // Success requires the copied byte count to equal the reported length. When the length
            // is unknown, getContentLength returns -1, which never matches, so the result is
            // false.
            if (total == fileSize)
                success = true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "DownloadFile() MalformedURLException! URL:'" + sourceURL + "' could not be parsed as a URL.");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "DownloadFile() IOException!");
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Holds whatever initMacAddress stored: an empty string before it runs, possibly null
     * afterwards.
     */
    public String getMacAddress() {
        return macAddress;
    }

    public String getMemberInfo(String macNo) {
        String url = context.getString(R.string.url_member_info);
        return postMacNo(url, macNo);
    }

    /**
     * Posts MacNo and AuthCode with the client's default timeouts. Returns the body on HTTP 200
     * and an empty string otherwise or on a caught failure.
     */
    public String checkAuthCode(String authCode, String MacNO) {
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpPost httpPost = new HttpPost(context.getString(R.string.url_auth_code_check));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("MacNo", MacNO));
            nameValuePairs.add(new BasicNameValuePair("AuthCode", authCode));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Prefers the interface hardware address and falls back to the sysfs key file only when that
     * lookup returns null.
     */
    public void initMacAddress() {
        macAddress = readMacAddress();
        if (macAddress == null) {
            macAddress = readAmlKey();
        }
    }

    /**
     * Returns null when offline, when the reply is empty, when the array is empty, when no entry
     * has both a SongVersion and a PackagePath, or when the JSON is malformed. If any entry lacks
     * one of the four keys, a JSONException discards the whole list, not just that entry.
     */
    public DownloadFileInfo[] getDownloadFileInfos(String macAddress) {
        DownloadFileInfo[] downloadFiles = null;

        if (isNetworkAvailable()) {
            try {
                String response = requestPackageFiles(macAddress);
                if (response.length() != 0) {
                    JSONArray jsonArray = new JSONArray(response);
                    int count = jsonArray.length();
                    if (count != 0) {

                        if (count > 0) {
                            List<DownloadFileInfo> songDataManagePackageFiles = new ArrayList<DownloadFileInfo>();

                            for (int i = 0; i < count; i++) {
                                // Each element is read back as a string and parsed again, so an
                                // element that is not a JSON object throws JSONException.
                                JSONObject jsonObjectTemp = new JSONObject(jsonArray.getString(i));

                                String songVersion = jsonObjectTemp.getString("SongVersion");
                                String packagePath = jsonObjectTemp.getString("PackagePath");
                                String packageSize = jsonObjectTemp.getString("PackageSize");
                                String packageMD5 = jsonObjectTemp.getString("PackageMD5");

                                if (songVersion.length() > 0 && packagePath.length() > 0) {
                                    long longFileSize;
                                    try {
                                        longFileSize = Long.parseLong(packageSize);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        Log.e("KARAOKE_APP", "GetDownloadSongDataManagePackageFilesInfo() NumberFormatException!");
                                        // This issues a network request per bad entry.
                                        // getFileSize's negative error codes, such as -2 for an
                                        // HTTP error, are stored as the size unchanged.
                                        longFileSize = getFileSize(packagePath);
                                    }

                                    DownloadFileInfo downloadFile = new DownloadFileInfo();
                                    downloadFile.SetTAG(songVersion);
                                    downloadFile.SetSourceURL(packagePath);
                                    downloadFile.SetSize(longFileSize);
                                    downloadFile.SetMD5(packageMD5);

                                    songDataManagePackageFiles.add(downloadFile);

                                }
                            }

                            if (songDataManagePackageFiles.size() > 0) {
                                downloadFiles = new DownloadFileInfo[songDataManagePackageFiles.size()];
                                for (int i = 0; i < songDataManagePackageFiles.size(); i++)
                                    downloadFiles[i] = songDataManagePackageFiles.get(i);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("KARAOKE_APP", "GetDownloadSongDataManagePackageFilesInfo() JSONException!");
            }
        }

        return downloadFiles;
    }

    /**
     * Posts the stored MAC and the previous adIndex, and reads the file path from the retAdv field
     * of the JSON reply. Returns an empty string on a non-200 status or any caught failure, and in
     * those cases adIndex keeps its old value.
     */
    public String requestAdVideo() {
        String filePath = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(context.getString(R.string.url_ads_video_path));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("MAC", macAddress));
            nameValuePairs.add(new BasicNameValuePair("AdIdx", adIndex));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                String jsonString = EntityUtils.toString(responseEntity);
                JSONObject jObject = new JSONObject(jsonString);
                filePath = jObject.getString("retAdv");
                // The new index is the two characters just before the last four. For
                // "/ads/clip07.mp4" (length 15), substring(9, 11) gives "07". Paths shorter than 6
                // characters reset it to empty.
                adIndex = "";
                if (filePath.length() >= 6)
                    adIndex = filePath.substring(filePath.length() - 6, filePath.length() - 4);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return filePath;
    }

    /**
     * Counts a network that is still connecting as available. Returns false when there is no
     * active network.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
