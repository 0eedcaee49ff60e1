/*
 * Builds a SOAP 1.1 envelope from two Bundles, posts it with HttpURLConnection and pulls one
 * element's text out of the reply with a regular expression instead of an XML parser. execute
 * assembles the envelope through appendElement, whose values pass through escape, then sends it,
 * reads the whole body with read and looks up the fault and result elements with text. A non-2xx
 * status, a fault element and a missing result all surface as an IOException, and the connection
 * is disconnected on every path.
 */
package com.open.network.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blocking SOAP 1.1 call for NetworkTask: posts the envelope to url and returns the text of
 * &lt;{methodName}Result&gt;, which the reply class's (String) constructor parses.
 */
public final class HttpUtils {
    /**
     * Used for both the connect and the read timeout, so a stalled server fails the call after
     * about 10 seconds at each stage.
     */
    private static final int TIMEOUT_MS = 10000;

    public static String execute(String url, String methodName, String namespace, String headerName,
            Bundle headerItems, Bundle bodyItems) throws Exception {
        // A null namespace becomes empty, so the xmlns attributes are empty and SOAPAction is the
        // bare method name.
        String ns = namespace == null ? "" : namespace;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        // The header is written only when both a header name and at least one header item exist;
        // otherwise the envelope has a body alone.
        if (!TextUtils.isEmpty(headerName) && headerItems != null && !headerItems.isEmpty()) {
            xml.append("<soap:Header>");
            appendElement(xml, headerName, ns, headerItems);
            xml.append("</soap:Header>");
        }
        xml.append("<soap:Body>");
        appendElement(xml, methodName, ns, bodyItems);
        xml.append("</soap:Body></soap:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The action is the namespace joined directly to the method name, with no separator:
            // namespace "a/" and method "Get" give "a/Get".
            conn.setRequestProperty("SOAPAction", ns + methodName);
            OutputStream out = conn.getOutputStream();
            out.write(xml.toString().getBytes("UTF-8"));
            // The body must be completely written and closed before getResponseCode, which sends
            // the request and waits for the answer.
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            String reply = read(conn.getInputStream());
            // A plain substring test, so any element whose name ends in Fault, with or without a
            // prefix, counts as a fault.
            if (reply.contains(":Fault>") || reply.contains("<Fault>")) {
                throw new IOException("SOAP fault: " + text(reply, "faultstring"));
            }
            String result = text(reply, methodName + "Result");
            if (result == null) {
                throw new IOException("no " + methodName + "Result in the reply");
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }

    private static void appendElement(StringBuilder xml, String name, String ns, Bundle items) {
        // Element and key names go in as given; only the namespace and the values are escaped.
        xml.append('<').append(name).append(" xmlns=\"").append(escape(ns)).append("\">");
        if (items != null) {
            for (String key : items.keySet()) {
                // Bundle.getString yields null for a value that is not a String, so such a value,
                // like a null one, comes out as empty text.
                xml.append('<').append(key).append('>').append(escape(items.getString(key)))
                        .append("</").append(key).append('>');
            }
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The unescaped text of the first element with this local name, any prefix; null if absent. */
    private static String text(String xml, String localName) {
        // Matches either a self-closing element or the shortest text up to the matching close tag;
        // DOTALL lets that text span lines.
        Matcher m = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(localName) + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:\\w+:)?"
                + Pattern.quote(localName) + ">)", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        // A self-closing element has no group 1 and reads as empty text rather than null.
        String v = m.group(1) == null ? "" : m.group(1);
        // &amp; is undone last so "&amp;lt;" becomes the literal "&lt;" instead of "<".
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        // Decoding once after the whole body is buffered keeps a multi-byte UTF-8 character that
        // straddles two 4096-byte reads intact.
        return buf.toString("UTF-8");
    }
}
