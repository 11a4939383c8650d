/*
 * The full profile of one user, nesting photos, visits, sound, video, relation, interests and
 * questions. Sound, video and relation start as new objects, so a freshly built instance has them
 * non-null, while the other nested fields start null.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.util.ArrayList;
import java.util.List;

public class UserInfoModel {
	public int is_vip;//0普通 1VIP
	public long update_time;
	public int uin;// 乐白ID
	public String mobile = "";
	public String ry_token = "";
	public String logo_url = "";
	public String blur_logo_url = "";// 被模糊的头像
	public String bg_url = "";
	public String signature = "";
	public String nick_name = "";
	public String birth_date = "";
	public String work_area = "";
	public String place = "";// 个人资料里面显示对外的位置
	public String freq_place;
	public int age;
	public int gender;
	public int fans_num;
	public int follow_num;
	public int job;// 申请的内容
	public int distance;
	public ArrayList<String> labels;
	public long server_time;// 服务器当前时间
	public ArrayList<PhotoModel> phos;
	/**
	 * Holds other UserInfoModel instances, so profiles can nest inside each other.
	 */
	public ArrayList<UserInfoModel> visits;
	public int free_view;
	public int keep;
	public int cost;
	public int coins;
	public int num;
	public int income;// 收益
	public SoundInfoModel mSoundInfoModel = new SoundInfoModel();
	public VideoModel video = new VideoModel();
	public RelationModel relation = new RelationModel();
	public JobAuthModel mJobAuthModel;
	public InterestModel mInterestModel;
	public List<QuestionModel> questions;
	public FeedsInfoModel mFeedsInfoModel;

	public UserInfoModel() {
		super();
	}

	/**
	 * Sets four identity fields; nested defaults such as video and relation still apply, because
	 * field initializers run before this body.
	 */
	public UserInfoModel(int uin, String logo_url, String nick_name, int gender) {
		this.uin = uin;
		this.logo_url = logo_url;
		this.nick_name = nick_name;
		this.gender = gender;
	}
}
