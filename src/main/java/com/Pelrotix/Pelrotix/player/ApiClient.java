package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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

/**
 * Client of the member and order API: member sign-in, SMS check, device login, paying status, the
 * song list, ranks, favourites and order history. Each call posts a UTF-8 form to a URL from the
 * string resources, the way NetworkClient does, and returns the JSON body: null when there is no
 * network, "" for a non-200 status or a failed request (the callers show "server busy").
 */
public class ApiClient {
    private Context context;
    private NetworkClient networkClient;

    public ApiClient(Context context) {
        this.context = context;
        networkClient = new NetworkClient(context);
    }

    /**
     * fields holds name, value pairs. Same timeouts as NetworkClient: 4 s to connect, 6 s between
     * reads.
     */
    private String post(int urlId, String... fields) {
        if (!networkClient.isNetworkAvailable())
            return null;

        String url = context.getString(urlId);
        String result = "";
        HttpClient httpClient = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
            HttpConnectionParams.setSoTimeout(httpParams, 6000);

            httpClient = new DefaultHttpClient(httpParams);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i + 1 < fields.length; i += 2)
                nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "ApiClient post Exception! URL: " + url);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * The number that the body holds, or fault when there is no body or it is not a number.
     */
    private int postForNumber(int fault, int urlId, String... fields) {
        String result = post(urlId, fields);
        try {
            return Integer.parseInt(result.trim());
        } catch (Exception e) {
            return fault;
        }
    }

    /** procresult E00004: the phone number is a member; E00001: it is not. */
    public String getMemberInfo(String phone) {
        return post(R.string.url_member_check_account, "phone", phone);
    }

    /** S00001 joined (an SMS code is sent), E00004 already a member, S00002 failed. */
    public String memberJoin(String phone, String password) {
        return post(R.string.url_member_join, "phone", phone, "password", password);
    }

    /** S00004 ok, S00003 SMS check not done, E00002 wrong password, E00001 no such member. */
    public String login(String phone, String password) {
        return post(R.string.url_member_login, "phone", phone, "password", password);
    }

    /** S00001: a default password is sent to the phone; E00001 no such member. */
    public String requestResetPassword(String phone) {
        return post(R.string.url_member_reset_password, "phone", phone);
    }

    /** S00001 with cusid and devid, the ids of the member and of this device (mac). */
    public String getCustIdAndDeviceId(String phone, String password, String mac) {
        return post(R.string.url_member_ids, "phone", phone, "password", password, "mac", mac);
    }

    /** S00007 ok, E00005 no such member, E00006 not a device of the member. */
    public String deviceLogin(String custId, String deviceId) {
        return post(R.string.url_member_device_login, "cusid", custId, "devid", deviceId);
    }

    /** S00001 changed; any other code is shown as is. */
    public String changePassword(String custId, String oldPassword, String newPassword) {
        return post(R.string.url_member_change_password, "cusid", custId, "password", oldPassword,
                "newpassword", newPassword);
    }

    /** S00001 sent, E00001 no such member, E00002 wrong password. */
    public String resendSmsAuthCode(String phone, String password) {
        return post(R.string.url_member_sms_resend, "phone", phone, "password", password);
    }

    /** S00005 ok, S00006 wrong code. */
    public String smsAuthenticate(String phone, String password, String code) {
        return post(R.string.url_member_sms_check, "phone", phone, "password", password, "code", code);
    }

    /**
     * The member's status: 8 paying, 9 not paying (also with no answer), 10 expired, 1 no such
     * account.
     */
    public int getMaxOptions(String custId) {
        return postForNumber(9, R.string.url_member_status, "cusid", custId);
    }

    /**
     * S00001 with songpath, a JSON text of the URLs dlsf, kala, vocal, bgvideo, mv and FileType;
     * E00007 no such song, E00008 logged in on another device, E00009 not paying, E0000A expired.
     */
    public String getOnlineSongData(String custId, String deviceId, String songNo) {
        return post(R.string.url_song_online_data, "cusid", custId, "devid", deviceId, "no", songNo);
    }

    /** Adds the song to the member's order history. */
    public String parseSaveOrderHistory(String custId, String songNo) {
        return post(R.string.url_member_order_save, "cusid", custId, "no", songNo);
    }

    /** The new songs, or null when they could not be read. */
    public List<SongEntry> getNewSongs() {
        String result = post(R.string.url_song_new);
        if (result == null || result.length() == 0)
            return null;

        List<SongEntry> songs = null;
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("procresult").compareToIgnoreCase("S00001") == 0) {
                JSONArray songdata = json.getJSONArray("songdata");
                songs = new ArrayList<SongEntry>();
                for (int i = 0; i < songdata.length(); i++) {
                    JSONObject item = songdata.getJSONObject(i);
                    SongEntry song = new SongEntry();
                    song.songNo = item.getString("SongID");
                    song.songName = item.getString("SongName");
                    song.singer = item.getString("Singer");
                    song.songType = item.getString("SongType");
                    song.vocal = item.getString("Vocal");
                    song.isFree = item.getString("IsFree");
                    songs.add(song);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "ApiClient.getNewSongs() JSONException!");
            songs = null;
        }
        return songs;
    }

    /** procresult S00001 with pages and songdata, S00003 no history yet. */
    public String loadOrderHistory(String custId, int pageSize, int page) {
        return post(R.string.url_member_order_history, "cusid", custId, "pagesize", String.valueOf(pageSize),
                "page", String.valueOf(page));
    }

    /**
     * Adds (add true) or removes the song in favourite list listNo. 1 done, 12 already in the list,
     * 13 not in the list, -1 no answer.
     */
    public int setMyFavorite(String custId, String songNo, String listNo, boolean add) {
        return postForNumber(-1, R.string.url_member_favorite_set, "cusid", custId, "no", songNo, "list", listNo,
                "add", add ? "Y" : "N");
    }

    /** The songs of favourite list listNo as a JSON array. */
    public String getSongId(String custId, String listNo) {
        return post(R.string.url_member_favorite_list, "cusid", custId, "list", listNo);
    }

    /** songversion and songcount of the song list. */
    public String getDbVersion() {
        return post(R.string.url_song_db_version);
    }

    /** procresult S00001 with songdata, page (from 1) of the song list in pages of pageSize. */
    public String requestDbSync(String pageSize, int page) {
        return post(R.string.url_song_db_sync, "pagesize", pageSize, "page", String.valueOf(page));
    }

    /** procresult S00001 with songdata, the most ordered songs of a language. */
    public String getRankInfo(String language, String count, int page) {
        return post(R.string.url_song_rank, "lang", language, "pagesize", count, "page", String.valueOf(page));
    }
}
