package com.evlara.tiku.repository;

import com.evlara.tiku.model.Article;
import com.evlara.tiku.model.BaseResp;
import com.evlara.tiku.model.Category;
import com.evlara.tiku.model.CheckInModel;
import com.evlara.tiku.model.CheckInResp;
import com.evlara.tiku.model.CollectionList;
import com.evlara.tiku.model.Comment;
import com.evlara.tiku.model.ConfigUpgrade;
import com.evlara.tiku.model.Document;
import com.evlara.tiku.model.DocumentType;
import com.evlara.tiku.model.Exam;
import com.evlara.tiku.model.Gold;
import com.evlara.tiku.model.HomeGroup;
import com.evlara.tiku.model.Note;
import com.evlara.tiku.model.Paper;
import com.evlara.tiku.model.PaperAnswerHistory;
import com.evlara.tiku.model.Report;
import com.evlara.tiku.model.ReportCategory;
import com.evlara.tiku.model.TKLog;
import com.evlara.tiku.model.User;
import com.evlara.tiku.model.WordCard;

import java.util.List;
import java.util.Map;

import l.b_2;
import l.c0.a_2;
import l.c0.c_2;
import l.c0.e_2;
import l.c0.f_2;
import l.c0.i_2;
import l.c0.j_2;
import l.c0.m_2;
import l.c0.q;
import l.c0.r;

/**
 * Endpoint paths, parameter names and the Cache-Control strings below are part of the server
 * contract, so a renamed key or path breaks the call even though the Java still compiles.
 */
public interface ApiServer {



    /**
     * The keys "account" and "password" are sent as written; login and register share the same
     * two-field shape.
     */
    @e_2
    @m_2("/v1/user/login")
    b_2<BaseResp<User>> login(@c_2(value = "account")String account,
                                 @c_2(value = "password")String password);

    @e_2
    @m_2("/v1/user/register")
    b_2<BaseResp<String>> register(@c_2(value = "account")String account,
                                 @c_2(value = "password")String password);

    @e_2
    @m_2("/v1/user/forgetPassword")
    b_2<BaseResp<String>> forgetPassword(@c_2(value = "email")String email);

    @m_2("/v1/user/modify")
    b_2<BaseResp<User>> edit(@a_2 User user);

    /**
     * The date is an int here, but fetchSpecialArea passes it as a String, so callers must format
     * it to suit each endpoint.
     */
    @e_2
    @m_2("/v1/user/checkIn")
    b_2<BaseResp<CheckInModel>> checkIn(@c_2(value = "uid")String uid,
                                          @c_2(value = "date")int date);

    /**
     * The max-age=0 value means a stored response must be revalidated before reuse, so a check-in
     * made moments earlier is not hidden by a cached false.
     */
    @f_2("/v1/user/checkIn/{uid}/{date}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Boolean>> hasCheckIn(@q(value = "uid")String uid,
                                         @q(value = "date")int date);

