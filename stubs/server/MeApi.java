// Part of the stand-in back-end server (stubs/server): the "me" and "find" tabs and the "more"
// screens (check-in, scores, education notices, exam results and credit hours, activities, slide
// pictures, feedback, study courses) and their seed data.
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class MeApi {
    private MeApi() {
    }

    /** Days each user checked in, by user id. */
    static final Map<Integer, TreeSet<LocalDate>> checkIns = new HashMap<>();
    /** Score items (login, downVideo, checkIn, ...) by user id. */
    static final Map<Integer, Map<String, Integer>> scores = new HashMap<>();
    /** Education notices: jNoticeID, jNoticeName, jNoticeDateTime, jNoticeContent, jNoticePDF; read ids by user. */
    static final List<Map<String, Object>> notices = new ArrayList<>();
    static final Map<Integer, List<Object>> noticesRead = new HashMap<>();
    /** Exam result per course: {course id, status (2 = passed), credit hours, grade}. */
    static final Map<Integer, Object[]> results = new LinkedHashMap<>();
    static final List<Map<String, Object>> acties = new ArrayList<>();
    static final List<String> slides = new ArrayList<>();
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Study courses: id, name, videos, docs. */
    static final List<Map<String, Object>> study = new ArrayList<>();

    static void register() {
        Store s = StubServer.STORE;
        seed(s);
        StubServer.ROUTES.put("getCheckInFlag", req -> withCaller(s, req, u -> StubServer.main("Data",
                Json.obj("checkInFlag", days(u).contains(LocalDate.now()) ? 1 : 0), 1)));
        StubServer.ROUTES.put("getCheckInDay", req -> withCaller(s, req, u -> {
            int run = 0;
            for (LocalDate d = LocalDate.now(); days(u).contains(d); d = d.minusDays(1)) {
                run++;
            }
            return StubServer.main("Data", Json.obj("totalDay", days(u).size(), "checkDay", run), 1);
        }));
        // performs the check-in, once a day
        StubServer.ROUTES.put("getCheckInCount", req -> withCaller(s, req, u -> {
            if (!days(u).add(LocalDate.now())) {
                return StubServer.mainFail("今天已经签到过了");
            }
            addScore(u, "checkIn", 10);
            return StubServer.main("Data", null, 0);
        }));
        StubServer.ROUTES.put("getUserScoreList", req -> {
            Store.User u = s.byId(req.get("baseUserId"));
            if (u == null) {
                return StubServer.mainFail("用户不存在");
            }
            return StubServer.main("Data", Json.obj("score", u.score, "items", new LinkedHashMap<>(items(u))), 1);
        });
        StubServer.ROUTES.put("addPersonalUserScore", req -> {
            Store.User u = s.byId(req.get("baseUserId"));
            if (u == null) {
                return StubServer.mainFail("用户不存在");
            }
            String key = req.get("typeKey");
            addScore(u, key.equals("downloadVideo") ? "downVideo" : key.equals("downloadDocument") ? "downDoc" : key,
                    req.getInt("value", 0));
            return StubServer.main("Data", null, 0);
        });
        StubServer.ROUTES.put("getEducationNoticeList", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            if (u == null) {
                return StubServer.mainFail("学号不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : notices) {
                rows.add(notice(u, n));
            }
            return StubServer.main("Data", StubServer.page(rows, req.getInt("pageIndex", 1), req.getInt("pageSize", 10)), rows.size());
        });
        StubServer.ROUTES.put("getEducationNoticeItemDetail", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            for (Map<String, Object> n : notices) {
                if (u != null && String.valueOf(n.get("jNoticeID")).equals(req.get("noticeId"))) {
                    Map<String, Object> row = notice(u, n);
                    noticesRead.computeIfAbsent(u.id, k -> new ArrayList<>()).add(n.get("jNoticeID"));
                    return StubServer.main("Data", List.of(row), 1);
                }
            }
            return StubServer.mainFail("通知不存在");
        });
        StubServer.ROUTES.put("getCourseExamResultInfo", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            if (u == null) {
                return StubServer.mainFail("学号不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (Store.Course c : s.courses) {
                Object[] r = results.get(c.id);
                if (u.courses.contains(c.id) && r != null) {
                    rows.add(Json.obj("UPBUILDCOURSENAME", c.name, "COURSESTATUS", r[0], "CREDITHOUR", r[1],
                            "SHOWFINALGRADE", r[2]));
                }
            }
            return StubServer.main("Data", rows, rows.size());
        });
        StubServer.ROUTES.put("getCourseSumcredithour", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            if (u == null) {
                return StubServer.mainFail("学号不存在");
            }
            int sum = 0;
            int done = 0;
            for (Store.Course c : s.courses) {
                Object[] r = results.get(c.id);
                if (u.courses.contains(c.id) && r != null) {
                    sum += (Integer) r[1];
                    done += (Integer) r[0] == 2 ? (Integer) r[1] : 0;
                }
            }
            return StubServer.main("Data", List.of(Json.obj("SUMCREDITHOUR", sum, "FINISHCREDIT", done)), 1);
        });
        StubServer.ROUTES.put("retriveActies", req -> StubServer.obs(acties));
        StubServer.ROUTES.put("getSlidePictures", req -> {
            List<Object> rows = new ArrayList<>();
            for (String url : slides) {
                rows.add(Json.obj("imageurl", url));
            }
            return StubServer.obs(rows);
        });
        StubServer.ROUTES.put("AddUserFeedback", req -> withCaller(s, req, u -> {
            if (req.get("content").isEmpty()) {
                return StubServer.mainFail("内容不能为空");
            }
            feedback.add(Json.obj("user", u.id, "content", req.get("content"), "email", req.get("replyEmail")));
            return StubServer.main("Data", null, feedback.size());
        }));
        StubServer.ROUTES.put("getStudyCourseList", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : study) {
                rows.add(Json.obj("id", c.get("id"), "rownum", rows.size() + 1, "name", c.get("name"),
                        "CourseCraeteDate", c.get("date"), "CourseSelectDate", c.get("date"),
                        "videoCount", ((List<?>) c.get("videos")).size(), "docCount", ((List<?>) c.get("docs")).size()));
            }
            return StubServer.main("data", Json.obj("courses", rows), rows.size());
        });
        StubServer.ROUTES.put("getStudyCourseVideoList", req -> {
            List<Object> videos = rows(req, "videos");
            List<Object> page = StubServer.page(videos, req.getInt("pageIndex", 1), req.getInt("pageSize", 10));
            return StubServer.main("data", Json.obj("course", Json.obj("videos", page)), videos.size());
        });
        StubServer.ROUTES.put("getStudyCourseDocPDFList", req -> {
            List<Object> docs = rows(req, "docs");
            return StubServer.main("data", Json.obj("course", Json.obj("docs", docs)), docs.size());
        });
    }

    private static Map<String, Object> notice(Store.User u, Map<String, Object> n) {
        Map<String, Object> row = new LinkedHashMap<>(n);
        row.put("jIsReaded", noticesRead.getOrDefault(u.id, List.of()).contains(n.get("jNoticeID")) ? 1 : 0);
        return row;
    }

    private static List<Object> rows(StubServer.Req req, String kind) {
        for (Map<String, Object> c : study) {
            if (String.valueOf(c.get("id")).equals(req.get("courseId"))) {
                return new ArrayList<>((List<?>) c.get(kind));
            }
        }
        return new ArrayList<>();
    }

    interface UserReply {
        Object reply(Store.User u) throws Exception;
    }

    private static Object withCaller(Store s, StubServer.Req req, UserReply f) throws Exception {
        Store.User u = s.caller(req);
        return u == null ? StubServer.mainFail("请先登录") : f.reply(u);
    }

    private static TreeSet<LocalDate> days(Store.User u) {
        return checkIns.computeIfAbsent(u.id, k -> new TreeSet<>());
    }

    private static Map<String, Integer> items(Store.User u) {
        Map<String, Integer> m = scores.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        for (String k : new String[] {"login", "downDoc", "lookVideo", "downVideo", "homework", "speak", "sendMsg",
                "topic", "checkIn", "activeScore"}) {
            m.putIfAbsent(k, 0);
        }
        return m;
    }

    private static void addScore(Store.User u, String key, int value) {
        items(u).merge(key, value, Integer::sum);
        u.score += value;
    }

    private static void seed(Store s) {
        String base = "http://127.0.0.1:8080/files/";
        long day = 86400000L;
        for (int i = 1; i <= 3; i++) {
            String pdf = "notice" + i + ".pdf";
            s.files.put(pdf, new Store.FileBody("application/pdf", pdf("notice " + i)));
            notices.add(Json.obj("jNoticeID", i, "jNoticeName", "教务通知" + i, "jNoticeDateTime",
                    Store.date(System.currentTimeMillis() - day * i), "jNoticeContent", "第" + i + "条教务通知的内容。",
                    "jNoticePDF", i == 1 ? List.of(base + pdf) : List.of()));
        }
        Object[][] r = {{2, 4, "90"}, {2, 3, "85"}, {1, 2, ""}};
        for (int i = 0; i < s.courses.size() && i < r.length; i++) {
            results.put(s.courses.get(i).id, r[i]);
        }
        for (int i = 1; i <= 3; i++) {
            s.files.put("act" + i + ".png", new Store.FileBody("image/png", CourseApi.pngOf("act" + i)));
            acties.add(Json.obj("id", i, "time", Store.date(System.currentTimeMillis() - day * i),
                    "imageurl", base + "act" + i + ".png", "url", base + "act" + i + ".html"));
            slides.add(base + "act" + i + ".png");
        }
        s.files.put("slide4.png", new Store.FileBody("image/png", CourseApi.pngOf("slide4")));
        slides.add(base + "slide4.png");   // the banner pager has four pages
        String[][] courses = {{"201", "计算机应用基础"}, {"202", "大学英语B"}};
        for (String[] c : courses) {
            List<Object> videos = new ArrayList<>();
            List<Object> docs = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                String name = "study" + c[0] + "-" + i + ".mp4";
                s.files.put(name, new Store.FileBody("video/mp4", new byte[200_000]));
                videos.add(Json.obj("rownum", i, "id", Integer.parseInt(c[0]) * 100 + i, "name", c[1] + " 第" + i + "讲",
                        "videoUrl", base + name, "VideoSize", 200_000, "VideoTime", 600, "VideoStudyStatus", 0,
                        "VideoUploadDate", Store.date(System.currentTimeMillis() - day * i), "VideoCreateDate",
                        Store.date(System.currentTimeMillis() - day * i), "VideoAuthorID", 1003, "VideoAuthorName", "王老师",
                        "VideoPicUrl", ""));
            }
            for (int i = 1; i <= 2; i++) {
                String name = "study" + c[0] + "-" + i + ".pdf";
                s.files.put(name, new Store.FileBody("application/pdf", pdf(c[1] + " " + i)));
                docs.add(Json.obj("id", Integer.parseInt(c[0]) * 100 + 50 + i, "name", c[1] + " 讲义" + i,
                        "DocContent", "讲义" + i, "docUrl", base + name, "DocStudyStatus", 0,
                        "DocDate", Store.date(System.currentTimeMillis() - day * i), "DocAuthorID", 1003, "DocAuthor", "王老师"));
            }
            study.add(Json.obj("id", Integer.parseInt(c[0]), "name", c[1], "date", Store.date(System.currentTimeMillis() - day * 60),
                    "videos", videos, "docs", docs));
        }
    }

    /** A one-page PDF, made by code. */
    static byte[] pdf(String title) {
        return BookApi.pdf(List.of(title.replaceAll("[^ -~]", "?")));
    }
}
