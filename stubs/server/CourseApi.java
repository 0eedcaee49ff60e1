// Part of the stand-in back-end server (stubs/server): the LMS course service (courses a student
// has chosen, their videos, documents, notices and homework).
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CourseApi {
    private CourseApi() {
    }

    static void register() {
        Store s = StubServer.STORE;
        StubServer.ROUTES.put("getCourseList", req -> {
            Store.User u = s.byStudentCode(req.get("studentCode"));
            if (u == null) {
                return StubServer.mainFail("学号不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (Store.Course c : s.courses) {
                if (u.courses.contains(c.id)) {
                    rows.add(Json.obj("rownum", rows.size() + 1, "CourseID", c.id, "CourseName", c.name,
                            "CourseCraeteDate", Store.date(c.created), "CourseSelectDate", Store.date(c.created),
                            "VideoCount", c.videos.size(), "PDFCount", c.docs.size(), "ExamTaskCount", c.tasks.size(),
                            "NoticeCount", c.notices.size(), "NewVideoCount", unread(c.videos, "VideoStudyStatus"),
                            "NewPDFCount", unread(c.docs, "DocStudyStatus"), "NewExamTaskCount",
                            unread(c.tasks, "ExamTaskStudyStatus"), "NewNoticeCount", unread(c.notices, "NoticeStudyStatus")));
                }
            }
            return StubServer.main("Data", rows, rows.size());
        });
    }

    /** Rows not yet studied (status 0). */
    static int unread(List<Map<String, Object>> rows, String statusKey) {
        int n = 0;
        for (Map<String, Object> row : rows) {
            if ("0".equals(String.valueOf(row.get(statusKey)))) {
                n++;
            }
        }
        return n;
    }
}
