/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method names a path relative to
 * the base URL of the proxy that RetrofitHelper.getApi creates, and Retrofit turns each call into
 * a request. Reads use @GET with @Query parameters and most writes use @FormUrlEncoded POST with
 * @Field values, while several deletes, edits and saves go over GET instead. Image uploads use
 * @Multipart POST, which mixes MultipartBody.Part files with RequestBody or plainly typed parts.
 * Every method returns an Observable of the shared Response wrapper, typed with the module entity
 * that is parsed from the body, or with Object where no specific payload type is declared. No
 * request is sent until that Observable is subscribed.
 */
package com.sytavik.funxue.network;

import com.sytavik.funxue.module.camera.entity.ActiveBean;
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean;
import com.sytavik.funxue.module.classmate.entity.ClassmateInfoEntity;
import com.sytavik.funxue.module.classmate.entity.ClassmateListEntity;
import com.sytavik.funxue.module.classmate.entity.TrendListEntity;
import com.sytavik.funxue.module.link.entity.NoteLinkEntity;
import com.sytavik.funxue.module.link.entity.ProblemLinkEntity;
import com.sytavik.funxue.module.link.entity.ReciteLinkEntity;
import com.sytavik.funxue.module.login.entity.PhoneCheckEntity;
import com.sytavik.funxue.module.login.entity.RegionEntity;
import com.sytavik.funxue.module.login.entity.SchoolEntity;
import com.sytavik.funxue.module.login.entity.ThirdPartyEntity;
import com.sytavik.funxue.module.main.entity.BadgeEntity;
import com.sytavik.funxue.module.main.entity.SearchEntity;
import com.sytavik.funxue.module.main.entity.SearchNoteEntity;
import com.sytavik.funxue.module.main.entity.ShopEntity;
import com.sytavik.funxue.module.me.entity.ActivationRecordBean;
import com.sytavik.funxue.module.me.entity.AvatarBean;
import com.sytavik.funxue.module.me.entity.ConfigInfoBean;
import com.sytavik.funxue.module.me.entity.MessageListBean;
import com.sytavik.funxue.module.me.entity.MyInfoBean;
import com.sytavik.funxue.module.me.entity.ReportBean;
import com.sytavik.funxue.module.me.entity.TagBean;
import com.sytavik.funxue.module.notes.entity.NoteListEntity;
import com.sytavik.funxue.module.notes.entity.NotePageEntity;
import com.sytavik.funxue.module.notes.entity.OcrResultEntity;
import com.sytavik.funxue.module.print.entity.FilterQuestionBean;
import com.sytavik.funxue.module.print.entity.PrintPreviewBean;
import com.sytavik.funxue.module.print.entity.PrintPreviewWebBean;
import com.sytavik.funxue.module.print.entity.PrintQuestionBean;
import com.sytavik.funxue.module.print.entity.PrintRecordBean;
import com.sytavik.funxue.module.print.entity.SmartGroupBean;
import com.sytavik.funxue.module.problem.entity.BannerEntity;
import com.sytavik.funxue.module.problem.entity.ImprovesMemoryInfoBean;
import com.sytavik.funxue.module.problem.entity.ProblemDetailEntity;
import com.sytavik.funxue.module.problem.entity.QuestionListEntity;
import com.sytavik.funxue.module.problem.entity.RegularReviewEntity;
import com.sytavik.funxue.module.problem.entity.ReviewEntity;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity;
import com.sytavik.funxue.module.problem.entity.SubjectEntity;
import com.sytavik.funxue.module.recite.entity.ReciteListEntity;
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity;
import com.sytavik.funxue.network.entity.Response;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 获取验证码
     * @param login_name 手机号
     * @param isFindPwd 1忘记密码 2注册 3绑定
     */
    @GET("Login/getVerify")
    Observable<Response<Object>> getVerify(@Query("login_name") String login_name,@Query("isFindPwd") int isFindPwd);

    /**
     * Shares the Login/getVerify path with getVerify and adds an isTest query parameter. Retrofit
     * appends query parameters in declaration order, so getVerifyTest("u1", 2, 1) requests
     * Login/getVerify?login_name=u1&isFindPwd=2&isTest=1, relative to the base URL. The two int
     * parameters are always sent, and only a null login_name is left out of the query string.
     */
    @GET("Login/getVerify")
    Observable<Response<Object>> getVerifyTest(@Query("login_name") String login_name,@Query("isFindPwd") int isFindPwd,@Query("isTest") int isTest);

    /**
     * 登录
     * @param login_name
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("Login/login")
    Observable<Response<Object>> login(@Field("login_name") String login_name, @Field("password") String password);

    /**
     * 注册
     * @param nickname
     * @param login_name
     * @param password
     * @param verify
     * @return
     */
    @FormUrlEncoded
    @POST("Login/register")
    Observable<Response<Object>> register(@Field("nickname") String nickname,
                                          @Field("login_name") String login_name,
                                          @Field("password") String password,
                                          @Field("verify") String verify);

    /**
     * 忘记密码
     * @param login_name
     * @param newPwd
     * @param reNewPwd
     * @param verify
     * @return
     */
    @FormUrlEncoded
    @POST("Login/resetPasswordPhone")
    Observable<Response<Object>> resetPassword(@Field("login_name") String login_name,
                                               @Field("newPwd") String newPwd,
                                               @Field("reNewPwd") String reNewPwd,
                                               @Field("verify") String verify);

    /**
     * 绑定
     * @param headimgurl
     * @param nickname
     * @param login_name
     * @param threeid
     * @param verify
     * @return
     */
    @FormUrlEncoded
    @POST("Login/loginBind")
    Observable<Response<Object>> bindPhone(@Field("headimgurl") String headimgurl,
                                           @Field("nickname") String nickname,
                                           @Field("login_name") String login_name,
                                           @Field("threeid") String threeid,
                                           @Field("verify") String verify);

    /**
     * 第三方登录后绑定
     * @param headimgurl
     * @param nickname
     * @param login_name
     * @param password
     * @param threeid
     * @param verify
     * @return
     */
    @FormUrlEncoded
    @POST("Login/threeRegister")
    Observable<Response<Object>> bindPhone(@Field("headimgurl") String headimgurl,
                                           @Field("nickname") String nickname,
                                           @Field("login_name") String login_name,
                                           @Field("password") String password,
                                           @Field("threeid") String threeid,
                                           @Field("verify") String verify);

    /**
     * 是否可以直接登录
     * @param login_name
     * @return
     */
    @FormUrlEncoded
    @POST("Login/loginThreeCheck")
    Observable<Response<PhoneCheckEntity>> phoneCheck(@Field("login_name") String login_name);

    /**
     * 第三方登录
     * @param app_id
     * @param login_type
     * @param open_id
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("Login/loginThree")
    Observable<Response<ThirdPartyEntity>> thirdPartyLogin(@Field("app_id") String app_id,
                                                         @Field("login_type") String login_type,
                                                         @Field("open_id") String open_id,
                                                         @Field("token") String token);

    /**
     * 解绑
     * @param login_type
     * @return
     */
    @FormUrlEncoded
    @POST("Login/unbind")
    Observable<Response<Object>> unbind(@Field("login_type") String login_type);

    /**
     * 首页错题详情
    * @param w_id
     */
    @GET("Wrongtopic/getInfo")
    Observable<Response<ProblemDetailEntity>> getQuestionDetail(@Query("id") int w_id);

    /**
     * 错题-查询关联信息
     * @param w_id
     */
    @GET("Wrongtopic/getRelateInfo")
    Observable<Response<ProblemLinkEntity>> getQuestionLink(@Query("w_id") String w_id);

    /**
     * 错题-添加关联
     * @param w_id
     * @param type
     * @param relate_id
     */
    @FormUrlEncoded
    @POST("Wrongtopic/addRelate")
    Observable<Response<Object>> addQuestionLink(@Field("w_id") String w_id,
                                                 @Field("type") String type,
                                                 @Field("relate_id") String relate_id);

    /**
     * 错题-删除关联
     * @param w_id
     * @param type
     * @param relate_id
     */
    @FormUrlEncoded
    @POST("Wrongtopic/deleteRelate")
    Observable<Response<Object>> deleteQuestionLink(@Field("w_id") String w_id,
                                                    @Field("type") String type,
                                                    @Field("relate_id") String relate_id);

    /**
     * 首页广告
    * @param position_id
     */
    @GET("Adv/ListInfo")
    Observable<Response<List<BannerEntity>>> getBanner(@Query("position_id") String position_id);

    /**
     * 首页积分商场
     */
    @GET("Shop/ListInfo")
    Observable<Response<List<ShopEntity>>> getShops();

    /**
     * 首页-查题答案
     * @param keyword
     */
    @FormUrlEncoded
    @POST("Search/index")
    Observable<Response<List<SearchEntity>>> search(@Field("keyword") String keyword,
                                                    @Field("type") String type);

    /**
     * 拍照识题图片识别（与图像识别同）
     * @param imgPath
     * @param parse
     * @param remark
     * @param type
     */
    @Multipart
    @POST("Wrongtopic/imageocr")
    Observable<Response<IdentifyResultsBean>> recognitionQuestionImg(@Part MultipartBody.Part imgPath,
                                                                     @Part MultipartBody.Part parse,
                                                                     @Part MultipartBody.Part remark,
                                                                     @Part("type") String type);

    /**
     * 拍照识题文字识别
     * @param topicdesc
     * @param img_url
     * @param misexplain_img
     * @param remark_img
     */
    @FormUrlEncoded
    @POST("Wrongtopic/searchForTheAnswer")
    Observable<Response<IdentifyResultsBean>> recognitionQuestionText(@Field("topicdesc") String topicdesc,
                                                                      @Field("img_url") String img_url,
                                                                      @Field("misexplain_img") String misexplain_img,
                                                                      @Field("remark_img") String remark_img);

    /**
     * 错题本-查询某个题目为详细错题 编辑错题
     */
    @GET("Wrongtopic/updateInfo")
    Observable<Response<IdentifyResultsBean>> getEditQuestionInfo(@Query("id") String id);

    /**
     * 拍照识题-保存错题
     * @param img_url
     * @param misexplain_img
     * @param remark_img
     * @param title
     * @param positive_solution
     * @param subject_name
     * @param kpoint_name
     * @param importance_degree
     */
    @FormUrlEncoded
    @POST("Wrongtopic/saveTheAnswer")
    Observable<Response<Object>> saveQuestion(@Field("img_url") String img_url,
                                              @Field("misexplain_img") String misexplain_img,
                                              @Field("remark_img") String remark_img,
                                              @Field("title") String title,
                                              @Field("positive_solution") String positive_solution,
                                              @Field("subject_name") String subject_name,
                                              @Field("kpoint_name") String kpoint_name,
                                              @Field("importance_degree") String importance_degree);


    /**
    * 错题本-修改错题信息
     */
    @FormUrlEncoded
    @POST("Wrongtopic/saveEditTopic")
    Observable<Response<Object>> editQuestion(@Field("id") String id,
                                              @Field("subject_name") String subject_name,
                                              @Field("kpoint_name") String kpoint_name,
                                              @Field("importance_degree") String importance_degree);

    /**
     * 错题本-删除错题
     * @param id
     */
    @FormUrlEncoded
    @POST("Wrongtopic/delTopic")
    Observable<Response<Object>> deleteQuestion(@Field("id") Integer id);

    /**
     * 图像识别
     * @param file
     * @param type
     */
    @Multipart
    @POST("Wrongtopic/imageOcrMultiple")
    Observable<Response<IdentifyResultsBean>> recognitionImage(@Part MultipartBody.Part[] file,
                                                               @Part("type") int type);

    /**
    * 图像识别-上传图片处理接口
     * @param file
     * @param type
     */
    @Multipart
    @POST("Wrongtopic/imageHandle")
    Observable<Response<IdentifyResultsBean>> upPageResult(@Part MultipartBody.Part file,
                                                           @Part("type") RequestBody type);

    /**
     * 错题本-错题首页
     */
    @GET("Wrongtopic/index")
    Observable<Response<QuestionListEntity>> getQuestionBankList(@Query("sid") String sid,
                                                                 @Query("p") int page,
                                                                 @Query("subject") String subject,
                                                                 @Query("kpoint") String kpoint,
                                                                 @Query("mastery") String mastery,
                                                                 @Query("impotence") String impotence);

    /**
     * 错题本-科目统计列表
     */
    @GET("Wrongtopic/statisticsIndex")
    Observable<Response<List<SubjectEntity>>> getSubjectList();

    /**
     * 错题本-报表数据
     */
    @GET("Wrongtopic/reportForms")
    Observable<Response<ReportBean>> getReportData();

    /**
     * 打印库首页
     */
    @GET("Printlibrary/printList")
    Observable<Response<QuestionListEntity>> getPrintList(@Query("p") int page,
                                                          @Query("type") int type,
                                                          @Query("subject") String subject,
                                                          @Query("kpoint") String kpoint,
                                                          @Query("impotence") String impotence,
                                                          @Query("tag") String tag,
                                                          @Query("source") String source);


    /**
     * 奥数超纲
     * @param pid
     */
    @GET("Crashprogram/getCrashinfo")
    Observable<Response<RushTaskContentEntity>> getRushData(@Query("pid") String pid);

    /**
     * 奥数超纲任务列表
     */
    @GET("Crashprogram/getCrashList")
    Observable<Response<List<RushTaskListEntity>>> getRushTaskList();

    /**
     * 奥数超纲删除任务
     * @param id
     */
    @GET("Crashprogram/delCrash")
    Observable<Response<Object>> deleteTask(@Query("id") String id);

    /**
     * 奥数超纲 完成练习
     * @param pid
     * @param wtrid
     */
    @GET("Crashprogram/saveExerciseResult")
    Observable<Response<Object>> saveExerciseResult(@Query("pid") String pid,
                                                    @Query("wtrid") String wtrid);

    /**
     * 错题本-错题勾选（细分条件搜索）
     * @param type
     */
    @GET("Wrongtopic/searchNavigation")
    Observable<Response<FilterQuestionBean>> getFilter(@Query("type") int type, @Query("list") Boolean list);

    @GET("Wrongtopic/searchNavigation")
    Observable<Response<FilterQuestionBean>> getFilter(@Query("sid") String sid, @Query("type") int type, @Query("list") Boolean list);

    /**
     * 错题本-错题勾选知识点搜索
     * @param keyWords
     */
    @FormUrlEncoded
    @POST("Wrongtopic/searchPoint")
    Observable<Response<List<String>>> getKnowledgePointList(@Field("keyword") String keyWords);

    /**
     * 错题本-自主复习规划
     */
    @GET("Wrongtopic/improvesMemory")
    Observable<Response<ImprovesMemoryInfoBean>> getImprovesMemoryInfo();

    /**
     * 错题本-自主复习模块长按-查看详情
    * @param masteryDegree
     */
    @GET("Wrongtopic/editMasteryDegree")
    Observable<Response<Object>> editMasteryDegree(@Query("id") String masteryDegree);

    /**
    * 错题本-自主复习规划-详情
     */
    @GET("Wrongtopic/improvesMemoryinfo")
    Observable<Response<List<ReviewEntity>>> getImprovesMemoryDetail();

    /**
     * 错题本-学科复习规划-第一层科目复习详情页(规划和详情同接口)
    * @param subject_name
     */
    @GET("Wrongtopic/regularReviewInfo")
    Observable<Response<List<ReviewEntity>>> getRegularReviewData(@Query("subject_name") String subject_name);


    /**
    * 错题本-学科复习规划-第一层科目复习详情-开始复习
     */
    @GET("Wrongtopic/regularReview")
    Observable<Response<RegularReviewEntity>> getRegularReview(@Query("subject_name") String subject_name);

    /**
    * 错题本-错题打印预览
     */
    @FormUrlEncoded
    @POST("Printlibrary/createpdf")
    Observable<Response<PrintPreviewBean>> getQuestionPrintPreview(@Field("ids") String ids);

    /**
     * 错题本-错题打印网页预览
     * @param ids
     */
    @FormUrlEncoded
    @POST("Printlibrary/topicpdf")
    Observable<Response<PrintPreviewWebBean>> getQuestionPrintWeb(@Field("ids") String ids);

    /**
     * 打印库添加试卷
     * @param id
     */
    @GET("Printlibrary/addPrint")
    Observable<Response<Object>> addPrint(@Query("id") int id);

    /**
     * 打印库删除试卷
     * @param id
     */
    @GET("Printlibrary/delPrint")
    Observable<Response<Object>> deletePrint(@Query("id") int id);

    /**
     * 单纯走打印流程
     * @param pid
     */
    @GET("Printlibrary/printTure")
    Observable<Response<Object>> addPrintRecord(@Query("pid") int pid);

    /**
     * 批注
     * @param id
     * @param r_id
     * @param result
     */
    @GET("Printlibrary/annotation")
    Observable<Response<Object>> saveCorrectResult(@Query("id") String id,
                                                   @Query("r_id") String r_id,
                                                   @Query("result") int result);

    /**
     * 智囊团
     */
    @GET("Wrongtopic/smartDollors")
    Observable<Response<List<SmartGroupBean>>> getSmartGroupData();

    /**
    * 错题复习结果保存
     */
    @FormUrlEncoded
    @POST("Wrongtopic/saveReviewResult")
    Observable<Response<Object>> saveReviewResult(@Field("rtr_id") String rtr_id,
                                                  @Field("result") String result,
                                                  @Field("type") String type);

    /**
     * 奥数超纲添加任务
     * @param program_name
     * @param indate
     * @param subject_name
     */
    @FormUrlEncoded
    @POST("Crashprogram/addCrashprogram")
    Observable<Response<RushTaskContentEntity>> addRushTask(@Field("program_name") String program_name,
                                                           @Field("indate") String indate,
                                                           @Field("subject_name") String subject_name);

    /**
     * 错题本-错题习题集
     */
    @FormUrlEncoded
    @POST("Printlibrary/getPrintRecord")
    Observable<Response<List<PrintQuestionBean>>> getPrintQuestion(@Field("id") String id);

    /**
     * 错题本标签
     * @param tagName
     */
    @FormUrlEncoded
    @POST("Tag/addTag")
    Observable<Response<Object>> addTag(@Field("name") String tagName);

    /**
     * Edits a tag by posting the argument named date as form field id and tagName as name. Unlike
     * addTag, it needs the id of an existing entry as well as the new name. Form values are
     * URL-encoded by Retrofit, so a name containing & is percent-encoded and cannot split into a
     * second field.
     */
    @FormUrlEncoded
    @POST("Tag/editTag")
    Observable<Response<Object>> editTag(@Field("id") String date,@Field("name") String tagName);

    /**
     * Deletion goes over GET, so the value passed as date becomes the id query parameter:
     * deleteTag("7") requests Tag/delTag?id=7. Passing null drops the parameter entirely, and the
     * request then reaches the path with no id at all.
     */
    @GET("Tag/delTag")
    Observable<Response<Object>> deleteTag(@Query("id") String date);

    /**
     * Lists tags with no parameters. The payload is a List<TagBean>, the same element type that
     * getSource and getQuestionType return, so a change to TagBean's fields changes how all three
     * lists are parsed.
     */
    @GET("Tag/index")
    Observable<Response<List<TagBean>>> getTag();

    /**
     * 来源
     * @param tagName
     */
    @FormUrlEncoded
    @POST("Source/addSource")
    Observable<Response<Object>> addSource(@Field("name") String tagName);

    /**
     * Mirrors editTag: the date argument is posted as id and tagName as name, but to
     * Source/editSource. Both values travel in the form body, so neither appears in the URL, which
     * is the only part of the request that the BASIC logging level in RetrofitHelper prints.
     */
    @FormUrlEncoded
    @POST("Source/editSource")
    Observable<Response<Object>> editSource(@Field("id") String date,@Field("name") String tagName);

    /**
     * Like deleteTag, removal uses GET, so the id travels in the URL: deleteSource("3") requests
     * Source/delSource?id=3, and that URL appears in the request log line.
     */
    @GET("Source/delSource")
    Observable<Response<Object>> deleteSource(@Query("id") String date);

    /**
     * Returns the source list as List<TagBean>. The payload reaches subscribers only after Gson
     * has parsed the whole Response wrapper, so a body that does not fit that shape ends the
     * Observable with an error instead of emitting.
     */
    @GET("Source/index")
    Observable<Response<List<TagBean>>> getSource();

    /**
     * 题型
     * @param name
     */
    @FormUrlEncoded
    @POST("Qtypes/addTypes")
    Observable<Response<Object>> addQuestionType(@Field("name") String name);

    @FormUrlEncoded
    @POST("Qtypes/editTypes")
    Observable<Response<Object>> editQuestionType(@Field("id") String id,@Field("name") String name);

    /**
     * A GET delete for a question type: deleteQuestionType("9") requests Qtypes/delTypes?id=9.
     * Retrofit sends the id as given and does not check it against any list fetched earlier.
     */
    @GET("Qtypes/delTypes")
    Observable<Response<Object>> deleteQuestionType(@Query("id") String id);

    /**
     * A no-argument GET for question types that parses into List<TagBean>, the same type getTag
     * and getSource use.
     */
    @GET("Qtypes/index")
    Observable<Response<List<TagBean>>> getQuestionType();

    /**
     * 拍照识题-背诵
     */
    @Multipart
    @POST("Recite/addRecite")
    Observable<Response<Object>> saveRecite(@Part MultipartBody.Part imgPath,
                                            @Part("subject_name") RequestBody subject_name,
                                            @Part("coordinate") RequestBody coordinate,
                                            @Part("importance_degree") RequestBody importance_degree);

    /**
     * 背诵-修改
     * @param id
     * @param subject_name
     * @param coordinate
     * @param importance_degree
     */
    @FormUrlEncoded
    @POST("Recite/editRecite")
    Observable<Response<Object>> editRecite(@Field("id") String id,
                                            @Field("subject_name") String subject_name,
                                            @Field("coordinate") String coordinate,
                                            @Field("importance_degree") String importance_degree);

    /**
     * 背诵-删除
     * @param id
     */
    @FormUrlEncoded
    @POST("Recite/delRecite")
    Observable<Response<Object>> deleteRecite(@Field("id") int id);

    /**
     * 背诵模块列表
     * @param sid
     * @param p
     * @param subject_name
     * @param importance_degree
     */
    @GET("Recite/index")
    Observable<Response<ReciteListEntity>> getReciteList(@Query("sid") String sid,
                                                         @Query("p") int p,
                                                         @Query("subject_name") String subject_name,
                                                         @Query("importance_degree") String importance_degree);

    /**
     * 背诵详情
    * @param data
     */
    @GET("Recite/getReciteInfo")
    Observable<Response<ReciteListEntity.Recite>> getReciteDetail(@Query("id") int data);

    /**
     * 背诵-查询关联信息
     * @param r_id
     */
    @GET("Recite/getRelateInfo")
    Observable<Response<ReciteLinkEntity>> getReciteLink(@Query("r_id") String r_id);

    /**
     * 背诵-添加关联
     * @param r_id
     * @param type
     * @param relate_id
     */
    @FormUrlEncoded
    @POST("Recite/addRelate")
    Observable<Response<Object>> addReciteLink(@Field("r_id") String r_id,
                                               @Field("type") String type,
                                               @Field("relate_id") String relate_id);

    /**
     * 背诵-删除关联
     * @param r_id
     * @param type
     * @param relate_id
     */
    @FormUrlEncoded
    @POST("Recite/deleteRelate")
    Observable<Response<Object>> deleteReciteLink(@Field("r_id") String r_id,
                                                  @Field("type") String type,
                                                  @Field("relate_id") String relate_id);


    /**
     * 按照科目背诵结果
     */
    @GET("Recite/improvesMemoryinfo")
    Observable<Response<List<ReciteReviewEntity>>> getReciteReviewList();


    /**
     * 背诵科目列表
     */
    @GET("Recite/subjectList")
    Observable<Response<List<String>>> getReciteSubjectList();

    /**
     * 背诵打印
    * @param ids
     */
    @FormUrlEncoded
    @POST("Printlibrary/recitepdf")
    Observable<Response<PrintPreviewBean>> getRecitePrintPreview(@Field("ids") String ids);

    /**
     * 收藏错题到我的错题本
     * @param id
     * @return
     */
    @GET("Wrongtopic/joinmyTopic")
    Observable<Response<Object>> addToMyQuestionList(@Query("id") String id);

    /**
     * Takes no arguments, so the request is the bare path plus whatever the client's interceptors
     * add. Each subscription sends a fresh request, because the Observables that Retrofit returns
     * are not cached.
     */
    @GET("Wrongtopic/getBadge")
    Observable<Response<BadgeEntity>> getBadge();

    /**
     * 获取打印记录列表
     * @return
     */
    @GET("Printlibrary/printRecord")
    Observable<Response<List<PrintRecordBean>>> getPrintRecord();

    /**
     * 删除打印记录
     * @param id
     * @return
     */
    @GET("Printlibrary/delRecord")
    Observable<Response<Object>> deletePrintRecord(@Query("id") int id);

    /**
     * 获取联系方式
    * @return
     */
    @GET("Config/getConfigInfo")
    Observable<Response<ConfigInfoBean>> getConfigInfo();

    /**
     * 添加笔记
     */
    @Multipart
    @POST("Roughbook/addBook")
    Observable<Response<Object>> addNote(@Part("subject") RequestBody subject,
                                         @Part("name") RequestBody name,
                                         @Part("intro") RequestBody intro,
                                         @Part MultipartBody.Part path);

    /**
     * 笔记模块列表
     * @return
     */
    @GET("Roughbook/index")
    Observable<Response<NoteListEntity>> getNoteList();

    /**
     * 笔记-搜索
     * @param keyword
     */
    @FormUrlEncoded
    @POST("Roughbook/search")
    Observable<Response<List<SearchNoteEntity>>> searchNote(@Field("keyword") String keyword);

    /**
     * 添加笔记页
     * @return
     */
    @Multipart
    @POST("Roughbook/addPage")
    Observable<Response<Object>> addNotePage(@Part("book_id") RequestBody book_id,
                                             @Part MultipartBody.Part path);

    /**
     *  查询省级列表
     */
    @GET("My/getProcinceList")
    Observable<Response<List<RegionEntity>>> getProvinceList();


    @FormUrlEncoded
    @POST("My/getSchoolList")
    Observable<Response<List<SchoolEntity>>> getSchoolList(@Field("province") String province,
                                                          @Field("city") String city,
                                                          @Field("country") String country);

    /**
     * Posts the same three location fields as getSchoolList, plus school_name, to My/saveschool.
     * Fields are written in declaration order, so addSchool("p", "c", "d", "s") sends
     * province=p&city=c&country=d&school_name=s.
     */
    @FormUrlEncoded
    @POST("My/saveschool")
    Observable<Response<Object>> addSchool(@Field("province") String province,
                                         @Field("city") String city,
                                         @Field("country") String country,
                                         @Field("school_name") String school_name);

    /**
     * 我的页面
     */
    @GET("My/index")
    Observable<Response<MyInfoBean>> getMyInfo();

    /**
     * 笔记-查询笔记所有页
     * @param book_id
     * @return
     */
    @GET("Roughbook/allPages")
    Observable<Response<List<NotePageEntity>>> getNotePageList(@Query("book_id") String book_id);

    /**
     * 我的-编辑资料
     * @return
     */
    @GET("My/edit")
    Observable<Response<Object>> editInfo(@Query("type") String type,
                                          @Query("value") String value);
    /**
     * 笔记-删除整本笔记
     * @param book_id
     * @return
     */
    @GET("Roughbook/delBook")
    Observable<Response<Object>> deleteNote(@Query("id") String book_id);

    /**
     * 笔记-删除当前页
     * @param page_id
     * @return
     */
    @GET("Roughbook/delPage")
    Observable<Response<Object>> deletePage(@Query("page_id") String page_id);

    /**
     * 查看笔记-关联的点
     * @param n_id
     * @return
     */
    @GET("Roughbook/getRelateInfo")
    Observable<Response<NoteLinkEntity>> getNoteLink(@Query("n_id") String n_id);

    /**
     * 笔记-删除某笔记指定页的笔记和错题
     * @param n_id
     * @param type
     * @param relate_id
     * @return
     */
    @FormUrlEncoded
    @POST("Roughbook/deleteRelate")
    Observable<Response<Object>> deleteNoteLink(@Field("n_id") String n_id,
                                                @Field("type") String type,
                                                @Field("relate_id") String relate_id);

    /**
     * 笔记-查看笔记当前页
     * @param page_id
     * @return
     */
    @FormUrlEncoded
    @POST("Roughbook/pageDetail")
    Observable<Response<NotePageEntity>> getPageDetail(@Field("page_id") String page_id);

    /**
     * 笔记-编辑某笔记指定页的笔记和错题
     * @param n_id
     * @param type
     * @param relate_id
     * @return
     */
    @FormUrlEncoded
    @POST("Roughbook/addRelate")
    Observable<Response<Object>> addNoteLink(@Field("n_id") String n_id,
                                                @Field("type") String type,
                                                @Field("relate_id") String relate_id);
    /**
     * 笔记-修改当前页图片(涂鸦)
     * @param page_id
     * @param path
     * @return
     */
    @Multipart
    @POST("Roughbook/updateImage")
    Observable<Response<Object>> updatePage(@Part("page_id") RequestBody page_id,
                                            @Part MultipartBody.Part path);

    /**
     * 笔记-修改当前页图片(编辑)
     * @param page_id
     * @param path
     * @return
     */
    @Multipart
    @POST("Roughbook/editPage")
    Observable<Response<Object>> editPage(@Part("page_id") RequestBody page_id,
                                          @Part MultipartBody.Part path,
                                          @Part MultipartBody.Part path1);

    /**
     * 笔记-保存笔记
     * @param page_id
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("Roughbook/saveContent")
    Observable<Response<Object>> saveContent(@Field("page_id") String page_id,
                                             @Field("content") String content);

    /**
     * 笔记-获取当前页识别结果
     * @param page_id
     * @return
     */
    @GET("Roughbook/ocrContent")
    Observable<Response<OcrResultEntity>> getPageOcrResult(@Query("page_id") String page_id);

    /**
     * 意见反馈
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("My/feedback")
    Observable<Response<Object>> feedback(@Field("content") String content,
                                             @Field("tel") String tel);
    /**
     * 检测激活码是否激活
     * @return
     */
    @GET("Login/isActive")
    Observable<Response<ActiveBean>> isActive();

    /**
     * 激活
     * @param number
     * @return
     */
    @FormUrlEncoded
    @POST("Qrcode/activateqrcode")
    Observable<Response<Object>> activation(@Field("number") String number);

    /**
     * 编辑多个属性
     * @param data
     * @return
     */
    @GET("My/editmore")
    Observable<Response<Object>> editInfo(@Query("data") String data);

    /**
     * 获取激活列表
     * @return
     */
    @GET("Qrcode/index")
    Observable<Response<ActivationRecordBean>> getActivationRecord(@Query("p") int data);

    /**
     * 上传图片
     * @return
     */
    @Multipart
    @POST("Upload/uploadImage")
    Observable<Response<AvatarBean>> uploadImage(@Part MultipartBody.Part file);

    /**
     * 获取动态列表
     * @return
     */
    @GET("Attention/dynamic")
    Observable<Response<TrendListEntity>> getTrendList(@Query("p") String p);

    /**
     * 获取关注列表
     * @return
     */
    @GET("Attention/attentionList")
    Observable<Response<ClassmateListEntity>> getFollow(@Query("p") String p);

    /**
     * 关注
     * @return
     */
    @FormUrlEncoded
    @POST("Attention/attention")
    Observable<Response<Object>> follow(@Field("focus_mid") String focus_mid);
    /**
     * 查找同学列表
     * @return
     */
    @GET("Attention/findFriends")
    Observable<Response<ClassmateListEntity>> findFriends(@Query("p") String p,@Query("type") String type);

    /**
     * 获取同学详情
     * @return
     */
    @GET("Attention/focusOnDetails")
    Observable<Response<ClassmateInfoEntity>> getClassmateInfo(@Query("focus_mid") String focus_mid);

    /**
     * 获取消息列表
     * @return
     */
    @GET("Message/messages")
    Observable<Response<MessageListBean>> getMessageList(@Query("p") String p);
}
