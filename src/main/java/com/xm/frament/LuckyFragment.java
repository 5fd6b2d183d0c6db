/*
 * Shows one points-mall item taken from the host activity's intent under "StoreDetail" and runs a
 * points lottery draw for it. The view is inflated once and reused; onCreateView calls
 * findViewById, which reads the item and creates the progress dialog, and then initView, which
 * stores the application object. Both must finish before any click, because the draw path uses
 * both. Tapping the draw button opens a confirmation dialog. Confirming checks connectivity, shows
 * the progress dialog and posts the redeem id. The JSON reply then picks a toast plus the address
 * screen, a phone-binding prompt, a low-points prompt, or a plain message dialog.
 */
package com.xm.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseFragment;
import com.xm.bean.IntegralStoreDetail;
import com.xm.custom.AlertDialogUtil;
import com.xm.custom.CommonProgressDialog;
import com.xm.myutil.ConnectionUtils;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.UIHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.utils.CommonTools;
import com.xm.yzw.CheckActivity;
import com.xm.yzw.ModPhoneCodeActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept as a field because onClick swaps its text between the rule and attention strings.
     */
    private TextView tx_info;
    /**
     * Filled from the intent extra in findViewById; when the extra is absent, the item views keep
     * their layout defaults.
     */
    private IntegralStoreDetail mStoreDetail = null;
    /**
     * Application object set in initView; it is the context for the connectivity check, toasts,
     * stored token, version code and the address screen.
     */
    private BaseApplication ac;
    /**
     * Shown just before the draw request and cancelled in both the success and failure callbacks.
     */
    private CommonProgressDialog commonProgressDialog;
    /**
     * Root view built on the first onCreateView and returned again on later calls for as long as
     * this fragment instance lives.
     */
    private View inflate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires listeners. On later calls the cached view may
        // still be attached to the previous container, and a view can have only one parent, so it
        // is detached before being returned.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_lucky, container, false);
            findViewById();
            initView();
        } else {
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host activity's result code to 1 on every resume, so a caller that started it
        // for a result receives 1 when it finishes.
        getActivity().setResult(1);
    }

    /**
     * Sends the draw request only when connected. When offline it shows a toast and neither the
     * progress dialog nor a request is started.
     */
    private void isWork() {
        if (ConnectionUtils.isConnected(ac)) {
            commonProgressDialog.show();
            postData(mStoreDetail.getRedeem_id() + "");
        } else {
            CommonTools.showShortToast(ac, "网络不给力，请确定网络连接！");
        }
    }

    @Override
    protected void findViewById() {
        // The extra is cast to IntegralStoreDetail; this method runs before initView.
        mStoreDetail = (IntegralStoreDetail) getActivity().getIntent().getSerializableExtra("StoreDetail");
        ImageView img_goods = (ImageView) inflate.findViewById(R.id.img_goods);
        TextView tx_title = (TextView) inflate.findViewById(R.id.tx_title);
        TextView tx_integral = (TextView) inflate.findViewById(R.id.tx_integral);
        TextView tx_count = (TextView) inflate.findViewById(R.id.tx_count);
        tx_info = (TextView) inflate.findViewById(R.id.tx_info);
        tx_info.setText(R.string.lucky_rule);
        inflate.findViewById(R.id.bt_lucky).setOnClickListener(this);
        inflate.findViewById(R.id.radio_left).setOnClickListener(this);
        inflate.findViewById(R.id.radio_right).setOnClickListener(this);
        ((RadioButton) inflate.findViewById(R.id.radio_left)).setChecked(true);
        tx_title.setAlpha(0.5f);
        if (mStoreDetail != null) {
            UILUtils.displayImage(mStoreDetail.getProduct_img(), img_goods);
            tx_title.setText(mStoreDetail.getGoods_name());
            // Digits are coloured orange and sized 20dp (the true flag means dip units). For an
            // integral of 500 the text is "500优币" and both spans cover indices 0 to 3, i.e. just
            // "500".
            String Integral = "" + mStoreDetail.getIntegral();
            String strFanOne = Integral + "优币";
            SpannableString mspOne = new SpannableString(strFanOne);
            mspOne.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.lucky_orange)), 0, Integral.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mspOne.setSpan(new AbsoluteSizeSpan(20, true), 0,
                    Integral.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx_integral.setText(mspOne);
            // The grey span starts after the two-character prefix. For a quantum of "30" the text
            // is "限量30件" and the span runs from 2 to 4, covering "30".
            String strFanTwo = "限量" + mStoreDetail.getQuantum() + "件";
            SpannableString mspTwo = new SpannableString(strFanTwo);
            mspTwo.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.gray_4)), 2, mStoreDetail.getQuantum().length()+2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx_count.setText(mspTwo);
        }
        // Created here so that isWork can show it later.
        commonProgressDialog = new CommonProgressDialog(getActivity());
    }

    @Override
    protected void initView() {
        ac = (BaseApplication) getActivity().getApplication();
    }

    @Override
    public void onClick(View v) {
        // Routes the draw button to the confirmation dialog; the two tabs replace the info text.
        switch (v.getId()) {
            case R.id.bt_lucky:
                showDialog();
                break;
            case R.id.radio_left:
                tx_info.setText(R.string.lucky_rule);
                break;
            case R.id.radio_right:
                tx_info.setText(R.string.lucky_attention);
                break;
        }
    }

    /**
     * Nothing is charged until the user confirms; confirm closes the dialog and calls isWork,
     * while cancel only closes it.
     */
    private void showDialog() {
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("您是否确定参加抽奖？\n **确定后,将扣除优币** ");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                isWork();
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
     * Shows the server's message after a draw that did not win; both buttons only close the
     * dialog.
     */
    private void showDialogReturn(String info, String num) {
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent(info);
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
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
     * Shown for error code 606; confirm opens the points rules page through startIntegralCord.
     */
    private void showDialogIngral() {

        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("优币抽奖积分不足");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("赚更多积分", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                startIntegralCord();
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
     * Shown for error code 601; confirm opens ModPhoneCodeActivity with the title passed as the
     * "phonetitle" extra.
     */
    private void showDialogPhone() {
        final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(getActivity());
        alertDialogUtil.setTitle("提示");
        alertDialogUtil.setContent("请先绑定手机");
        alertDialogUtil.setIsText(0);
        alertDialogUtil.setConfirmClickListener("绑定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogUtil.cancel();
                Intent intent = new Intent(getActivity(),
                        ModPhoneCodeActivity.class);
                intent.putExtra("phonetitle", "绑定手机");
                startActivity(intent);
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
     * Opens CheckActivity with the points rules page passed in the "url" extra.
     */
    private void startIntegralCord() {
        Intent intent = new Intent(getActivity(), CheckActivity.class);
        intent.putExtra("url", "http://www.points-mall.example/jifen/rules/app.html");
        startActivity(intent);
    }

    /**
     * Parameters go as query-string values on a POST: the redeem id, the token stored in shared
     * preferences ("" when none is saved), the platform name and the app version code.
     */
    public void postData(String good_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("redeem_id", good_id);
        params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(ac,
                "token", ""));
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)
                + "");
        HttpUtil.getInstance().sendPOST(
                "https://api.points-mall.example/scoremall/rundraw.html", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Cancelled before parsing so the spinner is gone whatever the reply
                        // contains.
                        commonProgressDialog.cancel();
                        try {
                            JSONObject object = new JSONObject(
                                    responseInfo.result);
                            // A missing status reads as 0, so only an explicit status of 1 counts
                            // as a win. On a win the server's info text is toasted (with a default
                            // congratulation) and the address screen is opened.
                            if (JSONUtils.getInt(object, "status", 0) == 1) {
                                CommonTools
                                        .showShortToast(
                                                ac,
                                                JSONUtils
                                                        .getString(
                                                                object,
                                                                "info",
                                                                "恭喜中奖啦,请确认收货地址"));
                                UIHelper.startAddRessActivity(ac);
                            } else {
                                // A missing error_code reads as 0 and falls through to the generic
                                // message dialog.
                                if (JSONUtils.getInt(object, "error_code", 0) == 601) {
                                    showDialogPhone();
                                } else if (JSONUtils.getInt(object,
                                        "error_code", 0) == 606) {
                                    showDialogIngral();
                                } else {
                                    // Defaults cover replies lacking "info" or "num"; num is
                                    // passed along but not shown by showDialogReturn.
                                    String info = JSONUtils.getString(object,
                                            "info", "亲，奖品和你檫肩而过了！");
                                    String num = JSONUtils.getString(object,
                                            "num", "99");
                                    showDialogReturn(info, num);
                                }
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP failure only toasts a generic error; no dialog is shown.
                        commonProgressDialog.cancel();
                        CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
                    }
                });
    }
}
