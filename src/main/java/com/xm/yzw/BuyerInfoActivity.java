/*
 * Shows the buyer's profile and lets the buyer edit it. onCreate reads the avatar file from the
 * application object, binds the views, shows or hides the address and account rows based on the
 * stored "kind", and then loads the profile with a GET request. onResume redraws the avatar, so a
 * photo picked in another screen appears on return. Saving checks the email and birthday, turns
 * the birthday into epoch seconds, serialises a BuyerInfo to JSON and POSTs it to the same
 * endpoint. On success the page closes, and error code 406 opens the login dialog.
 */
package com.xm.yzw;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xm.base.BaseActivity;
import com.xm.bean.BuyerInfo;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XJsonUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面用来修改买家的个人资料
 */

public class BuyerInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_info_name;
    private TextView tv_info_phone;
    private EditText et_emails;
    private TextView tv_info_birthday;
    private RadioButton radio_man;
    private RadioButton radio_won;
    private BaseApplication ac;
    /**
     * Avatar file shared through BaseApplication; the avatar shown on resume is read from this
     * path.
     */
    private File headBG;
    private Uri imageUri;
    private CircleImageView image_headView;
    /**
     * Gender code, 1 for man and 2 for woman. It is assigned only in save(); the profile load
     * writes the radio buttons through a local of the same name, so this stays 0 until a save.
     */
    private int sex;
    private View rl_address;
    private View rl_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_person_data);
        init();
        findView();
        setVisibilitys();
        shopData();
        setPageContext(BuyerInfoActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserPhoto();
    }

    /** 设置用户头像 */
    private void setUserPhoto() {
        // decodeFile returns null when the file is absent or cannot be decoded, which sends
        // control to the gender-based default images.
        Bitmap bmp = BitmapFactory.decodeFile(headBG.getAbsolutePath());
        if(bmp != null) {
            image_headView.setImageBitmap(bmp);
        }else {
            if(sex == 1){
                image_headView.setImageResource(R.drawable.img_photo_man);
            }else if(sex == 2){
                image_headView.setImageResource(R.drawable.img_photo_woman);
            }else{
                image_headView.setImageResource(R.drawable.img_photo_nomal);
            }
        }
    }

    private void setVisibilitys() {
        // Any value other than "0", including the empty default, keeps both rows visible.
        String kind = XSharedPreferencesUtils.getString(ac, "kind","");
        if("0".equals(kind)){
            rl_address.setVisibility(View.GONE);
            rl_num.setVisibility(View.GONE);
        }else {
            rl_address.setVisibility(View.VISIBLE);
            rl_num.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        ac = (BaseApplication) getApplication();
        headBG = ac.headBG;
        imageUri = ac.imageUri;
    }

    private void findView() {
        View seller_user_info_back = findViewById(R.id.seller_user_info_back);
        View rl_infos = findViewById(R.id.rl_infos);
        View rl_password = findViewById(R.id.rl_password);
        rl_address = findViewById(R.id.rl_address);
        rl_num = findViewById(R.id.rl_num);
        rl_infos.setOnClickListener(this);
        rl_password.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        seller_user_info_back.setOnClickListener(this);

        View buyer_rl_phone = findViewById(R.id.buyer_rl_phone);
        View buyer_rl_birthday = findViewById(R.id.buyer_rl_birthday);

        tv_info_name = (TextView) findViewById(R.id.tv_info_name);
        tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
        et_emails = (EditText) findViewById(R.id.et_emails);
        tv_info_birthday = (TextView) findViewById(R.id.tv_info_birthday);
        radio_man = (RadioButton) findViewById(R.id.radio_man);
        radio_won = (RadioButton) findViewById(R.id.radio_won);
        Button bt_buyer_sava = (Button) findViewById(R.id.bt_buyer_sava);
        image_headView = (CircleImageView)findViewById(R.id.image_headView);//圆形头像

        image_headView.setOnClickListener(this);
        bt_buyer_sava.setOnClickListener(this);
        buyer_rl_phone.setOnClickListener(this);
        buyer_rl_birthday.setOnClickListener(this);
        seller_user_info_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_infos:
                // Starts another instance of this same activity.
                startActivity(new Intent(ac,BuyerInfoActivity.class));
                break;
            case R.id.rl_password:
                UIHelper.startModificationPasswordActivity(ac);
                break;
            case R.id.rl_address:
                startActivity(new Intent(ac,AddressActivity.class));
                break;
            case R.id.rl_num:
                startActivity(new Intent(ac,AlipayActivity.class));
                break;
            case R.id.image_headView://更换用户头像
                openActivity(ChooseHeadPhotoResourseActivity.class);//去选择头像
                break;
            case R.id.buyer_rl_birthday://设置生日
                // With no connection the tap does nothing and gives no message.
                if(ConnectionUtils.isConnected(this)){
                    showDataPickDialog();
                }
                break;
            case R.id.buyer_rl_phone://设置手机号
                Intent intent = new Intent(ac,ModPhoneCodeActivity.class);
                intent.putExtra("phonetitle","修改手机");
                startActivity(intent);
                break;
            case R.id.bt_buyer_sava://保存用户信息
                save();
                break;
            case R.id.seller_user_info_back:
                AppManager.getInstance().killActivity(this);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Offline, only a toast is shown and nothing is sent.
        if (!ConnectionUtils.isConnected(ac)) {
            CommonTools.showShortToast(ac, "网络异常,请检查网络设置");
        }else {
            String email = et_emails.getText().toString().trim();
            String birth = tv_info_birthday.getText().toString();
            // An empty birthday skips the save silently, before the email is even checked.
            if(!"".equals(birth)){
                if("".equals(email)){
                    CommonTools.showShortToast(ac,"邮箱不能为空");
                }else {
                    Date epoch = null;
                    try {
                        // The lenient parse accepts unpadded fields, so "1990-3-5", as written by
                        // the date picker, becomes local midnight on 5 March 1990.
                        epoch = new SimpleDateFormat("yyyy-MM-dd").parse(birth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Milliseconds divided by 1000 gives the epoch seconds the server receives, as
                    // a string.
                    String time = epoch.getTime()/1000+"";
                    // Any state other than "man" checked, including neither button checked, is
                    // saved as 2.
                    if(radio_man.isChecked()){
                        sex = 1;
                    }else {
                        sex = 2;
                    }
                    BuyerInfo bi = new BuyerInfo(sex,time,email);
                    String json_data = XJsonUtil.toJson(bi);
                    PostData(json_data);
                }
            }
        }
    }

    private void showDataPickDialog() {//显示弹出式日历
        // The text must have the form year-month-day with three numeric parts, because it is split
        // on "-" and each part goes through parseInt.
        String birthday = tv_info_birthday.getText().toString().trim();
        if("".equals(birthday)){
            Calendar now = Calendar.getInstance();
            // Calendar months are zero-based, so one is added here to get the same 1-based month
            // the field text uses.
            birthday = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE);
        }
        if(!"".equals(birthday)){
            String[] split = birthday.split("-");
            String strTimeY = split[0];//年
            String strTimeM = split[1];//月
            String strTimeD = split[2];//日
            // The month is passed minus one because DatePickerDialog expects a zero-based month,
            // for example "1990-3-5" opens on index 2.
            DatePickerDialog dp = new DatePickerDialog(BuyerInfoActivity.this, 3, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    Date date = new Date();
                    c.setTime(date);
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DATE, dayOfMonth);
                    // Only years before 2015 are accepted; picking a later year leaves the field
                    // as it was, with no message.
                    if (year<2015) {
                        // Written without zero padding, for example 1990, month index 2, day 5
                        // gives "1990-3-5".
                        tv_info_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
            }, Integer.parseInt(strTimeY), Integer.parseInt(strTimeM)-1, Integer.parseInt(strTimeD));
            dp.show();//显示弹出式日历
        }
    }

    private void PostData(String data) {
        RequestParams params = new RequestParams();
        // The token comes from shared preferences. If none is stored, an empty token is sent and
        // the server reply decides the outcome.
        params.addQueryStringParameter("token",XSharedPreferencesUtils.getString(ac, "token",""));
        // Sent as a query-string parameter even though this is a POST.
        params.addQueryStringParameter("data",data);
        params.addQueryStringParameter("platform","Android");
        params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
        HttpUtil.getInstance().sendPOST("https://appapi.example/user/info.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    // Status 1 closes the page and toasts the server's "info" text, or the default
                    // success text when it is absent.
                    if(JSONUtils.getInt(object, "status",0)==1){
                        AppManager.getInstance().killActivity(BuyerInfoActivity.this);
                        CommonTools.showShortToast(ac,JSONUtils.getString(object, "info", "修改成功"));
                    }else if(JSONUtils.getInt(object,"error_code",0)==406){
                        AppInfomation.showDialogLogin(BuyerInfoActivity.this);
                    }else{
                        CommonTools.showShortToast(ac,JSONUtils.getString(object, "info", "修改失败"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed; the page stays open and the user
                    // sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures are only logged, so the page stays open with the entered
                // values.
                Log.e("yzw",msg);
            }
        });
    }
    private void shopData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",XSharedPreferencesUtils.getString(ac, "token",""));
        params.addQueryStringParameter("platform","Android");
        params.addQueryStringParameter("version",AppInfomation.getVersionCode(ac)+"");
        // The same URL as the save, but as a GET without "data", which returns the current
        // profile.
        HttpUtil.getInstance().sendGET("https://appapi.example/user/info.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    if(JSONUtils.getInt(object, "status",0)==1){
                        // getJSONObject throws when "return" is missing, and the empty catch below
                        // then leaves every field blank.
                        JSONObject jsonObject = object.getJSONObject("return");
                        tv_info_name.setText(JSONUtils.getString(jsonObject,"username",""));
                        tv_info_phone.setText(JSONUtils.getString(jsonObject,"phone",""));
                        et_emails.setText(JSONUtils.getString(jsonObject,"email",""));
                        // The birth value is formatted by XTimeUtils before display, and save()
                        // later parses this text back as yyyy-MM-dd.
                        tv_info_birthday.setText(XTimeUtils.getStrTimeLine(JSONUtils.getString(jsonObject,"birth","")));
                        String sex = JSONUtils.getString(jsonObject,"sex","");
                        // Any sex value other than "1" or "2" clears both radio buttons.
                        if("1".equals(sex)){
                            radio_man.setChecked(true);
                        }else if("2".equals(sex)){
                            radio_won.setChecked(true);
                        }else{
                            radio_man.setChecked(false);
                            radio_won.setChecked(false);
                        }
                    }else if(JSONUtils.getInt(object,"error_code",0)==406){
                        AppInfomation.showDialogLogin(BuyerInfoActivity.this);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("yzw",msg);
            }
        });
    }
}
