// Part of the stand-in back-end server (stubs/server): the e-book service under /book (the
// product's book server: its REST login and device calls, the library's web pages, book info XML,
// covers and book downloads, zip files holding a PDF made here). State in memory, seeded at start.
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class BookApi {
    static final class Book {
        final String id, name, title;
        final int categoryId, pages;

        Book(String id, String name, String title, int categoryId, int pages) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.categoryId = categoryId;
            this.pages = pages;
        }
    }

    static final int MAX_DEVICES = 2;
    static int port;
    static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    static final Map<String, Book> BOOKS = new LinkedHashMap<>();
    static final Map<String, Store.User> SESSIONS = new HashMap<>();
    static final Map<Integer, List<String>> DEVICES = new HashMap<>();
    /** The book service's own account (not a user of the main service): the one the module's shelf logs in with. */
    static final Store.User SHELF_ACCOUNT = new Store.User();

    static {
        SHELF_ACCOUNT.id = 1;
        SHELF_ACCOUNT.name = "demo_user";
        SHELF_ACCOUNT.password = "PASSWORD_PLACEHOLDER";
        CATEGORIES.put(1, "计算机");
        CATEGORIES.put(2, "英语");
        for (Book b : new Book[] {new Book("1001", "数据结构", "Data Structures", 1, 3),
                new Book("1002", "操作系统", "Operating Systems", 1, 2),
                new Book("1003", "大学英语", "College English", 2, 1)}) {
            BOOKS.put(b.id, b);
        }
    }

    private BookApi() {
    }

    /** Answers a call under /book/. */
    static Object handle(StubServer.Req req) throws IOException {
        String[] p = req.path.substring("/book/".length()).split("/");
        String body = new String(req.raw, StandardCharsets.UTF_8);
        Store.User me = SESSIONS.get(req.session);
        if (p.length == 4 && p[0].equals("api") && p[1].equals("users") && p[3].equals("sessions")) {
            Store.User u = p[2].equals(SHELF_ACCOUNT.name) ? SHELF_ACCOUNT : StubServer.STORE.byName(p[2]);
            if (u == null || !u.password.equals(field(body, "password"))) {
                return Json.obj("state", "401", "message", "用户名或密码错误");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(sid, u);
            return Json.obj("state", "200", "id", String.valueOf(u.id), "sessionId", sid);
        }
        if (p.length >= 4 && p[0].equals("api") && p[1].equals("users")) {
            if (me == null || !p[2].equals(String.valueOf(me.id))) {
                return Json.obj("state", "403", "message", "请先登录");
            }
            List<String> devices = DEVICES.computeIfAbsent(me.id, k -> new ArrayList<>());
            if (p[3].equals("uuid") && p.length == 5) {
                return devices.contains(p[4]) ? Json.obj("state", "200") : Json.obj("state", "404", "message", "设备未绑定");
            }
            String uuid = field(body, "uuid");
            if (!p[3].equals("devices") || uuid.isEmpty()) {
                return null;
            }
            if (!devices.contains(uuid) && devices.size() >= MAX_DEVICES) {
                return Json.obj("state", "500", "message", "绑定的设备已达上限（" + MAX_DEVICES + "台）");
            }
            if (!devices.contains(uuid)) {
                devices.add(uuid);
            }
            return Json.obj("state", "200");
        }
        if (p.length == 4 && p[0].equals("api") && p[1].equals("books") && p[3].equals("files")) {
            Book b = BOOKS.get(p[2]);
            String xml = me == null ? "<value>1</value>" : b == null ? "<value>2</value>"
                    : "<value>0</value><book><bookId>" + b.id + "</bookId><name>" + b.name + "</name><categoryId>"
                    + b.categoryId + "</categoryId><categoryName>" + CATEGORIES.get(b.categoryId)
                    + "</categoryName><smallLogo>http://127.0.0.1:" + port + "/book/covers/" + b.id
                    + ".png</smallLogo><size>" + zip(b).length + "</size></book>";
            return file("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + xml + "</result>");
        }
        Book b = BOOKS.get(p.length == 2 && p[0].equals("covers") ? p[1].replace(".png", "") : req.get(p[0].equals("downloadBook.whtml") ? "bookId" : "id"));
        switch (p[0]) {
            case "covers":
                return b == null ? null : new Store.FileBody("image/png", cover(b));
            case "downloadBook.whtml":
                return b == null || me == null ? null : new Store.FileBody("application/zip", zip(b));
            case "mobile-login-cookie.html":
                return page("登录", "<script>function setContactInfo(s){var o=JSON.parse(s);"
                        + "document.cookie='sessionId='+o.sessionId+';path=/';document.cookie='token='+o.token+';path=/';"
                        + "location.href='mobile-book-classify.html';}window.myObject&&myObject.init();</script>");
            case "mobile-book-classify.html": {
                StringBuilder s = new StringBuilder("<ul>");
                for (Map.Entry<Integer, String> c : CATEGORIES.entrySet()) {
                    s.append("<li><a href=\"mobile-book-list.html?categoryId=").append(c.getKey()).append("\">")
                            .append(c.getValue()).append("</a></li>");
                }
                return page("图书分类", s + "</ul>");
            }
            case "mobile-book-list.html": {
                Store.User u = null;
                for (Store.User x : StubServer.STORE.users) {
                    u = String.valueOf(x.id).equals(req.get("userId")) ? x : u;
                }
                StringBuilder s = new StringBuilder(u == null ? "" : "<p>" + u.nickname + "的书库</p>").append("<ul>");
                for (Book x : BOOKS.values()) {
                    if (req.getInt("categoryId", x.categoryId) == x.categoryId) {
                        s.append("<li><a href=\"mobile-book-detail.html?id=").append(x.id).append("\">")
                                .append(x.name).append("</a></li>");
                    }
                }
                return page("图书列表", s + "</ul>");
            }
            case "mobile-book-detail.html":
                return b == null ? null : page(b.name, "<img src=\"covers/" + b.id + ".png\"><p>" + b.name + "</p><p>"
                        + CATEGORIES.get(b.categoryId) + " · " + b.pages + "页 · " + String.format("%.1f", zip(b).length / 1024.0) + " KB</p>");
            default:
                return null;
        }
    }

    /** A string field of a flat JSON object ("" if absent). */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    static Store.FileBody page(String title, String body) {
        return file("text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }

    static Store.FileBody file(String type, String text) {
        return new Store.FileBody(type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The book's download: a zip holding <id>.pdf. */
    static byte[] zip(Book b) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(b.id + ".pdf"));
            List<String> pages = new ArrayList<>();
            for (int i = 1; i <= b.pages; i++) {
                pages.add(b.title + " - page " + i + " of " + b.pages);
            }
            zip.write(pdf(pages));
        }
        return bytes.toByteArray();
    }

    /** A minimal valid PDF: one A4 page per line of text (ASCII), in Helvetica. */
    static byte[] pdf(List<String> pages) {
        int n = pages.size();
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            String text = "BT /F1 24 Tf 72 760 Td (" + pages.get(i).replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A cover: a plain PNG in the book's own colour. */
    static byte[] cover(Book b) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                img.setRGB(x, y, Color.HSBtoRGB(b.id.hashCode() * 67 % 360 / 360f, 0.6f, y < 20 ? 0.5f : 0.9f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
