// Part of the stand-in back-end server (stubs/server): the social service (home pages, friends,
// friend requests, user search, visits), the message service /msg/* with an inbox per user, the user
// picture upload, system notices, and the MQTT pushes that tell an app to fetch (mosquitto_pub).
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SocialApi {
    private SocialApi() {
    }

    /** Messages waiting for each user id; a fetch returns and empties the caller's. */
    static final Map<Integer, List<Map<String, Object>>> INBOX = new HashMap<>();
    /** Friend requests not yet answered, as "<from>><to>". */
    static final Set<String> REQUESTS = new LinkedHashSet<>();
    static final String TOPIC = "cn/com/obdarix/push/topic/appid/" + appId();
    private static int nextFile = 1;

    static void register() {
        Store s = StubServer.STORE;
        seed(s);
        StubServer.ROUTES.put("getHomePageInfo", req -> {
            Store.User u = s.caller(req);
            if (u == null) {
                return StubServer.mainFail("请先登录");
            }
            List<Object> visitors = new ArrayList<>();
            for (long[] v : u.visits) {
                Store.User who = s.byId(String.valueOf(v[0]));
                visitors.add(Json.obj("jUserID", who.id, "jUserName", who.nickname, "jUserIcon", who.face, "time", v[1]));
            }
            return StubServer.main("Data", Json.obj("jUserID", u.id, "jUserName", u.nickname, "jNoReadLetterCount", 0,
                    "jFriendCount", u.friends.size(), "jNoReadNoticeCount", 0, "jUserIcon", u.face,
                    "jSpeakFavoriteCount", 0, "jUserScore", u.score, "jVisitors", visitors), 1);
        });
        StubServer.ROUTES.put("getFriendListByUserId", req -> {
            Store.User u = s.byId(req.get("userId"));
            List<Store.User> list = new ArrayList<>();
            if (u != null) {
                for (int id : u.friends) {
                    list.add(s.byId(String.valueOf(id)));
                }
            }
            return friends(list, list.size());
        });
        StubServer.ROUTES.put("getFriendListBySameSpecicalty", req -> {
            Store.User me = s.byStudentCode(req.get("studentCode"));
            String type = req.get("findType");
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : s.users) {
                if (me != null && u != me && u.professionName.equals(me.professionName)
                        && (type.equals("1") ? u.role.equals("student") : !type.equals("2") || u.role.equals("teacher"))) {
                    list.add(u);
                }
            }
            return friends(StubServer.page(list, req.getInt("pageIndex", 1), req.getInt("pageSize", 12)), list.size());
        });
        StubServer.ROUTES.put("getFriendListByName", req -> {
            Store.User me = s.caller(req);
            String name = req.get("name");
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : s.users) {
                if (u != me && !name.isEmpty() && (u.nickname.contains(name) || u.name.contains(name))) {
                    list.add(u);
                }
            }
            // this search counts its pages from 0
            return friends(StubServer.page(list, req.getInt("pageIndex", 0) + 1, req.getInt("pageSize", 15)),
                    list.size());
        });
        StubServer.ROUTES.put("getFriendDetailByUserId", req -> {
            Store.User me = s.caller(req);
            Store.User u = s.byId(req.get("friendId"));
            if (u == null) {
                return StubServer.mainFail("用户不存在");
            }
            return StubServer.main("Data", Json.obj("jUserID", u.id, "jUserName", u.nickname, "jUserIcon", u.face,
                    "jPersonIntroduce", u.professionName, "jPersonalScore", u.score,
                    "jAttentionThemeCount", ForumApi.THEMES.stream().filter(t -> t.followers.contains(u.id)).count(), "jFriendCount", u.friends.size(),
                    "jIsFriend", me != null && me.friends.contains(u.id)), 1);
        });
        StubServer.ROUTES.put("addFriendVisitRecord", req -> {
            Store.User me = s.caller(req);
            Store.User u = s.byId(req.get("friendId"));
            if (me == null || u == null || u == me) {
                return StubServer.mainFail("无法记录");
            }
            u.visits.removeIf(v -> v[0] == me.id);
            u.visits.add(0, new long[] {me.id, System.currentTimeMillis()});
            return StubServer.main("Data", null, 0);
        });
        StubServer.ROUTES.put("addFriendRequestInfo", req -> {
            Store.User me = s.caller(req);
            Store.User u = s.byId(req.get("friendId"));
            if (me == null || u == null || u == me || me.friends.contains(u.id)) {
                return StubServer.mainFail("无法添加好友");
            }
            REQUESTS.add(me.id + ">" + u.id);
            deliver(u.id, message(me, u.id, 80, req.get("requestText")));
            return StubServer.main("Data", null, 0);
        });
        StubServer.ROUTES.put("setFriendRelation", req -> {
            Store.User me = s.caller(req);
            Store.User u = s.byId(req.get("friendId"));
            if (me == null || u == null || !REQUESTS.remove(u.id + ">" + me.id)) {
                return StubServer.mainFail("没有该好友请求");
            }
            if (req.get("isPass").equals("true")) {
                me.friends.add(u.id);
                u.friends.add(me.id);
                deliver(u.id, message(me, u.id, 81, ""));
            }
            return StubServer.main("Data", null, 0);
        });
        StubServer.ROUTES.put("deleteFriendRequestInfo", req -> {
            Store.User me = s.caller(req);
            Store.User u = s.byId(req.get("friendId"));
            if (me == null || u == null || !me.friends.remove(u.id)) {
                return StubServer.mainFail("不是好友");
            }
            u.friends.remove(me.id);
            deliver(u.id, message(me, u.id, 83, ""));
            return StubServer.main("Data", null, 0);
        });

        // the message service: a rejected token is HTTP 401
        StubServer.ROUTES.put("sendTextMessage", req -> send(s, req, 20));
        StubServer.ROUTES.put("sendImageFileMessage", req -> send(s, req, 23));
        StubServer.ROUTES.put("sendSoundFileMessage", req -> send(s, req, 21));
        StubServer.ROUTES.put("getNewMessage", req -> {
            Store.User me = s.caller(req);
            if (me == null || !req.get("toUser").equals(String.valueOf(me.id))) {
                return 401;
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : INBOX.getOrDefault(me.id, List.of())) {
                items.add(Json.obj("message", m));
            }
            INBOX.remove(me.id);
            return Json.obj("sucess", true, "Code", "0", "payload", Json.obj("items", items));
        });
        StubServer.ROUTES.put("updatePersonalPhoto", req -> {
            String url = upload(req, "png");
            Store.User me = s.caller(req);
            if (me == null || url == null || !req.get("userBaseID").equals(String.valueOf(me.id))) {
                return 401;
            }
            me.face = url;
            return Json.obj("sucess", true, "Code", "0", "payload", Json.obj("url", url));
        });

        // the back office: a notice to every user's inbox, or a system push (code 1 notice, 4 forced
        // logout, 5 update, 6 forced update) with the other fields as its data
        StubServer.ROUTES.put("pushNotice", req -> {
            String id = String.valueOf(nextFile++);
            for (Store.User u : s.users) {
                INBOX.computeIfAbsent(u.id, k -> new ArrayList<>()).add(notice(id, req.get("title"), req.get("content")));
            }
            push(2, 10, Json.obj());
            return StubServer.main("Data", null, 0);
        });
        // the welcome notice a logged-in user gets until he has a notice
        StubServer.ROUTES.put("welcome", req -> Json.obj("sucess", true, "payload", Json.obj("items",
                List.of(Json.obj("message", notice("welcome", "欢迎", "欢迎使用学习吧"))))));
        StubServer.ROUTES.put("pushSystem", req -> {
            Map<String, Object> data = new HashMap<>(req.form);
            int code = Integer.parseInt(String.valueOf(data.remove("code")));
            push(1, code, data);
            return StubServer.main("Data", null, 0);
        });
    }

    private static void seed(Store s) {
        Store.User teacher = s.byName("teacher1");
        Store.User chen = s.addUser("student3", "123456", "student", "陈同学", "S2014003", "计算机科学与技术");
        chen.friends.add(s.byName("student1").id);
        s.byName("student1").friends.add(chen.id);
        // the teacher is every student's friend
        for (Store.User u : s.users) {
            if (u.role.equals("student")) {
                u.friends.add(teacher.id);
                teacher.friends.add(u.id);
            }
        }
    }

    private static Map<String, Object> friends(List<Store.User> list, int total) {
        List<Object> data = new ArrayList<>();
        for (Store.User u : list) {
            data.add(Json.obj("jUserID", u.id, "jUserBaseID", u.id, "jUserName", u.nickname, "jUserIcon", u.face));
        }
        return StubServer.main("Data", data, total);
    }

    /** A message of a user to another, with the fields the app's fetch reads. */
    static Map<String, Object> message(Store.User from, int to, int code, String content) {
        return Json.obj("type", 2, "code", code, "fromUser", String.valueOf(from.id), "fromUserName", from.nickname,
                "fromUserSmallFace", from.face, "toUser", String.valueOf(to), "status", "1",
                "postTime", String.valueOf(System.currentTimeMillis()), "content", content);
    }

    /** A system notice (type 1, code 20). */
    static Map<String, Object> notice(String id, String title, String content) {
        String now = Store.date(System.currentTimeMillis());
        return Json.obj("type", 1, "code", 20, "MsgId", id, "MsgTitle", title, "MsgContent", content,
                "MsgBeginTime", now, "MsgEndTime", "", "MsgSource", "教务处", "CreateDate", now, "CreateMan", "admin",
                "CreateSendName", "教务处", "MsgStatus", "1", "postTime", String.valueOf(System.currentTimeMillis()));
    }

    /** A text (20), image (23) or voice (21) message from the caller, stored in the receiver's inbox. */
    private static Object send(Store s, StubServer.Req req, int code) throws Exception {
        String url = code == 20 ? "" : upload(req, code == 23 ? "png" : "aac");
        Store.User me = s.caller(req);
        Store.User to = s.byId(req.get("toUser"));
        if (me == null || !req.get("fromUser").equals(String.valueOf(me.id))) {
            return 401;
        }
        if (to == null || url == null) {
            return Json.obj("sucess", false, "Code", "1", "message", to == null ? "没有该用户" : "没有文件");
        }
        Map<String, Object> m = message(me, to.id, code, code == 20 ? req.get("content") : "");
        if (code != 20) {
            m.put("url", url);
        }
        if (code == 23) {
            m.put("smallurl", url);
        }
        if (code == 21) {
            m.put("length", req.getInt("soundLength", 1));
        }
        deliver(to.id, m);
        return Json.obj("sucess", true, "Code", "0", "message", "", "payload", Json.obj("id", req.get("id")));
    }

    /** Stores the message in the user's inbox and pushes "go fetch" (type 2, code 10). */
    static void deliver(int userId, Map<String, Object> m) throws Exception {
        INBOX.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
        push(2, 10, Json.obj());
    }

    /** Publishes {"v":2,"t":"","p":{type, code, data}} on the app id topic that every app subscribes. */
    static void push(int type, int code, Map<String, Object> data) throws Exception {
        String payload = Json.write(Json.obj("v", 2, "t", "", "p", Json.obj("type", type, "code", code, "data", data)));
        Process p = new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-p", "1883", "-t", TOPIC, "-m", payload)
                .inheritIO().start();
        p.waitFor();
    }

    /** Reads a multipart body into the form; keeps its file as /files/<name> and returns that URL (null if none). */
    static String upload(StubServer.Req req, String ext) {
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        if (!body.startsWith("--")) {
            return null;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        String url = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (part.substring(0, split).contains("filename=")) {
                String file = "msg" + nextFile++ + "." + ext;
                StubServer.STORE.files.put(file, new Store.FileBody(ext.equals("png") ? "image/png" : "audio/mpeg",
                        value.getBytes(StandardCharsets.ISO_8859_1)));
                url = "http://127.0.0.1:8080/files/" + file;
            } else {
                req.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return url;
    }

    /** The app's mqtt_appid setting (src/main/res/values/settings.xml). */
    private static String appId() {
        try {
            Matcher m = Pattern.compile("name=\"mqtt_appid\">(\\d+)<").matcher(
                    Files.readString(new File("src/main/res/values/settings.xml").toPath()));
            return m.find() ? m.group(1) : "1";
        } catch (Exception e) {
            return "1";
        }
    }
}