    @f_2("/v1/user/checkInAll/{uid}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<CheckInModel>>> fetchCheckInDays(@q(value = "uid")String uid);

    @f_2("/v1/user/info")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<User>> fetchUserByUid(@r(value = "uid")String uid);

    /**
     * The Cache-Control value is supplied per call here rather than fixed, so the caller chooses
     * between fresh and cached home page data.
     */
    @f_2("/v1/homepage/")
    b_2<BaseResp<HomeGroup>> fetchHomePage(@i_2("Cache-Control")String cacheControl, @r(value = "uid")String uid);

    /**
     * This shares its path and parameters with fetchPaperHistories; only the declared result type
     * differs, so the server response must match whichever one is called.
     */
    @f_2("/v1/paperAnswerHistory/{uid}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<PaperAnswerHistory>> fetchPaperHistory(@q(value = "uid")String uid,
                                                                   @r(value = "paperId")String paperId);

    @f_2("/v1/paperAnswerHistory/{uid}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Paper>>> fetchPaperHistories(@q(value = "uid")String uid,
                                                          @r(value = "paperId")String paperId);

    @m_2("/v1/paperAnswerHistory/create")
    b_2<BaseResp<Boolean>> uploadPaperHistory(@a_2 PaperAnswerHistory paperAnswerHistory);

    /**
     * Each map is one log record; its keys and values are sent as given, with no typed model.
     */
    @m_2("/v1/log/")
    b_2<BaseResp<Boolean>> uploadLog(@a_2 List<Map<String, Object>> logs);

    /**
     * start and end are boxed Longs, so callers may pass null as well as a number; max-age=60 lets
     * a repeat sync within a minute reuse the stored reply.
     */
    @f_2("/v1/log/{uid}")
    @j_2({"Cache-Control: max-age=60"})
    b_2<BaseResp<List<TKLog>>> syncLog(@q(value = "uid")String uid,
                                         @r(value = "start")Long start,
                                         @r(value = "end")Long end);

    /**
     * This uses query2 while searchPaper uses query; the two take different parameters and return
     * different types.
     */
    @f_2("/v1/paper/query2")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Exam>> fetchExam(@r(value = "uuid")String uuid);

    /**
     * The token and platform are sent together with the profile fields, so all five values come
     * from the same third-party sign-in.
     */
    @e_2
    @m_2("/v1/user/loginThirdParty")
    b_2<BaseResp<User>> loginThirdParty(@c_2(value = "openid")String openId,
                                               @c_2(value = "nickname")String nickname,
                                               @c_2(value = "avatar")String avatar,
                                               @c_2(value = "access_token")String accessToken,
                                               @c_2(value = "platform")String platform);

    /**
     * The 600-second max-age means a category list may be up to ten minutes old.
     */
    @f_2("/v1/category/{id}")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<List<Category>>> fetchCategory(@q(value = "id")String id);

    /**
     * ids travels as one String, so the caller joins the list into the format the server expects.
     */
    @e_2
    @m_2("/v1/category/")
    b_2<BaseResp<String>> updateCategory(@c_2(value = "uid")String uid, @c_2(value = "ids")String ids);

    @f_2("/v1/config/upgrade")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<ConfigUpgrade>> fetchAppUpgrade();

    @f_2("/v1/gold/")
    @j_2({"Cache-Control: max-age=60"})
    b_2<BaseResp<List<Gold>>> fetchGoldHistory(@r(value = "uid")String uid, @r(value = "page")int page);

    @f_2("/v1/gold/count")
    @j_2({"Cache-Control: max-age=60"})
    b_2<BaseResp<Integer>> fetchGoldCount(@r(value = "uid")String uid);

    @f_2("/v1/paper/list")
    b_2<BaseResp<List<Paper>>> fetchPaperListByCategoryId(@r("categoryId")String categoryId);

    @f_2("/v1/article/")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<Article>> fetchArticleByUuid(@r("uuid")String uuid);

    @f_2("/v1/article/list")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Article>>> fetchArticles(@r("category")String category,@r("page")int page);

    @f_2("/v1/topicKnowledge/list")
    b_2<BaseResp<List<WordCard>>> fetchCardList(@r("page")int page);

    @f_2("/v1/topicKnowledge/detail")
    b_2<BaseResp<WordCard>> fetchKnowledge(@r("uuid")String uuid);

    /**
     * date is a String here and is sent with a separate timeStamp.
     */
    @f_2("/v1/user/checkArea/{uid}")
    b_2<BaseResp<CheckInResp>> fetchSpecialArea(@q(value = "uid")String uid,
                                                  @r("date")String date,
                                                  @r("timeStamp")long timeStamp);

    /**
     * All five values become query keys; keyword and uid are Strings and may be null, the ints are
     * always sent.
     */
    @f_2("/v1/doc/")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<List<Document>>> fetchDocument(@r("docType")int docType,
                                                  @r("subjectId")int subjectId,
                                                  @r("page")int page,
                                                  @r("keyword")String keyword,
                                                  @r("uid")String uid);

    @f_2("/v1/doc/docTypes")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<List<DocumentType>>> fetchDocumentType();

    @m_2("/v1/doc/")
    b_2<BaseResp<String>> uploadDocument(@a_2 Document document);

    /**
     * DeleteDocument, DeleteNote, DeleteNoteComment and the other removal calls use l.c0.b_2 by
     * full name, because the plain name b_2 already means the imported l.b_2 return type.
     */
    @l.c0.b_2("/v1/doc/")
    b_2<BaseResp<String>> DeleteDocument(@r("id")String id, @r("uid")String uid);

    @f_2("/v1/note/list")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Note>>> fetchNoteList(@r(value = "uid")String uid,
                                              @r(value = "page")int page,
                                              @r(value = "access")int access,
                                              @r(value = "hot")boolean hot,
                                              @r(value = "special")boolean special);

    @f_2("/v1/note/")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Note>> fetchNote(@r(value = "id")String id,
                                    @r(value = "uid")String uid,
                                    @r(value = "qid")String qid);

    @f_2("/v1/note/search")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Note>>> searchNote(@r(value = "key")String key,
                                           @r(value = "page")int page);

    /**
     * opt is an int code whose meaning is set by the server.
     */
    @e_2
    @m_2("/v1/note/praise")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Boolean>> praiseNote(
             @c_2("uid") String uid,
             @c_2("id") String id,
             @c_2("opt") int opt);

    @m_2("/v1/note/")
    b_2<BaseResp<Note>> CreateNote(@a_2 Note note);

    /**
     * Only the note id goes in the path; no uid is sent with this call.
     */
    @l.c0.b_2("/v1/note/del/{id}")
    b_2<BaseResp<String>> DeleteNote(@q("id") String id);

    @m_2("/v1/note/comment")
    b_2<BaseResp<Comment>> CreateNoteComment(@a_2 Comment comment);

    @f_2("/v1/note/comment")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Comment>>> FetchNoteCommentList(@r("note_id")String note_id, @r("page")int page);

    @l.c0.b_2("/v1/note/comment")
    b_2<BaseResp<Boolean>> DeleteNoteComment(@r("uuid")String uuid);

    /**
     * Adding a collection sends examId, uid and id as named fields, while deleteCollectionQuestion
     * sends the same three as query keys in a different order.
     */
    @e_2
    @m_2("/v1/paper/collection")
    b_2<BaseResp<Boolean>> collectionQuestion(@c_2("examId") String examId,
                                                 @c_2("uid")String uid,
                                                 @c_2("id")String id);

    @l.c0.b_2("/v1/paper/collection")
    b_2<BaseResp<Boolean>> deleteCollectionQuestion(@r("uid")String uid,
                                                 @r("examId") String examId,
                                                 @r("id")String id);

    /**
     * This path is under /v1/subject/ while the other collection calls use /v1/paper/.
     */
    @f_2("/v1/subject/collection/{uid}/{questionId}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Boolean>> hasCollectionQuestion(
            @q("uid")String uid,
            @q("questionId")String questionId
    );

    @f_2("/v1/paper/collections")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<String>>> fetchCollectionsByPaperId(
            @r(value = "uid")String uid,
            @r(value = "examId")String examId
    );

    /**
     * type and page are sent as plain ints with no range check here.
     */
    @f_2("/v1/paper/collectionList")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<com.evlara.tiku.model.CollectionList>>> fetchPaperCustom(
            @r(value = "uid")String uid, @r(value = "type") int type,
            @r(value = "page") int page
    );

    @f_2("/v1/paper/queryLike/{paperName}")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Paper>>> searchPaperByName(
            @q("paperName")String paperName
    );

    @f_2("/v1/paper/query")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Paper>>> searchPaper(
            @r(value = "uid")String uid,
            @r(value = "paperName")String paperName,
            @r(value = "category")String category,
            @r(value = "detail")int detail,
            @r(value = "uuid")String uuid,
            @r(value = "zhenti")int zhenti,
            @r(value = "qid")String qid);

    /**
     * page and pageSize are passed unchanged; paging limits are set by the server.
     */
    @f_2("/v1/paper/queryAll")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<List<Paper>>> getPaperListAll(@r("page")int page,@r("pageSize")int pageSize);

    /**
     * The Java name is category_id, but the key sent is "id".
     */
    @f_2("/v1/report")
    @j_2({"Cache-Control: max-age=600"})
    b_2<BaseResp<List<ReportCategory>>> fetchReportCategory(@r("id")int category_id);

    @m_2("/v1/report/create")
    b_2<BaseResp<String>> createReport(@a_2 Report report);

    /**
     * from_uid and to_uid are ordered, so swapping them reverses who follows whom.
     */
    @e_2
    @m_2("/v1/user/focus")
    b_2<BaseResp<Boolean>> AddFocus(@c_2("from_uid")String from_uid,@c_2("to_uid")String to_uid);

    @l.c0.b_2("/v1/user/focus")
    b_2<BaseResp<Boolean>> DeleteFocus(@r("from_uid")String from_uid,@r("to_uid")String to_uid);

    @f_2("/v1/user/focused")
    @j_2({"Cache-Control: max-age=0"})
    b_2<BaseResp<Boolean>> CheckIfFocused(@r("from_uid")String from_uid, @r("to_uid")String to_uid);

    @f_2("/v1/user/focusList")
    @j_2({"Cache-Control: max-age=60"})
    b_2<BaseResp<List<User>>> FetchFocusList(@r("uid")String uid, @r("focus_type")int focus_type,@r("page")int page);

}
