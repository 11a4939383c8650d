/*
 * Holds the server addresses and remote method names for the HTTP layer as public static final
 * Strings, which Java inlines into callers at compile time. Three fields are full web addresses on
 * the main host: the REST base address and two policy pages. Most others are dotted names of the
 * form api.Service.method that carry no host of their own. They line up by Service_method with the
 * request codes in BaseHandlerUI, so each call and the code that tags its reply share one name.
 * The two upload fields are the exception: they are complete addresses on a separate image host,
 * not method names.
 */
package com.veltevan.livingcosts.http;

public class Urls {
    /**
     * The base REST address ends in its rest path with no trailing slash, so any text joined to it
     * must start with a separator if a further path step is meant.
     */
    public static final String url_pre = "http://api.app-service.example/1/rest";
    /**
     * The two policy pages share the host of url_pre but lie outside its rest path, so they are
     * whole page addresses, not API calls.
     */
    public static final String regist_policy_url = "http://api.app-service.example/policy.html";
    public static final String pay_policy_url = "http://api.app-service.example/pay.html";

    /**
     * Each value repeats its field name with both underscores turned into dots, for example
     * api_UserInfoService_register becoming api.UserInfoService.register; keeping that pattern
     * keeps it aligned with the BaseHandlerUI code of the same name.
     */
    public static final String api_GetSmsCodeService_getRegSmsCode = "api.GetSmsCodeService.getRegSmsCode";
    public static final String api_UserInfoService_register = "api.UserInfoService.register";
    public static final String api_GetSmsCodeService_getPwdSmsCode = "api.GetSmsCodeService.getPwdSmsCode";
    public static final String api_UserInfoService_login = "api.UserInfoService.login";
    public static final String api_UserInfoService_getUserInfo = "api.UserInfoService.getUserInfo";
    public static final String api_UserInfoService_modify = "api.UserInfoService.modify";
    public static final String api_UserInfoService_getMyself = "api.UserInfoService.getMyself";
    public static final String api_UserInfoService_modifyPwd = "api.UserInfoService.modifyPwd";
    public static final String api_UserInfoService_logout = "api.UserInfoService.logout";
    public static final String api_UserInfoService_forgetPwd = "api.UserInfoService.forgetPwd";
    public static final String api_SystemMsgService_getMsgList = "api.SystemMsgService.getMsgList";
    public static final String api_UserFeedbackService_feedback = "api.UserFeedbackService.feedback";
    public static final String api_SystemMsgService_checkAppVersion = "api.SystemMsgService.checkAppVersion";
    /**
     * Pairs with UploadPicService_getQiniuToken_code, 20014, in BaseHandlerUI.
     */
    public static final String api_UploadPicService_getQiniuToken = "api.UploadPicService.getQiniuToken";
    public static final String api_ReportService_report = "api.ReportService.report";
    public static final String api_UserInfoService_checknickname = "api.UserInfoService.checknickname";
    public static final String api_UserInfoService_userHome = "api.UserInfoService.userHome";
    /**
     * Pairs with RongyunService_token_code, which is 20023 even though it is declared before the
     * 20022 mail-code entry there.
     */
    public static final String api_RongyunService_token = "api.RongyunService.token";
    public static final String api_GetSmsCodeService_getPwdMailCode = "api.GetSmsCodeService.getPwdMailCode";

    /**
     * Unlike the dotted names, these two are full addresses on the image host, one path per upload
     * kind; their BaseHandlerUI codes are uploadFile_uploadPic_code 20063 and uploadFile_logo_code
     * 20062.
     */
    public static final String api_uploadFile_uploadPic = "http://image.app-service.example/uploadFile/uploadPic";
    public static final String api_uploadFile_logo = "http://image.app-service.example/uploadFile/logo";
    
