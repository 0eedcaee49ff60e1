// Part of the stand-in back-end server (stubs/server): accounts, login, public courses on the
// guest screen, version info, popups and action counts.
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static void register() {
        Store s = StubServer.STORE;
        StubServer.ROUTES.put("reigst", req -> {
            if (req.get("name").isEmpty() || req.get("password").isEmpty()) {
                return StubServer.mainFail("用户名和密码不能为空");
            }
            if (s.byName(req.get("name")) != null) {
                return StubServer.mainFail("用户名已存在");
            }
            return lmsLogin(s.addUser(req.get("name"), req.get("password"), "guest", req.get("name"), "", ""));
        });
        StubServer.ROUTES.put("login", req -> {
            Store.User u = s.byName(req.get("userName"));
            if (u == null || !u.password.equals(req.get("password"))) {
                return StubServer.mainFail("用户名或密码错误");
            }
            return lmsLogin(u);
        });
        StubServer.ROUTES.put("getOBSLogin", req -> {
            Store.User u = s.byName(req.get("userName"));
            if (u == null || !u.password.equals(req.get("password"))) {
                return StubServer.obsFail("用户名或密码错误");
            }
            u.token = s.newToken();
            Map<String, Object> reply = StubServer.obs(Json.obj("id", String.valueOf(u.id), "face", u.face,
                    "nickname", u.nickname, "token", u.token));
            reply.put(StubServer.SET_SESSION, u.token);
            return reply;
        });
        StubServer.ROUTES.put("retrivePublicCourses", req -> {
            if (req.form.containsKey("searchType")) {
                return searchPublicCourses(s, req);
            }
            List<Object> recommend = new ArrayList<>();
            List<Object> fine = new ArrayList<>();
            for (Store.PublicCourse c : s.publicCourses) {
                if (c.recommended) {
                    recommend.add(publicCourse(c));
                }
                if (c.fine) {
                    fine.add(publicCourse(c));
                }
            }
            return StubServer.main("data", Json.obj("recommendCourses", recommend, "fineCourses", fine),
                    recommend.size() + fine.size());
        });
        StubServer.Handler version = req -> StubServer.main("data", List.of(Json.obj("OBVersionNum", s.versionNum,
                "OBVersionName", s.versionName, "OBVersionURL", "http://127.0.0.1:8080/files/app.apk",
                "OBVersionContent", "新版本 " + s.versionName, "OBVersionSize",
                String.valueOf(s.files.get("app.apk").bytes.length))), 1);
        StubServer.ROUTES.put("GetOBVersionInfo", version);
        StubServer.ROUTES.put("GetOBAutoVersionInfo", version);
        // the back office: puts a new app version out
        StubServer.ROUTES.put("publishVersion", req -> {
            s.versionNum = req.getInt("versionNum", s.versionNum);
            s.versionName = req.get("versionName");
            return StubServer.main("data", null, 0);
        });
        StubServer.ROUTES.put("addUserActionCount", req -> {
            String key = req.get("courseId") + "/" + req.get("itemId") + "/" + req.get("actionTitle");
            s.actionCounts.merge(key, 1, Integer::sum);
            return StubServer.main("Data", Json.obj("count", s.actionCounts.get(key)), 1);
        });
        StubServer.ROUTES.put("getPopupManageInfo", req -> StubServer.main("Data", s.popup, 1));
    }

    private static Map<String, Object> lmsLogin(Store.User u) {
        List<Object> professions = new ArrayList<>();
        if (!u.studentCode.isEmpty()) {
            professions.add(Json.obj("jProfessionStatus", "1", "jProfessionName", u.professionName,
                    "jStudentCode", u.studentCode));
        }
        Map<String, Object> reply = StubServer.main("Data", professions, professions.size());
        reply.put("jUserID", u.lmsId);
        reply.put("jID", String.valueOf(u.id));
        reply.put("jUserTypeLms", u.role);
        return reply;
    }

    private static Map<String, Object> publicCourse(Store.PublicCourse c) {
        return Json.obj("id", c.id, "name", c.name, "iconUrl", c.iconUrl, "avgRatingScore", c.avgRatingScore,
                "dateCreated", c.dateCreated, "playCount", c.playCount, "collegeName", StubServer.STORE.colleges.get(c.collegeId),
                "subjectName", StubServer.STORE.subjects.get(c.subjectId));
    }

    /** searchType 1: name contains keyword; 2: college; 3: subject. */
    private static Map<String, Object> searchPublicCourses(Store s, StubServer.Req req) {
        int type = req.getInt("searchType", 1);
        int id = req.getInt(type == 2 ? "collegeId" : "subjectId", -1);
        List<Object> found = new ArrayList<>();
        for (Store.PublicCourse c : s.publicCourses) {
            boolean match = type == 1 ? c.name.contains(req.get("keyword")) : id == -1 || id == (type == 2 ? c.collegeId : c.subjectId);
            if (match) {
                found.add(publicCourse(c));
            }
        }
        List<Object> page = StubServer.page(found, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
        return StubServer.main("data", Json.obj("courses", page), found.size());
    }
}
