/*
 * Runs one backend request as a Runnable, chosen by an integer request code, and delivers the
 * parsed model to a Handler. A constructor stores the handler, the code and whatever inputs that
 * request needs: form params, a context, a show_all flag or the message DB manager. Image paths
 * for uploads go in the public paths field before the task runs. When run is called, excute
 * switches on request_code. Most branches POST params to one REST endpoint, parse the JSON reply
 * with the matching JsonUtils method and send the model as a TASK_NOTIFY_RETURN_DATA message. The
 * upload branches compress images first, the city-list branch reads a bundled asset, and the chat
 * branch builds a sorted inbox from RongIM conversations plus two local entries.
 */
package com.veltevan.livingcosts.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;

import com.veltevan.livingcosts.app.db.CustomeMsgDBManager;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.CheckAppVersionModel;
import com.veltevan.livingcosts.app.db.model.ChecknicknameModel;
import com.veltevan.livingcosts.app.db.model.GetChatMsgListModel;
import com.veltevan.livingcosts.app.db.model.GetCityListModel;
import com.veltevan.livingcosts.app.db.model.GetCoinHisModel;
import com.veltevan.livingcosts.app.db.model.GetCoinModel;
import com.veltevan.livingcosts.app.db.model.GetCommentListModel;
import com.veltevan.livingcosts.app.db.model.GetCommentModel;
import com.veltevan.livingcosts.app.db.model.GetContactListModel;
import com.veltevan.livingcosts.app.db.model.GetDateDetailModel;
import com.veltevan.livingcosts.app.db.model.GetDictModel;
import com.veltevan.livingcosts.app.db.model.GetDoHFModel;
import com.veltevan.livingcosts.app.db.model.GetFeedModel;
import com.veltevan.livingcosts.app.db.model.GetMeetListModel;
import com.veltevan.livingcosts.app.db.model.GetMyCoinModel;
import com.veltevan.livingcosts.app.db.model.GetMyFeedMsgListModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.GetNearFeedListModel;
import com.veltevan.livingcosts.app.db.model.GetNearPersonListModel;
import com.veltevan.livingcosts.app.db.model.GetPublicHFModel;
import com.veltevan.livingcosts.app.db.model.GetQiniuTokenModel;
import com.veltevan.livingcosts.app.db.model.GetRankModel;
import com.veltevan.livingcosts.app.db.model.GetTypeModel;
import com.veltevan.livingcosts.app.db.model.GetUserListModel;
import com.veltevan.livingcosts.app.db.model.GetWxAccessTokenModel;
import com.veltevan.livingcosts.app.db.model.PublicModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.UploadModel;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.app.db.model.detail.MsgModel;
import com.veltevan.livingcosts.app.db.model.detail.OrderModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.HTMLDecoder;
import io.rong.imkit.utils.HighLightUtils;
import io.rong.imkit.utils.Util;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The request-code constants and TASK_NOTIFY_RETURN_DATA used in the switch are inherited, not
 * declared here. Each instance serves exactly one request code, fixed when it is built, so a new
 * instance is needed for every request.
 */
public class UIAsnTask extends BaseHandlerUI implements Runnable {
    /**
     * Every constructor calls initParams, so this default is always replaced by the caller's
     * handler, even when that handler is null. The no-argument Handler still binds to the
     * constructing thread's Looper when the field is initialised, so the object must be built on a
     * thread that has one.
     */
    private Handler mHandler = new Handler();
    /**
     * Form fields posted by every REST branch. This stays an empty list unless the
     * List<NameValuePair> constructor is used, so tasks built any other way post an empty form.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * The only source of the local custom message read in getMessageData. Only the first
     * constructor sets it, so a get_chat_msg_code task has to be built through that constructor.
     */
    public CustomeMsgDBManager mgr_msg;
    /**
     * Filled by getMessageData with RongIM's conversation list, which is also stored unchanged in
     * the result model's conversation_list.
     */
    public List<RongIMClient.Conversation> list;
    /**
     * Selects the branch in excute. It never changes after construction.
     */
    private int request_code;
    /**
     * Image file paths for the two upload codes. No constructor sets this field, so the caller
     * assigns it before the task runs; getCompressImgs turns each path into a compressed temp
     * file.
     */
    public List<String> paths;
    /**
     * Raw response text of this task's request, or the asset text for the city list. It is
     * overwritten on each run and is the only place the reply of the location branch ends up.
     */
    private String result;
    /**
     * Passed only to JsonUtils.getCityList. It is true unless the five-argument map constructor
     * supplies false.
     */
    private boolean show_all = true;
    /**
     * Needed by the city-list branch to read the asset, and by getMessageData to read the support
     * text and time from SharedPreferences.
     */
    private Context context;
    public int uin;