    /**
     * These comment, coin and shop names pair with codes 20027 to 20036 in BaseHandlerUI; the
     * myCmtDateList and ApplyService codes in that range have no string here.
     */
    public static final String api_CommentService_comment = "api.CommentService.comment";
    public static final String api_CommentService_delete = "api.CommentService.delete";
    public static final String api_CommentService_commentList = "api.CommentService.commentList";
    public static final String api_GetCoinService_coin = "api.GetCoinService.coin";
    public static final String api_UserAccountService_myCoin = "api.UserAccountService.myCoin";    
    public static final String api_UserShopService_order = "api.UserShopService.order";    
    public static final String api_UserAddressbookService_list = "api.UserAddressbookService.list";
    public static final String api_UserAddressbookService_search = "api.UserAddressbookService.search";
    public static final String api_UserInfoService_setSound = "api.UserInfoService.setSound";
    public static final String api_UserInfoService_setTheme = "api.UserInfoService.setTheme";
    /**
     * Only the location call of LBSService appears in this group; the near lookups are listed
     * further down as api_LBSService_nearPeople and api_LBSService_nearFeed.
     */
    public static final String api_LBSService_location = "api.LBSService.location";
	/**
	 * The four UserPho strings map one for one onto UserPhoService codes 20043 to 20046 in the
	 * same order.
	 */
	public static final String api_UserPhoService_upload = "api.UserPhoService.upload";
	public static final String api_UserPhoService_delete = "api.UserPhoService.delete";
	public static final String api_UserPhoService_replace = "api.UserPhoService.replace";
	public static final String api_UserPhoService_order = "api.UserPhoService.order";
	/**
	 * The blacklist add, list, uin list and delete names pair in order with codes 20053 to 20056.
	 */
	public static final String api_UserBlackListService_addBlacklist = "api.UserBlackListService.addBlacklist";
	public static final String api_UserBlackListService_getBlacklist = "api.UserBlackListService.getBlacklist";
	public static final String api_UserBlackListService_getBlacklistUin = "api.UserBlackListService.getBlacklistUin";
	public static final String api_UserBlackListService_delete = "api.UserBlackListService.delete";
	public static final String api_UserInfoService_inviteList = "api.UserInfoService.inviteList";
	public static final String api_UserAddressbookService_addAddress = "api.UserAddressbookService.addAddress";
	public static final String api_UserInfoService_getUserSimpleInfo = "api.UserInfoService.getUserSimpleInfo";
	/**
	 * The third-party login and registration names go with UserInfoService_thirdpartyLogin_code
	 * 20060 and UserInfoService_registerThirdparty_code 20061.
	 */
	public static final String api_UserInfoService_thirdpartyLogin = "api.UserInfoService.thirdpartyLogin";
	public static final String api_UserInfoService_registerThirdparty = "api.UserInfoService.registerThirdparty";

    /**
     * This block runs in the same order as BaseHandlerUI codes 20064 to 20092, except
     * api_ActivityService_list, which has no code there, so an entry added here needs a matching
     * code to be routed.
     */
    public static final String api_HomeService_publish = "api.HomeService.publish";
    public static final String api_HomeService_list = "api.HomeService.list";
    public static final String api_ActivityService_list = "api.ActivityService.list";
    public static final String api_FollowService_follow = "api.FollowService.follow";
    public static final String api_FollowService_unfollow = "api.FollowService.unfollow";
    public static final String api_FollowService_myfollowList = "api.FollowService.myfollowList";
    public static final String api_FollowService_myfanList = "api.FollowService.myfanList";
    public static final String api_FeedsService_publish = "api.FeedsService.publish";
    public static final String api_FeedsService_delete = "api.FeedsService.delete";
    public static final String api_FeedsService_userFeedsList = "api.FeedsService.userFeedsList";
    public static final String api_FeedsService_followFeedsList = "api.FeedsService.followFeedsList";
    public static final String api_AgreeService_agree = "api.AgreeService.agree";
    public static final String api_AgreeService_agreeList = "api.AgreeService.agreeList";
    public static final String api_UserAccountService_coinHis = "api.UserAccountService.coinHis";
    public static final String api_UserAuthService_job = "api.UserAuthService.job";
    public static final String api_UserAuthService_video = "api.UserAuthService.video";
    public static final String api_UserInfoService_setBg = "api.UserInfoService.setBg";
    public static final String api_LBSService_nearPeople = "api.LBSService.nearPeople";
    public static final String api_LBSService_nearFeed = "api.LBSService.nearFeed";
    /**
     * The six HoneyFriendsService names cover publishing, agreeing, rejecting and cancelling a
     * request and listing sent and received ones, paired with codes 20082 to 20087.
     */
    public static final String api_HoneyFriendsService_publish = "api.HoneyFriendsService.publish";
    public static final String api_HoneyFriendsService_agree = "api.HoneyFriendsService.agree";
    public static final String api_HoneyFriendsService_reject = "api.HoneyFriendsService.reject";
    public static final String api_HoneyFriendsService_cancel = "api.HoneyFriendsService.cancel";
    public static final String api_HoneyFriendsService_mySendList = "api.HoneyFriendsService.mySendList";
    public static final String api_HoneyFriendsService_myRecList = "api.HoneyFriendsService.myRecList";
    public static final String api_VisitService_myVisitList = "api.VisitService.myVisitList";
    public static final String api_SystemMsgService_getDict ="api.SystemMsgService.getDict";
    public static final String api_UserShopService_getType="api.UserShopService.getType";
    public static final String api_FeedsService_getFeed = "api.FeedsService.getFeed";
    /**
     * api_UserShopService_pay pairs with code 20092, the last code in the block that began at
     * api_HomeService_publish.
     */
    public static final String api_UserShopService_pay = "api.UserShopService.pay";


}
