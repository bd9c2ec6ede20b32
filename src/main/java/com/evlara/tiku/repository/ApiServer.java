/*
 * Declares the app's HTTP API as a Retrofit service interface, so every method only describes one
 * request and returns an unexecuted Call whose body is parsed into a BaseResp wrapper. The
 * annotations pick where each argument travels: form fields, path segments, query parameters, a
 * serialized body or a header. Many reads add a Cache-Control request header whose max-age sets
 * how many seconds old a cached response may be, from 0 for always-fresh data up to 600 for
 * slow-changing lists. Callers must execute or enqueue each returned Call themselves, and a Call
 * runs once unless it is cloned.
 */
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiServer {



    /**
     * Every path begins with a slash, so Retrofit resolves it against the host root and drops any
     * path part of the base URL.
     */
    @FormUrlEncoded
    @POST("/v1/user/login")
    Call<BaseResp<User>> login(@Field(value = "account")String account,
                                 @Field(value = "password")String password);

    @FormUrlEncoded
    @POST("/v1/user/register")
    Call<BaseResp<String>> register(@Field(value = "account")String account,
                                 @Field(value = "password")String password);

    /**
     * The email is the only field sent; the result is a plain string payload.
     */
    @FormUrlEncoded
    @POST("/v1/user/forgetPassword")
    Call<BaseResp<String>> forgetPassword(@Field(value = "email")String email);

    /**
     * The whole User object is serialized by the configured converter as the request body, so this
     * method has no form encoding.
     */
    @POST("/v1/user/modify")
    Call<BaseResp<User>> edit(@Body User user);

    @FormUrlEncoded
    @POST("/v1/user/checkIn")
    Call<BaseResp<CheckInModel>> checkIn(@Field(value = "uid")String uid,
                                          @Field(value = "date")int date);

    /**
     * Both values are placed in the URL path, and max-age=0 asks any HTTP cache for a fresh answer
     * rather than a stored one.
     */
    @GET("/v1/user/checkIn/{uid}/{date}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Boolean>> hasCheckIn(@Path(value = "uid")String uid,
                                         @Path(value = "date")int date);

    @GET("/v1/user/checkInAll/{uid}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<CheckInModel>>> fetchCheckInDays(@Path(value = "uid")String uid);

    @GET("/v1/user/info")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<User>> fetchUserByUid(@Query(value = "uid")String uid);

    @GET("/v1/homepage/")
    Call<BaseResp<HomeGroup>> fetchHomePage(@Header("Cache-Control")String cacheControl, @Query(value = "uid")String uid);

    /**
     * This and fetchPaperHistories hit the same path with the same parameters, and only the type
     * the response is parsed into differs.
     */
    @GET("/v1/paperAnswerHistory/{uid}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<PaperAnswerHistory>> fetchPaperHistory(@Path(value = "uid")String uid,
                                                                   @Query(value = "paperId")String paperId);

    @GET("/v1/paperAnswerHistory/{uid}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Paper>>> fetchPaperHistories(@Path(value = "uid")String uid,
                                                          @Query(value = "paperId")String paperId);

    @POST("/v1/paperAnswerHistory/create")
    Call<BaseResp<Boolean>> uploadPaperHistory(@Body PaperAnswerHistory paperAnswerHistory);

    /**
     * Each map in the list is serialized as one JSON-style object by the converter, with no fixed
     * schema.
     */
    @POST("/v1/log/")
    Call<BaseResp<Boolean>> uploadLog(@Body List<Map<String, Object>> logs);

    @GET("/v1/log/{uid}")
    @Headers({"Cache-Control: max-age=60"})
    Call<BaseResp<List<TKLog>>> syncLog(@Path(value = "uid")String uid,
                                         @Query(value = "start")Long start,
                                         @Query(value = "end")Long end);

    @GET("/v1/paper/query2")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Exam>> fetchExam(@Query(value = "uuid")String uuid);

    /**
     * All five fields are sent as a form body, including the token received from the other
     * platform.
     */
    @FormUrlEncoded
    @POST("/v1/user/loginThirdParty")
    Call<BaseResp<User>> loginThirdParty(@Field(value = "openid")String openId,
                                               @Field(value = "nickname")String nickname,
                                               @Field(value = "avatar")String avatar,
                                               @Field(value = "access_token")String accessToken,
                                               @Field(value = "platform")String platform);

    /**
     * The id goes into the path, and cached category lists are accepted for up to ten minutes.
     */
    @GET("/v1/category/{id}")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<List<Category>>> fetchCategory(@Path(value = "id")String id);

    @FormUrlEncoded
    @POST("/v1/category/")
    Call<BaseResp<String>> updateCategory(@Field(value = "uid")String uid, @Field(value = "ids")String ids);

    @GET("/v1/config/upgrade")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<ConfigUpgrade>> fetchAppUpgrade();

    @GET("/v1/gold/")
    @Headers({"Cache-Control: max-age=60"})
    Call<BaseResp<List<Gold>>> fetchGoldHistory(@Query(value = "uid")String uid, @Query(value = "page")int page);

    @GET("/v1/gold/count")
    @Headers({"Cache-Control: max-age=60"})
    Call<BaseResp<Integer>> fetchGoldCount(@Query(value = "uid")String uid);

    /**
     * No Cache-Control header is set here, so caching follows the client's and the server's
     * defaults.
     */
    @GET("/v1/paper/list")
    Call<BaseResp<List<Paper>>> fetchPaperListByCategoryId(@Query("categoryId")String categoryId);

    @GET("/v1/article/")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<Article>> fetchArticleByUuid(@Query("uuid")String uuid);

    @GET("/v1/article/list")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Article>>> fetchArticles(@Query("category")String category,@Query("page")int page);

    @GET("/v1/topicKnowledge/list")
    Call<BaseResp<List<WordCard>>> fetchCardList(@Query("page")int page);

    @GET("/v1/topicKnowledge/detail")
    Call<BaseResp<WordCard>> fetchKnowledge(@Query("uuid")String uuid);

    /**
     * The uid is in the path while the date string and the primitive timestamp always travel as
     * query parameters.
     */
    @GET("/v1/user/checkArea/{uid}")
    Call<BaseResp<CheckInResp>> fetchSpecialArea(@Path(value = "uid")String uid,
                                                  @Query("date")String date,
                                                  @Query("timeStamp")long timeStamp);

    @GET("/v1/doc/")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<List<Document>>> fetchDocument(@Query("docType")int docType,
                                                  @Query("subjectId")int subjectId,
                                                  @Query("page")int page,
                                                  @Query("keyword")String keyword,
                                                  @Query("uid")String uid);

    @GET("/v1/doc/docTypes")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<List<DocumentType>>> fetchDocumentType();

    @POST("/v1/doc/")
    Call<BaseResp<String>> uploadDocument(@Body Document document);

    /**
     * DeleteDocument, DeleteNote, DeleteNoteComment and the other removal calls use DELETE, so
     * their arguments travel in the path or the query string rather than in a form body.
     */
    @DELETE("/v1/doc/")
    Call<BaseResp<String>> DeleteDocument(@Query("id")String id, @Query("uid")String uid);

    /**
     * Each boolean flag is written into the query as the text true or false.
     */
    @GET("/v1/note/list")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Note>>> fetchNoteList(@Query(value = "uid")String uid,
                                              @Query(value = "page")int page,
                                              @Query(value = "access")int access,
                                              @Query(value = "hot")boolean hot,
                                              @Query(value = "special")boolean special);

    @GET("/v1/note/")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Note>> fetchNote(@Query(value = "id")String id,
                                    @Query(value = "uid")String uid,
                                    @Query(value = "qid")String qid);

    @GET("/v1/note/search")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Note>>> searchNote(@Query(value = "key")String key,
                                           @Query(value = "page")int page);

    /**
     * The request sends uid, id and the int opt value as form fields.
     */
    @FormUrlEncoded
    @POST("/v1/note/praise")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Boolean>> praiseNote(
             @Field("uid") String uid,
             @Field("id") String id,
             @Field("opt") int opt);

    @POST("/v1/note/")
    Call<BaseResp<Note>> CreateNote(@Body Note note);

    /**
     * The note id is the last path segment, so no body or query is needed.
     */
    @DELETE("/v1/note/del/{id}")
    Call<BaseResp<String>> DeleteNote(@Path("id") String id);

    @POST("/v1/note/comment")
    Call<BaseResp<Comment>> CreateNoteComment(@Body Comment comment);

    /**
     * The query key is note_id, spelled as the parameter name.
     */
    @GET("/v1/note/comment")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Comment>>> FetchNoteCommentList(@Query("note_id")String note_id, @Query("page")int page);

    @DELETE("/v1/note/comment")
    Call<BaseResp<Boolean>> DeleteNoteComment(@Query("uuid")String uuid);

    /**
     * This and deleteCollectionQuestion take the same three values, sent as form fields here and
     * as query parameters for the DELETE.
     */
    @FormUrlEncoded
    @POST("/v1/paper/collection")
    Call<BaseResp<Boolean>> collectionQuestion(@Field("examId") String examId,
                                                 @Field("uid")String uid,
                                                 @Field("id")String id);

    @DELETE("/v1/paper/collection")
    Call<BaseResp<Boolean>> deleteCollectionQuestion(@Query("uid")String uid,
                                                 @Query("examId") String examId,
                                                 @Query("id")String id);

    /**
     * Both identifiers are path segments, under the subject prefix rather than the paper prefix.
     */
    @GET("/v1/subject/collection/{uid}/{questionId}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Boolean>> hasCollectionQuestion(
            @Path("uid")String uid,
            @Path("questionId")String questionId
    );

    /**
     * The answer is a bare list of strings, not full question objects.
     */
    @GET("/v1/paper/collections")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<String>>> fetchCollectionsByPaperId(
            @Query(value = "uid")String uid,
            @Query(value = "examId")String examId
    );

    @GET("/v1/paper/collectionList")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<com.evlara.tiku.model.CollectionList>>> fetchPaperCustom(
            @Query(value = "uid")String uid, @Query(value = "type") int type,
            @Query(value = "page") int page
    );

    /**
     * Retrofit URL-encodes the name before inserting it as a path segment.
     */
    @GET("/v1/paper/queryLike/{paperName}")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Paper>>> searchPaperByName(
            @Path("paperName")String paperName
    );

    @GET("/v1/paper/query")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Paper>>> searchPaper(
            @Query(value = "uid")String uid,
            @Query(value = "paperName")String paperName,
            @Query(value = "category")String category,
            @Query(value = "detail")int detail,
            @Query(value = "uuid")String uuid,
            @Query(value = "zhenti")int zhenti,
            @Query(value = "qid")String qid);

    /**
     * Both paging values are always sent; the server sets the page bounds.
     */
    @GET("/v1/paper/queryAll")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<List<Paper>>> getPaperListAll(@Query("page")int page,@Query("pageSize")int pageSize);

    @GET("/v1/report")
    @Headers({"Cache-Control: max-age=600"})
    Call<BaseResp<List<ReportCategory>>> fetchReportCategory(@Query("id")int category_id);

    @POST("/v1/report/create")
    Call<BaseResp<String>> createReport(@Body Report report);

    @FormUrlEncoded
    @POST("/v1/user/focus")
    Call<BaseResp<Boolean>> AddFocus(@Field("from_uid")String from_uid,@Field("to_uid")String to_uid);

    @DELETE("/v1/user/focus")
    Call<BaseResp<Boolean>> DeleteFocus(@Query("from_uid")String from_uid,@Query("to_uid")String to_uid);

    /**
     * max-age=0 keeps a stale follow state from being read out of a cache.
     */
    @GET("/v1/user/focused")
    @Headers({"Cache-Control: max-age=0"})
    Call<BaseResp<Boolean>> CheckIfFocused(@Query("from_uid")String from_uid, @Query("to_uid")String to_uid);

    @GET("/v1/user/focusList")
    @Headers({"Cache-Control: max-age=60"})
    Call<BaseResp<List<User>>> FetchFocusList(@Query("uid")String uid, @Query("focus_type")int focus_type,@Query("page")int page);

}
