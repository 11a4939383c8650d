/*
 * Builds many small dialogs from one class: the style ID given to the constructor decides, in
 * onCreate, the window gravity, the width fraction and which init method inflates a layout and
 * wires its views. Callers set the public fields (texts, spans, checked indexes, listeners) before
 * the first show, since onCreate reads them only then. show() sizes the window from the screen
 * size and with_x, with extra rules for the option, progress and filter styles. Most buttons
 * report to the caller's listener; a few cancel and ok buttons go to this class's onClick, which
 * dismisses.
 */
package com.veltevan.livingcosts.widget.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;

/**
 * @ClassName: CustomeDlg
 * @PackageName:com.veltevan.livingcosts.widget.dlg
 */
public class CustomeDlg extends Dialog implements View.OnClickListener {

    public static final int type_login = 1;
    public static final int type_share = 2;
    public static final int type_comment = 3;

    /**
     * Style IDs passed as dlg_style_id. DLG_SHOW_OPTION and DLG_DELETE have no case in onCreate,
     * so they set no content view there; DLG_SHOW_OPTION is read only by show() to pick the height
     * rule.
     */
    public static final int DLG_UPDATE = 102;// 版本更新对话框ID
    public static final int DLG_PROGRESS = 101;// 进度条更新对话框ID
    public static final int DLG_DOUBLE = 100;// 信息提示框ID
    public static final int DLG_CHOOSE_PHOTO = 99;//选择图片
    public static final int DLG_CHOOSE_PHOTO_FROM_CAMARA = 98;//拍照
    public static final int DLG_TEL = 104;//拨打电话
    public static final int DLG_SHOW_OPTION = 103;//选择提示框
    public static final int DLG_FILTER = 105;//筛选框
    public static final int DLG_MORE = 106;//更多相关操作
    public static final int DLG_REPORT = 107;//举报选项
    public static final int DLG_SHARE = 108;//分享选项
    public static final int DLG_EDIT_DATE = 109;//修改交友时间
    public static final int DLG_REPUBLIC_DATE = 110;//重新发布
    public static final int DLG_PIC_OPTION = 111;//图片操作选项
    public static final int DLG_RECORD = 112;//录音
    public static final int DLG_MY_VOICE_OPTION = 113;//自己录音选择项目
    public static final int DLG_DEL = 114;//删除询问框
    public static final int DLG_GET_COIN = 115;//领憨豆
    public static final int DLG_SINGLE = 116;//单按钮提示框
    public static final int DLG_DOUBLE_FILTER = 117;//单到双筛选框
    public static final int DLG_REJECT = 118;//拒绝原因选项
    public static final int DLG_DELETE = 119;
    /**
     * Fraction of the screen width used by show(). onCreate overwrites it for many styles (1 for
     * full width, 0.4 for progress), so a caller's value survives only for styles that leave it
     * alone.
     */
    public float with_x = .8f;
    /**
     * Fraction of the screen height, read only for DLG_SHOW_OPTION.
     */
    public float height_x = .8f;
    private Context context;
    public String title_str;
    public String content_str;
    public SpannableString remark_span;
    public SpannableString content_span;
    public int choose_num_type;
    public int type;
    public View option_parent;
    public View.OnTouchListener mOnTouchListener;
    public View.OnLongClickListener mOnLongClickListener;
    public String btn_cancel_txt;
    public String btn_sure_txt;
    public String btn_single_txt;
    public ImageView option_close;
    public View.OnClickListener option_dlg_click;
    /**
     * Values 0, 1 and 2 check the all, mail and femail radios in the filter layouts; any other
     * value checks none of them here.
     */
    public int check_genter;//性别
    /**
     * Same 0 to 2 mapping, applied to the fee group in the double filter layout.
     */
    public int check_fee;//费用
    /**
     * When true, the double filter hides its bottom view and confirm button.
     */
    public boolean single_filter = false;//单筛选
    /**
     * Window y offset applied by show() only for the two filter styles. These use TOP gravity, so
     * the offset moves the dialog down from the top edge.
     */
    public int margin_y = 75;//对话框距上方边距
    public int getcoin_type;
    public int action_type;
    /**
     * Stays 0 for constructors that don't take it. 0 matches no onCreate case, so such dialogs get
     * no layout from this class.
     */
    private int dlg_style_id;
    /**
     * Null for the constructors that don't take it; initSingleDlg then falls back to this class's
     * onClick.
     */
    private View.OnClickListener mOnClickListener;
    public RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    TextView time_txt;
    View warning_view;
    View question_view;
    private TimeCount mTimeCount;
    /**
     * Countdown length in milliseconds for timeTick.
     */
    private static final int time = 10000;

