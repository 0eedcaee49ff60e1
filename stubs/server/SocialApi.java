// Part of the stand-in back-end server (stubs/server): the social service (home pages, friends,
// visits, scores).
import java.util.ArrayList;
import java.util.List;

final class SocialApi {
    private SocialApi() {
    }

    static void register() {
        Store s = StubServer.STORE;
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
    }
}
