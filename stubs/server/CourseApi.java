// Part of the stand-in back-end server (stubs/server): the LMS course service (courses a student
// has chosen, their videos, documents, notices and homework, study status and study time) and the
// public-course pages (detail, comments, rating, colleges and subjects, hot courses).
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourseApi {
    /** Per student: study status by file id ("<studentCode>/<fileId>"). */
    static final Map<String, Integer> STATUS = new HashMap<>();
    /** Per student and course: study seconds sent with AddOBUserCourseTotalTime. */
    static final Map<String, Integer> STUDY_TIME = new HashMap<>();
    /** Per student and homework ("<studentCode>/<taskId>"): answers, state, submits, server's score. */
    static final Map<String, Map<String, Object>> WORK = new HashMap<>();
    /** Each homework's question tree (exam beans' field names). */
    static final Map<Integer, Map<String, Object>> EXAMS = new HashMap<>();
    static final Map<Integer, List<Map<String, Object>>> PUBLIC_VIDEOS = new HashMap<>();
    static final Map<Integer, List<Map<String, Object>>> COMMENTS = new HashMap<>();
    static final Map<Integer, Map<String, Float>> RATINGS = new HashMap<>();
    static final int ALLOWED_SUBMITS = 3;
    private static int nextId = 1;

    private CourseApi() {
    }

    static String url(String file) {
        return "http://127.0.0.1:" + BookApi.port + "/files/" + file;
    }

    private static int add(List<Map<String, Object>> rows, Object... kv) {
        rows.add(Json.obj(kv));
        return nextId++;
    }

    static void seed(Store s) {
        String day = Store.date(System.currentTimeMillis() - 86400000L);
        for (Store.PublicCourse c : s.publicCourses) {
            s.files.put("pub" + c.id + ".png", new Store.FileBody("image/png", pngOf("pub" + c.id)));
            c.iconUrl = url("pub" + c.id + ".png");
        }
        for (Store.Course c : s.courses) {
            boolean big = c.id == s.courses.get(0).id;
            for (int k = 1; k <= (big ? 12 : 2); k++) {
                String file = "c" + c.id + "v" + k + ".mp4";
                byte[] video = ("stand-in video " + file + "\n").repeat(100).getBytes(StandardCharsets.UTF_8);
                s.files.put(file, new Store.FileBody("video/mp4", video));
                add(c.videos, "rownum", k, "VideoID", nextId, "VideoName", c.name + " 第" + k + "讲", "VideoUrl", url(file),
                        "VideoSize", video.length / 1024 + 1, "VideoTime", 600, "VideoStudyStatus", 0, "VideoUploadDate", day,
                        "VideoCreateDate", day, "VideoAuthorID", 1, "VideoAuthorName", "王老师", "VideoPicUrl", "");
            }
            for (int k = 1; k <= 2; k++) {
                String file = "c" + c.id + "d" + k + ".pdf";
                s.files.put(file, new Store.FileBody("application/pdf", BookApi.pdf(Arrays.asList(
                        "Course " + c.id + " handout " + k + " - page 1", "page 2", "page 3"))));
                add(c.docs, "DocID", nextId, "DocTitle", c.name + "讲义" + k, "DocContent", "讲义", "DocFileUrl", url(file),
                        "DocStudyStatus", 0, "DocDate", day, "DocAuthorID", 1, "DocAuthor", "王老师");
            }
            for (int k = 1; k <= (big ? 17 : 2); k++) {
                String file = k == 1 ? "c" + c.id + "n1.pdf" : k == 2 ? "c" + c.id + "n2.png" : "";
                if (k == 1) {
                    s.files.put(file, new Store.FileBody("application/pdf", BookApi.pdf(Arrays.asList("Notice " + c.id))));
                } else if (k == 2) {
                    s.files.put(file, new Store.FileBody("image/png", pngOf(file)));
                }
                add(c.notices, "NoticeID", nextId, "NoticeTitle", "通知" + k, "NoticeContent", c.name + "第" + k + "号通知",
                        "NoticeFileUrl", file.isEmpty() ? "" : url(file), "NoticeDate", Store.date(System.currentTimeMillis() - 3600000L * k),
                        "NoticeAuthor", "王老师", "NoticeAuthorID", 1, "NoticeStudyStatus", 0);
            }
            EXAMS.put(nextId, exam("hw" + nextId));
            add(c.tasks, "ExamTaskID", nextId, "ExamTaskName", c.name + "作业1", "ExamTaskTopNum", "100",
                    "ExamTaskStudyStatus", 0, "startdate", day, "enddate", Store.date(System.currentTimeMillis() + 86400000L * 7));
        }
        for (Store.PublicCourse p : s.publicCourses) {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int k = 1; k <= 3; k++) {
                String file = "p" + p.id + "v" + k + ".mp4";
                s.files.put(file, new Store.FileBody("video/mp4", ("public video " + file).getBytes(StandardCharsets.UTF_8)));
                videos.add(Json.obj("id", p.id * 100 + k, "name", p.name + " 第" + k + "节", "videoUrl", url(file), "VideoSize", 1));
            }
            PUBLIC_VIDEOS.put(p.id, videos);
            COMMENTS.put(p.id, new ArrayList<>());
            RATINGS.put(p.id, new LinkedHashMap<>());
        }
    }

    static byte[] pngOf(String name) {
        try {
            return BookApi.cover(new BookApi.Book(name, name, name, 0, 0));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A homework: a single choice (40), a multiple choice (40, two right picks) and a text question (20). */
    static Map<String, Object> exam(String id) {
        Map<String, Object> single = item(id + "q1", "SingleChoice", "R1", 40, Arrays.asList(1), Json.obj(
                "mQestionContents", Arrays.asList(Json.obj("mContent", "1 + 1 = ?")),
                "mObChoiceInteractions", Arrays.asList(choices("R1", "1", "2", "3"))));
        Map<String, Object> multiple = item(id + "q2", "MultipleChoice", "R2", 40, Arrays.asList(0, 2), Json.obj(
                "mQestionContents", Arrays.asList(Json.obj("mContent", "Which are even?")),
                "mObChoiceInteractions", Arrays.asList(choices("R2", "2", "3", "4"))));
        Map<String, Object> text = item(id + "q3", "ExtendedText", "R3", 20, Collections.emptyList(), Json.obj(
                "mQestionContents", Arrays.asList(Json.obj("mContent", "Explain a limit.")),
                "mInteractions", Arrays.asList(Json.obj("mResponseIdentifier", "R3"))));
        return Json.obj("mIdentifier", id, "mTitle", "作业", "mQuestionParts", Arrays.asList(Json.obj("mSections", Arrays.asList(
                Json.obj("mIdentifier", "s1", "mTitle", "单选题", "mObAssessmentItems", Arrays.asList(single)),
                Json.obj("mIdentifier", "s2", "mTitle", "多选题", "mObAssessmentItems", Arrays.asList(multiple)),
                Json.obj("mIdentifier", "s3", "mTitle", "问答题", "mObAssessmentItems", Arrays.asList(text))))));
    }

    private static Map<String, Object> choices(String response, String... names) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(Json.obj("mIdentifier", i, "mNameP", names[i]));
        }
        return Json.obj("mResponseIdentifier", response, "mMaxChoice", 1, "mSimpleChoices", list);
    }

    private static Map<String, Object> item(String id, String template, String response, int points, List<Integer> right,
                                            Map<String, Object> body) {
        List<Object> correct = new ArrayList<>();
        for (int r : right) {
            correct.add(Json.obj("mValue", r));
        }
        return Json.obj("mID", id, "mTitle", id, "mResponseDeclareations", Arrays.asList(Json.obj("mIdentifier", response,
                        "mObMappings", Arrays.asList(Json.obj("mLowerBound", 0, "mUpperBound", points, "mapEntries", new ArrayList<>())),
                        "mResponses", correct)), "mObOutComeDeclarations", new ArrayList<>(),
                "mIObItemBodies", Arrays.asList(body), "mResponseProcessings", Arrays.asList(Json.obj("mTemplate", template)));
    }

    /**
     * The server's score of an answer report: per response, a pick that is not right gives the lower bound,
     * all right the upper bound (half when fewer or more than the right ones); text answers wait for a teacher.
     */
    @SuppressWarnings("unchecked")
    static double score(Map<String, Object> exam, Map<String, Object> answer) {
        Map<String, Map<String, Object>> declarations = new HashMap<>();
        collect(exam, declarations);
        double total = 0;
        for (Object result : list(answer.get("mItemResults"))) {
            for (Object session : list(((Map<String, Object>) result).get("mItemResults"))) {
                for (Object v : list(((Map<String, Object>) session).get("mResponseVariables"))) {
                    Map<String, Object> variable = (Map<String, Object>) v;
                    Map<String, Object> d = declarations.get(variable.get("mIdentifier"));
                    List<Object> right = new ArrayList<>();
                    for (Object r : list(d == null ? null : d.get("mResponses"))) {
                        right.add(String.valueOf(((Number) ((Map<String, Object>) r).get("mValue")).intValue()));
                    }
                    List<Object> picks = new ArrayList<>();
                    for (Object p : list(variable.get("mValues"))) {
                        picks.add(((Map<String, Object>) p).get("mValue"));
                    }
                    if (right.isEmpty() || picks.isEmpty()) {
                        continue;
                    }
                    Map<String, Object> mapping = (Map<String, Object>) list(d.get("mObMappings")).get(0);
                    double upper = ((Number) mapping.get("mUpperBound")).doubleValue();
                    total += !right.containsAll(picks) ? ((Number) mapping.get("mLowerBound")).doubleValue()
                            : picks.size() == right.size() ? upper : upper / 2;
                }
            }
        }
        return total;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Object node, Map<String, Map<String, Object>> declarations) {
        if (node instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) node;
            if (m.containsKey("mResponses")) {
                declarations.put((String) m.get("mIdentifier"), m);
            }
            m.values().forEach(v -> collect(v, declarations));
        } else if (node instanceof List) {
            ((List<Object>) node).forEach(v -> collect(v, declarations));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : Collections.emptyList();
    }

    /** A small JSON reader for the answers the app posts: maps, lists, strings, numbers (Double), booleans, null. */
    static Object parse(String json) {
        int[] at = {0};
        return value(json, at);
    }

    private static Object value(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ',') {
                    at[0]++;
                }
                if (s.charAt(at[0]) == (c == '{' ? '}' : ']')) {
                    at[0]++;
                    return c == '{' ? map : list;
                }
                if (c == '[') {
                    list.add(value(s, at));
                } else {
                    String key = (String) value(s, at);
                    at[0] = s.indexOf(':', at[0]) + 1;
                    map.put(key, value(s, at));
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char d = s.charAt(at[0]);
                if (d == '\\') {
                    d = s.charAt(++at[0]);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else {
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                    }
                }
                b.append(d);
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : Double.valueOf(word);
    }

    /** The rows with this student's study status in statusKey. */
    private static List<Object> rows(List<Map<String, Object>> rows, String code, String idKey, String statusKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> r = new LinkedHashMap<>(row);
            r.put(statusKey, STATUS.getOrDefault(code + "/" + row.get(idKey), 0));
            out.add(r);
        }
        return out;
    }

    private static int unread(List<Map<String, Object>> rows, String code, String idKey) {
        int n = 0;
        for (Map<String, Object> row : rows) {
            n += STATUS.containsKey(code + "/" + row.get(idKey)) ? 0 : 1;
        }
        return n;
    }

    private static Map<String, Object> work(String code, int taskId) {
        return WORK.computeIfAbsent(code + "/" + taskId, k -> Json.obj("state", 1, "submits", 0, "point", "0"));
    }

    /** A homework row: status 1 new, 4 saved, 6 submitted, 5 no submits left; counts submitted, allowed. */
    private static Map<String, Object> task(Map<String, Object> row, String code, Store.Course c, boolean byId) {
        Map<String, Object> w = work(code, (Integer) row.get("ExamTaskID"));
        String p = byId ? "j" : "";
        return Json.obj(p + "CourseID", c.id, p + "ExamTaskID", row.get("ExamTaskID"),
                p + "ExamTaskTopNum", byId ? row.get("ExamTaskName") : row.get("ExamTaskTopNum"),
                byId ? "jExamTaskTopNum1" : "ExamTaskName", byId ? row.get("ExamTaskTopNum") : row.get("ExamTaskName"),
                p + "ExamTaskStudyStatus", STATUS.getOrDefault(code + "/" + row.get("ExamTaskID"), 0),
                p + "ExamTaskStatus", w.get("state"), p + "ExamTaskAnswerTotalCount", w.get("submits"),
                p + "ExamTaskAnsweredCount", ALLOWED_SUBMITS, p + "ExamTaskTotalPoint", w.get("point"),
                byId ? "JExamTaskStartDate" : "startdate", row.get("startdate"),
                byId ? "jExamTaskEndDate" : "enddate", row.get("enddate"));
    }

    static void register() {
        Store s = StubServer.STORE;
        seed(s);
        StubServer.ROUTES.put("getCourseList", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            if (u == null) {
                return StubServer.mainFail("学号不存在");
            }
            String code = u.studentCode;
            List<Object> rows = new ArrayList<>();
            for (Store.Course c : s.courses) {
                if (u.courses.contains(c.id)) {
                    int newTasks = 0;
                    for (Map<String, Object> t : c.tasks) {
                        newTasks += (Integer) work(code, (Integer) t.get("ExamTaskID")).get("state") == 1 ? 1 : 0;
                    }
                    rows.add(Json.obj("rownum", rows.size() + 1, "CourseID", c.id, "CourseName", c.name,
                            "CourseCraeteDate", Store.date(c.created), "CourseSelectDate", Store.date(c.created),
                            "VideoCount", c.videos.size(), "PDFCount", c.docs.size(), "ExamTaskCount", c.tasks.size(),
                            "NoticeCount", c.notices.size(), "NewVideoCount", unread(c.videos, code, "VideoID"),
                            "NewPDFCount", unread(c.docs, code, "DocID"), "NewExamTaskCount", newTasks,
                            "NewNoticeCount", unread(c.notices, code, "NoticeID")));
                }
            }
            return StubServer.main("Data", rows, rows.size());
        });
        StubServer.ROUTES.put("getCourseVideoList", req -> list(s, req, "videos", "pageIndex"));
        StubServer.ROUTES.put("getCourseDocPDFList", req -> list(s, req, "docs", "pageIndex"));
        StubServer.ROUTES.put("getCourseNoticePDFList", req -> list(s, req, "notices", "startIndex"));
        StubServer.ROUTES.put("getCourseExamTaskList", req -> list(s, req, "tasks", "pageIndex"));
        StubServer.ROUTES.put("getCourseExamTaskByID", req -> {
            Store.Course c = s.course(req.getInt("courseId", 0));
            for (Map<String, Object> row : c == null ? Collections.<Map<String, Object>>emptyList() : c.tasks) {
                if (row.get("ExamTaskID").equals(req.getInt("examTaskId", 0))) {
                    return StubServer.main("Data", Arrays.asList(task(row, req.get("studentCode"), c, true)), 1);
                }
            }
            return StubServer.mainFail("作业不存在");
        });
        StubServer.ROUTES.put("getCourseExamTaskItem", req -> {
            int id = req.getInt("examTaskId", 0);
            if (!EXAMS.containsKey(id)) {
                return StubServer.mainFail("作业不存在");
            }
            Object answers = work(req.get("studentCode"), id).get("answers");
            return StubServer.main("Data", Json.obj("homeworkId", String.valueOf(id), "exam", EXAMS.get(id),
                    "answer", answers == null ? null : parse((String) answers)), 1);
        });
        StubServer.ROUTES.put("saveUnFinishExamTaskResult", req -> saveOrSubmit(req, false));
        StubServer.ROUTES.put("submitObjectiveExamResult", req -> saveOrSubmit(req, true));
        StubServer.ROUTES.put("setCoursewareStudyStatus", req -> {
            STATUS.merge(req.get("studentCode") + "/" + req.get("fileId"), req.getInt("status", 1), Math::max);
            return StubServer.main("Data", null, 0);
        });
        StubServer.ROUTES.put("AddOBUserCourseTotalTime", req -> {
            int seconds = STUDY_TIME.merge(req.get("meStudentCode") + "/" + req.get("courseId"), req.getInt("points", 0), Integer::sum);
            return StubServer.main("Data", Json.obj("total", seconds), 1);
        });
        // the back office: a student's study seconds in a course
        StubServer.ROUTES.put("courseStudyTime", req -> StubServer.main("Data",
                Json.obj("total", STUDY_TIME.getOrDefault(req.get("studentCode") + "/" + req.get("courseId"), 0)), 1));

        StubServer.ROUTES.put("retriveColsAndSubjects", req -> {
            List<Object> cols = new ArrayList<>();
            List<Object> subs = new ArrayList<>();
            s.colleges.forEach((id, name) -> cols.add(Json.obj("id", id, "name", name)));
            s.subjects.forEach((id, name) -> subs.add(Json.obj("id", id, "name", name)));
            return StubServer.main("data", Json.obj("colleges", cols, "subjects", subs), cols.size() + subs.size());
        });
        StubServer.ROUTES.put("retrivePublicHotCourses", req -> {
            List<Store.PublicCourse> hot = new ArrayList<>(s.publicCourses);
            hot.sort((a, b) -> b.playCount - a.playCount);
            List<Object> rows = new ArrayList<>();
            for (Store.PublicCourse c : hot.subList(0, Math.min(5, hot.size()))) {
                rows.add(Json.obj("id", c.id, "name", c.name, "collegeName", s.colleges.get(c.collegeId),
                        "subjectName", s.subjects.get(c.subjectId), "iconUrl", c.iconUrl));
            }
            return StubServer.main("data", Json.obj("courses", rows), rows.size());
        });
        StubServer.ROUTES.put("addCourseViewCount", req -> {
            Store.PublicCourse c = publicCourse(s, req);
            if (c != null) {
                c.playCount++;
            }
            return StubServer.main("data", null, 0);
        });
        StubServer.ROUTES.put("showCourse", req -> {
            Store.PublicCourse c = publicCourse(s, req);
            if (c == null) {
                return StubServer.mainFail("课程不存在");
            }
            Store.User me = s.caller(req);
            Map<String, Float> ratings = RATINGS.get(c.id);
            List<Map<String, Object>> videos = PUBLIC_VIDEOS.get(c.id);
            return StubServer.main("data", Json.obj("course", Json.obj("id", c.id, "name", c.name,
                    "description", c.name + "课程简介", "collegeName", s.colleges.get(c.collegeId),
                    "subjectName", s.subjects.get(c.subjectId), "major", s.subjects.get(c.subjectId) + "专业",
                    "playingCount", c.playCount, "commentCount", COMMENTS.get(c.id).size(), "size", videos.size(),
                    "videoCount", videos.size(), "ratingStatus", me != null && ratings.containsKey(me.name) ? 1 : 0,
                    "avgRatingScore", c.avgRatingScore, "availableVideoCount", videos.size(), "videos", videos)), 1);
        });
        StubServer.ROUTES.put("getCourseComments", req -> {
            Store.PublicCourse c = publicCourse(s, req);
            List<Map<String, Object>> all = c == null ? new ArrayList<>() : COMMENTS.get(c.id);
            return StubServer.main("data", Json.obj("totalCount", all.size(), "comments",
                    StubServer.page(all, req.getInt("pageNo", 1), req.getInt("pageSize", 10))), all.size());
        });
        StubServer.ROUTES.put("addCommentForCourse", req -> {
            Store.PublicCourse c = publicCourse(s, req);
            Store.User me = s.caller(req);
            if (c == null || me == null || req.get("text").trim().isEmpty()) {
                return StubServer.mainFail("评论失败");
            }
            COMMENTS.get(c.id).add(0, Json.obj("id", COMMENTS.get(c.id).size() + 1, "content", req.get("text"),
                    "dateCreated", Store.date(System.currentTimeMillis()), "user", Json.obj("id", me.id, "username", me.nickname)));
            return StubServer.main("data", null, 0);
        });
        StubServer.ROUTES.put("rankCourse", req -> {
            Store.PublicCourse c = publicCourse(s, req);
            Store.User me = s.caller(req);
            if (c == null || me == null) {
                return StubServer.mainFail("评分失败");
            }
            Map<String, Float> ratings = RATINGS.get(c.id);
            ratings.put(me.name, Float.parseFloat(req.get("rating")));
            double sum = 0;
            for (float r : ratings.values()) {
                sum += r;
            }
            c.avgRatingScore = String.valueOf(Math.round(sum / ratings.size()));
            return StubServer.main("data", null, 0);
        });
    }

    private static Store.PublicCourse publicCourse(Store s, StubServer.Req req) {
        for (Store.PublicCourse c : s.publicCourses) {
            if (c.id == req.getInt("courseId", 0)) {
                return c;
            }
        }
        return null;
    }

    /** One page of a course's videos, documents, notices or homework, for the student who asks. */
    private static Object list(Store s, StubServer.Req req, String kind, String pageKey) {
        Store.Course c = s.course(req.getInt("courseId", 0));
        String code = req.get("studentCode");
        Store.User u = s.byStudentCode(code);
        if (c == null || u == null || !u.courses.contains(c.id)) {
            return StubServer.mainFail("没有选这门课程");
        }
        List<Object> rows;
        switch (kind) {
            case "videos": rows = rows(c.videos, code, "VideoID", "VideoStudyStatus"); break;
            case "docs": rows = rows(c.docs, code, "DocID", "DocStudyStatus"); break;
            case "notices": rows = rows(c.notices, code, "NoticeID", "NoticeStudyStatus"); break;
            default:
                rows = new ArrayList<>();
                for (Map<String, Object> t : c.tasks) {
                    rows.add(task(t, code, c, false));
                }
        }
        return StubServer.main("Data", StubServer.page(rows, req.getInt(pageKey, 1), req.getInt("pageSize", 10)), rows.size());
    }

    @SuppressWarnings("unchecked")
    private static Object saveOrSubmit(StubServer.Req req, boolean submit) {
        int id = req.getInt("examTaskId", 0);
        Object answers = req.get("answers").isEmpty() ? null : parse(req.get("answers"));
        if (!EXAMS.containsKey(id) || !(answers instanceof Map)) {
            return StubServer.mainFail("答案无效");
        }
        Map<String, Object> w = work(req.get("studentCode"), id);
        int submits = (Integer) w.get("submits");
        if (submit && submits >= ALLOWED_SUBMITS) {
            return StubServer.mainFail("提交次数已用完");
        }
        w.put("answers", req.get("answers"));
        if (submit) {
            double point = score(EXAMS.get(id), (Map<String, Object>) answers);
            w.put("submits", ++submits);
            w.put("point", point % 1 == 0 ? String.valueOf((int) point) : String.valueOf(point));
            w.put("state", submits >= ALLOWED_SUBMITS ? 5 : 6);
        } else if ((Integer) w.get("state") == 1) {
            w.put("state", 4);
        }
        return StubServer.main("Data", Json.obj("point", w.get("point")), 1);
    }
}
