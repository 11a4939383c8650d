/*
 * Turns JSON response strings from the app's server into model objects, and also looks up and
 * lists cities from a JSON array of provinces. Each public parser creates its model first, parses
 * the text with org.json, sets fields only for keys that are present, and catches every Exception,
 * so callers always get a non-null model whose unset fields keep their defaults. Most parsers need
 * an integer retcode at the top level and read payload from a data object; some read server_time
 * from the top level and others from inside data. The private helpers getUserInfo, getFeedInfo and
 * getDateInfo map shared nested shapes and let their exceptions reach the calling parser's catch.
 * No state is kept between calls.
 */
package com.veltevan.livingcosts.http;

import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.CheckAppVersionModel;
import com.veltevan.livingcosts.app.db.model.ChecknicknameModel;
import com.veltevan.livingcosts.app.db.model.GetActivityListModel;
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
import com.veltevan.livingcosts.app.db.model.detail.ActivityListModel;
import com.veltevan.livingcosts.app.db.model.detail.CityModel;
import com.veltevan.livingcosts.app.db.model.detail.CoinModel;
import com.veltevan.livingcosts.app.db.model.detail.CommentModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedsInfoModel;
import com.veltevan.livingcosts.app.db.model.detail.InterestModel;
import com.veltevan.livingcosts.app.db.model.detail.JobAuthModel;
import com.veltevan.livingcosts.app.db.model.detail.MeetInfoModel;
import com.veltevan.livingcosts.app.db.model.detail.MeetModel;
import com.veltevan.livingcosts.app.db.model.detail.MyFeedMsgModel;
import com.veltevan.livingcosts.app.db.model.detail.OrderModel;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.app.db.model.detail.QuestionModel;
import com.veltevan.livingcosts.app.db.model.detail.RelationModel;
import com.veltevan.livingcosts.app.db.model.detail.SoundInfoModel;
import com.veltevan.livingcosts.app.db.model.detail.TypeModel;
import com.veltevan.livingcosts.app.db.model.detail.UploadPathModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.app.db.model.detail.VideoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call works purely from its arguments and calls
 * can run in any order.
 */
