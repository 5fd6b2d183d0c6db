/*
 * Runs a daily sign-in screen that waters a row of bottles and unlocks a shake-for-bonus reward.
 * onCreate finds the views, sets up sound and the JsForAndroid helper, and asks that helper to
 * fill calendarList. Its dataGetFinished callback builds the bottle row, the wheel counter and the
 * growth views once, then posts the sign-in. A successful sign-in plays a three-stage watering
 * animation that ends in setData. From three signed days on, either the accelerometer or a tap on
 * the shake layer runs shakeAction, which requests the bonus. The fields times, curDay and
 * calendarList carry state between these asynchronous steps.
 */
package com.solbedor.yaoqianshu;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xm.base.BaseActivity;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.port.JsForAndroid;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides click handling, the activity receives accelerometer events, JsForAndroid data and share
 * callbacks, and value changes from the wheel list.
 */
public class YaoQianShuActivity extends BaseActivity implements View.OnClickListener,
        SensorEventListener, JsForAndroid.DataGetFinishedListener, CustomWheelListView.TextChangeListener,
        JsForAndroid.ShareStateListener {

    // 加速度传感器
    private SensorManager mSensorManager;
    // 震动
    private Vibrator mVibrator;
    // 摇一摇层
    private View shake_layout, yao1yaoLayout;
    private FlakeView flakeView;
    private TextView getYouBiNum, tv_yao_golderNum;
    // 摇一摇的震动临界值
    private final int ROCKPOWER = 15;
    // 底部瓶子的布局
    private LinearLayout bottom_layout;
    // 当前记录的天数
    private int curDay, times;
    private TextView text_list;
    private CustomWheelListView customList;
    private SoundPool soundPool;
    /**
     * Both are filled in showAnimation and read again by its nested end listeners to move the
     * bottle there and back.
     */
    private int[] starterPos, targitPos;

    // 瓶子筛选的中间瓶的view

    private View bottleCenter, waterTip;
    private JsForAndroid jsForAndroid;
    private View grow_layout1, grow_layout2, grow_layout3, growGodel1,
            growGodel2, growGodel3, growGodel4, growGodel5, growGodel6;
    /**
     * Holds day-of-month numbers as strings, filled by jsForAndroid.getData and matched with "" +
     * day. setData appends today after a successful sign-in.
     */
    ArrayList<String> calendarList = new ArrayList<String>();
    private BaseApplication app;
    private LinearLayout container;
    private ImageView starter;
    private int i;
    /**
     * Target of the watering animation; it carries the frame-by-frame water drawable only while
     * showAnimation runs.
     */
    private ImageView image_test;

    @Override
    public void onResume() {
        // The sensor manager is fetched here rather than in onCreate. onPause, registerSensor and
        // shakeAction all dereference it.
        mSensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqianshu);
        findViews();
        init();
        getData();
        setPageContext(this);
    }


    @Override
    protected void onDestroy() {
        // Frees the pool created in init; playSound must not run after this.
        soundPool.release();
        super.onDestroy();
    }

    private void findViews() {
        ImageView view = (ImageView) findViewById(R.id.image_yao_top);
        image_test = (ImageView) findViewById(R.id.image_test);
        container = (LinearLayout) findViewById(R.id.container);
        starter = (ImageView) findViewById(R.id.image_bottle6);
        text_list = (TextView) findViewById(R.id.text_list);
        tv_yao_golderNum = (TextView) findViewById(R.id.tv_yao_golderNum);
        customList = (CustomWheelListView) findViewById(R.id.customList);
        // Inflated without a parent, so it appears on screen only after initBottle adds it to
        // bottom_layout.
        bottleCenter = View.inflate(this, R.layout.yao_bottle, null);
        waterTip = bottleCenter.findViewById(R.id.image_watered_tip);
        shake_layout = findViewById(R.id.shake_layout);
        yao1yaoLayout = findViewById(R.id.yao1yaoLayout);
        View yao_yaoTipDialog = findViewById(R.id.yao_yaoTipDialog);
        yao_yaoTipDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        yao_yaoTipDialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
        yao_yaoTipDialog.findViewById(R.id.img_sign_close)
                .setOnClickListener(this);
        getYouBiNum = (TextView) yao_yaoTipDialog
                .findViewById(R.id.getYouBiNum);
        yao1yaoLayout.setOnClickListener(this);
        shake_layout.setOnClickListener(this);
        // The flake view is created here but joins the layout only in shakeAction.
        flakeView = new FlakeView(this);
        customList.setChangeLisener(this);
    }

    private void init() {
        app = (BaseApplication) getApplication();
        // Only the day of the month is kept, so it matches the day strings in calendarList but not
        // the month.
        curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        jsForAndroid = new JsForAndroid(this, app);
        jsForAndroid.setDataGetListener(this);
        jsForAndroid.setShareStateListener(this);
        // Up to 10 simultaneous streams on the system stream. playSound plays sound ID 1, which
        // relies on this being the first sample loaded into the pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.droid, 1);
    }

    /**
     * 获取签到天数
     */
    private void getData() {
        // The result does not come back here; it arrives later through dataGetFinished, which goes
        // on to sign-in. The score shown now is the locally stored one.
        jsForAndroid.getData(calendarList);
        String score = AppInfomation.getScore(this);
        tv_yao_golderNum.setText(score + "优币");
    }

    /**
     * 分享结束后回掉
     */
    @Override
    public void onShareFinished() {
        // After a share the balance may have changed, so it is fetched again from the server.
        getScoreData();

    }

    /**
     * 分享结束后获取积分
     */
    private void getScoreData() {
        // Sends the stored token, platform and version code. status 1 yields the new score and
        // error_code 406 opens the login dialog. The label and stored score change only when the
        // parsed score is not "0", so a zero or failed read leaves both untouched.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(app, "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(app) + "");
        HttpUtil.getInstance().sendGET("https://appapi.example/message/isnew.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String score = "0";
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    int status = JSONUtils.getInt(object, "status", 0);
                    if (status == 1) {
                        score = JSONUtils.getString(object, "score", "0");
                    } else if (JSONUtils.getInt(object, "error_code", 0) == 406) {
                        AppInfomation.showDialogLogin(YaoQianShuActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!score.equals("0")) {
                    tv_yao_golderNum.setText(score + "优币");
                    AppInfomation.refreshScore(app, score);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonTools.showShortToast(app, "访问失败!");
            }
        });
    }


    /*
     * 初始化瓶子
     */
    private void initBottle(int times) {
        // Slots 0 and 1 are the days before today, slot 2 is today and slots 3 and 4 stay empty
        // bottles. If today is already in calendarList, times is reduced by one so it counts
        // earlier days only. Example: times 3 with today signed gives 2, so both left bottles are
        // shown full. With times 0, only the leftmost fills, and only if the day two days back is
        // listed.
        int[] imageRes = new int[]{R.drawable.yao_non_bottle,
                R.drawable.yao_non_bottle, R.drawable.yao_bottle_big,
                R.drawable.yao_bottle_water, R.drawable.yao_bottle_water};
        int size = calendarList.size();
        if (size > 0 && calendarList.contains("" + curDay)) {
            waterTip.setVisibility(View.VISIBLE);
            times--;
        }
        if (times == 1) {
            imageRes[1] = R.drawable.yao_bottle_nomal;
        } else if (times >= 2) {
            imageRes[0] = R.drawable.yao_bottle_nomal;
            imageRes[1] = R.drawable.yao_bottle_nomal;
        } else {
            // 如果 curDay - 2 在集合中，那么瓶子就变成on
            if (calendarList.contains("" + (curDay - 2))) {
                imageRes[0] = R.drawable.yao_bottle_nomal;
            }
        }

        // bottom_layout is assigned only here, and dataGetFinished uses its being non-null to
        // avoid building the row twice.
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

        for (int i = 0; i < 5; i++) {
            View inflate = View.inflate(this, R.layout.yao_bottle, null);
            // Each bottle is a fifth of the screen wide and its height is width / 1.45, with the
            // middle one scaled by 1.25. On a 1080-pixel screen that gives 216 × 148 at the sides
            // and 270 × 186 in the middle.
            double scale = 1;
            if (i == 2) {
                scale = 1.25;
            } else {
                scale = 1;
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    (int) (AppInfomation.getScreenWidth(this) * scale / 5),
                    (int) (AppInfomation.getScreenWidth(this) * scale / 5 / 1.45),
                    1.0f);
            ImageView image = (ImageView) inflate
                    .findViewById(R.id.image_bottle1);
            image.setImageResource(imageRes[i]);
            // The middle slot uses bottleCenter instead of the freshly inflated view, so
            // imageRes[2] is set on a view that is never added.
            if (i == 2) {
                bottom_layout.addView(bottleCenter, param);
            } else {
                bottom_layout.addView(inflate, param);
            }
        }

    }

    private void initWaterDays(int times) {
        // Seeds the wheel counter with the fetched count; setData later adds one to it.
        customList.init(times);
        customList.setTextSize(14);
    }

    /**
     * 当浇完>=3天的水的时候，显示摇一摇
     *
     * @param i
     */
    private void showShakeDialog(int i) {
        // Below three days the shake layer is hidden and no sensor listener is registered.
        // Registration happens only on the visible branch.
        if (i < 3) {
            shake_layout.setVisibility(View.INVISIBLE);
        } else {
            registerSensor();
            shake_layout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // btn_confirm closes the activity, while cancel, close and a tap on the reward layer only
        // hide that layer.
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.image_yao_daily:
                jsForAndroid.signDialog("邀请好友", "分享", calendarList);
                break;

            case R.id.image_yao_note:
                jsForAndroid.jsShowRule();
                break;
            case R.id.shake_layout:
                shakeAction();
                break;
            case R.id.yao1yaoLayout:
                yao1yaoLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_confirm:
                finish();
                break;

            case R.id.btn_cancel:
                yao1yaoLayout.setVisibility(View.GONE);
                break;
            case R.id.img_sign_close:
                yao1yaoLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 没有登录显示的弹窗
     */
    private void showDialog() {
        // Confirm dismisses the dialog and opens the login screen; cancel only dismisses it.
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(this);
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("要先登录才能签到哦！");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                UIHelper.startLoginActivity(YaoQianShuActivity.this);
            }
        });
        alertDialogUtil.setCancelClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();

            }
        });
        alertDialogUtil.show();
    }


    /**
     * 签到
     */
    private void signIn() {
        //1.获取网络请求的参数
        RequestParams params = HttpUtil.getTPVParams(app);
        //2.发起网络请求
        HttpUtil.getInstance().sendPOST("https://appapi.example/user/sign.html", params, new RequestCallBack<String>() {
            // status 1 means signed in now and leads to the animation. Otherwise error_code picks
            // the case: 406 is an expired login, 914 means already signed today, and 405 refreshes
            // the stored score.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int status = JSONUtils.getInt(jsonObject, "status", -1);
                    String info = JSONUtils.getString(jsonObject, "info", "");
                    int level = JSONUtils.getInt(jsonObject, "level", 0);
                    String score = JSONUtils.getString(jsonObject, "score", "0");
                    int times = JSONUtils.getInt(jsonObject, "times", 0);
                    String state = JSONUtils.getString(jsonObject, "state", "");
                    int errorCode = JSONUtils.getInt(jsonObject, "error_code", -1);
                    //签到成功了
                    if (status == 1) {
                        YaoBean yaoBean = new YaoBean(status, info, level, score, times, state, errorCode);
                        try {
                            // Pauses 200 ms before the animation starts, blocking whichever thread
                            // runs this callback.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        showAnimation(yaoBean);
                    } else if (errorCode != -1) {
                        //没有登录(token过期)
                        if (errorCode == 406) {
                            //显示登录对话框
                            AppInfomation.showDialogLogin(YaoQianShuActivity.this);

                        } else if (errorCode == 914) {//今天已经签到了
                            CommonTools.showShortToast(app, info);
                            waterTip.setVisibility(View.VISIBLE);
                            //只显示一次提示摇一摇领取优币
                            long b = XSharedPreferencesUtils.getLong(app, "hasGetBonus", 1L);
                            //如果第二天了
                            if (b < new Date().getTime() / 1000) {
                                //如果签到天数大于等于3，那么显示摇一摇
                                showShakeDialog(YaoQianShuActivity.this.times);
                            }
                        } else if (errorCode == 405) {//日结满了
                            AppInfomation.refreshScore(app, score);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * times still holds the count before today's sign-in, so the growth animation uses it as is
     * while the shake check adds one. Example: times 2 reveals the third growth row and, with 3 ≥
     * 3, registers the shake sensor.
     */
    private void setData(YaoBean yaoBean) {
        tv_yao_golderNum.setText(yaoBean.getScore() + "优币");
        customList.add(1);
        waterTip.setVisibility(View.VISIBLE);
        // findGrowGodler must already have run, since it assigns the views animated here;
        // dataGetFinished calls it before signIn.
        GrowGodlerAnimation(times);
        showShakeDialog(times + 1);
        CommonTools.showShortToast(app, yaoBean.getInfo());
        AppInfomation.refreshScore(app, yaoBean.getScore());
        calendarList.add("" + curDay);
    }

    /**
     * Reveals only the next row after those findGrowGodler already showed: a prior count of n
     * makes row n + 1 appear. Counts of 3 or more animate nothing.
     */
    private void GrowGodlerAnimation(int times) {
        if (times < 1) {
            grow_layout1.setVisibility(View.VISIBLE);
            setGolderAnimation(growGodel1);
            setGolderAnimation(growGodel2);
        } else if (times == 1) {
            grow_layout2.setVisibility(View.VISIBLE);
            setGolderAnimation(growGodel3);
            setGolderAnimation(growGodel4);
        } else if (times == 2) {
            grow_layout3.setVisibility(View.VISIBLE);
            setGolderAnimation(growGodel5);
            setGolderAnimation(growGodel6);
        }

    }

    private void setGolderAnimation(View v) {
        float f;
        // Rejection sampling keeps drawing until the value lies strictly between 0.3 and 0.7. Both
        // axes use the same value, so the shape grows evenly from nothing to that size over 900
        // ms.
        do {
            f = new Random().nextFloat();
        } while (!(f > 0.3 && f < 0.7f));
        ObjectAnimator.ofFloat(v, "scaleX", 0, f).setDuration(900).start();
        ObjectAnimator.ofFloat(v, "scaleY", 0, f).setDuration(900).start();

    }

    private void findGrowGodler() {
        grow_layout1 = findViewById(R.id.grow_layout1);
        grow_layout2 = findViewById(R.id.grow_layout2);
        grow_layout3 = findViewById(R.id.grow_layout3);
        growGodel1 = findViewById(R.id.growGodel1);
        growGodel2 = findViewById(R.id.growGodel2);
        growGodel3 = findViewById(R.id.growGodel3);
        growGodel4 = findViewById(R.id.growGodel4);
        growGodel5 = findViewById(R.id.growGodel5);
        growGodel6 = findViewById(R.id.growGodel6);
        // The nesting reveals one row per signed day up to three. A count of 2 shows rows 1 and 2,
        // and 0 or -1 shows none.
        if (times >= 1) {
            grow_layout1.setVisibility(View.VISIBLE);
            setGolderAnimation(growGodel1);
            setGolderAnimation(growGodel2);
            if (times >= 2) {
                grow_layout2.setVisibility(View.VISIBLE);
                setGolderAnimation(growGodel3);
                setGolderAnimation(growGodel4);
                if (times >= 3) {
                    grow_layout3.setVisibility(View.VISIBLE);
                    setGolderAnimation(growGodel5);
                    setGolderAnimation(growGodel6);
                }
            }
        }
    }


    /**
     * Runs three chained stages, each started from the previous one's end listener. First the
     * bottle flies to image_test in 600 ms. Then the water frames play while image_test slides
     * right and back, 800 ms each way. Then the bottle returns in 600 ms, and only then is setData
     * applied.
     */
    private void showAnimation(final YaoBean yaoBean) {
        starterPos = new int[2];
        targitPos = new int[2];
        starter.getLocationInWindow(starterPos);
        image_test.getLocationInWindow(targitPos);
        final AnimationDrawable anWaterFrame = (AnimationDrawable) getResources().getDrawable(R.anim.water);
        image_test.setBackgroundDrawable(anWaterFrame);

        // Horizontal offset from the bottle's window position. Example: image_test width 200,
        // bottle width 100 and bottle x 300 give -200, a move 200 pixels left.
        final int toXDelta = image_test.getWidth() - starter.getWidth() - starterPos[0];//X轴方向移动的距离
        TranslateAnimation anRun = new TranslateAnimation(0,
                toXDelta, 0, targitPos[1] - starterPos[1]);
        anRun.setDuration(600);
        anRun.setInterpolator(new LinearInterpolator());
        starter.startAnimation(anRun);
        anRun.setAnimationListener(new MyAnimation() {
            @Override
            public void onAnimationEnd(Animation animation) {
                anWaterFrame.start();
                TranslateAnimation anWater = new TranslateAnimation(0, AppInfomation.getScreenWidth(app) - image_test.getWidth(), 0, 0);
                // One repeat in REVERSE mode sends the view to the right edge and back to its
                // start. fillAfter keeps it where the reversed run ends.
                anWater.setRepeatCount(1);
                anWater.setDuration(800);
                anWater.setFillAfter(true);
                anWater.setInterpolator(new LinearInterpolator());
                anWater.setRepeatMode(Animation.REVERSE);
                image_test.startAnimation(anWater);
                anWater.setAnimationListener(new MyAnimation() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        anWaterFrame.stop();
                        image_test.setBackgroundDrawable(null);
                        // Runs the first move backwards, from the same offsets to zero, so the
                        // bottle ends where it began.
                        TranslateAnimation anBack = new TranslateAnimation(toXDelta, 0, targitPos[1] - starterPos[1], 0);
                        anBack.setDuration(600);
                        anBack.setFillAfter(true);
                        anBack.setInterpolator(new LinearInterpolator());
                        starter.startAnimation(anBack);
                        anBack.setAnimationListener(new MyAnimation() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                starter.setBackgroundDrawable(null);
                                setData(yaoBean);

                            }
                        });
                    }
                });

            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the flake animation and the sensor listener while the screen is hidden. The
        // listener is registered again only through showShakeDialog.
        flakeView.pause();// 暂停
        mSensorManager.unregisterListener(this);// 取消监听传感器
    }

    /**
     * 注册传感器
     */
    private void registerSensor() {
        // SENSOR_DELAY_UI gives a moderate event rate, which is enough to spot a shake.
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;

        // Any one axis above the threshold counts as a shake. shakeAction unregisters the
        // listener, so further readings from the same motion do not repeat the request.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > ROCKPOWER
                    || Math.abs(values[1]) > ROCKPOWER || Math
                    .abs(values[2]) > ROCKPOWER)) {
                shakeAction();
            }
        }
    }

    /**
     * 摇一摇动作
     */
    private void shakeAction() {
        // Both the sensor and a tap on the shake layer land here. The request goes out first and
        // the effects follow at once, without waiting for the reply.
        requestBonus();
        playSound();
        shake_layout.setVisibility(View.INVISIBLE);
        // Removing before adding keeps flakeView attached only once if a shake happens again;
        // adding a view that already has a parent throws.
        container.removeView(flakeView);
        container.addView(flakeView);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.BLACK));
        flakeView.addFlakes(flakeView.getNumFlakes());

        mVibrator.vibrate(500);
        mSensorManager.unregisterListener(this);// 取消监听传感器
    }

    private void playSound() {
        // Plays sound ID 1 at full left and right volume, priority 0, no loop and normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    /**
     * 领取摇一摇奖励
     */
    private void requestBonus() {
        RequestParams params = HttpUtil.getTPVParams(app);
        // status 1 updates the balance, shows the reward dialog with add_score and stores the
        // hasGetBonus time. error_code 920 stores that time as well, which stops the
        // already-signed path in signIn from offering the shake again. The info text is shown as a
        // toast in every parsed case.
        HttpUtil.getInstance().sendPOST("https://appapi.example/user/snd.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String info = JSONUtils.getString(json, "info", "");
                    int status = JSONUtils.getInt(json, "status", -1);
                    int errorCode = JSONUtils.getInt(json, "error_code", 0);
                    JSONUtils.getString(json, "state", "");
                    String score = JSONUtils.getString(json, "score", "");
                    String addScore = JSONUtils.getString(json, "add_score", "");
                    CommonTools.showShortToast(app, info);
                    if (status == 1) {
                        tv_yao_golderNum.setText(score + "优币");
                        yao1yaoLayout.setVisibility(View.VISIBLE);
                        getYouBiNum.setText("恭喜您摇得" + addScore + "优币！");
                        AppInfomation.refreshScore(app, score);
                        XSharedPreferencesUtils.putLong(app, "hasGetBonus", AppInfomation.getTimesnight());
                    } else {
                        if (errorCode == 920) {
                            XSharedPreferencesUtils.putLong(app, "hasGetBonus", AppInfomation.getTimesnight());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void dataGetFinished(int times) {
        Log.e("YaoQianShu", "data has geted");
        // Only the first callback builds the wheel, bottles and growth rows. Later ones skip that
        // and just sign in again. A count of -1 still builds the screen with that value and adds
        // the network toast.
        if (bottom_layout == null) {
            this.times = times;
            initWaterDays(times);
            initBottle(times);
            findGrowGodler();
            if (times == -1) {
                CommonTools.showShortToast(this, "网络异常，请检查网络连接");
            }
        }
        signIn();
    }

    @Override
    public void change(int text) {
        // Called by the wheel with its current number. Zero hides the label and any other value
        // shows it as text.
        if (text == 0) {
            text_list.setVisibility(View.GONE);
        } else {
            text_list.setVisibility(View.VISIBLE);
            text_list.setText(text + "");
        }

    }

    /**
     * Empty start and repeat handlers, so the chained animations in showAnimation only need to
     * override onAnimationEnd.
     */
    abstract class MyAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }
}
