// Part of the stand-in back-end server (stubs/server): the forum (theme categories, themes, speaks,
// reviews and replies, likes, praise, favorites, attention, picture uploads, no-speak penalties),
// the user's own profile (details, name/sex/phone/e-mail/address/introduction) and the author page's
// info. The profile picture upload and the friend calls are SocialApi's.
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ForumApi {
    private ForumApi() {
    }

    /** 2 = published; 3 = held for review (its text has a word the board checks first); 5 = deleted. */
    static final int OPEN = 2, HELD = 3, DELETED = 5;
    static final String[] HELD_WORDS = {"广告", "代写"};

    static final class Theme {
        int id, categoryId, authorId, state = OPEN;
        String name, content;
        long created;
        final List<String> pictures = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>(), followers = new LinkedHashSet<>();
    }

    static final class Speak {
        int id, themeId, speakerId, parentId, sourceId, state;
        String content;
        long created;
        final List<String> pictures = new ArrayList<>();
        final Map<Integer, Long> supports = new LinkedHashMap<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
    }

    static final class Review {
        int id, speakId, reviewerId, parentId, sourceId, state;
        String content;
        long created;
    }

    /** A no-speak penalty: from..to (ms), and which kinds of writing it forbids. */
    static final class Penalty {
        long from, to;
        boolean speak, review, comment, transpond;
    }

    static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    static final List<Theme> THEMES = new ArrayList<>();
    static final List<Speak> SPEAKS = new ArrayList<>();
    static final List<Review> REVIEWS = new ArrayList<>();
    static final Map<Integer, Penalty> PENALTIES = new HashMap<>();
    /** Profile fields by user id: sex, email, address, phone, introduce. */
    static final Map<Integer, Map<String, String>> PROFILES = new HashMap<>();
    static int nextId = 1, port;
    static Store s;

    static void register(int serverPort) {
        port = serverPort;
        s = StubServer.STORE;
        seed();
        Map<String, StubServer.Handler> r = StubServer.ROUTES;
        r.put("getThemeCategoryList", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> c : CATEGORIES.entrySet()) {
                rows.add(Json.obj("id", String.valueOf(c.getKey()), "pid", "0", "app", "group", "name", c.getValue(),
                        "createUser", "", "createTime", "", "createUserName", "", "status", "1",
                        "categoryThemeCount", themes(t -> t.categoryId == c.getKey()).size()));
            }
            return StubServer.main("Data", rows, rows.size());
        });
        r.put("getThemeListByCategoryID", req -> themeList(req, themes(t -> t.categoryId == req.getInt("categoryId", -1)),
                req.getInt("pageIndex", 1), req.getInt("pageSize", 100)));
        r.put("getThemeList", req -> {
            int size = req.getInt("length", 20);
            return themeList(req, themes(t -> true), (req.getInt("start", 1) - 1) / Math.max(size, 1) + 1, size);
        });
        r.put("getThemeListByUserID", req -> themeList(req, themes(t -> t.followers.contains(req.getInt("userId", -1))),
                req.getInt("pageIndex", 1), req.getInt("pageSize", 100)));
        r.put("getThemeListByAuthorID", req -> themeList(req, themes(t -> t.authorId == req.getInt("authorId", -1)),
                req.getInt("pageIndex", 1), req.getInt("pageSize", 100)));
        r.put("addAttentionOfTheme", req -> attention(req, true));
        r.put("cancelAttentionOfTheme", req -> attention(req, false));
        r.put("getThemeDetailByThemeID", req -> {
            Theme t = theme(req.getInt("themeId", -1));
            Store.User me = s.caller(req), author = t == null ? null : s.byId(String.valueOf(t.authorId));
            if (t == null) {
                return StubServer.mainFail("主题不存在");
            }
            int meId = me == null ? -1 : me.id;
            return StubServer.main("Data", Json.obj("jThemeID", String.valueOf(t.id), "jThemeName", t.name,
                    "jThemeAuthorID", String.valueOf(t.authorId), "jThemeAuthorName", author.nickname,
                    "jThemeAuthorIconUrl", author.face, "jThemeAuthorIntroduce", t.content,
                    "jTopicUrl", String.join(",", t.pictures), "jThemeAuthorSpeakCount", speaks(t.id, null).size(),
                    "jIsAttentionByCurrentUser", t.followers.contains(meId), "jIsAttentionByCurrentUserFixed", false,
                    "jThemeCreateDate", t.created, "jThemeSpeakLikeCount", t.likes.size(),
                    "jIsSupportByCurrentUser", t.likes.contains(meId), "userType", "teacher".equals(author.role) ? "T" : "S"), 1);
        });
        r.put("topicLike", req -> {
            Theme t = theme(req.getInt("themeId", -1));
            Store.User me = s.caller(req);
            if (me == null || t == null || !t.likes.add(me.id)) {
                return StubServer.mainFail(me == null ? "请先登录" : "已经赞过");
            }
            return StubServer.main("Data", Json.obj("jThemeSpeakLikeCount", t.likes.size()), 1);
        });
        r.put("pubTheme", req -> {
            Store.User me = s.caller(req);
            if (me == null || !String.valueOf(me.id).equals(req.get("userBaseID"))) {
                return StubServer.obsFail("请先登录");
            }
            if (!CATEGORIES.containsKey(req.getInt("themeCategoryId", -1)) || req.get("title").isEmpty()) {
                return StubServer.obsFail("分类或标题无效");
            }
            Theme t = addTheme(req.getInt("themeCategoryId", -1), me.id, req.get("title"), req.get("content"));
            return StubServer.obs(Json.obj("jTopicID", String.valueOf(t.id)));
        });
        r.put("getSpeakListByThemeID", req -> {
            Store.User me = s.caller(req);
            List<Speak> all = speaks(req.getInt("themeId", -1), me);
            int top = req.getInt("topSpeakId", 0), bottom = req.getInt("bottomSpeakId", 0), size = req.getInt("pageSize", 15);
            return StubServer.main("Data", toJson(cursorPage(all, x -> x.id, top, bottom,
                    req.getInt("pageIndex", 1), size), x -> speakJson(x, me)), all.size());
        });
        r.put("getSpeakDetailBySpeakID", req -> {
            Speak sp = speak(req.getInt("speakId", -1));
            Store.User me = s.caller(req);
            return sp == null || !visible(sp.state, sp.speakerId, me) ? StubServer.mainFail("发言不存在")
                    : StubServer.main("Data", speakJson(sp, me), 1);
        });
        r.put("getSpeakListByUserID", req -> {
            Store.User me = s.caller(req);
            int user = req.getInt("userId", -1);
            List<Speak> mine = new ArrayList<>();
            for (Speak sp : SPEAKS) {
                if (sp.speakerId == user && visible(sp.state, sp.speakerId, me)) {
                    mine.add(0, sp);
                }
            }
            return pageOf(req, mine, x -> speakJson(x, me));
        });
        r.put("getMyFavoriteSpeakListByUserId", req -> {
            Store.User me = s.caller(req);
            List<Speak> fav = new ArrayList<>();
            for (Speak sp : SPEAKS) {
                if (me != null && sp.favorites.contains(me.id) && sp.state != DELETED) {
                    fav.add(0, sp);
                }
            }
            return pageOf(req, fav, x -> speakJson(x, me));
        });
        r.put("getUserNoSpeakInfoByUserID", req -> {
            Store.User me = s.caller(req);
            Penalty p = me == null ? null : PENALTIES.get(me.id);
            long now = System.currentTimeMillis();
            boolean on = p != null && p.from <= now && now <= p.to;
            Map<String, Object> reply = StubServer.main("Data", Json.obj("jPenaltyBeginTime", p == null ? 0 : p.from,
                    "jPenaltyEndTime", p == null ? 0 : p.to, "enable", on, "jIsSpeak", on && p.speak,
                    "jIsComment", on && p.comment, "jIsReview", on && p.review, "jIsSpeakTranspond", on && p.transpond), 1);
            reply.put("Message", on ? "禁言至 " + Store.date(p.to) : "");
            return reply;
        });
        r.put("addSpeakContent", req -> {
            Store.User me = s.caller(req);
            Theme t = theme(req.getInt("themeId", -1));
            boolean forward = "1".equals(req.get("isTranspond"));
            String refused = refused(me, forward ? "transpond" : "speak");
            if (refused != null || t == null) {
                return StubServer.mainFail(refused != null ? refused : "主题不存在");
            }
            Speak parent = speak(req.getInt("parentId", 0));
            if (forward && (parent == null || parent.state != OPEN)) {
                return StubServer.mainFail("原发言不存在");
            }
            Speak sp = new Speak();
            sp.id = nextId++;
            sp.themeId = t.id;
            sp.speakerId = me.id;
            sp.parentId = forward ? parent.id : 0;
            sp.sourceId = forward ? (parent.sourceId > 0 ? parent.sourceId : parent.id) : 0;
            sp.content = req.get("content");
            sp.state = held(sp.content);
            sp.created = System.currentTimeMillis();
            SPEAKS.add(sp);
            return StubServer.main("Data", Json.obj("jSpeakID", String.valueOf(sp.id), "jSpeakState", sp.state), 1);
        });
        r.put("editSpeakContent", req -> {
            Speak sp = speak(req.getInt("speakId", -1));
            Store.User me = s.caller(req);
            if (sp == null || me == null || sp.speakerId != me.id || sp.state == DELETED) {
                return StubServer.mainFail("只能修改自己的发言");
            }
            sp.content = req.get("content");
            sp.state = held(sp.content);
            return StubServer.main("Data", Json.obj("jSpeakID", String.valueOf(sp.id), "jSpeakState", sp.state), 1);
        });
        r.put("deleteSpeakBySpeakID", req -> {
            Speak sp = speak(req.getInt("speakId", -1));
            Store.User me = s.caller(req);
            if (sp == null || me == null || sp.speakerId != me.id || sp.state == DELETED) {
                return StubServer.mainFail("只能删除自己的发言");
            }
            sp.state = DELETED;
            return done(true);
        });
        r.put("getReviewListBySpeakID", req -> {
            Store.User me = s.caller(req);
            List<Review> all = new ArrayList<>();
            for (Review rv : REVIEWS) {
                if (rv.speakId == req.getInt("speakId", -1) && visible(rv.state, rv.reviewerId, me)) {
                    all.add(0, rv);
                }
            }
            Map<String, Object> reply = StubServer.main("Data", toJson(cursorPage(all, x -> x.id, req.getInt("topId", 0),
                    req.getInt("bottomId", 0), req.getInt("pageIndex", 1), req.getInt("pageSize", 20)), ForumApi::reviewJson), all.size());
            reply.put("totalCount", all.size());
            return reply;
        });
        r.put("addReviewOfSpeak", req -> addReview(req, null));
        r.put("addRevertOfReview", req -> {
            Review parent = review(req.getInt("parentId", -1));
            return parent == null || parent.speakId != req.getInt("speakId", -1) ? StubServer.mainFail("评论不存在")
                    : addReview(req, parent);
        });
        r.put("editCommentContent", req -> {
            Review rv = review(req.getInt("reviewId", -1));
            Store.User me = s.caller(req);
            if (rv == null || me == null || rv.reviewerId != me.id || rv.state == DELETED) {
                return StubServer.mainFail("只能修改自己的评论");
            }
            rv.content = req.get("content");
            rv.state = held(rv.content);
            return StubServer.main("Data", Json.obj("jCommentState", rv.state), 1);
        });
        r.put("deleteReviewByReviewID", req -> {
            Review rv = review(req.getInt("reviewId", -1));
            Store.User me = s.caller(req);
            if (rv == null || me == null || rv.reviewerId != me.id || rv.state == DELETED) {
                return StubServer.mainFail("只能删除自己的评论");
            }
            rv.state = DELETED;
            return done(true);
        });
        r.put("getCommentListByUserID", req -> {
            Store.User me = s.caller(req);
            List<Review> about = new ArrayList<>();
            for (Review rv : REVIEWS) {
                Speak sp = speak(rv.speakId);
                Review parent = review(rv.parentId);
                if (me != null && visible(rv.state, rv.reviewerId, me) && (rv.reviewerId == me.id
                        || sp.speakerId == me.id || parent != null && parent.reviewerId == me.id)) {
                    about.add(0, rv);
                }
            }
            return pageOf(req, about, ForumApi::reviewJson);
        });
        r.put("getFavoriteListByUserID", req -> {
            Store.User me = s.caller(req);
            List<Object[]> praise = new ArrayList<>();
            for (Speak sp : SPEAKS) {
                if (me != null && sp.speakerId == me.id && sp.state != DELETED) {
                    for (Map.Entry<Integer, Long> e : sp.supports.entrySet()) {
                        praise.add(new Object[] {sp, e.getKey(), e.getValue()});
                    }
                }
            }
            praise.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
            return pageOf(req, praise, x -> {
                Speak sp = (Speak) x[0];
                Store.User who = s.byId(String.valueOf(x[1]));
                return Json.obj("jSpeakID", String.valueOf(sp.id), "jThemeID", String.valueOf(sp.themeId),
                        "jSpeakerID", String.valueOf(sp.speakerId), "jSupportId", String.valueOf(who.id),
                        "jSupportName", who.nickname, "jSupportIcon", who.face, "jSpeakContent", sp.content,
                        "jSupportDate", x[2], "jThemeState", theme(sp.themeId).state, "jSpeakState", sp.state);
            });
        });
        r.put("addFavoriteSpeak", req -> mark(req, (sp, me) -> sp.speakerId != me.id && sp.favorites.add(me.id)));
        r.put("deleteFavoriteSpeak", req -> mark(req, (sp, me) -> sp.favorites.remove(me.id)));
        r.put("addSupportSpeak", req -> mark(req, (sp, me) -> sp.supports.putIfAbsent(me.id, System.currentTimeMillis()) == null));
        r.put("pubThemePicture", req -> upload(req, "topicID"));
        r.put("pubSpeakePicture", req -> upload(req, "speakID"));
        // the user's own profile
        r.put("getPersonalDetail", req -> {
            Store.User me = s.caller(req);
            if (me == null) {
                return StubServer.mainFail("请先登录");
            }
            Map<String, String> p = profile(me.id);
            return StubServer.main("Data", Json.obj("jUserID", me.id, "jUserName", me.nickname, "jUserSex", p.get("sex"),
                    "jUserEmail", p.get("email"), "jUserLocal", p.get("address"), "jUserPhoneNumber", p.get("phone"),
                    "jUserIntroduce", p.get("introduce"), "jUserIcon", me.face), 1);
        });
        String[][] fields = {{"updateUserName", "name"}, {"updateUserSex", "sex"}, {"updateUserEmail", "email"},
                {"updateUserAddress", "address"}, {"updateUserPhoneNumber", "phone"}, {"updateUserIntroduce", "introduce"}};
        for (String[] f : fields) {
            r.put(f[0], req -> {
                Store.User me = s.caller(req);
                if (me == null || !String.valueOf(me.id).equals(req.get("baseUserId"))) {
                    return StubServer.mainFail("只能修改自己的资料");
                }
                if (f[1].equals("name")) {
                    if (req.get("value").trim().isEmpty()) {
                        return StubServer.mainFail("昵称不能为空");
                    }
                    me.nickname = req.get("value");
                } else {
                    profile(me.id).put(f[1], req.get("value"));
                }
                return StubServer.main("Data", null, 0);
            });
        }
        // the author page: his info
        r.put("getThemeAuthorDetailByThemeAuthorID", req -> {
            Store.User a = s.byId(req.get("authorId")), me = s.caller(req);
            if (a == null) {
                return StubServer.mainFail("用户不存在");
            }
            return StubServer.main("Data", Json.obj("jThemeAuthorID", String.valueOf(a.id), "jThemeAuthorName", a.nickname,
                    "jThemeAuthorIcon", a.face, "jThemeAuthorIntroduce", profile(a.id).get("introduce"),
                    "jThemeCount", themes(t -> t.authorId == a.id).size(), "jFriendCount", a.friends.size(),
                    "jIsFriend", me != null && a.friends.contains(me.id), "jPersonalScore", a.score), 1);
        });
        // the back office: a no-speak penalty for minutes (0 lifts it) on the kinds named
        r.put("setNoSpeakPenalty", req -> {
            Store.User u = s.byName(req.get("userName"));
            Penalty p = new Penalty();
            p.from = System.currentTimeMillis();
            p.to = p.from + req.getInt("minutes", 0) * 60000L;
            String kinds = req.get("kinds");
            p.speak = kinds.contains("speak");
            p.review = kinds.contains("review");
            p.comment = kinds.contains("comment");
            p.transpond = kinds.contains("transpond");
            PENALTIES.put(u.id, p);
            return StubServer.main("Data", null, 0);
        });
    }

    private static void seed() {
        CATEGORIES.put(1, "学习交流");
        CATEGORIES.put(2, "校园生活");
        Store.User teacher = s.byName("teacher1"), student = s.byName("student2");
        Theme math = addTheme(1, teacher.id, "高等数学答疑", "这里讨论高等数学的问题");
        addTheme(1, student.id, "期末复习经验", "分享复习方法");
        addTheme(2, teacher.id, "社团活动", "社团招新和活动");
        for (int i = 1; i <= 20; i++) {
            Speak sp = new Speak();
            sp.id = nextId++;
            sp.themeId = math.id;
            sp.speakerId = i % 2 == 0 ? teacher.id : student.id;
            sp.content = "第" + i + "个问题";
            sp.state = OPEN;
            sp.created = System.currentTimeMillis() - (21 - i) * 3600000L;
            SPEAKS.add(sp);
        }
        Speak last = SPEAKS.get(SPEAKS.size() - 1);
        for (int i = 1; i <= 25; i++) {
            Review rv = new Review();
            rv.id = nextId++;
            rv.speakId = last.id;
            rv.reviewerId = student.id;
            rv.content = "评论" + i;
            rv.state = OPEN;
            rv.created = last.created + i * 60000L;
            REVIEWS.add(rv);
        }
    }

    /** A new theme; its author follows it. */
    static Theme addTheme(int category, int author, String name, String content) {
        Theme t = new Theme();
        t.id = nextId++;
        t.categoryId = category;
        t.authorId = author;
        t.name = name;
        t.content = content;
        t.created = System.currentTimeMillis();
        t.followers.add(author);
        THEMES.add(t);
        return t;
    }

    static Map<String, Object> themeList(StubServer.Req req, List<Theme> list, int page, int size) {
        Store.User me = s.caller(req);
        List<Object> rows = new ArrayList<>();
        for (Theme t : StubServer.page(list, page, size)) {
            rows.add(Json.obj("jThemeID", String.valueOf(t.id), "jThemeName", t.name,
                    "jThemeAuthorName", s.byId(String.valueOf(t.authorId)).nickname,
                    "jThemeAuthorSpeakCount", speaks(t.id, null).size(),
                    "jIsAttentionByCurrentUser", me != null && t.followers.contains(me.id),
                    "jIsAttentionByCurrentUserFixed", false, "jThemeState", t.state));
        }
        Map<String, Object> reply = StubServer.main("Data", rows, list.size());
        reply.put("totalCount", list.size());
        return reply;
    }

    static Map<String, Object> attention(StubServer.Req req, boolean follow) {
        Theme t = theme(req.getInt("themeId", -1));
        Store.User me = s.caller(req);
        if (t == null || me == null) {
            return StubServer.mainFail("主题不存在");
        }
        return done(follow ? t.followers.add(me.id) : t.followers.remove(me.id));
    }

    static Map<String, Object> done(boolean changed) {
        return StubServer.main("Data", Json.obj("jUserAttentionState", changed), 1);
    }

    interface Mark {
        boolean apply(Speak sp, Store.User me);
    }

    /** Favorite, unfavorite or praise a published speak; fails when nothing changes. */
    static Map<String, Object> mark(StubServer.Req req, Mark how) {
        Speak sp = speak(req.getInt("speakId", -1));
        Store.User me = s.caller(req);
        if (sp == null || me == null || sp.state != OPEN || !how.apply(sp, me)) {
            return StubServer.mainFail("操作失败");
        }
        return done(true);
    }

    static Map<String, Object> addReview(StubServer.Req req, Review parent) {
        Store.User me = s.caller(req);
        Speak sp = speak(req.getInt("speakId", -1));
        String refused = refused(me, parent == null ? "review" : "comment");
        if (refused != null || sp == null || sp.state != OPEN) {
            return StubServer.mainFail(refused != null ? refused : "发言不存在");
        }
        Review rv = new Review();
        rv.id = nextId++;
        rv.speakId = sp.id;
        rv.reviewerId = me.id;
        rv.parentId = parent == null ? 0 : parent.id;
        rv.sourceId = parent == null ? 0 : parent.sourceId > 0 ? parent.sourceId : parent.id;
        rv.content = req.get("content");
        rv.state = held(rv.content);
        rv.created = System.currentTimeMillis();
        REVIEWS.add(rv);
        return StubServer.main("Data", Json.obj("jCommentState", rv.state, "jReviewID", String.valueOf(rv.id)), 1);
    }

    /** Why the caller may not write this kind now, or null. */
    static String refused(Store.User me, String kind) {
        if (me == null) {
            return "请先登录";
        }
        Penalty p = PENALTIES.get(me.id);
        long now = System.currentTimeMillis();
        if (p != null && p.from <= now && now <= p.to && (kind.equals("speak") && p.speak || kind.equals("review")
                && p.review || kind.equals("comment") && p.comment || kind.equals("transpond") && p.transpond)) {
            return "禁言至 " + Store.date(p.to);
        }
        return null;
    }

    static int held(String text) {
        for (String w : HELD_WORDS) {
            if (text.contains(w)) {
                return HELD;
            }
        }
        return OPEN;
    }

    /** Published ones for everybody; one's own also while held. */
    static boolean visible(int state, int owner, Store.User me) {
        return state == OPEN || state != DELETED && me != null && owner == me.id;
    }

    interface Cond<T> {
        boolean test(T t);
    }

    static List<Theme> themes(Cond<Theme> c) {
        List<Theme> out = new ArrayList<>();
        for (Theme t : THEMES) {
            if (t.state == OPEN && c.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A theme's speaks that the caller may see, newest first. */
    static List<Speak> speaks(int themeId, Store.User me) {
        List<Speak> out = new ArrayList<>();
        for (Speak sp : SPEAKS) {
            if (sp.themeId == themeId && visible(sp.state, sp.speakerId, me)) {
                out.add(0, sp);
            }
        }
        return out;
    }

    interface Id<T> {
        int of(T t);
    }

    /**
     * A page of a newest-first list: with a top id the ones just newer than it, with a bottom id the
     * ones just older, else page pageNo (0 counts as 1).
     */
    static <T> List<T> cursorPage(List<T> all, Id<T> id, int top, int bottom, int pageNo, int size) {
        List<T> out = new ArrayList<>();
        if (top > 0) {
            for (T x : all) {
                if (id.of(x) > top) {
                    out.add(x);
                }
            }
            return out.subList(Math.max(0, out.size() - size), out.size());
        }
        if (bottom > 0) {
            for (T x : all) {
                if (id.of(x) < bottom && out.size() < size) {
                    out.add(x);
                }
            }
            return out;
        }
        return StubServer.page(all, Math.max(pageNo, 1), size);
    }

    interface ToJson<T> {
        Object of(T t);
    }

    static <T> List<Object> toJson(List<T> list, ToJson<T> f) {
        List<Object> out = new ArrayList<>();
        for (T x : list) {
            out.add(f.of(x));
        }
        return out;
    }

    static <T> Map<String, Object> pageOf(StubServer.Req req, List<T> all, ToJson<T> f) {
        return StubServer.main("Data", toJson(StubServer.page(all, Math.max(req.getInt("pageIndex", 1), 1),
                req.getInt("pageSize", 15)), f), all.size());
    }

    static Map<String, Object> speakJson(Speak sp, Store.User me) {
        Store.User who = s.byId(String.valueOf(sp.speakerId));
        Speak org = speak(sp.sourceId);
        Store.User orgWho = org == null ? null : s.byId(String.valueOf(org.speakerId));
        Theme t = theme(sp.themeId);
        int meId = me == null ? -1 : me.id, reviews = 0, forwards = 0;
        for (Review rv : REVIEWS) {
            reviews += rv.speakId == sp.id && rv.state == OPEN ? 1 : 0;
        }
        for (Speak x : SPEAKS) {
            forwards += x.parentId == sp.id && x.state != DELETED ? 1 : 0;
        }
        return Json.obj("jSpeakID", sp.id, "jSpeakerName", who.nickname, "jSpeakerID", String.valueOf(who.id),
                "jSpeakerIcon", who.face, "jSpeakContent", sp.content, "jThemeID", String.valueOf(sp.themeId),
                "jThemeContent", t.name, "jThemeState", t.state, "jBeForwardSpeakID", String.valueOf(sp.parentId),
                "jOriginalSpeakID", String.valueOf(sp.sourceId), "jOriginalSpeakName", orgWho == null ? "" : orgWho.nickname,
                "jOriginalSpeakContent", org == null ? "" : org.content, "jOriginalSpeakState", org == null ? 0 : org.state,
                "jSpeakDateTime", sp.created, "jSpeakReviewCount", reviews, "jSpeakSupportCount", sp.supports.size(),
                "jSpeakTranspondCount", forwards, "jSpeakState", sp.state, "jIsThemeFixedFollowByUser", false,
                "jSpeakUrl", String.join(",", sp.pictures), "jIsFavorite", sp.favorites.contains(meId),
                "jIsSupportByCurrentUser", sp.supports.containsKey(meId), "jIsFollowTheme", t.followers.contains(meId));
    }

    static Map<String, Object> reviewJson(Review rv) {
        Store.User who = s.byId(String.valueOf(rv.reviewerId));
        Review parent = review(rv.parentId);
        Store.User parentWho = parent == null ? null : s.byId(String.valueOf(parent.reviewerId));
        Speak sp = speak(rv.speakId);
        return Json.obj("jReviewID", String.valueOf(rv.id), "jReviewerID", String.valueOf(who.id), "jReViewerName", who.nickname,
                "jReviewerIcon", who.face, "jReviewDateTime", rv.created, "jReviewContent", rv.content,
                "jSpeakId", String.valueOf(sp.id), "jCommentPId", rv.parentId, "jCommentSId", rv.sourceId,
                "jCommenterID", String.valueOf(sp.speakerId), "jThemeID", String.valueOf(sp.themeId), "jSpeakContent", sp.content,
                "jReviewParentID", String.valueOf(rv.parentId), "jReviewParentName", parentWho == null ? "" : parentWho.nickname,
                "jOriginalCommentContent", parent == null ? "" : parent.content,
                "jOriginalCommentState", parent == null ? 0 : parent.state, "jCommentState", rv.state,
                "jThemeState", theme(sp.themeId).state, "jSpeakState", sp.state, "jIsFollowTheme", false);
    }

    static Map<String, String> profile(int userId) {
        return PROFILES.computeIfAbsent(userId, k -> new HashMap<>(Map.of("sex", "", "email", "", "address", "",
                "phone", "", "introduce", "")));
    }

    static Theme theme(int id) {
        for (Theme t : THEMES) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    static Speak speak(int id) {
        for (Speak sp : SPEAKS) {
            if (sp.id == id) {
                return sp;
            }
        }
        return null;
    }

    static Review review(int id) {
        for (Review rv : REVIEWS) {
            if (rv.id == id) {
                return rv;
            }
        }
        return null;
    }

    /**
     * A picture posted as multipart (its owner's id under idField, the file as uploadFile): kept under /files/ and added to the theme's or speak's pictures.
     */
    static Object upload(StubServer.Req req, String idField) {
        byte[] file = multipart(req);
        int id = req.getInt(idField, -1);
        Theme t = idField.equals("topicID") ? theme(id) : null;
        Speak sp = idField.equals("speakID") ? speak(id) : null;
        // the picture posts carry no session, only the new theme's or speak's id
        boolean known = t != null || sp != null;
        if (file == null || !known) {
            return StubServer.obsFail("上传失败");
        }
        boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        String name = idField + id + "_" + (nextId++) + (png ? ".png" : ".jpg");
        s.files.put(name, new Store.FileBody(png ? "image/png" : "image/jpeg", file));
        String url = "http://127.0.0.1:" + port + "/files/" + name;
        if (t != null) {
            t.pictures.add(url);
        } else {
            sp.pictures.add(url);
        }
        return StubServer.obs(Json.obj("url", url));
    }

    /** Puts a multipart body's text fields into req.form and returns the bytes of its uploadFile part. */
    static byte[] multipart(StubServer.Req req) {
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        if (!body.startsWith("--") || body.indexOf("\r\n") < 0) {
            return null;
        }
        String delimiter = "\r\n" + body.substring(0, body.indexOf("\r\n"));
        byte[] file = null;
        for (String part : ("\r\n" + body).split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            byte[] value = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals("uploadFile")) {
                file = value;
            } else {
                req.form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
