package com.Ralvimex.utils;

import com.Ralvimex.SSAApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the licence server. Its address is the "LicenceServer_URL" setting; with none set,
 * or on any failure, a request answers "" (never null). A body is the JSON text encrypted with
 * the AES key and sent as the form field "data"; the answer comes back encrypted the same way.
 */
public class HttpConn {
    public static final String KEY_SERVER = "LicenceServer_URL";

    public static String postNewCheckState(String aesKey, String json) { return post("NewCheckState", aesKey, json); }
    public static String postCheckGrantedInstallation(String aesKey, String json) { return post("CheckGrantedInstallation", aesKey, json); }
    public static String postMailCheckCode(String aesKey, String json) { return post("MailCheckCode", aesKey, json); }
    public static String postSoftwareRight(String aesKey, String json) { return post("SoftwareRight", aesKey, json); }
    public static String postFunctionRight(String aesKey, String json) { return post("FunctionRight", aesKey, json); }
    public static String postOwnerAccess(String aesKey, String json) { return post("OwnerAccess", aesKey, json); }
    public static String postDeviceRight(String aesKey, String json) { return post("DeviceRight", aesKey, json); }
    public static String postUpdateCustInfo(String aesKey, String json) { return post("UpdateCustInfo", aesKey, json); }
    public static String postUploadRecord(String aesKey, String json) { return post("UploadRecord", aesKey, json); }

    /** Confirms an installation at the address that the server handed out. */
    public static String postConfirmedInstallation(String aesKey, String url) {
        String answer = request(url, "");
        return answer.isEmpty() ? "" : AES.decode(aesKey, answer);
    }

    public static String get(String url) {
        return request(url, null);
    }

    private static String post(String name, String aesKey, String json) {
        String server = SSAApplication.mSettings == null ? "" : SSAApplication.mSettings.getString(KEY_SERVER, "");
        if (server.isEmpty()) return "";
        try {
            String answer = request(server + (server.endsWith("/") ? "" : "/") + name,
                    "data=" + URLEncoder.encode(AES.encode(aesKey, json), "UTF-8"));
            if (answer.isEmpty()) return "";
            String plain = AES.decode(aesKey, answer.trim());
            return plain == null ? "" : plain;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** GET when body is null, else POST of the form body; "" on any failure. */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