    /**
     * Constructor for the chat inbox request. It supplies the message DB manager that
     * getMessageData needs; params stays empty.
     */
    public UIAsnTask(Context context, Handler mHandler,
                     CustomeMsgDBManager mgr_msg, int request_code) {
        initParams(mHandler, request_code);
        this.context = context;
        this.mgr_msg = mgr_msg;
    }

    /**
     * Keeps the map and the context. params stays an empty list, so REST codes built this way post
     * no fields.
     */
    public UIAsnTask(Context context, Handler mHandler, Map<String, String> map, int request_code) {
        initParams(mHandler, request_code);
        this.map = map;
        this.context = context;
    }


    /**
     * Same as the map constructor, but it also lets the caller set show_all for the city-list
     * parse.
     */
    public UIAsnTask(Context context, Handler mHandler, Map<String, String> map, int request_code, boolean show_all) {
        initParams(mHandler, request_code);
        this.map = map;
        this.context = context;
        this.show_all = show_all;
    }

    /**
     * Stores only the handler and the code. It suits codes that need neither params nor context; a
     * REST code built this way posts an empty form.
     */
    public UIAsnTask(Handler mHandler, int request_code) {
        initParams(mHandler, request_code);
    }

    /**
     * Adds the context that the city-list branch and getMessageData need. No params or DB manager
     * are set.
     */
    public UIAsnTask(Context context, Handler mHandler, int request_code) {
        initParams(mHandler, request_code);
        this.context = context;
    }


    /**
     * Stores the handler, the code and the Activity as the context. Only these three values are
     * kept on the task.
     */
    public UIAsnTask(Handler mHandler, String city_name, int request_code,
                     Activity context) {
        initParams(mHandler, request_code);
        this.context = context;
    }


    /**
     * The usual constructor for REST calls. The given params become the POST form body and no
     * context is set.
     */
    public UIAsnTask(Handler mHandler,
                     List<NameValuePair> params, int request_code) {
        initParams(mHandler, request_code);
        this.params = params;
    }

    /**
     * Shared by every constructor, so mHandler and request_code always hold the caller's values,
     * including a null handler.
     */
    private void initParams(Handler mHandler, int request_code) {
        this.mHandler = mHandler;
        this.request_code = request_code;
    }

    /**
     * Executes on whatever thread calls run. The network and asset branches block until they
     * finish, so results reach other threads only through the handler message.
     */
    @Override
    public void run() {
        excute();
    }