    public CustomeDlg(Context context, int theme, int dlg_style_id) {
        super(context, theme);
        this.dlg_style_id = dlg_style_id;
        this.context = context;
    }

    /**
     * Leaves dlg_style_id at 0 and mOnClickListener null; show() still sets the width to 0.8 of
     * the screen.
     */
    public CustomeDlg(Context context) {
        super(context);
        this.context = context;
    }

    public CustomeDlg(Context context, int theme, int dlg_style_id, View.OnClickListener mOnClickListener) {
        super(context, theme);
        this.dlg_style_id = dlg_style_id;
        this.mOnClickListener = mOnClickListener;
        this.context = context;
    }

    public CustomeDlg(Context context, int theme, int dlg_style_id, View.OnClickListener mOnClickListener, View.OnClickListener option_dlg_click) {
        super(context, theme);
        this.dlg_style_id = dlg_style_id;
        this.mOnClickListener = mOnClickListener;
        this.option_dlg_click = option_dlg_click;
        this.context = context;

    }

    public CustomeDlg(Context context, int theme, int dlg_style_id, RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener, View.OnClickListener mOnClickListener) {
        super(context, theme);
        this.dlg_style_id = dlg_style_id;
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
        this.mOnClickListener = mOnClickListener;
        this.context = context;
    }