public class JsonUtils {
    /**
     * Reads the generic envelope. retcode is mandatory: a missing or non-numeric retcode throws
     * before msg is read, and the caller gets a BaseModel with every field at its default.
     * server_time is read only when a data key exists, and token only from inside data. For
     * {"retcode":0,"msg":"ok","data":{"token":"t"}} the bean ends with retcode 0, msg "ok" and
     * token "t".
     */
    public static BaseModel getResult(String result) {
        BaseModel bean = new BaseModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                // getJSONObject throws when data is present but is not an object, for example an
                // array or JSON null. The parse then ends with retcode, msg and server_time
                // already set but no token, and the caller cannot tell this apart from a reply
                // without a token.
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("token")) {
                    bean.token = json_data.getString("token");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Parses a reply that has no retcode key and no data wrapper, so every field is read from the
     * top level and each one is optional. errcode and errmsg are copied into the shared retcode
     * and msg fields when present. A successful reply with no errcode therefore leaves retcode at
     * the model's default, and callers must treat that default as success.
     */
    public static GetWxAccessTokenModel getWxAccessToken(String result) {
        GetWxAccessTokenModel bean = new GetWxAccessTokenModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Unlike the other parsers, a missing code does not end the parse here, because every
            // read is guarded by has.
            if (jsonObject.has("errcode")) {
                bean.retcode = jsonObject.getInt("errcode");
            }
            if (jsonObject.has("errmsg")) {
                bean.msg = jsonObject.getString("errmsg");
            }
            if (jsonObject.has("access_token")) {
                bean.access_token = jsonObject.getString("access_token");
            }
            if (jsonObject.has("expires_in")) {
                bean.expires_in = jsonObject.getString("expires_in");
            }
            if (jsonObject.has("refresh_token")) {
                bean.refresh_token = jsonObject.getString("refresh_token");
            }
            if (jsonObject.has("openid")) {
                bean.openid = jsonObject.getString("openid");
            }
            if (jsonObject.has("scope")) {
                bean.scope = jsonObject.getString("scope");
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Uses the same envelope handling as getResult, but the only payload it reads is the integer
     * d_id inside data. If data has no d_id, the model keeps its default even though retcode and
     * msg were read.
     */
    public static PublicModel publicDate(String result) {
        PublicModel bean = new PublicModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("d_id")) {
                    bean.d_id = json_data.getInt("d_id");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Uses the same envelope as getResult and reads a single integer, coin, from data. coin()
     * reads the same key into a different model.
     */
    public static GetCommentModel getComment(String result) {
        GetCommentModel bean = new GetCommentModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("coin")) {
                    bean.coin = json_data.getInt("coin");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads no server_time, unlike most envelope parsers here. order_id is kept as text and price
     * as a double, so {"retcode":0,"data":{"order_id":"A1","price":9.9}} yields order_id "A1" and
     * price 9.9.
     */
    public static OrderModel order(String result) {
        OrderModel bean = new OrderModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("order_id")) {
                    bean.order_id = json_data.getString("order_id");
                }
                if (json_data.has("price")) {
                    bean.price = json_data.getDouble("price");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads the envelope and then the list of integer ids returned inside data.
     */
    public static UploadModel upload(String result) {
        UploadModel bean = new UploadModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("ids")) {
                    // The list is built locally and assigned only after the loop completes, so a
                    // failure on any element leaves bean.ids untouched rather than half filled.
                    List<Integer> upload_list = new ArrayList<Integer>();
                    JSONArray id_array = json_data.getJSONArray("ids");
                    for (int j = 0; j < id_array.length(); j++) {
                        // opt returns the raw element and the cast unboxes it as an Integer. Each
                        // id must therefore be a whole number that org.json stored as Integer. A
                        // string, a fractional number or a value beyond int range arrives as
                        // another type, raises ClassCastException and ends the parse through the
                        // catch.
                        int id = (int) id_array.opt(j);
                        upload_list.add(id);
                    }
                    bean.ids = upload_list;
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads the envelope and the integer rank from data. A reply without rank leaves the model
     * default, so callers cannot tell an absent rank from a default one.
     */
    public static GetRankModel getRank(String result) {
        GetRankModel bean = new GetRankModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("rank")) {
                    bean.rank = json_data.getInt("rank");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads the envelope and the integer exist flag from data. The method copies the flag as given
     * and does not interpret it.
     */
    public static ChecknicknameModel checknickname(String result) {
        ChecknicknameModel bean = new ChecknicknameModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("exist")) {
                    bean.exist = json_data.getInt("exist");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads the envelope and an array of uploaded file entries, each of which may carry a url and
     * a blur_url.
     */
    public static UploadFileModel uploadFile(String result) {
        UploadFileModel bean = new UploadFileModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("urls")) {
                    List<UploadPathModel> upload_list = new ArrayList<UploadPathModel>();
                    JSONArray url_array = json_data.getJSONArray("urls");
                    // The raw urls array is kept on the model alongside the parsed list. Because
                    // it is stored before the loop, it survives even if a later element fails to
                    // parse.
                    bean.json_array = url_array;
                    for (int j = 0; j < url_array.length(); j++) {
                        // Each element must be a JSON object. A string or JSON null element raises
                        // ClassCastException, and since upload_list is assigned only after the
                        // loop, the parsed list stays unset while json_array is still set.
                        JSONObject json_url = (JSONObject) url_array.opt(j);
                        UploadPathModel mUploadPathModel = new UploadPathModel();
                        if (json_url.has("blur_url")) {
                            mUploadPathModel.blur_url = json_url.getString("blur_url");
                        }
                        if (json_url.has("url")) {
                            mUploadPathModel.url = json_url.getString("url");
                        }
                        // An entry is added even when it has neither url nor blur_url, so list
                        // positions stay aligned with the positions in the raw array.
                        upload_list.add(mUploadPathModel);
                    }
                    bean.upload_list = upload_list;
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取七牛云存储 upload_token
     *
     * @param result
     * @return
     */
    public static GetQiniuTokenModel getQiniuToken(String result) {
        // Same envelope handling as getResult, except the token found in data is stored in uptoken
        // instead of token. A caller reading token on this model will find it unset.
        GetQiniuTokenModel bean = new GetQiniuTokenModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("token")) {
                    bean.uptoken = json_data.getString("token");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Reads the plural key coins from data. The singular key coin is read by coin() and
     * getComment(), so the two replies are not interchangeable.
     */
    public static GetMyCoinModel getMyCoins(String result) {
        GetMyCoinModel bean = new GetMyCoinModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("coins")) {
                    bean.coins = json_data.getInt("coins");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取活动列表信息
     *
     * @param result
     * @return
     */
    public static GetActivityListModel getActivityList(String result) {
        // Paged list in which server_time, next_start and have_next are all read from inside data,
        // not from the top level. A top-level server_time is ignored here. have_next must be a
        // JSON boolean or a string that org.json accepts as one.
        GetActivityListModel bean = new GetActivityListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("items")) {
                    // Items are collected into a local list that is assigned to the bean only
                    // after the loop, so one bad item leaves activity_list unset while the paging
                    // fields above stay set.
                    List<ActivityListModel> activity_list = new ArrayList<ActivityListModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        ActivityListModel mActivityListModel = new ActivityListModel();
                        // Each item must be a JSON object; every field inside it is optional.
                        // startTime and endTime are read as longs and atype and ctype as integers.
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        if (j_item.has("startTime")) {
                            mActivityListModel.startTime = j_item.getLong("startTime");
                        }
                        if (j_item.has("endTime")) {
                            mActivityListModel.endTime = j_item.getLong("endTime");
                        }
                        if (j_item.has("atype")) {
                            mActivityListModel.atype = j_item.getInt("atype");
                        }
                        if (j_item.has("ctype")) {
                            mActivityListModel.ctype = j_item.getInt("ctype");
                        }
                        if (j_item.has("content")) {
                            mActivityListModel.content = j_item.getString("content");
                        }
                        activity_list.add(mActivityListModel);
                    }
                    bean.activity_list = activity_list;
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取点赞用户列表
     *
     * @param result
     * @return
     */
    public static GetUserListModel getAgreeList(String result) {
        // Server_time comes from the top level here. Each item is a flat user object passed
        // directly to getUserInfo, so every nested shape that helper knows, such as infos, phos
        // and relation, is parsed for each user as well.
        GetUserListModel bean = new GetUserListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("items")) {
                    List<UserInfoModel> user_list = new ArrayList<UserInfoModel>();
                    JSONArray json_array = json_data.getJSONArray("items");
                    // A non-object item raises ClassCastException at the cast below, which ends
                    // the parse with user_list unassigned.
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject j_user = (JSONObject) json_array.opt(i);
                        user_list.add(getUserInfo(j_user));
                    }
                    bean.user_list = user_list;
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取当前闲币数量
     *
     * @param result
     * @return
     */
    public static GetCoinModel coin(String result) {
        // Reads the envelope and the singular coin from data into GetCoinModel. This is the same
        // payload shape that getComment reads.
        GetCoinModel bean = new GetCoinModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("coin")) {
                    bean.coin = json_data.getInt("coin");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取 VIP 闲币价格和互发闲币比例配置
     *
     * @param result
     * @return
     */
    public static GetDictModel dict(String result) {
        // Reads two independent settings from data: goods_vip_coin as an integer and hf_coin_rate
        // as a double. A missing key leaves that field at its default while the other is still
        // read.
        GetDictModel bean = new GetDictModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("goods_vip_coin")) {
                    bean.goods_vip_coin = json_data.getInt("goods_vip_coin");
                }
                if (json_data.has("hf_coin_rate")) {
                    bean.hf_coin_rate = json_data.getDouble("hf_coin_rate");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取金币种类列表 开通VIP
     *
     * @param result
     * @return
     */
    public static GetTypeModel getType(String result) {
        // Here data is an array of entries, not an object. getJSONArray throws if data is an
        // object, leaving retcode and msg set and type_list unset. No server_time is read.
        GetTypeModel bean = new GetTypeModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                // The list is built locally and assigned after the loop, so one malformed entry
                // discards all entries rather than returning a partial list.
                List<TypeModel> type_list = new ArrayList<TypeModel>();
                JSONArray json_data_array = jsonObject.getJSONArray("data");
                for (int i = 0; i < json_data_array.length(); i++) {
                    TypeModel type = new TypeModel();
                    // optJSONObject returns null for an element that is not an object. The has
                    // call on null then throws NullPointerException, which the catch swallows with
                    // type_list still unassigned.
                    JSONObject json_data = json_data_array.optJSONObject(i);
                    if (json_data.has("id")) {
                        type.id = json_data.getInt("id");
                    }
                    if (json_data.has("name")) {
                        type.name = json_data.getString("name");
                    }
                    if (json_data.has("coin")) {
                        type.coin = json_data.getInt("coin");
                    }
                    if (json_data.has("dis_coin")) {
                        type.dis_coin = json_data.getInt("dis_coin");
                    }
                    if (json_data.has("diff_coin")) {
                        type.diff_coin = json_data.getInt("diff_coin");
                    }
                    if (json_data.has("money")) {
                        // money is read as an integer and discount as a double, so a fractional
                        // money value is truncated by getInt while a fractional discount is kept.
                        type.money = json_data.getInt("money");
                    }
                    if (json_data.has("discount")) {
                        type.discount = json_data.getDouble("discount");
                    }
                    if (json_data.has("vip")) {
                        type.vip = json_data.getInt("vip");
                    }
                    type_list.add(type);
                }
                bean.type_list = type_list;
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取互发微信号
     *
     * @param result
     * @return
     */
    public static GetDoHFModel doHf(String result) {
        // Reads the envelope and a single string, mobile, from data. The value is stored exactly
        // as the server sent it.
        GetDoHFModel bean = new GetDoHFModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("mobile")) {
                    bean.mobile = json_data.getString("mobile");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 解析互发接口返回的 id
     *
     * @param result
     * @return
     */
    public static GetPublicHFModel publicHF(String result) {
        // Reads the envelope and a single integer id from data. Missing id leaves the model
        // default even when retcode indicates success.
        GetPublicHFModel bean = new GetPublicHFModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("id")) {
                    bean.id = json_data.getInt("id");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 检测更新信息
     *
     * @param result
     * @return
     */
    public static CheckAppVersionModel checkAppVersion(String result) {
        // Reads the update check reply: token, newest, downurl, version and is_update are all
        // optional and come from data. newest must be a boolean that org.json accepts.
        CheckAppVersionModel bean = new CheckAppVersionModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                if (json_data.has("token")) {
                    bean.token = json_data.getString("token");
                }
                if (json_data.has("newest")) {
                    bean.newest = json_data.getBoolean("newest");
                }
                if (json_data.has("downurl")) {
                    bean.downurl = json_data.getString("downurl");
                }
                if (json_data.has("version")) {
                    bean.version = json_data.getString("version");
                }
                // A msg inside data overwrites the top-level msg already stored. For
                // {"retcode":0,"msg":"ok","data":{"msg":"new features"}} the caller sees "new
                // features", and the top-level text is lost.
                if (json_data.has("msg")) {
                    bean.msg = json_data.getString("msg");
                }
                if (json_data.has("is_update")) {
                    bean.is_update = json_data.getInt("is_update");
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取约会列表
     *
     * @param result
     * @return
     */
    public static GetMeetListModel dateList(String result) {
        // Paged list in which server_time, have_next, next_start and last_time are read from
        // inside data. On failure the exception is swallowed, and the bean keeps whichever of
        // these fields were read before it.
        GetMeetListModel bean = new GetMeetListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("last_time")) {
                    bean.last_time = j_data.getLong("last_time");
                }
                if (j_data.has("items")) {
                    // As in the other list parsers, the list is assigned only after every item
                    // parses, so one bad item leaves date_list unset.
                    List<MeetModel> date_list = new ArrayList<MeetModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        MeetModel mDateModel = new MeetModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        // Each item is itself the user object: getUserInfo reads the item
                        // directly, and place_time sits alongside the user keys in that same item
                        // rather than in a separate wrapper.
                        mDateModel.mUserInfoModel = getUserInfo(j_item);
                        if (j_item.has("place_time")) {
                            mDateModel.place_time = j_item.getInt("place_time");
                        }
                        date_list.add(mDateModel);
                    }
                    bean.date_list = date_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * 获取动态消息列表
     *
     * @param result
     * @return
     */
    public static GetMyFeedMsgListModel feed_msg_list(String result) {
        // Paged list of messages in which server_time and the paging fields are read from inside
        // data. Each item may carry a user_info object and a msg_info object, both optional.
        GetMyFeedMsgListModel bean = new GetMyFeedMsgListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<MyFeedMsgModel> feed_msg_list = new ArrayList<MyFeedMsgModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        MyFeedMsgModel mMyFeedMsgModel = new MyFeedMsgModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        // user_info is optional; when absent, the model's user reference keeps its
                        // default and the message fields are still read.
                        if (j_item.has("user_info")) {
                            mMyFeedMsgModel.mUserInfoModel = getUserInfo(j_item.getJSONObject("user_info"));
                        }
                        if (j_item.has("msg_info")) {
                            // The message fields live one level down, in msg_info, and are copied
                            // flat onto MyFeedMsgModel. create_time is read as a long, the other
                            // numbers as integers.
                            JSONObject msg_item = j_item.getJSONObject("msg_info");
                            if (msg_item.has("id")) {
                                mMyFeedMsgModel.id = msg_item.getInt("id");
                            }
                            if (msg_item.has("uin")) {
                                mMyFeedMsgModel.uin = msg_item.getInt("uin");
                            }
                            if (msg_item.has("fuin")) {
                                mMyFeedMsgModel.fuin = msg_item.getInt("fuin");
                            }
                            if (msg_item.has("type")) {
                                mMyFeedMsgModel.type = msg_item.getInt("type");
                            }
                            if (msg_item.has("money")) {
                                mMyFeedMsgModel.money = msg_item.getInt("money");
                            }
                            if (msg_item.has("state")) {
                                mMyFeedMsgModel.state = msg_item.getInt("state");
                            }
                            if (msg_item.has("remarks")) {
                                mMyFeedMsgModel.remarks = msg_item.getString("remarks");
                            }
                            if (msg_item.has("reason")) {
                                mMyFeedMsgModel.reason = msg_item.getString("reason");
                            }
                            if (msg_item.has("create_time")) {
                                mMyFeedMsgModel.create_time = msg_item.getLong("create_time");
                            }
                        }
                        // The model is added even when neither user_info nor msg_info is present.
                        // When no item fails, the list length therefore equals the length of the
                        // items array.
                        feed_msg_list.add(mMyFeedMsgModel);
                    }
                    bean.feed_msg_list = feed_msg_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * 获取转账、充值，闲币明细
     *
     * @param result
     * @return
     */
    public static GetCoinHisModel coinHis(String result) {
        // Paged coin history in which server_time and the paging fields are read from inside data.
        // Each item contributes froms, type and num as integers and create_time as a long.
        GetCoinHisModel bean = new GetCoinHisModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    // Built locally and assigned after the loop, so a non-object item discards the
                    // whole list while the paging fields already read remain on the bean.
                    List<CoinModel> coin_list = new ArrayList<CoinModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        CoinModel mCoinModel = new CoinModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        if (j_item.has("froms")) {
                            mCoinModel.froms = j_item.getInt("froms");
                        }
                        if (j_item.has("type")) {
                            mCoinModel.type = j_item.getInt("type");
                        }
                        if (j_item.has("num")) {
                            mCoinModel.num = j_item.getInt("num");
                        }
                        if (j_item.has("create_time")) {
                            mCoinModel.create_time = j_item.getLong("create_time");
                        }
                        coin_list.add(mCoinModel);
                    }
                    bean.coin_list = coin_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Maps a date object onto a new MeetInfoModel, key by key, with every key optional. It has no
     * try block, so a wrongly typed value throws to the caller, whose catch decides what survives.
     * create_time is read as a long and every other number as an integer.
     */
    private static MeetInfoModel getDateInfo(JSONObject json_date) throws JSONException {
        MeetInfoModel mDateInfoModel = new MeetInfoModel();
        if (json_date.has("comment_num")) {
            mDateInfoModel.comment_num = json_date.getInt("comment_num");
        }
        if (json_date.has("date_type")) {
            mDateInfoModel.date_type = json_date.getInt("date_type");
        }
        if (json_date.has("date_coin")) {
            mDateInfoModel.date_coin = json_date.getInt("date_coin");
        }
        if (json_date.has("create_time")) {
            mDateInfoModel.create_time = json_date.getLong("create_time");
        }
        if (json_date.has("date_gender")) {
            mDateInfoModel.date_gender = json_date.getInt("date_gender");
        }
        if (json_date.has("date_location")) {
            mDateInfoModel.date_location = json_date.getString("date_location");
        }
        if (json_date.has("date_remark")) {
            mDateInfoModel.date_remark = json_date.getString("date_remark");
        }
        if (json_date.has("date_picurl")) {
            mDateInfoModel.date_picurl = json_date.getString("date_picurl");
        }
        if (json_date.has("date_content")) {
            mDateInfoModel.date_content = json_date.getInt("date_content");
        }
        if (json_date.has("date_text")) {
            mDateInfoModel.date_text = json_date.getString("date_text");
        }
        if (json_date.has("apply_num")) {
            mDateInfoModel.apply_num = json_date.getInt("apply_num");
        }
        if (json_date.has("id")) {
            mDateInfoModel.id = json_date.getInt("id");
        }
        if (json_date.has("visit_num")) {
            mDateInfoModel.visit_num = json_date.getInt("visit_num");
        }
        if (json_date.has("status")) {
            mDateInfoModel.status = json_date.getInt("status");
        }
        return mDateInfoModel;
    }

    /**
     * 获取对方最近一次约会信息
     *
     * @param result
     * @return
     */
    public static GetDateDetailModel get_otherRecentDate(String result) {
        // Reads server_time from inside data and keeps at most one date, taken from the first item
        // of data.items.
        GetDateDetailModel bean = new GetDateDetailModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("items")) {
                    JSONArray json_array = j_data.getJSONArray("items");
                    // 只取第一条
                    if (json_array.length() > 0) {
                        MeetModel mDateModel = new MeetModel();
                        // Only the user_info of the first item is used; other keys of that item
                        // are not read. An empty items array leaves bean.mDateModel unset, and
                        // callers must allow for that.
                        JSONObject j_item = (JSONObject) json_array.opt(0);
                        if (j_item.has("user_info")) {
                            mDateModel.mUserInfoModel = getUserInfo(j_item.getJSONObject("user_info"));
                        }
                        bean.mDateModel = mDateModel;
                    }
                }
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取约会详情
     *
     * @param result
     * @return
     */
    public static GetDateDetailModel get_date_detail(String result) {
        // Reads a single date detail: server_time and is_apply come from inside data, and
        // user_info is mapped by getUserInfo.
        GetDateDetailModel bean = new GetDateDetailModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                // The MeetModel is created here but assigned to the bean only after the reads
                // below. If any of them throws, mDateModel stays unset while server_time and
                // is_apply may already be set.
                MeetModel mDateModel = new MeetModel();
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("server_time")) {
                    bean.server_time = j_data.getLong("server_time");
                }
                if (j_data.has("is_apply")) {
                    bean.is_apply = j_data.getInt("is_apply");
                }
                if (j_data.has("user_info")) {
                    mDateModel.mUserInfoModel = getUserInfo(j_data.getJSONObject("user_info"));
                }
                bean.mDateModel = mDateModel;
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 获取评论列表
     *
     * @param result
     * @return
     */
    public static GetCommentListModel commentList(String result) {
        // server_time comes from the top level, while have_next and next_start come from inside
        // data. Each item may carry user_info and cmt_info, both optional.
        GetCommentListModel bean = new GetCommentListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<CommentModel> comment_list = new ArrayList<CommentModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        CommentModel mCommentModel = new CommentModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        if (j_item.has("user_info")) {
                            mCommentModel.mUserInfoModel = getUserInfo(j_item.getJSONObject("user_info"));
                        }
                        if (j_item.has("cmt_info")) {
                            // The comment fields sit one level down in cmt_info and are copied
                            // flat onto CommentModel. Ids are read as integers and times as longs.
                            JSONObject cmt_item = j_item.getJSONObject("cmt_info");
                            if (cmt_item.has("cmt_id")) {
                                mCommentModel.cmt_id = cmt_item.getInt("cmt_id");
                            }
                            if (cmt_item.has("uin")) {
                                mCommentModel.uin = cmt_item.getInt("uin");
                            }
                            if (cmt_item.has("feedId")) {
                                mCommentModel.feedId = cmt_item.getInt("feedId");
                            }
                            if (cmt_item.has("reply_uin")) {
                                mCommentModel.reply_uin = cmt_item.getInt("reply_uin");
                            }
                            if (cmt_item.has("reply_nickname")) {
                                mCommentModel.reply_nickname = cmt_item.getString("reply_nickname");
                            }
                            if (cmt_item.has("content")) {
                                mCommentModel.content = cmt_item.getString("content");
                            }
                            if (cmt_item.has("create_time")) {
                                mCommentModel.create_time = cmt_item.getLong("create_time");
                            }
                            // Each comment can carry its own server_time, separate from the
                            // list-level value read above. Both are kept.
                            if (cmt_item.has("server_time")) {
                                mCommentModel.server_time = cmt_item.getLong("server_time");
                            }
                        }
                        // A comment is added even when neither nested object is present, so
                        // positions match the items array when nothing fails.
                        comment_list.add(mCommentModel);
                    }
                    bean.comment_list = comment_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * 获取附近的人信息
     *
     * @param result
     * @return
     */
    public static GetNearPersonListModel near(String result) {
        // Paged list of users in which server_time comes from the top level and paging from inside
        // data. Each item is a flat user object handed to getUserInfo.
        GetNearPersonListModel bean = new GetNearPersonListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<UserInfoModel> person_list = new ArrayList<UserInfoModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        person_list.add(getUserInfo(j_item));
                    }
                    bean.person_list = person_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Paged feed list in which server_time comes from the top level and paging from inside data.
     */
    public static GetNearFeedListModel nearFeed(String result) {
        GetNearFeedListModel bean = new GetNearFeedListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<FeedModel> feed_list = new ArrayList<FeedModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        FeedModel mFeedModel = new FeedModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        // Unlike the has-guarded reads elsewhere, each item must contain both
                        // user_info and feed_info objects. getJSONObject throws for a missing key,
                        // which ends the whole parse with feed_list unassigned.
                        mFeedModel.mUserInfoModel = getUserInfo(j_item.getJSONObject("user_info"));
                        // getFeedInfo fills the FeedModel that already holds the user and returns
                        // that same object, which is what is added to the list.
                        feed_list.add(getFeedInfo(j_item.getJSONObject("feed_info"), mFeedModel));
                    }
                    bean.feed_list = feed_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Single-feed form of nearFeed. data must hold both user_info and feed_info, otherwise
     * getJSONObject throws and bean.mFeedModel stays unset. No server_time is read here.
     */
    public static GetFeedModel getFeed(String result) {
        GetFeedModel bean = new GetFeedModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                FeedModel mFeedModel = new FeedModel();
                JSONObject j_data = jsonObject.getJSONObject("data");
                mFeedModel.mUserInfoModel = getUserInfo(j_data.getJSONObject("user_info"));
                // The user is parsed first and stored on the model before getFeedInfo adds the
                // feed fields to the same instance.
                bean.mFeedModel = getFeedInfo(j_data.getJSONObject("feed_info"), mFeedModel);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Returns the same model type as nearFeed, but the items are bare feed objects with no
     * user_info wrapper. Each FeedModel therefore gets only feed fields, and its user reference is
     * not assigned here.
     */
    public static GetNearFeedListModel userFeedsList(String result) {
        GetNearFeedListModel bean = new GetNearFeedListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<FeedModel> feed_list = new ArrayList<FeedModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        FeedModel mFeedModel = new FeedModel();
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        // Each item is passed straight to getFeedInfo, so a non-object item raises
                        // ClassCastException at the cast above and discards the whole list.
                        feed_list.add(getFeedInfo(j_item, mFeedModel));
                    }
                    bean.feed_list = feed_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Paged contact list in which server_time comes from the top level and paging from inside
     * data. Each item is a flat user object parsed by getUserInfo.
     */
    public static GetContactListModel contact_list(String result) {
        GetContactListModel bean = new GetContactListModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject j_data = jsonObject.getJSONObject("data");
                if (j_data.has("have_next")) {
                    bean.have_next = j_data.getBoolean("have_next");
                }
                if (j_data.has("next_start")) {
                    bean.next_start = j_data.getLong("next_start");
                }
                if (j_data.has("items")) {
                    List<UserInfoModel> contact_list = new ArrayList<UserInfoModel>();
                    JSONArray json_array = j_data.getJSONArray("items");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject j_item = (JSONObject) json_array.opt(i);
                        contact_list.add(getUserInfo(j_item));
                    }
                    bean.contact_list = contact_list;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Writes into the FeedModel the caller passes in instead of creating one, so user data set
     * earlier is kept, and it returns that same instance. Every key is optional. Any exception
     * goes to the caller's catch.
     */
    private static FeedModel getFeedInfo(JSONObject json_data_feed, FeedModel feed) throws JSONException {
        if (json_data_feed.has("agree_num")) {
            feed.agree_num = json_data_feed.getInt("agree_num");
        }
        if (json_data_feed.has("loc")) {
            ArrayList<String> loc = new ArrayList<String>();
            JSONArray loc_array = json_data_feed.getJSONArray("loc");
            for (int i = 0; i < loc_array.length(); i++) {
                // Concatenating with "" turns every element into text. For example, [31.2, 121.5]
                // becomes "31.2" and "121.5", a string stays as it is, and JSON null becomes
                // "null".
                String loc_data = loc_array.opt(i) + "";
                loc.add(loc_data);
            }
            feed.loc = loc;
        }
        if (json_data_feed.has("gender")) {
            feed.gender = json_data_feed.getInt("gender");
        }
        if (json_data_feed.has("create_time")) {
            // create_time is read with getInt here, while other parsers read times with getLong. A
            // number beyond int range is narrowed by intValue instead of being rejected.
            feed.create_time = json_data_feed.getInt("create_time");
        }
        if (json_data_feed.has("feedId")) {
            feed.feedId = json_data_feed.getInt("feedId");
        }
        if (json_data_feed.has("distance")) {
            feed.distance = json_data_feed.getInt("distance");
        }
        if (json_data_feed.has("cmt_num")) {
            feed.cmt_num = json_data_feed.getInt("cmt_num");
        }
        if (json_data_feed.has("uin")) {
            feed.uin = json_data_feed.getInt("uin");
        }
        if (json_data_feed.has("is_agree")) {
            feed.is_agree = json_data_feed.getInt("is_agree");
        }
        if (json_data_feed.has("place")) {
            feed.place = json_data_feed.getString("place");
        }
        if (json_data_feed.has("content")) {
            feed.content = json_data_feed.getString("content");
        }
        if (json_data_feed.has("urls")) {
            ArrayList<String> urls = new ArrayList<String>();
            JSONArray url_array = json_data_feed.getJSONArray("urls");
            for (int i = 0; i < url_array.length(); i++) {
                // Same text conversion as loc, so a numeric url element becomes its decimal form
                // rather than failing.
                String url = url_array.opt(i) + "";
                urls.add(url);
            }
            feed.urls = urls;
        }
        return feed;
    }

    /**
     * Maps one user object onto a new UserInfoModel, and every key is optional. Nested groups
     * become their own models only when their key is present: interests, sound_infos,
     * video_auth_infos, job_auth_infos, relation and feeds_infos. Absent groups leave those
     * references at the model's defaults. It recurses for visits, and any exception it raises
     * reaches the calling parser.
     */
    private static UserInfoModel getUserInfo(JSONObject json_data_user) throws JSONException {
        UserInfoModel mUserInfoModel = new UserInfoModel();
        if (json_data_user.has("infos")) {
            // The fields in infos are copied flat onto the same UserInfoModel rather than onto a
            // sub-model. income, job, age, cost and keep are read as integers and the rest as
            // strings.
            JSONObject infos_json = json_data_user.getJSONObject("infos");
            if (infos_json.has("income")) {
                mUserInfoModel.income = infos_json.getInt("income");
            }
            if (infos_json.has("signature")) {
                mUserInfoModel.signature = infos_json.getString("signature");
            }
            if (infos_json.has("birth_date")) {
                mUserInfoModel.birth_date = infos_json.getString("birth_date");
            }
            if (infos_json.has("work_area")) {
                mUserInfoModel.work_area = infos_json.getString("work_area");
            }
            if (infos_json.has("job")) {
                mUserInfoModel.job = infos_json.getInt("job");
            }
            if (infos_json.has("freq_place")) {
                mUserInfoModel.freq_place = infos_json.getString("freq_place");
            }
            if (infos_json.has("age")) {
                mUserInfoModel.age = infos_json.getInt("age");
            }
            if (infos_json.has("cost")) {
                mUserInfoModel.cost = infos_json.getInt("cost");
            }
            if (infos_json.has("keep")) {
                mUserInfoModel.keep = infos_json.getInt("keep");
            }
            if (infos_json.has("place")) {
                mUserInfoModel.place = infos_json.getString("place");
            }
        }
        if (json_data_user.has("labels")) {
            ArrayList<String> labels = new ArrayList<String>();
            JSONArray label_array = json_data_user.getJSONArray("labels");
            for (int i = 0; i < label_array.length(); i++) {
                // Labels are stored as text via "" concatenation, so [3, "x"] becomes "3" and "x",
                // and JSON null becomes "null".
                String lable_id = label_array.opt(i) + "";
                labels.add(lable_id);
            }
            mUserInfoModel.labels = labels;
        }
        if (json_data_user.has("interests")) {
            // An InterestModel is attached whenever interests exists, even if it holds none of the
            // six known lists. In that case every list on it stays at its default.
            InterestModel mInterestModel = new InterestModel();
            JSONObject interests_obj = json_data_user.getJSONObject("interests");
            if (interests_obj.has("musics")) {
                ArrayList<String> musics = new ArrayList<String>();
                JSONArray music_array = interests_obj.getJSONArray("musics");
                for (int i = 0; i < music_array.length(); i++) {
                    String music = music_array.opt(i) + "";
                    musics.add(music);
                }
                mInterestModel.musics = musics;
            }
            if (interests_obj.has("travels")) {
                ArrayList<String> travels = new ArrayList<String>();
                JSONArray travel_array = interests_obj.getJSONArray("travels");
                for (int i = 0; i < travel_array.length(); i++) {
                    String travel = travel_array.opt(i) + "";
                    travels.add(travel);
                }
                mInterestModel.travels = travels;

            }
            if (interests_obj.has("movies")) {
                ArrayList<String> movies = new ArrayList<String>();
                JSONArray movie_array = interests_obj.getJSONArray("movies");
                for (int i = 0; i < movie_array.length(); i++) {
                    String movie = movie_array.opt(i) + "";
                    movies.add(movie);
                }
                mInterestModel.movies = movies;
            }
            if (interests_obj.has("sports")) {
                ArrayList<String> sports = new ArrayList<String>();
                JSONArray sport_array = interests_obj.getJSONArray("sports");
                for (int i = 0; i < sport_array.length(); i++) {
                    String sport = sport_array.opt(i) + "";
                    sports.add(sport);
                }
                mInterestModel.sports = sports;
            }
            if (interests_obj.has("foods")) {
                ArrayList<String> foods = new ArrayList<String>();
                JSONArray food_array = interests_obj.getJSONArray("foods");
                for (int i = 0; i < food_array.length(); i++) {
                    String food = food_array.opt(i) + "";
                    foods.add(food);
                }
                mInterestModel.foods = foods;
            }
            if (interests_obj.has("cartoons")) {
                ArrayList<String> cartoons = new ArrayList<String>();
                JSONArray cartoon_array = interests_obj.getJSONArray("cartoons");
                for (int i = 0; i < cartoon_array.length(); i++) {
                    String cartoon = cartoon_array.opt(i) + "";
                    cartoons.add(cartoon);
                }
                mInterestModel.cartoons = cartoons;
            }
            mUserInfoModel.mInterestModel = mInterestModel;
        }
        if (json_data_user.has("questions")) {
            List<QuestionModel> questions = new ArrayList<QuestionModel>();
            JSONArray question_array = json_data_user.getJSONArray("questions");
            for (int i = 0; i < question_array.length(); i++) {
                QuestionModel mQuestionModel = new QuestionModel();
                // Each question must be an object; a string or JSON null element raises
                // ClassCastException and ends the user parse. content and answer are each
                // optional.
                JSONObject question_obj = (JSONObject) question_array.opt(i);
                if (question_obj.has("content")) {
                    mQuestionModel.content = question_obj.getString("content");
                }
                if (question_obj.has("answer")) {
                    mQuestionModel.answer = question_obj.getString("answer");
                }
                questions.add(mQuestionModel);
            }
            mUserInfoModel.questions = questions;
        }
        if (json_data_user.has("sound_infos")) {
            JSONObject json_sound = json_data_user.getJSONObject("sound_infos");
            // A SoundInfoModel is attached whenever sound_infos exists. time is read as an integer
            // and url as a string, and either may be missing.
            SoundInfoModel mSoundInfoModel = new SoundInfoModel();
            if (json_sound.has("url")) {
                mSoundInfoModel.url = json_sound.getString("url");
            }
            if (json_sound.has("time")) {
                mSoundInfoModel.time = json_sound.getInt("time");
            }
            mUserInfoModel.mSoundInfoModel = mSoundInfoModel;
        }
        if (json_data_user.has("phos")) {
            ArrayList<PhotoModel> phos = new ArrayList<PhotoModel>();
            JSONArray pho_array = json_data_user.getJSONArray("phos");
            for (int i = 0; i < pho_array.length(); i++) {
                PhotoModel mPhotoModel = new PhotoModel();
                // Each photo must be an object. id, photo_url and s_photo_url are each optional,
                // so an empty object still adds a PhotoModel.
                JSONObject j_pic = (JSONObject) pho_array.opt(i);
                if (j_pic.has("id")) {
                    mPhotoModel.id = j_pic.getInt("id");
                }
                if (j_pic.has("photo_url")) {
                    mPhotoModel.photo_url = j_pic.getString("photo_url");
                }
                if (j_pic.has("s_photo_url")) {
                    mPhotoModel.s_photo_url = j_pic.getString("s_photo_url");
                }
                phos.add(mPhotoModel);
            }
            mUserInfoModel.phos = phos;
        }
        if (json_data_user.has("visits")) {
            ArrayList<UserInfoModel> visits = new ArrayList<UserInfoModel>();
            JSONArray visit_array = json_data_user.getJSONArray("visits");
            for (int i = 0; i < visit_array.length(); i++) {
                JSONObject j_visit = (JSONObject) visit_array.opt(i);
                // Recursive call: each visitor is parsed by this same method, so visitors may
                // carry their own visits, nested as deep as the JSON goes. A failure at any depth
                // ends the whole user parse.
                visits.add(getUserInfo(j_visit));
            }
            mUserInfoModel.visits = visits;
        }
        // The top-level user fields are read after the nested groups. A wrongly typed nested group
        // therefore throws before uin, nick_name and the rest are reached.
        if (json_data_user.has("uin")) {
            mUserInfoModel.uin = json_data_user.getInt("uin");
        }
        if (json_data_user.has("gender")) {
            mUserInfoModel.gender = json_data_user.getInt("gender");
        }
        if (json_data_user.has("mobile")) {
            mUserInfoModel.mobile = json_data_user.getString("mobile");
        }
        if (json_data_user.has("distance")) {
            mUserInfoModel.distance = json_data_user.getInt("distance");
        }
        if (json_data_user.has("logo_url")) {
            mUserInfoModel.logo_url = json_data_user.getString("logo_url");
        }
        if (json_data_user.has("blur_logo_url")) {
            mUserInfoModel.blur_logo_url = json_data_user.getString("blur_logo_url");
        }
        if (json_data_user.has("bg_url")) {
            mUserInfoModel.bg_url = json_data_user.getString("bg_url");
        }
        if (json_data_user.has("update_time")) {
            mUserInfoModel.update_time = json_data_user.getLong("update_time");
        }
        if (json_data_user.has("nick_name")) {
            mUserInfoModel.nick_name = json_data_user.getString("nick_name");
        }
        if (json_data_user.has("follow_num")) {
            mUserInfoModel.follow_num = json_data_user.getInt("follow_num");
        }
        if (json_data_user.has("ry_token")) {
            mUserInfoModel.ry_token = json_data_user.getString("ry_token");
        }
        if (json_data_user.has("fans_num")) {
            mUserInfoModel.fans_num = json_data_user.getInt("fans_num");
        }
        if (json_data_user.has("num")) {
            mUserInfoModel.num = json_data_user.getInt("num");
        }
        if (json_data_user.has("is_vip")) {
            mUserInfoModel.is_vip = json_data_user.getInt("is_vip");
        }
        if (json_data_user.has("free_view")) {
            mUserInfoModel.free_view = json_data_user.getInt("free_view");
        }
        if (json_data_user.has("video_auth_infos")) {
            VideoModel mVideoModel = new VideoModel();
            JSONObject j_video = json_data_user.getJSONObject("video_auth_infos");
            if (j_video.has("is_auth")) {
                mVideoModel.is_auth = j_video.getInt("is_auth");
            }
            if (j_video.has("video_url")) {
                mVideoModel.video_url = j_video.getString("video_url");
            }
            if (j_video.has("pho_url")) {
                mVideoModel.pho_url = j_video.getString("pho_url");
            }
            mUserInfoModel.video = mVideoModel;
        }
        if (json_data_user.has("job_auth_infos")) {
            JobAuthModel mJobAuthModel = new JobAuthModel();
            JSONObject j_job_auth_info = json_data_user.getJSONObject("job_auth_infos");
            if (j_job_auth_info.has("is_auth")) {
                mJobAuthModel.is_auth = j_job_auth_info.getInt("is_auth");
            }
            if (j_job_auth_info.has("pho_url")) {
                mJobAuthModel.pho_url = j_job_auth_info.getString("pho_url");
            }
            if (j_job_auth_info.has("type")) {
                mJobAuthModel.type = j_job_auth_info.getInt("type");
            }
            if (j_job_auth_info.has("content")) {
                mJobAuthModel.content = j_job_auth_info.getString("content");
            }
            mUserInfoModel.mJobAuthModel = mJobAuthModel;
        }
        // relation is mapped to its own RelationModel. Each of the four flags is read as an
        // integer and copied without interpretation.
        if (json_data_user.has("relation")) {
            JSONObject j_relation = json_data_user.getJSONObject("relation");
            RelationModel mRelationModel = new RelationModel();
            if (j_relation.has("isView")) {
                mRelationModel.isView = j_relation.getInt("isView");
            }
            if (j_relation.has("isHf")) {
                mRelationModel.isHf = j_relation.getInt("isHf");
            }
            if (j_relation.has("isFollow")) {
                mRelationModel.isFollow = j_relation.getInt("isFollow");
            }
            if (j_relation.has("isHisBlack")) {
                mRelationModel.isHisBlack = j_relation.getInt("isHisBlack");
            }
            mUserInfoModel.relation = mRelationModel;
        }
        // feeds_infos becomes a FeedsInfoModel holding num and the urls as text. home() replaces
        // this model with one it builds itself.
        if (json_data_user.has("feeds_infos")) {
            FeedsInfoModel mFeedsInfoModel = new FeedsInfoModel();
            JSONObject j_feeds_info = json_data_user.getJSONObject("feeds_infos");
            if (j_feeds_info.has("num")) {
                mFeedsInfoModel.num = j_feeds_info.getInt("num");
            }
            if (j_feeds_info.has("urls")) {
                List<String> feeds = new ArrayList<String>();
                JSONArray feeds_array = j_feeds_info.getJSONArray("urls");
                for (int i = 0; i < feeds_array.length(); i++) {
                    String feed = feeds_array.opt(i) + "";
                    feeds.add(feed);
                }
                mFeedsInfoModel.feeds = feeds;
            }
            mUserInfoModel.mFeedsInfoModel = mFeedsInfoModel;
        }
        return mUserInfoModel;
    }

    /**
     * 首页-》获取我的信息
     *
     * @param result
     * @return
     */
    public static GetMyselfModel getMyself(String result) {
        // invite_code, like server_time, is read from the top level and only when a data key
        // exists. If user_infos is missing, an empty UserInfoModel is used, so coins from data
        // still reach the caller. For {"retcode":0,"data":{"coins":5}} the result holds a user
        // model whose coins is 5 and nothing else.
        GetMyselfModel bean = new GetMyselfModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                if (jsonObject.has("invite_code")) {
                    bean.invite_code = jsonObject.getString("invite_code");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                UserInfoModel mUserInfoModel = new UserInfoModel();
                if (json_data.has("user_infos")) {
                    JSONObject json_data_user = json_data.getJSONObject("user_infos");
                    // Replaces the empty placeholder with the parsed user; coins is then written
                    // onto that parsed instance.
                    mUserInfoModel = getUserInfo(json_data_user);
                }
                if (json_data.has("coins")) {
                    mUserInfoModel.coins = json_data.getInt("coins");
                }
                bean.mUserInfoModel = mUserInfoModel;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }


    /***
     * 首页 -》逛逛
     *
     * @param result
     * @return
     */
    public static GetMyselfModel home(String result) {
        // Here the data object is the user itself, so getUserInfo already parses feeds_infos. The
        // block below parses it again and replaces that FeedsInfoModel with one it builds by
        // casting each url.
        GetMyselfModel bean = new GetMyselfModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                UserInfoModel mUserInfoModel = getUserInfo(json_data);
                if (json_data.has("feeds_infos")) {
                    FeedsInfoModel mFeedsInfoModel = new FeedsInfoModel();
                    JSONObject j_feeds_info = json_data.getJSONObject("feeds_infos");
                    if (j_feeds_info.has("num")) {
                        mFeedsInfoModel.num = j_feeds_info.getInt("num");
                    }
                    if (j_feeds_info.has("urls")) {
                        List<String> feeds = new ArrayList<String>();
                        JSONArray feeds_array = j_feeds_info.getJSONArray("urls");
                        for (int i = 0; i < feeds_array.length(); i++) {
                            // Unlike the "" conversion in getUserInfo, this cast needs each url to
                            // be a string. A number or JSON null raises ClassCastException, and
                            // bean.mUserInfoModel is then never assigned even though the user was
                            // already parsed.
                            String feed = (String) feeds_array.opt(i);
                            feeds.add(feed);
                        }
                        mFeedsInfoModel.feeds = feeds;
                    }
                    mUserInfoModel.mFeedsInfoModel = mFeedsInfoModel;
                }
                bean.mUserInfoModel = mUserInfoModel;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * 首页-》获取对方信息
     *
     * @param result
     * @return
     */
    public static GetMyselfModel getUserSimpleInfo(String result) {
        // Treats data as a flat user object and maps it with getUserInfo. No extra keys are read
        // beyond what that helper handles.
        GetMyselfModel bean = new GetMyselfModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.retcode = jsonObject.getInt("retcode");
            if (jsonObject.has("msg")) {
                bean.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data")) {
                if (jsonObject.has("server_time")) {
                    bean.server_time = jsonObject.getLong("server_time");
                }
                JSONObject json_data = jsonObject.getJSONObject("data");
                UserInfoModel mUserInfoModel = getUserInfo(json_data);
                bean.mUserInfoModel = mUserInfoModel;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

    /**
     * Searches an array of provinces, each with a cityList, for a city whose cityId matches
     * location, and returns that city's cityName. It returns "" when nothing matches or the input
     * does not parse.
     */
    public static String getCityNameFormLoc(String result, String location) {
        String city_name = "";
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p_j = (JSONObject) array.opt(i);
                if (p_j.has("cityList")) {
                    JSONArray city_array = p_j.getJSONArray("cityList");
                    for (int j = 0; j < city_array.length(); j++) {
                        JSONObject c_j = (JSONObject) city_array.opt(j);
                        if (c_j.has("cityId")) {
                            // location.equals puts the argument first, so a null location throws
                            // NullPointerException at the first city with a cityId. The catch then
                            // returns "" or any match found before.
                            if (location.equals(c_j.getString("cityId"))) {
                                // cityName is read without a has check; if it is missing, the
                                // throw ends the search and the method returns whatever city_name
                                // held before.
                                city_name = c_j.getString("cityName");
                                // break leaves only the inner loop, so the outer loop keeps
                                // scanning provinces. If two provinces both contain the same
                                // cityId, the last one scanned wins.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return city_name;
    }

    /**
     * Inverse of getCityNameFormLoc: matches cityName against city and returns that city's cityId.
     * It returns "" when nothing matches or parsing fails.
     */
    public static String getLocationFormCityName(String result, String city) {
        String location = "";
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p_j = (JSONObject) array.opt(i);
                if (p_j.has("cityList")) {
                    JSONArray city_array = p_j.getJSONArray("cityList");
                    for (int j = 0; j < city_array.length(); j++) {
                        JSONObject c_j = (JSONObject) city_array.opt(j);
                        if (c_j.has("cityName")) {
                            // A null city throws NullPointerException here, and the catch returns
                            // "" or an earlier match.
                            if (city.equals(c_j.getString("cityName"))) {
                                location = c_j.getString("cityId");
                                // As in the forward lookup, break exits only the inner loop. A
                                // later province with the same city name overwrites location, so
                                // the last match wins.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return location;
    }

    /**
     * Builds the full city list and a separate hot-city list from an array of provinces. Each city
     * records the province it was found under and gets a NameSort sort key. Hot cities are also
     * copied into the hot list with NameSort "#".
     */
    public static GetCityListModel getCityList(boolean show_all, String result) {
        GetCityListModel bean = new GetCityListModel();
        try {
            JSONArray array = new JSONArray(result);
            ArrayList<CityModel> city_list = new ArrayList<CityModel>();
            ArrayList<CityModel> hot_city_list = new ArrayList<CityModel>();
            // These values are declared outside the loop and not reset for each province. A
            // province lacking either key inherits the previous province's value, or "" and -1 for
            // the first province.
            String provinceName = "";
            int provinceId = -1;
            for (int i = 0; i < array.length(); i++) {
                JSONObject p_j = (JSONObject) array.opt(i);
                if (p_j.has("provinceName")) {
                    provinceName = p_j.getString("provinceName");
                }
                if (p_j.has("provinceId")) {
                    provinceId = p_j.getInt("provinceId");
                }
                if (p_j.has("cityList")) {
                    JSONArray city_array = p_j.getJSONArray("cityList");
                    for (int j = 0; j < city_array.length(); j++) {
                        CityModel model = new CityModel();
                        // Each city must be an object; a non-object element raises
                        // ClassCastException and skips everything after it, including both list
                        // assignments.
                        JSONObject c_j = (JSONObject) city_array.opt(j);
                        model.provinceName = provinceName;
                        model.provinceId = provinceId;
                        if (c_j.has("cityEnName")) {
                            model.cityEnName = c_j.getString("cityEnName");
                        }
                        if (c_j.has("cityName")) {
                            model.cityName = c_j.getString("cityName");
                        }
                        if (c_j.has("cityId")) {
                            // cityId is read as an integer here, while the two lookup methods
                            // compare it as text.
                            model.cityId = c_j.getInt("cityId");
                        }
                        if (c_j.has("isHot")) {
                            model.isHot = c_j.getBoolean("isHot");
                        }
                        if (c_j.has("hasLocal")) {
                            model.hasLocal = c_j.getBoolean("hasLocal");
                        }
                        // A hot city is copied rather than shared, so the copy can carry NameSort
                        // "#" while the full-list entry gets its own key. The copy does not set
                        // isHot.
                        if (model.isHot) {
                            CityModel model_hot = new CityModel();
                            model_hot.NameSort = "#";
                            model_hot.provinceName = model.provinceName;
                            model_hot.provinceId = model.provinceId;
                            model_hot.cityEnName = model.cityEnName;
                            model_hot.cityName = model.cityName;
                            model_hot.cityId = model.cityId;
                            model_hot.hasLocal = model.hasLocal;
                            hot_city_list.add(model_hot);
                        }
                        // NameSort for the main list comes from ConfigUtil._getPinYinHeadChar
                        // applied to cityName. It is computed after the hot copy, so the copy
                        // keeps "#".
                        model.NameSort = ConfigUtil._getPinYinHeadChar(model.cityName);
                        city_list.add(model);
                    }
                }
            }
            // city_list is assigned only after both loops finish. Any failure while reading
            // therefore leaves it unset and skips the hot-list steps as well.
            bean.city_list = city_list;
            if (show_all) {
                // With show_all, an entry built from "#", "全国", 0 and true is added before the hot
                // cities collected here, so it appears ahead of them.
                CityModel model_all = new CityModel("#", "全国", 0, true);
                bean.hot_city_list.add(model_all);
            }
            // Appends to the list the model already holds instead of assigning a new one, keeping
            // the optional show_all entry ahead of the hot cities.
            bean.hot_city_list.addAll(hot_city_list);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bean;
    }

}