    /**
     * Dispatches on request_code. A code that matches no case falls out of the switch, sends
     * nothing and leaves result unchanged.
     */
    private void excute() {
        switch (request_code) {
            case base_request_code:
                // Pattern shared by most branches: a blocking POST of params to the shared REST
                // endpoint, a parse by the JsonUtils method that fits the reply's shape, then the
                // model sent as obj of a TASK_NOTIFY_RETURN_DATA message. The receiver tells
                // replies apart by the type of obj, not by the message what.
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mBaseModel = JsonUtils.getResult(result);
                // Without a handler the request still runs; the parsed model is then discarded and
                // only the raw text stays in result.
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mBaseModel));
                break;
            // Status-only replies such as SMS codes, register, login, logout, password changes and
            // report go through JsonUtils.getResult and reach the handler as a plain BaseModel.
            case GetSmsCodeService_getRegSmsCode_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mAboutModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mAboutModel));
                break;
            // The home list and the my-apply list share the dateList parser, so the handler gets a
            // GetMeetListModel for both.
            case HomeService_list_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMeetListModel mDateListModel = JsonUtils.dateList(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDateListModel));
                break;
            case ApplyService_myApplyList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMeetListModel mGetMeetListModel = JsonUtils.dateList(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetMeetListModel));
                break;
            case CommentService_commentList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetCommentListModel mGetCommentListModel = JsonUtils.commentList(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetCommentListModel));
                break;
            // The date-apply list reuses the near parser of the nearby-people branch and yields
            // GetNearPersonListModel.
            case ApplyService_dateApplyList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetNearPersonListModel mGetNearPersonListModel = JsonUtils.near(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetNearPersonListModel));
                break;
            case UserAddressbookService_list_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetContactListModel mGetContactListModel = JsonUtils.contact_list(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetContactListModel));
                break;
            // The visit branch and the other-recent-date branch both produce GetDateDetailModel,
            // but each uses its own parser (get_date_detail and get_otherRecentDate).
            case DatesService_visitDate_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetDateDetailModel mGetDateDetailModel = JsonUtils.get_date_detail(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetDateDetailModel));
                break;
            case DatesService_otherRecentDate_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetDateDetailModel mGetOtherRecentDateModel = JsonUtils.get_otherRecentDate(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetOtherRecentDateModel));
                break;
            case CommentService_comment_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetCommentModel mGetCommentModel = JsonUtils.getComment(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetCommentModel));
                break;
            case ApplyService_apply_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mDoSupportModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDoSupportModel));
                break;
            case GetSmsCodeService_getPwdMailCode_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mPwdMailCodeModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mPwdMailCodeModel));
                break;
            case UserInfoService_register_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mRegistModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mRegistModel));
                break;
            // Three user-info codes return GetMyselfModel, each through its own parser: getMyself,
            // home and getUserSimpleInfo.
            case UserInfoService_getMyself_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyselfModel mGetMyselfModel = JsonUtils.getMyself(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetMyselfModel));
                break;
            case UserInfoService_userHome_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyselfModel mGetHomeModel = JsonUtils.home(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetHomeModel));
                break;
            case UserInfoService_getUserSimpleInfo_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyselfModel mUserSimpleInfoModel = JsonUtils.getUserSimpleInfo(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUserSimpleInfoModel));
                break;
            case UserManagerDatesService_getRank_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetRankModel mGetRankModel = JsonUtils.getRank(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetRankModel));
                break;
            case UserInfoService_modifyPwd_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mModifyPwdModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mModifyPwdModel));
                break;
            case UserInfoService_forgetPwd_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mFindPwdModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFindPwdModel));
                break;
            case UserInfoService_checknickname_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                ChecknicknameModel mChecknicknameModel = JsonUtils.checknickname(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mChecknicknameModel));
                break;
            // The upload branches do not post params. They compress every entry of paths through
            // getCompressImgs, post the files to the image host and parse the reply with
            // uploadFile.
            case uploadFile_logo_code:
                result = HttpUtils.doPostFile("https://image.app.example/uploadFile/logo", getCompressImgs(paths));
                UploadFileModel mUploadLogooModel = JsonUtils.uploadFile(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUploadLogooModel));
                break;
            case uploadFile_uploadPic_code:
                result = HttpUtils.doPostFile("https://image.app.example/uploadFile/uploadPic", getCompressImgs(paths));
                UploadFileModel mUploadImagesModel = JsonUtils.uploadFile(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUploadImagesModel));
                break;
            case UserInfoService_login_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mLoginModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mLoginModel));
                break;
            case UserInfoService_logout_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mLogoutModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mLogoutModel));
                break;
            case ReportService_report_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mReportModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mReportModel));
                break;
            case UserManagerDatesService_publish_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                PublicModel mPublicModel = JsonUtils.publicDate(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mPublicModel));
                break;
            case UserInfoService_modify_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mChangeromanceModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mChangeromanceModel));
                break;
            case UserFeedbackService_feedback_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mFeedbackromanceModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFeedbackromanceModel));
                break;
            // This branch only performs the POST and stores the reply in result. No message is
            // sent to the handler for this code.
            case LBSService_location_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                break;
            // Reads a bundled asset instead of the network, so the task must carry a context;
            // show_all is passed to the parser with the asset text.
            case GetCityList_code:
                result = FileUtil.readFromAsset(context, "data.txt");
                GetCityListModel mGetCityListModel = JsonUtils.getCityList(show_all, result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetCityListModel));
                break;
            case SystemMsgService_checkAppVersion_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                CheckAppVersionModel mCheckAppVersionModel = JsonUtils.checkAppVersion(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mCheckAppVersionModel));
                break;
            case UserPhotosService_upload_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                UploadModel mUploadModel = JsonUtils.upload(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUploadModel));
                break;
            case RongyunService_token_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mResultModel = JsonUtils.getResult(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mResultModel));
                break;
            case UserShopService_order_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                OrderModel mOrderModel = JsonUtils.order(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mOrderModel));
                break;
            case UploadPicService_getQiniuToken_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetQiniuTokenModel mGetQinniuModel = JsonUtils.getQiniuToken(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetQinniuModel));
                break;
            // Local work only, with no HTTP call: getMessageData queries RongIM and the message DB
            // on the calling thread.
            case get_chat_msg_code:
                GetChatMsgListModel mGetChatMsgListModel = getMessageData();
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetChatMsgListModel));
                break;
            case UserAccountService_myCoin_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyCoinModel mGetMyCoinsModel = JsonUtils.getMyCoins(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetMyCoinsModel));
                break;
            case GetCoinService_coin_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetCoinModel mGetCoinsModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetCoinsModel));
                break;
            // These branches all parse with JsonUtils.coin and send the result held as BaseModel.
            // The object the handler receives is of whatever class coin returns, the same as for
            // the coin code.
            case HomeService_publish_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mHomePublishModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mHomePublishModel));
                break;
            case FollowService_follow_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mFollowModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFollowModel));
                break;
            case FollowService_unfollow_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mUnfollowModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUnfollowModel));
                break;
            case FollowService_myfollowList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mInviteUpgradeModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mInviteUpgradeModel));
                break;
            case FollowService_myfanList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mUpgradeModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mUpgradeModel));
                break;
            case FeedsService_publish_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mFeedPublishModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFeedPublishModel));
                break;
            case FeedsService_delete_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mDoFeedModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDoFeedModel));
                break;
            case AgreeService_agree_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mAgreeModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mAgreeModel));
                break;
            // The user-feeds branch uses userFeedsList and the followed-feeds branch reuses
            // nearFeed; both deliver a GetNearFeedListModel.
            case FeedsService_userFeedsList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetNearFeedListModel mFeedListModel = JsonUtils.userFeedsList(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFeedListModel));
                break;
            case FeedsService_followFeedsList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetNearFeedListModel mGetNearFeedListModel = JsonUtils.nearFeed(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetNearFeedListModel));
                break;
            case AgreeService_agreeList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetUserListModel mGetAgreeListModel = JsonUtils.getAgreeList(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetAgreeListModel));
                break;
            case UserAccountService_coinHis_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetCoinHisModel mGetCoinHisModel = JsonUtils.coinHis(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetCoinHisModel));
                break;
            case UserAuthService_job_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mAuthJobModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mAuthJobModel));
                break;
            case UserAuthService_video_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mAuthVideoModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mAuthVideoModel));
                break;
            case UserInfoService_setBg_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mSetBgModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mSetBgModel));
                break;
            case LBSService_nearPeople_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetNearPersonListModel mNearPeopleModel = JsonUtils.near(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mNearPeopleModel));
                break;
            case LBSService_nearFeed_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetNearFeedListModel mNearFeedModel = JsonUtils.nearFeed(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mNearFeedModel));
                break;
            // The publish and agree branches use their own parsers (publicHF and doHf); the reject
            // and cancel branches use JsonUtils.coin.
            case HoneyFriendsService_publish_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetPublicHFModel mGetPublicHFModel = JsonUtils.publicHF(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetPublicHFModel));
                break;
            case HoneyFriendsService_agree_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetDoHFModel mDoHFModel = JsonUtils.doHf(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDoHFModel));
                break;
            case HoneyFriendsService_reject_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mDoGetHFModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDoGetHFModel));
                break;
            case HoneyFriendsService_cancel_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                BaseModel mCoinModel = JsonUtils.coin(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mCoinModel));
                break;
            // The only branch that posts to the WeChat OAuth access-token endpoint instead of the
            // app's REST endpoint, so params must carry the fields that endpoint expects.
            case get_wx_access_token_code:
                result = HttpUtils.doPost("https://api.weixin.qq.com/sns/oauth2/access_token", params);
                GetWxAccessTokenModel mGetWxAccessTokenModel = JsonUtils.getWxAccessToken(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetWxAccessTokenModel));
                break;
            // The sent and received lists share feed_msg_list and both deliver a
            // GetMyFeedMsgListModel.
            case HoneyFriendsService_mySendList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyFeedMsgListModel mFeedMsgListModel = JsonUtils.feed_msg_list(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mFeedMsgListModel));
                break;
            case HoneyFriendsService_myRecList_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetMyFeedMsgListModel mGetFeedMsgListModel = JsonUtils.feed_msg_list(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetFeedMsgListModel));
                break;
            case SystemMsgService_getDict_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetDictModel mDictModel = JsonUtils.dict(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mDictModel));
                break;
            case UserShopService_getType_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetTypeModel mGetTypeModel = JsonUtils.getType(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetTypeModel));
                break;
            case FeedsService_getFeed_code:
                result = HttpUtils.doPost("https://api.app.example/1/rest", params);
                GetFeedModel mGetFeedModel = JsonUtils.getFeed(result);
                if (mHandler != null)
                    mHandler.sendMessage(mHandler.obtainMessage(TASK_NOTIFY_RETURN_DATA, mGetFeedModel));
                break;

        }
    }

    /**
     * Builds the chat inbox from three sources: one MsgModel per RongIM conversation whose latest
     * message is text, voice, location, image or rich content; one local custom-message entry with
     * id "-1"; and one support entry with id "-2". All entries are then sorted newest first.
     */
    private GetChatMsgListModel getMessageData() {
        // RongIM is queried synchronously. The same unsorted list is stored in conversation_list,
        // so its order and length can differ from msg_list.
        list = RongIM.getInstance().getConversationList();
        GetChatMsgListModel mGetChatMsgListModel = new GetChatMsgListModel();
        mGetChatMsgListModel.conversation_list = list;
        List<MsgModel> models = new ArrayList<MsgModel>();
        // A conversation whose latest message is of another type, or is null, fails every
        // instanceof test. It gets no MsgModel, although it stays in conversation_list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLatestMessage() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) list.get(i).getLatestMessage();
                // The content passes through HTMLDecoder.decode twice, so text that is still
                // encoded after the first pass is decoded again before highlighting.
                String str = HTMLDecoder.decode(HTMLDecoder.decode(textMessage.getContent()));
                // loadHighLight and then Util.highLight turn the decoded text into the styled
                // spans shown as the preview.
                SpannableStringBuilder txt_content = Util.highLight(HighLightUtils.loadHighLight(str));
                // The unread count is always requested with the PRIVATE conversation type for the
                // target id, whatever the conversation's own type. The image slot is passed as an
                // empty string.
                MsgModel m = new MsgModel(list.get(i).getTargetId(), list.get(i).getSenderUserName(), txt_content, "", RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, list.get(i).getTargetId()), list.get(i).getReceivedTime());
                try {
                    // The extra field is optional JSON. A key is copied only if present, so
                    // missing keys leave the MsgModel defaults.
                    if (!ConfigUtil.isEmpty(textMessage.getExtra())) {
                        JSONObject j = new JSONObject(textMessage.getExtra());
                        // Keys are read in the order action_type, id, fuin, coin. For an extra of
                        // {"action_type":2,"id":"x"}, action_type becomes 2, getInt fails on id,
                        // and fuin and coin keep their defaults. The model is still added below.
                        if (j.has("action_type"))
                            m.action_type = j.getInt("action_type");
                        if (j.has("id"))
                            m.id = j.getInt("id");
                        if (j.has("fuin"))
                            m.fuin = j.getInt("fuin");
                        if (j.has("coin"))
                            m.coin = j.getInt("coin");
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so a message with a bad extra still appears in
                    // the inbox.
                    e.printStackTrace();
                }
                models.add(m);
            } else if (list.get(i).getLatestMessage() instanceof VoiceMessage) {
                // Voice, location and image messages show a fixed placeholder label instead of
                // their content, but use the same id, sender, unread and time fields as text
                // messages.
                SpannableStringBuilder ss = new SpannableStringBuilder("[语音]");
                models.add(new MsgModel(list.get(i).getTargetId(), list.get(i).getSenderUserName(), ss, "", RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, list.get(i).getTargetId()), list.get(i).getReceivedTime()));
            } else if (list.get(i).getLatestMessage() instanceof LocationMessage) {
                SpannableStringBuilder ss = new SpannableStringBuilder("[位置]");
                models.add(new MsgModel(list.get(i).getTargetId(), list.get(i).getSenderUserName(), ss, "", RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, list.get(i).getTargetId()), list.get(i).getReceivedTime()));
            } else if (list.get(i).getLatestMessage() instanceof ImageMessage) {
                SpannableStringBuilder ss = new SpannableStringBuilder("[图片]");
                models.add(new MsgModel(list.get(i).getTargetId(), list.get(i).getSenderUserName(), ss, "", RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, list.get(i).getTargetId()), list.get(i).getReceivedTime()));
            } else if (list.get(i).getLatestMessage() instanceof RichContentMessage) {
                // Rich content messages all show the same fixed label, whatever their content.
                SpannableStringBuilder ss = new SpannableStringBuilder("发表了一个评论");
                models.add(new MsgModel(list.get(i).getTargetId(), list.get(i).getSenderUserName(), ss, "", RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, list.get(i).getTargetId()), list.get(i).getReceivedTime()));
            }

        }
        // The one local custom message kept in the DB, read through mgr_msg. It is null when
        // nothing is stored.
        LDCustomeMessage msg = mgr_msg.getMsg();
        // With no stored message, a fixed welcome entry with no text is used. Its time of 100 is
        // smaller than any real timestamp, so it sorts after such entries, near the bottom.
        if (msg == null) {
            SpannableStringBuilder ss = new SpannableStringBuilder("");
            models.add(new MsgModel("-1", "欢迎来到爱的供养", ss, "", 0, 100L));
        } else {
            String content = msg.content;
            SpannableStringBuilder ss = new SpannableStringBuilder(content);
            int num = 0;
            // An is_read of 0 counts as one unread item; any other value shows zero.
            if (msg.is_read == 0) {
                num = 1;
            }
            // The entry keeps id "-1" whether it is the welcome entry or the stored message, so
            // the receiver can recognise it by id.
            models.add(new MsgModel("-1", msg.nick_name, ss, "", num, Long.valueOf(msg.time)));
        }

        // The support entry has id "-2" and takes its text and time from SharedPreferences. Its
        // place in the list depends only on that stored time.
        models.add(new MsgModel("-2", "在线客服", new SpannableStringBuilder(SharedPreferencesUtil.getKFMsg(context)), "", 0, Long.valueOf(SharedPreferencesUtil.getKFMsgTime(context))));
        // Sorting comes last so that all three sources are ordered together. Collections.sort is
        // stable, so entries with equal times keep the order in which they were added.
        Collections.sort(models, comparator);
        mGetChatMsgListModel.msg_list = models;
        return mGetChatMsgListModel;
    }

    // newest first
    Comparator<MsgModel> comparator = new Comparator<MsgModel>() {
        @Override
        public int compare(MsgModel m1, MsgModel m2) {
            // Sorts by time, largest first. With m1.time=200 and m2.time=100, m2.time > m1.time is
            // false, so it returns -1 and m1 comes first; equal times return 0.
            return m1.time != m2.time ? (m2.time > m1.time ? 1 : -1) : 0;
        }
    };

    /**
     * Compresses each selected image into the temp directory and returns the compressed files in
     * the same order as the paths. When ConfigUtil.isEmpty reports the selection empty, it returns
     * an empty list and the upload posts no files.
     */
    private List<File> getCompressImgs(List<String> selectedDataList) {
        List<File> files = new ArrayList<File>();
        if (!ConfigUtil.isEmpty(selectedDataList)) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                // The output name depends only on the index: the third path becomes "/temp_2.jpg".
                // Every upload therefore targets the same temp paths, and the File is built from
                // whatever path BitmapUtil returns.
                String toPath = BitmapUtil.getCompressImagePath(selectedDataList.get(i), FileUtil.getTempDir(), "/temp_" + i + ".jpg");
                files.add(new File(toPath));
            }
            return files;
        } else {
            return files;
        }
    }
}
