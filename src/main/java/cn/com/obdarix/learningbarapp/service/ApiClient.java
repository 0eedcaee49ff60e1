/*
 * Every public method passes a reply class, a server choice, its name and its key/value pairs to
 * call. call merges these with the current user's fields into one form map through put, posts it
 * with NetworkManager and wraps the caller's callback. The wrapper and the static pending list
 * share the bookkeeping: a receiver joins the list once its request has started, and leaves it
 * when a reply arrives or when cancelRunningTaskForContext drops it. Instances hold only a
 * Context, so a new ApiClient per request is enough, while pending spans all of them.
 */
package cn.com.obdarix.learningbarapp.service;

import android.content.Context;

import com.android.volley.Request;
import com.open.network.event.Callback;
import com.open.network.event.EventReceiver;
import com.open.network.util.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.dataresponse.*;
import cn.com.obdarix.learningbarapp.utils.Configuration;

/**
 * The app's calls to the back-end. Each method posts its arguments as form fields to the main or
 * the OBS service (settings learningbar_http_url / learningbar_obs_http_url) plus the method's
 * name, through the network library; the reply class is built from the body and handed to cb.
 * The logged-in user's ids and token go along as meUserId, meUserBaseID, meStudentCode, token.
 */
public class ApiClient {
	/** Replies still awaited, so a screen that pauses can drop those it asked for. */
	private static final List<EventReceiver<?>> pending = new CopyOnWriteArrayList<EventReceiver<?>>();

	/**
	 * Used to read the base URLs, to build the NetworkManager and as the context each request is
	 * started with.
	 */
	private final Context context;

	private ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * Returns a fresh client on every call. Because pending is static, clients built for different
	 * screens still share one list of awaited replies.
	 */
	public static ApiClient apiService(Context context) {
		return new ApiClient(context);
	}

	/** Drops the replies still awaited for this context: their callbacks are not called. */
	public void cancelRunningTaskForContext(Context context) {
		// Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop
		// throws no ConcurrentModificationException and skips no element.
		for (EventReceiver<?> receiver : pending) {
			// The match is by identity: only receivers reporting this very Context object are
			// dropped, not those of another instance of the same activity class.
			if (receiver.getContext() == context) {
				// If a reply for this receiver still reaches the wrapper callback, its remove
				// finds nothing and does nothing.
				pending.remove(receiver);
				receiver.unregister();
			}
		}
	}

	/**
	 * The raw casts let one method pass any reply class and callback to the library; the result is
	 * handed on as an Object with no type check here.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void call(Class<?> reply, boolean obs, String method, final Callback<?> cb, Object... fields) {
		// A fresh map is built for each request. HashMap keeps the last value put for a key, which
		// decides how the user fields and the call's fields combine.
		Map<String, String> body = new HashMap<String, String>();
		OBBarUser user = OBMainApp.currentUser;
		// With no logged-in user, as before login succeeds, only the call's own fields are sent.
		if (user != null) {
			put(body, "meUserId", user.userId);
			put(body, "meUserBaseID", user.userBaseID);
			put(body, "meStudentCode", user.getStudentCode());
			put(body, "token", user.token);
		}
		// fields alternates key and value. An odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException, and a key that is not a String throws
		// ClassCastException. The pairs are put after the user fields, so a call field named like
		// one of them, for example "token", would replace the user's value.
		for (int i = 0; i < fields.length; i += 2) {
			put(body, (String) fields[i], fields[i + 1]);
		}
		// obs selects which configured base is read. The method name is appended after a slash
		// below, so getOBSLogin posts to the OBS base followed by /getOBSLogin.
		String base = Configuration.getInstance(context)
				.getProperty(obs ? R.string.learningbar_obs_http_url : R.string.learningbar_http_url);
		// A one-element array lets the anonymous callback reach the receiver, which exists only
		// after startHttpTask returns; a plain local could not be both assigned later and
		// captured.
		final EventReceiver<?>[] receiver = new EventReceiver<?>[1];
		// Wraps cb so that every reply, success or failure, first takes its receiver out of
		// pending. It is raw because the result type is known only as reply.
		Callback forget = new Callback() {
			public void success(Object result) {
				pending.remove(receiver[0]);
				// A null cb is accepted: the request is still sent, and the reply is dropped after
				// the bookkeeping.
				if (cb != null) {
					((Callback) cb).success(result);
				}
			}

			// Failures get the same cleanup, so a failed request leaves pending and
			// cancelRunningTaskForContext will not find it later.
			public void failure(String url, Throwable error) {
				pending.remove(receiver[0]);
				if (cb != null) {
					cb.failure(url, error);
				}
			}
		};
		// Posts to base + "/" + method with body as the form fields. The receiver returned here is
		// the object that cancellation later unregisters.
		receiver[0] = new NetworkManager(context).startHttpTask(context, (Class) reply, Request.Method.POST,
				base + "/" + method, null, body, forget);
		// The receiver is listed only after its request has started. From then until a reply
		// removes it, cancelRunningTaskForContext can find it.
		pending.add(receiver[0]);
	}

	/**
	 * Turns each value into form text: null becomes an empty string and anything else its
	 * String.valueOf form. For example, Integer 20 is sent as "20" and Boolean true as "true".
	 */
	private static void put(Map<String, String> body, String key, Object value) {
		body.put(key, value == null ? "" : String.valueOf(value));
	}