    /**
     * Same defaults as the one-argument constructor; cancelable and cancelListener go straight to
     * Dialog.
     */
    public CustomeDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }

    /**
     * Dialog calls this once, on the first show() or create(), so the public fields must be set
     * before then; later changes don't reach the views built here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        switch (dlg_style_id) {
            case DLG_UPDATE:// 版本更新
                win.setGravity(Gravity.CENTER);
                doubleDlgUpdate();
                break;
            // This 0.6 is overwritten with 0.4 inside progressDlg, so a progress dialog ends up
            // 0.4 of the screen wide and, through show(), just as tall.
            case DLG_PROGRESS:
                with_x = .6f;
                win.setGravity(Gravity.CENTER);
                progressDlg();
                break;
            case DLG_DOUBLE:// 信息提示
                win.setGravity(Gravity.CENTER);
                doubleDlg();
                break;
            // Camera and album choice share one layout; the caller's listener tells the two
            // buttons apart by view ID.
            case DLG_CHOOSE_PHOTO_FROM_CAMARA:
            case DLG_CHOOSE_PHOTO:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initChoosePhoto();
                break;
            case DLG_TEL:
                win.setGravity(Gravity.BOTTOM);
                initTelDlg();
                break;
            case DLG_FILTER:
                with_x = 1;
                win.setGravity(Gravity.TOP);
                initFilterDlg();
                break;
            case DLG_MORE:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initMoreDlg();
                break;
            case DLG_REPORT:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initReportDlg();
                break;
            case DLG_SHARE:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initShareDlg();
                break;
            case DLG_EDIT_DATE:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initEditDateDlg();
                break;
            case DLG_REPUBLIC_DATE:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initRePublicDlg();
                break;
            case DLG_PIC_OPTION:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initOptionPhoto();
                break;
            case DLG_RECORD:
                win.setGravity(Gravity.BOTTOM);
                initRecordDlg();
                break;
            case DLG_MY_VOICE_OPTION:
                win.setGravity(Gravity.CENTER);
                initMyVoiceOptionDlg();
                break;
            case DLG_DEL:
                win.setGravity(Gravity.CENTER);
                initDelDlg();
                break;
            case DLG_SINGLE:
                win.setGravity(Gravity.CENTER);
                initSingleDlg();
                break;
            case DLG_DOUBLE_FILTER:
                with_x = 1;
                win.setGravity(Gravity.TOP);
                initDoubleFilterDlg();
                break;
            case DLG_REJECT:
                with_x = 1;
                win.setGravity(Gravity.BOTTOM);
                initRejectDlg();
                break;
        }
    }

    /**
     * The window exists only after super.show(), so sizing must follow that call. with_x is read
     * here, after onCreate has adjusted it. Example: a 1080 px wide screen with with_x 0.8 gives
     * 864 px.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = (int) (ConfigUtil.getScreenWidth(context) * with_x);
        if (dlg_style_id == DLG_SHOW_OPTION) {
            // Example: screen height 1920, height_x 0.8 and a 60 px status bar give 1536 - 60 =
            // 1476 px; the cast truncates any fraction.
            params.height = (int) (ConfigUtil.getScreenHeight(context) * height_x - ConfigUtil.getStatusBarHeight(context));
        } else if (dlg_style_id == DLG_PROGRESS) {
            // Square window: with with_x 0.4 on a 1080 px screen, both sides are 432 px.
            params.height = params.width;
        } else if (dlg_style_id == DLG_FILTER || dlg_style_id == DLG_DOUBLE_FILTER) {
            // Uses the full screen width regardless of with_x, pushed margin_y pixels away from
            // the top gravity edge.
            params.width = ConfigUtil.getScreenWidth(context);
            params.y = margin_y;
        }
        this.getWindow().setAttributes(params);
    }

    /**
     * Both buttons report to the caller's listener; nothing here dismisses the dialog.
     */
    private void initChoosePhoto() {
        this.setContentView(R.layout.dlg_choose_photo);
        TextView btn_camara = (TextView) this.findViewById(R.id.btn_camara);
        btn_camara.setOnClickListener(mOnClickListener);
        TextView btn_album = (TextView) this.findViewById(R.id.btn_album);
        btn_album.setOnClickListener(mOnClickListener);
    }


    /**
     * Like the photo chooser plus a delete option, with all three buttons sharing the caller's
     * listener.
     */
    private void initOptionPhoto() {
        this.setContentView(R.layout.dlg_option_photo);
        TextView del_pic = (TextView) this.findViewById(R.id.del_pic);
        del_pic.setOnClickListener(mOnClickListener);
        TextView btn_camara = (TextView) this.findViewById(R.id.btn_camara);
        btn_camara.setOnClickListener(mOnClickListener);
        TextView btn_album = (TextView) this.findViewById(R.id.btn_album);
        btn_album.setOnClickListener(mOnClickListener);
    }

    /**
     * The message is shown only when content_str is set; otherwise content_txt keeps the
     * visibility given by the layout.
     */
    private void progressDlg() {
        this.setContentView(R.layout.dlg_progress);
        TextView content_txt = (TextView) this.findViewById(R.id.content_txt);
        if (content_str != null) {
            content_txt.setText(content_str);
            content_txt.setVisibility(View.VISIBLE);
        }
        // Replaces the 0.6 set in onCreate before show() reads it.
        with_x = .4f;
    }

    /**
     * Simpler form of doubleDlg: it has no title or span handling, and remind_txt always gets
     * content_str, even when that is null.
     */
    private void doubleDlg_() {
        this.setContentView(R.layout.dlg_double);
        Button btn_cancel = (Button) this.findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(mOnClickListener);
        if (btn_cancel_txt != null) {
            btn_cancel.setText(btn_cancel_txt);
        }
        Button btn_sure = (Button) this.findViewById(R.id.sure_btn);
        if (btn_sure_txt != null) {
            btn_sure.setText(btn_sure_txt);
        }
        btn_sure.setOnClickListener(mOnClickListener);
        TextView remind_txt = (TextView) this.findViewById(R.id.remind_txt);
        remind_txt.setText(content_str);
    }

    /**
     * Both buttons go to the caller's listener, not to this class's onClick. The caller must
     * therefore dismiss the dialog itself and tell cancel_btn from sure_btn by ID.
     */
    private void doubleDlg() {
        this.setContentView(R.layout.dlg_double);
        TextView remark_txt = (TextView) this.findViewById(R.id.remark_txt);
        Button btn_cancel = (Button) this.findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(mOnClickListener);
        if (btn_cancel_txt != null) {
            btn_cancel.setText(btn_cancel_txt);
        }

        Button btn_sure = (Button) this.findViewById(R.id.sure_btn);
        if (btn_sure_txt != null) {
            btn_sure.setText(btn_sure_txt);
        }
        btn_sure.setOnClickListener(mOnClickListener);

        TextView remind_txt = (TextView) this.findViewById(R.id.remind_txt);
        // remark_txt keeps its layout visibility unless a title or remark span is given. When both
        // are set, the span is applied second and wins.
        if (title_str != null) {
            remark_txt.setText(title_str);
            remark_txt.setVisibility(View.VISIBLE);
        }

        if (remark_span != null) {
            remark_txt.setText(remark_span);
            remark_txt.setVisibility(View.VISIBLE);
        }


        // Same override order for the body: content_str is applied last and replaces content_span
        // when both are set.
        if (content_span != null) {
            remind_txt.setText(content_span);
        }

        if (content_str != null) {
            remind_txt.setText(content_str);
        }
    }

    /**
     * Same steps as doubleDlg, kept as a separate path for the update style.
     */
    private void doubleDlgUpdate() {
        this.setContentView(R.layout.dlg_double);
        TextView remark_txt = (TextView) this.findViewById(R.id.remark_txt);
        Button btn_cancel = (Button) this.findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(mOnClickListener);
        if (btn_cancel_txt != null) {
            btn_cancel.setText(btn_cancel_txt);
        }

        Button btn_sure = (Button) this.findViewById(R.id.sure_btn);
        if (btn_sure_txt != null) {
            btn_sure.setText(btn_sure_txt);
        }
        btn_sure.setOnClickListener(mOnClickListener);

        TextView remind_txt = (TextView) this.findViewById(R.id.remind_txt);
        if (title_str != null) {
            remark_txt.setText(title_str);
            remark_txt.setVisibility(View.VISIBLE);
        }

        if (remark_span != null) {
            remark_txt.setText(remark_span);
            remark_txt.setVisibility(View.VISIBLE);
        }


        if (content_span != null) {
            remind_txt.setText(content_span);
        }

        if (content_str != null) {
            remind_txt.setText(content_str);
        }
    }

    /**
     * Needs question_view, warning_view and time_txt to be set before it runs. Swaps the question
     * view for the warning view and starts a 10 s countdown that ticks once a second. Each call
     * creates a new timer without stopping an earlier one.
     */
    public void timeTick() {
        question_view.setVisibility(View.INVISIBLE);
        warning_view.setVisibility(View.VISIBLE);
        mTimeCount = new TimeCount(time, 1000);
        mTimeCount.start();
    }

    /**
     * Countdown whose ticks update time_txt and whose finish restores the question view.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            question_view.setVisibility(View.VISIBLE);
            warning_view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //设置UI界面的对应显示
            time_txt.setText(showTime(millisUntilFinished));
        }
    }

    /**
     * Shows whole seconds left, truncated: 9400 ms shows 9 and 999 ms shows 0.
     */
    private String showTime(long millis) {
        return Long.toString(millis / 1000);
    }

    /**
     * The call button's text becomes content_str when set. The call goes to the caller's listener,
     * while btn_cancel goes to this class's onClick, which dismisses.
     */
    private void initTelDlg() {
        this.setContentView(R.layout.dlg_tel);
        Button tel_btn = (Button) this.findViewById(R.id.tel_btn);
        if (content_str != null) {
            tel_btn.setText(content_str);
        }
        tel_btn.setOnClickListener(mOnClickListener);
        Button btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Radios are checked before the listener is attached, so setting the initial state does not
     * fire the caller's listener.
     */
    private void initFilterDlg() {
        this.setContentView(R.layout.dlg_filter);
        RadioGroup radio_group = (RadioGroup) this.findViewById(R.id.radio_group);
        RadioButton all_radio = (RadioButton) this.findViewById(R.id.all_radio);
        RadioButton mail_radio = (RadioButton) this.findViewById(R.id.mail_radio);
        RadioButton femail_radio = (RadioButton) this.findViewById(R.id.femail_radio);
        if (check_genter == 0) {
            all_radio.setChecked(true);
        } else if (check_genter == 1) {
            mail_radio.setChecked(true);
        } else if (check_genter == 2) {
            femail_radio.setChecked(true);
        }
        radio_group.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Builds the gender and fee filters; the confirm row shows only when single_filter is false.
     */
    private void initDoubleFilterDlg() {
        this.setContentView(R.layout.dlg_double_filter);

        View bot_view = this.findViewById(R.id.bot_view);
        Button sure_btn = (Button) this.findViewById(R.id.sure_btn);

        if (!single_filter) {
            bot_view.setVisibility(View.VISIBLE);
            sure_btn.setVisibility(View.VISIBLE);
        } else {
            bot_view.setVisibility(View.GONE);
            sure_btn.setVisibility(View.GONE);
        }


        RadioGroup radio_group = (RadioGroup) this.findViewById(R.id.radio_group);
        // Tags 0 and 1 let the one shared listener tell the gender group from the fee group
        // through group.getTag().
        radio_group.setTag(0);
        RadioButton all_radio = (RadioButton) this.findViewById(R.id.all_radio);
        RadioButton mail_radio = (RadioButton) this.findViewById(R.id.mail_radio);
        RadioButton femail_radio = (RadioButton) this.findViewById(R.id.femail_radio);


        RadioGroup fee_radio_group = (RadioGroup) this.findViewById(R.id.fee_radio_group);
        fee_radio_group.setTag(1);
        RadioButton all_fee_radio = (RadioButton) this.findViewById(R.id.all_fee_radio);
        RadioButton invite_fee_radio = (RadioButton) this.findViewById(R.id.invite_fee_radio);
        RadioButton beg_fee_radio = (RadioButton) this.findViewById(R.id.beg_fee_radio);


        if (check_genter == 0) {
            all_radio.setChecked(true);
        } else if (check_genter == 1) {
            mail_radio.setChecked(true);
        } else if (check_genter == 2) {
            femail_radio.setChecked(true);
        }

        if (check_fee == 0) {
            all_fee_radio.setChecked(true);
        } else if (check_fee == 1) {
            invite_fee_radio.setChecked(true);
        } else if (check_fee == 2) {
            beg_fee_radio.setChecked(true);
        }

        // Attached after the initial checks, so restoring check_genter and check_fee does not
        // report changes.
        radio_group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        fee_radio_group.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }


    /**
     * The three reason buttons go to the caller's listener, which must dismiss on its own;
     * cancel_btn goes to this class's onClick.
     */
    private void initRejectDlg() {
        this.setContentView(R.layout.dlg_reject);
        TextView remind_txt = (TextView) this.findViewById(R.id.remind_txt);
        Button btn_01 = (Button) this.findViewById(R.id.btn_01);
        btn_01.setOnClickListener(mOnClickListener);
        Button btn_02 = (Button) this.findViewById(R.id.btn_02);
        btn_02.setOnClickListener(mOnClickListener);
        Button btn_03 = (Button) this.findViewById(R.id.btn_03);
        btn_03.setOnClickListener(mOnClickListener);
        Button cancel_btn = (Button) this.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        // For Config.keep_you, the third reason gets the first label and the remind text is
        // hidden. Any other action_type keeps the remind text and uses the second label.
        if (action_type == Config.keep_you) {
            btn_03.setText("生活费用要求过高");
            remind_txt.setVisibility(View.GONE);
        } else {
            btn_03.setText("生活费不符合要求");
        }
    }

    /**
     * Four report reasons, all routed to the caller's listener by view ID; no cancel button is
     * wired here.
     */
    private void initReportDlg() {
        this.setContentView(R.layout.dlg_report);
        Button btn_01 = (Button) this.findViewById(R.id.report_01);
        btn_01.setOnClickListener(mOnClickListener);
        Button btn_02 = (Button) this.findViewById(R.id.report_02);
        btn_02.setOnClickListener(mOnClickListener);
        Button btn_03 = (Button) this.findViewById(R.id.report_03);
        btn_03.setOnClickListener(mOnClickListener);
        Button btn_04 = (Button) this.findViewById(R.id.report_04);
        btn_04.setOnClickListener(mOnClickListener);
    }

    /**
     * Six share targets use the caller's listener, which picks the target by view ID.
     */
    private void initShareDlg() {
        this.setContentView(R.layout.dlg_share);
        ImageView wx_img = (ImageView) this.findViewById(R.id.wx_img);
        wx_img.setOnClickListener(mOnClickListener);
        ImageView wxcircle_img = (ImageView) this.findViewById(R.id.wxcircle_img);
        wxcircle_img.setOnClickListener(mOnClickListener);
        ImageView qqkj_img = (ImageView) this.findViewById(R.id.qqkj_img);
        qqkj_img.setOnClickListener(mOnClickListener);
        ImageView qq_img = (ImageView) this.findViewById(R.id.qq_img);
        qq_img.setOnClickListener(mOnClickListener);
        ImageView tencentwb_img = (ImageView) this.findViewById(R.id.tencentwb_img);
        tencentwb_img.setOnClickListener(mOnClickListener);

        ImageView sina_img = (ImageView) this.findViewById(R.id.sina_img);
        sina_img.setOnClickListener(mOnClickListener);
    }

    /**
     * Both options go to the caller's listener.
     */
    private void initMoreDlg() {
        this.setContentView(R.layout.dlg_more);
        View black_name_btn = this.findViewById(R.id.black_name_btn);
        black_name_btn.setOnClickListener(mOnClickListener);
        View report_btn = this.findViewById(R.id.report_btn);
        report_btn.setOnClickListener(mOnClickListener);
    }

    /**
     * Both actions go to the caller's listener, which tells them apart by view ID.
     */
    private void initEditDateDlg() {
        this.setContentView(R.layout.dlg_edit_date);
        View add_coin_btn = this.findViewById(R.id.add_coin_btn);
        add_coin_btn.setOnClickListener(mOnClickListener);
        View cancel_date_btn = this.findViewById(R.id.cancel_date_btn);
        cancel_date_btn.setOnClickListener(mOnClickListener);
    }

    /**
     * Single republish button, reported to the caller's listener.
     */
    private void initRePublicDlg() {
        this.setContentView(R.layout.dlg_reset_public_date);
        View republic_btn = this.findViewById(R.id.republic_btn);
        republic_btn.setOnClickListener(mOnClickListener);
    }

    /**
     * Recording relies on mOnLongClickListener and mOnTouchListener, which must be set before the
     * first show; if either is null, the button gets no such listener.
     */
    private void initRecordDlg() {
        this.setContentView(R.layout.dlg_record_item);
        Button record_btn = (Button) this.findViewById(R.id.record_btn);
        record_btn.setOnLongClickListener(mOnLongClickListener);
        record_btn.setOnTouchListener(mOnTouchListener);
    }

    /**
     * The delete option is wired but always hidden here; cancel_btn goes to this class's onClick
     * and dismisses.
     */
    private void initMyVoiceOptionDlg() {
        this.setContentView(R.layout.dlg_my_voice_option);
        TextView play_voice_btn = (TextView) this.findViewById(R.id.play_voice_btn);
        play_voice_btn.setOnClickListener(mOnClickListener);
        TextView record_btn = (TextView) this.findViewById(R.id.record_btn);
        record_btn.setOnClickListener(mOnClickListener);
        TextView del_voice_btn = (TextView) this.findViewById(R.id.del_voice_btn);
        del_voice_btn.setOnClickListener(mOnClickListener);
        del_voice_btn.setVisibility(View.GONE);
        TextView cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
    }

    /**
     * The label becomes content_str only when ConfigUtil.isEmpty reports it non-empty; the button
     * reports to the caller's listener.
     */
    private void initDelDlg() {
        this.setContentView(R.layout.dlg_del);
        TextView del_btn = (TextView) this.findViewById(R.id.del_btn);
        if (!ConfigUtil.isEmpty(content_str)) {
            del_btn.setText(content_str);
        }
        del_btn.setOnClickListener(mOnClickListener);
    }

    /**
     * Each text replaces the layout default only when ConfigUtil.isEmpty reports it non-empty.
     */
    private void initSingleDlg() {
        this.setContentView(R.layout.dlg_single);
        TextView title_txt = (TextView) this.findViewById(R.id.title_txt);
        TextView remark_txt = (TextView) this.findViewById(R.id.remark_txt);
        Button ok_btn = (Button) this.findViewById(R.id.ok_btn);

        if (!ConfigUtil.isEmpty(title_str)) {
            title_txt.setText(title_str);
        }

        if (!ConfigUtil.isEmpty(content_str)) {
            remark_txt.setText(content_str);
        }

        if (!ConfigUtil.isEmpty(btn_single_txt)) {
            ok_btn.setText(btn_single_txt);
        }

        // Without a caller listener, the ok button falls back to this class's onClick, which only
        // dismisses.
        if (mOnClickListener == null) {
            ok_btn.setOnClickListener(this);
        } else {
            ok_btn.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Handles only the three IDs below, all by dismissing. cancel_btn serves the reject and
     * voice-option layouts, btn_cancel the tel layout and ok_btn the single layout. Views with
     * other IDs that reach here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn://取消
                dismiss();
                break;
            case R.id.btn_cancel://取消
                dismiss();
                break;
            case R.id.ok_btn://确定
                dismiss();
                break;
        }
    }


}
