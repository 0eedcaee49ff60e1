// Part of the stand-in back-end server (stubs/server): its in-memory state, seeded at start.
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final class FileBody {
        final String type;
        final byte[] bytes;

        FileBody(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class User {
        int id;              // OBS id (userBaseID)
        String lmsId;        // jUserID
        String name, password, role, nickname, face = "", token = "";
        String studentCode = "", professionName = "";
        int score;
        final Set<Integer> friends = new LinkedHashSet<>();
        final List<long[]> visits = new ArrayList<>();   // {visitor id, time ms}
        final Set<Integer> courses = new LinkedHashSet<>();
    }

    /** An LMS course; its videos, documents, notices and homework are rows of field maps. */
    static final class Course {
        int id;
        String name;
        long created;
        final List<Map<String, Object>> videos = new ArrayList<>();
        final List<Map<String, Object>> docs = new ArrayList<>();
        final List<Map<String, Object>> notices = new ArrayList<>();
        final List<Map<String, Object>> tasks = new ArrayList<>();
    }

    static final class PublicCourse {
        int id, collegeId, subjectId, playCount;
        String name, iconUrl = "", dateCreated, avgRatingScore = "0";
        boolean recommended, fine;
    }

    final List<User> users = new ArrayList<>();
    final List<PublicCourse> publicCourses = new ArrayList<>();
    final List<Course> courses = new ArrayList<>();
    final Map<Integer, String> colleges = new HashMap<>();
    final Map<Integer, String> subjects = new HashMap<>();
    final Map<String, FileBody> files = new HashMap<>();
    final Map<String, Integer> actionCounts = new HashMap<>();
    final Map<String, Object> popup;
    int versionNum = 0;
    String versionName = "1.0";
    private int nextId = 1000;

    Store() {
        addUser("student1", "123456", "student", "张同学", "S2014001", "计算机科学与技术");
        addUser("student2", "123456", "student", "李同学", "S2014002", "软件工程");
        addUser("teacher1", "123456", "teacher", "王老师", "T2001001", "计算机科学与技术");
        addUser("guest1", "123456", "guest", "访客", "", "");
        String[] lms = {"高等数学", "大学物理", "程序设计基础"};
        for (int i = 0; i < lms.length; i++) {
            Course c = new Course();
            c.id = 101 + i;
            c.name = lms[i];
            c.created = System.currentTimeMillis() - 86400000L * 30 * (i + 1);
            courses.add(c);
        }
        for (User u : users) {
            if (!u.studentCode.isEmpty()) {
                for (Course c : courses) {
                    u.courses.add(c.id);
                }
            }
        }
        colleges.put(1, "信息学院");
        colleges.put(2, "外国语学院");
        subjects.put(1, "计算机");
        subjects.put(2, "英语");
        String[] names = {"数据结构", "大学英语", "操作系统", "英语口语", "计算机网络", "算法设计"};
        for (int i = 0; i < names.length; i++) {
            PublicCourse c = new PublicCourse();
            c.id = i + 1;
            c.name = names[i];
            c.collegeId = c.subjectId = names[i].contains("英语") ? 2 : 1;
            c.playCount = 10 * (i + 1);
            c.dateCreated = date(System.currentTimeMillis() - 86400000L * (i + 1));
            c.recommended = i % 2 == 0;
            c.fine = i % 3 == 0;
            c.avgRatingScore = String.valueOf(3 + i % 3);
            publicCourses.add(c);
        }
        files.put("app.apk", new FileBody("application/vnd.android.package-archive",
                "stand-in package".getBytes(StandardCharsets.UTF_8)));
        popup = Json.obj("id", "1", "title", "欢迎", "content", "欢迎使用学习吧", "gotoFlag", "0",
                "gotoData", Json.write(Json.obj("id", "1", "imageurl", "", "time", date(System.currentTimeMillis()), "url", "")));
    }

    User addUser(String name, String password, String role, String nickname, String studentCode, String profession) {
        User u = new User();
        u.id = nextId++;
        u.lmsId = String.valueOf(100000 + u.id);   // the app reads it as an int (play records)
        u.name = name;
        u.password = password;
        u.role = role;
        u.nickname = nickname;
        u.studentCode = studentCode;
        u.professionName = profession;
        users.add(u);
        return u;
    }

    User byId(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    User byStudentCode(String code) {
        for (User u : users) {
            if (!code.isEmpty() && u.studentCode.equals(code)) {
                return u;
            }
        }
        return null;
    }

    Course course(int id) {
        for (Course c : courses) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    User byName(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The caller: by the token the app sends along, else by its session cookie. */
    User caller(StubServer.Req req) {
        String token = req.form.containsKey("token") ? req.form.get("token") : req.session;
        for (User u : users) {
            if (!u.token.isEmpty() && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