	/**
	 * Sends device details along with the credentials. Before a user is stored, call adds no me*
	 * or token fields, so only these nine fields go out.
	 */
	public void login(Object userName, Object password, Object systemType, Object systemVersion, Object phoneId, Object phoneType, Object appVersion, Object phoneNumber, Object screenSize, Callback<?> cb) {
		call(LoginResponse.class, false, "login", cb, "userName", userName, "password", password, "systemType", systemType, "systemVersion", systemVersion, "phoneId", phoneId, "phoneType", phoneType, "appVersion", appVersion, "phoneNumber", phoneNumber, "screenSize", screenSize);
	}

	public void reigst(Object name, Object password, Callback<?> cb) {
		call(ReigstResponse.class, false, "reigst", cb, "name", name, "password", password);
	}

	/**
	 * Takes the same userName/password pair as login, but posts to the OBS base and parses the
	 * reply as LoginObsResponse.
	 */
	public void getOBSLogin(Object userName, Object password, Callback<?> cb) {
		call(LoginObsResponse.class, true, "getOBSLogin", cb, "userName", userName, "password", password);
	}

	/**
	 * Paging field names differ per endpoint and are sent exactly as named: pageStart here and in
	 * getStudyCourseList, pageIndex for most lists, startIndex for notice PDFs, start/length for
	 * getThemeList, and pageNo for the public course search.
	 */
	public void getCourseList(Object studentCode, Object orderField, Object orderType, Object pageStart, Object pageSize, Callback<?> cb) {
		call(GetCourseListResponse.class, false, "getCourseList", cb, "studentCode", studentCode, "orderField", orderField, "orderType", orderType, "pageStart", pageStart, "pageSize", pageSize);
	}

