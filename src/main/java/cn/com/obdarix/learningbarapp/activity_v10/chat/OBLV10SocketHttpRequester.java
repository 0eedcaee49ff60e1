/*
 * Sends the chat service's HTTP requests. post builds a multipart body of text fields plus one
 * file, and sendPOSTRequest builds a URL-encoded form. Both open their connection through open and
 * finish through reply, whose isForm flag separates the two. reply reads the status first, then
 * the UTF-8 body, and only then decides between forwarding, throwing or marking a row sent. A call
 * runs its network I/O on the calling thread.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.com.obdarix.learningbarapp.dataresponse.MessageResultResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the chat service's requests to the message server and reports the reply to the service's
 * handler. With a context the request is a send of row params "id": a reply with "sucess" true marks
 * the row sent and gives 20131120; anything else throws, and the caller marks the row failed.
 * Without a context a form reply (new messages) goes to the handler as 20131102, a multipart one
 * (the user icon) nowhere. HTTP 401 means the token was rejected: 20140101, then a throw.
 */
public class OBLV10SocketHttpRequester {

    /**
     * The parts are delimited by this string, so it must not appear in any field value or in the
     * file's bytes.
     */
    private static final String BOUNDARY = "----OBLV10FormBoundary7d4a6d158c9";

    public static void post(String path, Map<String, String> params, OBLV10FormFile file,
            OBLV10MessageHandler handler, Context context) throws Exception {
        HttpURLConnection conn = open(path, "multipart/form-data; boundary=" + BOUNDARY);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each param becomes its own part, with the value written raw. For key "id" and value
            // "7" the part is --BOUNDARY, a Content-Disposition line naming "id", a blank line,
            // then "7".
            sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
        }
        // The file part's header uses the file's own name and the given content type. Its bytes
        // follow directly, with no CRLF between header and data beyond the blank line.
        sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                .append(file.parameterName).append("\"; filename=\"").append(file.file.getName())
                .append("\"\r\nContent-Type: ").append(file.contentType).append("\r\n\r\n");
        OutputStream out = conn.getOutputStream();
        out.write(sb.toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file.file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // The closing delimiter ends in "--" and must come after the file bytes, or the server
        // sees an unterminated body.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        // With isForm false, a reply to a multipart post without a context is never forwarded.
        reply(conn, params, handler, context, false);
    }

    public static void sendPOSTRequest(String path, Map<String, String> params, String enc,
            OBLV10MessageHandler handler, Context context) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs. {"a":"x y","b":"1"} gives "a=x+y&b=1", in the
            // map's iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // enc drives both URLEncoder and, below, the byte conversion, so the two always agree.
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), enc));
        }
        HttpURLConnection conn = open(path, "application/x-www-form-urlencoded; charset=" + enc);
        OutputStream out = conn.getOutputStream();
        out.write(sb.toString().getBytes(enc));
        out.close();
        reply(conn, params, handler, context, true);
    }

    private static HttpURLConnection open(String path, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        // Needed before getOutputStream can send a body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static void reply(HttpURLConnection conn, Map<String, String> params,
            OBLV10MessageHandler handler, Context context, boolean isForm) throws Exception {
        // Reading the status makes the request complete before anything else is decided.
        int code = conn.getResponseCode();
        // A 401 notifies the handler first; the throw below still follows.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED && handler != null) {
            handler.sendEmptyMessage(20140101);
        }
        // Any status other than 200 throws, 201 and 204 included, and the body is never read.
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + conn.getURL());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
        }
        // The reply is decoded as UTF-8 whatever enc the request used.
        String content = body.toString("UTF-8");
        if (context == null) {
            if (isForm && handler != null) {
                handler.sendMessage(Message.obtain(handler, 20131102, content));
            }
            return;
        }
        if (!new MessageResultResponse(content).getStatus()) {
            throw new IOException("send refused: " + content);
        }
        // The database is updated before the message, so a list reloaded on 20131120 already sees
        // the row as sent. Without a handler the database is still updated.
        String id = params.get("id");
        OBDataUtils.getInstance(context).updateSpecityItem(id, 2);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putBoolean("isSuccess", true);
        Message message = new Message();
        message.what = 20131120;
        message.setData(bundle);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. It closes neither stream; the callers do.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