	/**
	 * getCourseVideoList, getCourseDocPDFList and getCourseExamTaskList send the same six fields
	 * and differ only in endpoint and reply class.
	 */
	public void getCourseVideoList(Object studentCode, Object courseId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetCourseVideoListResponse.class, false, "getCourseVideoList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getCourseDocPDFList(Object studentCode, Object courseId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetCourseDocListResponse.class, false, "getCourseDocPDFList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getCourseNoticePDFList(Object studentCode, Object courseId, Object orderField, Object orderType, Object startIndex, Object pageSize, Callback<?> cb) {
		call(GetCourseNoticePdfListResponse.class, false, "getCourseNoticePDFList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "startIndex", startIndex, "pageSize", pageSize);
	}

	public void getCourseExamTaskList(Object studentCode, Object courseId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetCourseExamTaskListResponse.class, false, "getCourseExamTaskList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	/**
	 * getCourseExamTaskByID and getCourseExamTaskItem take the same three ids and differ only in
	 * endpoint and reply class.
	 */
	public void getCourseExamTaskByID(Object studentCode, Object courseId, Object examTaskId, Callback<?> cb) {
		call(GetCourseExamTaskByIDResponse.class, false, "getCourseExamTaskByID", cb, "studentCode", studentCode, "courseId", courseId, "examTaskId", examTaskId);
	}

	public void getCourseExamTaskItem(Object studentCode, Object courseId, Object examTaskId, Callback<?> cb) {
		call(GetCourseExamTaskItemResponse.class, false, "getCourseExamTaskItem", cb, "studentCode", studentCode, "courseId", courseId, "examTaskId", examTaskId);
	}

	/**
	 * answers is sent as the String.valueOf text of whatever object is passed, so a structured
	 * object arrives as its toString output.
	 */
	public void saveUnFinishExamTaskResult(Object studentCode, Object courseId, Object examTaskId, Object answers, Callback<?> cb) {
		call(SaveUnFinishExamTaskResultResponse.class, false, "saveUnFinishExamTaskResult", cb, "studentCode", studentCode, "courseId", courseId, "examTaskId", examTaskId, "answers", answers);
	}

	public void submitObjectiveExamResult(Object studentCode, Object courseId, Object examTaskId, Object answers, Object totalPoint, Object state, Callback<?> cb) {
		call(SubmitObjectiveExamResultResponse.class, false, "submitObjectiveExamResult", cb, "studentCode", studentCode, "courseId", courseId, "examTaskId", examTaskId, "answers", answers, "totalPoint", totalPoint, "state", state);
	}

	public void setCoursewareStudyStatus(Object studentCode, Object courseId, Object fileId, Object status, Callback<?> cb) {
		call(SetCoursewareStudyStatusResponse.class, false, "setCoursewareStudyStatus", cb, "studentCode", studentCode, "courseId", courseId, "fileId", fileId, "status", status);
	}

	public void AddOBUserCourseTotalTime(Object courseId, Object points, Callback<?> cb) {
		call(SummitComputeTotalPointResponse.class, false, "AddOBUserCourseTotalTime", cb, "courseId", courseId, "points", points);
	}

	public void getEducationNoticeList(Object studentCode, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetCourseNoticeListResponse.class, false, "getEducationNoticeList", cb, "studentCode", studentCode, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	/**
	 * The detail call reuses the list reply class GetCourseNoticeListResponse.
	 */
	public void getEducationNoticeItemDetail(Object studentCode, Object noticeId, Callback<?> cb) {
		call(GetCourseNoticeListResponse.class, false, "getEducationNoticeItemDetail", cb, "studentCode", studentCode, "noticeId", noticeId);
	}

	public void getCourseExamResultInfo(Object studentCode, Callback<?> cb) {
		call(GetCourseExamResultInfoResponse.class, false, "getCourseExamResultInfo", cb, "studentCode", studentCode);
	}

	public void getCourseSumcredithour(Object studentCode, Callback<?> cb) {
		call(GetCourseSumcredithourResponse.class, false, "getCourseSumcredithour", cb, "studentCode", studentCode);
	}

	/**
	 * userId is passed explicitly even though call also adds meUserId, so both names are sent side
	 * by side.
	 */
	public void addUserActionCount(Object userId, Object studentCode, Object courseId, Object itemId, Object actionTitle, Callback<?> cb) {
		call(AddCoursePlayingCountResponse.class, false, "addUserActionCount", cb, "userId", userId, "studentCode", studentCode, "courseId", courseId, "itemId", itemId, "actionTitle", actionTitle);
	}

	/**
	 * Calls with no fields of their own send only the user's id and token fields, or an empty form
	 * when nobody is logged in.
	 */
	public void GetOBVersionInfo(Callback<?> cb) {
		call(GetVersionInfoResponse.class, false, "GetOBVersionInfo", cb);
	}

	public void GetOBAutoVersionInfo(Callback<?> cb) {
		call(GetVersionInfoResponse.class, false, "GetOBAutoVersionInfo", cb);
	}

	public void getHomePageInfo(Callback<?> cb) {
		call(GetFriendHomePageResponse.class, false, "getHomePageInfo", cb);
	}

	public void getPersonalDetail(Callback<?> cb) {
		call(GetFriendPersonalInfoResponse.class, false, "getPersonalDetail", cb);
	}

	/**
	 * The six update* methods each post baseUserId and value, read a NotResultResponse, and differ
	 * only in the method name sent.
	 */
	public void updateUserName(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserName", cb, "baseUserId", baseUserId, "value", value);
	}

	public void updateUserEmail(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserEmail", cb, "baseUserId", baseUserId, "value", value);
	}

	public void updateUserPhoneNumber(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserPhoneNumber", cb, "baseUserId", baseUserId, "value", value);
	}

	public void updateUserIntroduce(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserIntroduce", cb, "baseUserId", baseUserId, "value", value);
	}

	public void updateUserSex(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserSex", cb, "baseUserId", baseUserId, "value", value);
	}

	public void updateUserAddress(Object baseUserId, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "updateUserAddress", cb, "baseUserId", baseUserId, "value", value);
	}

	public void getUserScoreList(Object baseUserId, Callback<?> cb) {
		call(GetFriendScoreResponse.class, false, "getUserScoreList", cb, "baseUserId", baseUserId);
	}

	public void addPersonalUserScore(Object baseUserId, Object typeKey, Object value, Callback<?> cb) {
		call(NotResultResponse.class, false, "addPersonalUserScore", cb, "baseUserId", baseUserId, "typeKey", typeKey, "value", value);
	}

	public void getCheckInFlag(Callback<?> cb) {
		call(GetCheckInFlagResponse.class, false, "getCheckInFlag", cb);
	}

	public void getCheckInDay(Callback<?> cb) {
		call(GetCheckInDayResponse.class, false, "getCheckInDay", cb);
	}

	/**
	 * getCheckInCount is parsed as NotResultResponse, unlike getCheckInFlag and getCheckInDay,
	 * which have their own reply classes.
	 */
	public void getCheckInCount(Callback<?> cb) {
		call(NotResultResponse.class, false, "getCheckInCount", cb);
	}

	public void getPopupManageInfo(Callback<?> cb) {
		call(PopupManageInfoResponse.class, false, "getPopupManageInfo", cb);
	}

	/**
	 * getFriendListByUserId, getFriendListBySameSpecicalty and getFriendListByName all parse into
	 * GetFriendListResponse.
	 */
	public void getFriendListByUserId(Object userId, Callback<?> cb) {
		call(GetFriendListResponse.class, false, "getFriendListByUserId", cb, "userId", userId);
	}

	public void getFriendListBySameSpecicalty(Object studentCode, Object findType, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetFriendListResponse.class, false, "getFriendListBySameSpecicalty", cb, "studentCode", studentCode, "findType", findType, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getFriendListByName(Object name, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetFriendListResponse.class, false, "getFriendListByName", cb, "name", name, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getFriendDetailByUserId(Object friendId, Callback<?> cb) {
		call(GetFriendDetailResponse.class, false, "getFriendDetailByUserId", cb, "friendId", friendId);
	}

	public void addFriendVisitRecord(Object baseUserId, Object friendId, Callback<?> cb) {
		call(NotResultResponse.class, false, "addFriendVisitRecord", cb, "baseUserId", baseUserId, "friendId", friendId);
	}

	public void addFriendRequestInfo(Object baseUserId, Object friendId, Object requestText, Callback<?> cb) {
		call(NotResultResponse.class, false, "addFriendRequestInfo", cb, "baseUserId", baseUserId, "friendId", friendId, "requestText", requestText);
	}

	public void setFriendRelation(Object baseUserId, Object friendId, Object isPass, Callback<?> cb) {
		call(NotResultResponse.class, false, "setFriendRelation", cb, "baseUserId", baseUserId, "friendId", friendId, "isPass", isPass);
	}

	public void deleteFriendRequestInfo(Object friendId, Callback<?> cb) {
		call(NotResultResponse.class, false, "deleteFriendRequestInfo", cb, "friendId", friendId);
	}

	/**
	 * Pages by start and length rather than by a page index, and sends userId, baseUserId and
	 * studentCode explicitly on top of the me* fields that call adds.
	 */
	public void getThemeList(Object userId, Object baseUserId, Object studentCode, Object orderField, Object orderType, Object searchType, Object start, Object length, Callback<?> cb) {
		call(ThemeListResponse.class, false, "getThemeList", cb, "userId", userId, "baseUserId", baseUserId, "studentCode", studentCode, "orderField", orderField, "orderType", orderType, "searchType", searchType, "start", start, "length", length);
	}

	public void getThemeListByUserID(Object userId, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeListResponse.class, false, "getThemeListByUserID", cb, "userId", userId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getThemeListByAuthorID(Object authorId, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeListResponse.class, false, "getThemeListByAuthorID", cb, "authorId", authorId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getThemeCategoryList(Callback<?> cb) {
		call(ThemeCategoryListResponse.class, false, "getThemeCategoryList", cb);
	}

	public void getThemeListByCategoryID(Object categoryId, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeListResponse.class, false, "getThemeListByCategoryID", cb, "categoryId", categoryId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getThemeAuthorDetailByThemeAuthorID(Object authorId, Callback<?> cb) {
		call(ThemeAuthorDetailResponse.class, false, "getThemeAuthorDetailByThemeAuthorID", cb, "authorId", authorId);
	}

	/**
	 * The attention, favourite, support and delete toggles for themes, speaks and reviews all read
	 * ThemeTrueOrFalseResponse, while topicLike reads NotResultResponse.
	 */
	public void addAttentionOfTheme(Object themeId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "addAttentionOfTheme", cb, "themeId", themeId);
	}

	public void cancelAttentionOfTheme(Object themeId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "cancelAttentionOfTheme", cb, "themeId", themeId);
	}

	public void getThemeDetailByThemeID(Object themeId, Callback<?> cb) {
		call(ThemeDetailResponse.class, false, "getThemeDetailByThemeID", cb, "themeId", themeId);
	}

	public void topicLike(Object themeId, Callback<?> cb) {
		call(NotResultResponse.class, false, "topicLike", cb, "themeId", themeId);
	}

	/**
	 * topSpeakId and bottomSpeakId are sent alongside pageIndex; any of them left null reaches the
	 * server as an empty string.
	 */
	public void getSpeakListByThemeID(Object themeId, Object topSpeakId, Object bottomSpeakId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeSpeakListResponse.class, false, "getSpeakListByThemeID", cb, "themeId", themeId, "topSpeakId", topSpeakId, "bottomSpeakId", bottomSpeakId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getSpeakDetailBySpeakID(Object speakId, Callback<?> cb) {
		call(ThemeSpeakDetailResponse.class, false, "getSpeakDetailBySpeakID", cb, "speakId", speakId);
	}

	public void getReviewListBySpeakID(Object speakId, Object topId, Object bottomId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeReviewListResponse.class, false, "getReviewListBySpeakID", cb, "speakId", speakId, "topId", topId, "bottomId", bottomId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getSpeakListByUserID(Object userId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeSpeakListByUserIDResponse.class, false, "getSpeakListByUserID", cb, "userId", userId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getMyFavoriteSpeakListByUserId(Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(ThemeSpeakListByUserIDResponse.class, false, "getMyFavoriteSpeakListByUserId", cb, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getCommentListByUserID(Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(CommentListByUserResponse.class, false, "getCommentListByUserID", cb, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getFavoriteListByUserID(Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(FavorListByUserResponse.class, false, "getFavoriteListByUserID", cb, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getUserNoSpeakInfoByUserID(Callback<?> cb) {
		call(ThemeUserNoSpeakInfoResponse.class, false, "getUserNoSpeakInfoByUserID", cb);
	}

	/**
	 * pubTheme is one of four calls sent to the OBS base, together with getOBSLogin, retriveActies
	 * and getSlidePictures; every other method uses the main base.
	 */
	public void pubTheme(Object title, Object userBaseID, Object themeCategoryId, Object content, Callback<?> cb) {
		call(JsonAndXmlObsBusinessResponse.class, true, "pubTheme", cb, "title", title, "userBaseID", userBaseID, "themeCategoryId", themeCategoryId, "content", content);
	}

	/**
	 * addSpeakContent and editSpeakContent both read ThemeAddSpeakResponse. isTranspond goes as
	 * its String.valueOf text, so a Boolean becomes "true" or "false".
	 */
	public void addSpeakContent(Object themeId, Object content, Object parentId, Object sourceId, Object isTranspond, Callback<?> cb) {
		call(ThemeAddSpeakResponse.class, false, "addSpeakContent", cb, "themeId", themeId, "content", content, "parentId", parentId, "sourceId", sourceId, "isTranspond", isTranspond);
	}

	public void editSpeakContent(Object speakId, Object content, Callback<?> cb) {
		call(ThemeAddSpeakResponse.class, false, "editSpeakContent", cb, "speakId", speakId, "content", content);
	}

	/**
	 * addReviewOfSpeak, addRevertOfReview and editCommentContent share ThemeAddCommentResponse.
	 */
	public void addReviewOfSpeak(Object speakId, Object content, Callback<?> cb) {
		call(ThemeAddCommentResponse.class, false, "addReviewOfSpeak", cb, "speakId", speakId, "content", content);
	}

	public void addRevertOfReview(Object speakId, Object parentId, Object sourceId, Object content, Callback<?> cb) {
		call(ThemeAddCommentResponse.class, false, "addRevertOfReview", cb, "speakId", speakId, "parentId", parentId, "sourceId", sourceId, "content", content);
	}

	public void editCommentContent(Object reviewId, Object content, Callback<?> cb) {
		call(ThemeAddCommentResponse.class, false, "editCommentContent", cb, "reviewId", reviewId, "content", content);
	}

	public void deleteSpeakBySpeakID(Object speakId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "deleteSpeakBySpeakID", cb, "speakId", speakId);
	}

	public void deleteReviewByReviewID(Object reviewId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "deleteReviewByReviewID", cb, "reviewId", reviewId);
	}

	public void addFavoriteSpeak(Object speakId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "addFavoriteSpeak", cb, "speakId", speakId);
	}

	public void deleteFavoriteSpeak(Object speakId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "deleteFavoriteSpeak", cb, "speakId", speakId);
	}

	public void addSupportSpeak(Object speakId, Callback<?> cb) {
		call(ThemeTrueOrFalseResponse.class, false, "addSupportSpeak", cb, "speakId", speakId);
	}

	/**
	 * Two overloads share the endpoint name retrivePublicCourses. This one sends no search fields
	 * and parses into GetPublicCoursesResponse; the overload with search fields parses into
	 * SearchPublicCoursesResponse.
	 */
	public void retrivePublicCourses(Callback<?> cb) {
		call(GetPublicCoursesResponse.class, false, "retrivePublicCourses", cb);
	}

	public void retrivePublicCourses(Object searchType, Object keyword, Object collegeId, Object subjectId, Object pageNo, Object pageSize, Callback<?> cb) {
		call(SearchPublicCoursesResponse.class, false, "retrivePublicCourses", cb, "searchType", searchType, "keyword", keyword, "collegeId", collegeId, "subjectId", subjectId, "pageNo", pageNo, "pageSize", pageSize);
	}

	public void retrivePublicHotCourses(Callback<?> cb) {
		call(SearchPublicCoursesResponse.class, false, "retrivePublicHotCourses", cb);
	}

	public void retriveColsAndSubjects(Callback<?> cb) {
		call(GetColsAndSubjectsResponse.class, false, "retriveColsAndSubjects", cb);
	}

	public void showCourse(Object courseId, Callback<?> cb) {
		call(GetShowCourseResponse.class, false, "showCourse", cb, "courseId", courseId);
	}

	public void getCourseComments(Object courseId, Object pageSize, Object pageNo, Callback<?> cb) {
		call(GetCommentsResponse.class, false, "getCourseComments", cb, "courseId", courseId, "pageSize", pageSize, "pageNo", pageNo);
	}

	public void addCommentForCourse(Object courseId, Object text, Callback<?> cb) {
		call(NotResultResponse.class, false, "addCommentForCourse", cb, "courseId", courseId, "text", text);
	}

	public void rankCourse(Object courseId, Object rating, Callback<?> cb) {
		call(NotResultResponse.class, false, "rankCourse", cb, "courseId", courseId, "rating", rating);
	}

	public void addCourseViewCount(Object courseId, Callback<?> cb) {
		call(AddCourseViewCountResponse.class, false, "addCourseViewCount", cb, "courseId", courseId);
	}

	/**
	 * Unlike getCourseList, no studentCode field is passed, so only the meStudentCode added by
	 * call carries it.
	 */
	public void getStudyCourseList(Object orderField, Object orderType, Object searchType, Object pageStart, Object pageSize, Callback<?> cb) {
		call(GetStudyCourseListResponse.class, false, "getStudyCourseList", cb, "orderField", orderField, "orderType", orderType, "searchType", searchType, "pageStart", pageStart, "pageSize", pageSize);
	}

	public void getStudyCourseVideoList(Object studentCode, Object courseId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetStudyCourseVideoListResponse.class, false, "getStudyCourseVideoList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getStudyCourseDocPDFList(Object studentCode, Object courseId, Object orderField, Object orderType, Object pageIndex, Object pageSize, Callback<?> cb) {
		call(GetStudyCourseDocListResponse.class, false, "getStudyCourseDocPDFList", cb, "studentCode", studentCode, "courseId", courseId, "orderField", orderField, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void retriveActies(Callback<?> cb) {
		call(GetActiesResponse.class, true, "retriveActies", cb);
	}

	public void getSlidePictures(Callback<?> cb) {
		call(GetSlidePicturesResponse.class, true, "getSlidePictures", cb);
	}

	/**
	 * Feedback goes to the main base with page as a plain field; a null replyEmail is sent as an
	 * empty string.
	 */
	public void AddUserFeedback(Object content, Object replyEmail, Object page, Callback<?> cb) {
		call(NotResultResponse.class, false, "AddUserFeedback", cb, "content", content, "replyEmail", replyEmail, "page", page);
	}
}
