/*
 * Lets a seller look up one sign-up by product ID and act on it according to its review status.
 * The ID comes either from the launching intent's "product_id" extra or from the search box, and
 * shopData sends it as a GET request. On success it fills the result views, stores a
 * SellerManagePageDetail in detail, and picks the status text, the info line and an optional
 * action button. The button's label is mirrored in bt_name, which onClick reads to open the
 * consume-detail screen, open the question screen, confirm cancellation, or open the express
 * dialog. The express and cancel dialogs share the alertDialogUtil field with the company picker
 * and post to the server; clearing the search box hides the result panel again.
 */
package com.xm.yzw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xinbo.utils.UILUtils;
import com.xm.base.BaseActivity;
import com.xm.bean.SellerManagePageDetail;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.custom.AlertDialogUtil;
import com.xm.utils.CommonTools;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.BaseApplication;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名查询
 */
public class ApplyQueryActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * 上下文
	 */
	private BaseApplication ac;
	private EditText et_search;
	/**
	 * Result panel; it is made visible only after a lookup returns status 1 with a detail object.
	 */
	private View layout_data;
	/**
	 * Placeholder image shown while there is no result; it swaps to a no-network image when a
	 * lookup fails.
	 */
	private ImageView img_hint;

	private TextView tv_seller_manage_id;
	private TextView tv_seller_manage_bm_time;
	private TextView tv_seller_manage_title;
	private TextView tv_seller_manage_price;
	private TextView tv_seller_manage_category;
	private TextView tv_seller_manage_info;
	private TextView tv_status;

	private Button bt_seller_manage_cancel;
	/**
	 * Label of the action the button currently performs; shopData resets it to "" on every
	 * successful load, and onClick compares it against the exact same literals to choose the
	 * action.
	 */
	private String bt_name;

	/**
	 * Holds the most recently created dialog; createDialog, the company picker and the post
	 * callbacks all act on whichever instance is stored here at that moment.
	 */
	private AlertDialogUtil alertDialogUtil;
	/**
	 * Order matters: the picker maps a clicked row position straight back into this array.
	 */
	private String[] expressCompanies = { "顺丰快递", "圆通快递", "中通快递", "全峰快递",
			"韵达快递", "天天快递", "汇通快递", "申通快递", "百事汇通", "EMS", "宅急送", "联邦快递",
			"如风达", "其他" };

	/**
	 * Replaced on every successful lookup; the button handlers, the dialogs and the express reload
	 * read goods_id, product_id and the shipping fields from it.
	 */
	private SellerManagePageDetail detail;

	private ImageView img_seller_manage_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_query);
		// init and findView must run before getIntents, because getIntents writes into et_search
		// and shopData needs ac for the request parameters.
		init();
		findView();
		getIntents();
		setPageContext(this);
	}

	private void getIntents() {
		// Without the extra nothing is loaded, and the screen waits for a manual search.
		String product_id = getIntent().getStringExtra("product_id");
		if (product_id != null) {
			et_search.setText(product_id);
			shopData(product_id);
		}
	}

	private void init() {
		ac = (BaseApplication) getApplication();
	}

	private void findView() {
		layout_data = findViewById(R.id.layout_data);
		img_hint = (ImageView) findViewById(R.id.img_hint);
		img_hint.setImageResource(R.drawable.search_input_shop);

		tv_seller_manage_id = (TextView) findViewById(R.id.tv_seller_manage_id);
		tv_seller_manage_bm_time = (TextView) findViewById(R.id.tv_seller_manage_bm_time);
		tv_seller_manage_title = (TextView) findViewById(R.id.tv_seller_manage_title);
		tv_seller_manage_price = (TextView) findViewById(R.id.tv_seller_manage_price);
		tv_seller_manage_category = (TextView) findViewById(R.id.tv_seller_manage_category);

		tv_seller_manage_info = (TextView) findViewById(R.id.tv_seller_manage_info);
		tv_status = (TextView) findViewById(R.id.tv_status);
		bt_seller_manage_cancel = (Button) findViewById(R.id.bt_seller_manage_cancel);
		img_seller_manage_image = (ImageView) findViewById(R.id.img_seller_manage_image);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(this);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		bt_seller_manage_cancel.setOnClickListener(this);
		View seller_apply_query_back = findViewById(R.id.seller_apply_query_back);
		seller_apply_query_back.setOnClickListener(this);
	}

	/**
	 * 加载报名查询数据
	 */
	private void shopData(String _id) {
		// 拼接data参数
		RequestParams params = new RequestParams();
		// product_id is added first, then AppInfomation.postData adds its parameters; the token
		// comes from shared preferences with an empty default, so a logged-out user sends an empty
		// token.
		params.addQueryStringParameter("product_id", _id);
		AppInfomation.postData(ac, params);
		// 拼接data参数END
		params.addQueryStringParameter("token", XSharedPreferencesUtils
				.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		// 开始加载
		HttpUtil.getInstance().sendGET(
				"https://appapi2.vendorapp.example/vendor/lookup.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// Only status 1 counts as success; any other value shows the server's
							// "info" message as a toast and leaves the current views as they are.
							if (JSONUtils.getInt(object, "status", 0) == 1) {// 成功
								JSONObject jsonObject = object
										.getJSONObject("detail");
								// getJSONObject throws when "detail" is missing, so in that case
								// the empty catch below leaves the screen unchanged.
								if (jsonObject != null) {
									img_hint.setVisibility(View.GONE);
									layout_data.setVisibility(View.VISIBLE);
									// Every field falls back to an empty string when the key is
									// absent, and the getters are later compared against literals
									// such as "1" and "0.00".
									detail = new SellerManagePageDetail(
											JSONUtils.getString(jsonObject,
													"product_id", ""),
											JSONUtils
													.getString(jsonObject,
															"goods_id", ""),
											JSONUtils.getString(jsonObject,
													"add_time", ""),
											JSONUtils.getString(jsonObject,
													"product_img", ""),
											JSONUtils.getString(jsonObject,
													"detail_url", ""),
											JSONUtils.getString(jsonObject,
													"start_time", ""),
											JSONUtils.getString(jsonObject,
													"end_time", ""),
											JSONUtils.getString(jsonObject,
													"single_name", ""),
											JSONUtils.getString(jsonObject,
													"single_sn", ""),
											JSONUtils.getString(jsonObject,
													"is_bail", ""),
											JSONUtils.getString(jsonObject,
													"is_delivery", ""),
											JSONUtils.getString(jsonObject,
													"goods_name", ""),
											JSONUtils.getString(jsonObject,
													"promo_price", ""),
											JSONUtils.getString(jsonObject,
													"cat_name", ""),
											JSONUtils.getString(jsonObject,
													"cause", ""),
											JSONUtils.getString(jsonObject,
													"status", ""),
											JSONUtils.getString(jsonObject,
													"service_fees", ""),
											JSONUtils.getString(jsonObject,
													"caution_money", ""),
											JSONUtils.getString(jsonObject,
													"is_servicefees", ""),
											JSONUtils.getString(jsonObject,
													"is_caution_money", ""),
											JSONUtils.getString(jsonObject,
													"item_type", ""));
									tv_seller_manage_id
											.setText("商品ID:"
													+ JSONUtils.getString(
															jsonObject,
															"product_id", ""));
									tv_seller_manage_bm_time
											.setText("报名时间:"
													+ XTimeUtils
															.getStrTimeTwo(JSONUtils
																	.getString(
																			jsonObject,
																			"add_time",
																			"")));
									tv_seller_manage_title
											.setText(JSONUtils.getString(
													jsonObject, "goods_name", ""));
									tv_seller_manage_price
											.setText("¥"
													+ JSONUtils.getString(
															jsonObject,
															"promo_price", ""));
									tv_seller_manage_category
											.setText(JSONUtils.getString(
													jsonObject, "cat_name", ""));
									// The image URL is normalised to a thumbnail: a URL containing
									// "_300x300" in any case is used as is; one on the API's host
									// is cut at its first "@" and given a fixed suffix; anything
									// else gets "_300x300Q100.jpg" appended. For example,
									// "a/b.jpg@x" becomes "a/b.jpg" plus the suffix, while
									// "a/b.jpg" simply has the suffix appended.
									String img = JSONUtils.getString(jsonObject,
											"product_img", "");
									if (img != null && !img.equals("")) {
										if (img.toLowerCase().contains(
												"_300x300".toLowerCase())) {
											UILUtils.displayImage(img,
													img_seller_manage_image);
										} else {
											String url = img;
											if (url.toLowerCase().contains(
													"vendorapp.example".toLowerCase())) {
												int place = url.indexOf("@");
												// An "@" at index 0 gives place 0 and is treated
												// like no "@", so the suffix is appended to the
												// whole URL.
												if (place > 0) {
													url = url
															.substring(0, place)
															+ "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
												} else {
													url = url+ "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
												}
												UILUtils.displayImage(url,
														img_seller_manage_image);
											} else {
												UILUtils.displayImage(img
														+ "_300x300Q100.jpg",
														img_seller_manage_image);
											}
										}
									} else {
										// An empty image value is still passed to the loader
										// unchanged.
										UILUtils.displayImage(img,
												img_seller_manage_image);
									}
									// Reset before the switch so every status starts with a hidden
									// button, no action and empty info; each case turns on only
									// what it needs, so statuses 3, 5, 7, 9 and unknown values end
									// with no button.
									bt_seller_manage_cancel
											.setVisibility(View.GONE);
									bt_name = "";
									tv_seller_manage_info.setText("");
									// A missing status falls back to "0" and shows as 待审核
									// (pending).
									switch (Integer
											.parseInt(JSONUtils.getString(
													jsonObject, "status", "0"))) {
									case 0:// 待审核
										tv_status.setText("待审核");
										tv_seller_manage_info
												.setText("请耐心等待，我们将在3个工作日内审核完成");
										bt_seller_manage_cancel.setText("取消报名");
										bt_seller_manage_cancel
												.setVisibility(View.VISIBLE);
										bt_name = "取消报名";
										break;
									case 1:// 审核中
										tv_status.setText("审核中");
										// Fees are shown only when is_bail is "1": the message is
										// the unpaid one only when neither is_servicefees nor
										// is_caution_money is "1". For example, service_fees
										// "100.00" with caution_money "0.00" shows
										// "您未缴纳:\n技术服务费:100.00". Comparisons are exact strings, so
										// "0" does not match "0.00".
										if (detail.getIs_bail().equals("1")) {
											if (!detail.getIs_servicefees().equals("1")
													&& !detail.getIs_caution_money().equals("1")) {
												if (detail.getCaution_money().equals(
														"0.00")) {
													tv_seller_manage_info
															.setText("您未缴纳:\n"
																	+ "技术服务费:"
																	+ detail.getService_fees());
												} else {
													tv_seller_manage_info
															.setText("您未缴纳:\n"
																	+ "技术服务费:"
																	+ detail.getService_fees()
																	+ "   保证金:"
																	+ detail.getCaution_money());
												}
											} else if (detail.getCaution_money().equals(
													"0.00")) {
												tv_seller_manage_info
														.setText("您已缴纳:\n"
																+ "技术服务费:"
																+ detail.getService_fees());
											} else {
												tv_seller_manage_info
														.setText("您已缴纳:\n"
																+ "技术服务费:"
																+ detail.getService_fees()
																+ "   保证金:"
																+ detail.getCaution_money());
											}
										} else {
											tv_seller_manage_info
													.setText("请耐心等待，我们将在3个工作日内审核完成");
										}
										break;
									case 2:// 邮寄样品
										String single_name = JSONUtils.getString(
												jsonObject, "single_name", "");
										String single_sn = JSONUtils.getString(
												jsonObject, "single_sn", "");
										// is_delivery drives the shipping step: "0" asks for an
										// express entry, "1" shows the entry and allows editing
										// it, "2" shows it with no button, and any other value
										// shows it under a generic label.
										if (detail.getIs_delivery()
												.equals("0")) {// 未邮寄
											tv_status.setText("未邮寄");
											tv_seller_manage_info
													.setText("为了更好的审核您的产品,请邮寄样品!");
											bt_seller_manage_cancel
													.setVisibility(View.VISIBLE);
											bt_seller_manage_cancel.setText("填写快递");
											bt_name = "填写快递";
										} else if (detail.getIs_delivery()
												.equals("1")) {
											tv_status.setText("已邮寄样品");
											bt_seller_manage_cancel
													.setVisibility(View.VISIBLE);
											bt_seller_manage_cancel.setText("修改快递");
											bt_name = "修改快递";
											tv_seller_manage_info
													.setText("快递公司:" + single_name
															+ "   快递单号:"
															+ single_sn);
										} else if (detail.getIs_delivery()
												.equals("2")) {
											tv_status.setText("已收到样品");
											bt_seller_manage_cancel
													.setVisibility(View.GONE);
											tv_seller_manage_info
													.setText("快递公司:" + single_name
															+ "   快递单号:"
															+ single_sn);
										} else {
											tv_status.setText("邮寄样品");
											bt_seller_manage_cancel
													.setVisibility(View.GONE);
											tv_seller_manage_info
													.setText("快递公司:" + single_name
															+ "   快递单号:"
															+ single_sn);
										}
										break;
									// The rejection reason comes from "note", which is read from
									// the raw JSON because it is not stored in detail.
									case 4:// 未通过
										tv_status.setText("未通过");
										bt_seller_manage_cancel.setText("我要提问");
										bt_name = "我要提问";
										bt_seller_manage_cancel
												.setVisibility(View.VISIBLE);
										tv_seller_manage_info.setText(JSONUtils
												.getString(jsonObject, "note",
														""));
										break;
									case 3:// 已排期
										tv_status.setText("已排期");
										tv_seller_manage_info.setText(JSONUtils
												.getString(jsonObject, "note",
														""));
										break;
									case 5:// 上架
										tv_status.setText("上架");
										// Both ends of the listing period are formatted by
										// XTimeUtils and joined with "至".
										tv_seller_manage_info
												.setText("上架:"
														+ XTimeUtils
																.getStrTimeTwoLine(JSONUtils
																		.getString(
																				jsonObject,
																				"start_time",
																				""))
														+ "至"
														+ XTimeUtils
																.getStrTimeTwoLine(JSONUtils
																		.getString(
																				jsonObject,
																				"end_time",
																				"")));
										break;
									case 6:// 下架
										tv_status.setText("下架");
										// Only bail-backed listings offer the consume-detail
										// button; the others clear the info line and hide the
										// button.
										if (JSONUtils.getString(jsonObject,
												"is_bail", "").equals("1")) {
											bt_seller_manage_cancel
													.setVisibility(View.VISIBLE);
											bt_seller_manage_cancel.setText("消费详情");
											bt_name = "消费详情";
										} else {
											tv_seller_manage_info.setText("");
											bt_seller_manage_cancel
													.setVisibility(View.GONE);
										}
										break;
									case 7:// 取消报名
										tv_status.setText("取消报名");
										break;
									case 8:// 待缴费
										tv_status.setText("待缴费");
										// Same fee message as the review case, but with the "you
										// need to pay" prefix; caution money is omitted when it is
										// exactly "0.00".
										if (detail.getCaution_money().equals(
												"0.00")) {
											tv_seller_manage_info
													.setText("您需缴纳:\n"
															+ "技术服务费:"
															+ detail.getService_fees());
										} else {
											tv_seller_manage_info
													.setText("您需缴纳:\n"
															+ "技术服务费:"
															+ detail.getService_fees()
															+ "   保证金:"
															+ detail.getCaution_money());
										}
										break;
									case 9:// 下架
										tv_status.setText("下架");
										break;
									default:
										break;
									}
								}
							} else {
								CommonTools.showShortToast(ac, JSONUtils
										.getString(object, "info", ""));
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The result panel's visibility is left as it was, so a result loaded
						// earlier stays on screen after a failed reload.
						img_hint.setImageResource(R.drawable.nonet_apply_query);
						CommonTools.showShortToast(ac, "加载失败,请检查网络设置");
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Surrounding whitespace is trimmed, so input made only of spaces counts as empty.
			String et_id = et_search.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the ID is rejected.
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			if (et_id.equals("")) {
				CommonTools.showShortToast(ac, "请输入商品ID");
			} else {
				shopData(et_id);
			}
			break;
		case R.id.bt_seller_manage_cancel:
			// These literals must match the labels set in shopData exactly, or the button does
			// nothing.
			if (bt_name.equals("消费详情")) {// 去消费详情
				Intent intent = new Intent(ac, SellerConsumeActivity.class);
				// Passing detail as an extra requires SellerManagePageDetail to be Serializable or
				// Parcelable.
				intent.putExtra("manage", detail);
				startActivity(intent);
			} else if (bt_name.equals("我要提问")) {// 去我要提问
				Intent intent = new Intent(ac, CharQuestionActivity.class);
				intent.putExtra("goods_id", detail.getGoods_id());
				startActivity(intent);
			} else if (bt_name.equals("取消报名")) {// 取消报名
				showDialogs(detail.getGoods_id());
			} else if (bt_name.equals("填写快递") || bt_name.equals("修改快递")) {
				showDialog(detail.getGoods_id());
			}
			break;
		case R.id.seller_apply_query_back:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 填写快递
	 */
	private void showDialog(final String goods_id) {
		// A new dialog replaces the field each time, so the picker and the post callbacks always
		// target the dialog opened last.
		alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("请输入快递信息");
		alertDialogUtil.setIsText(2);
		alertDialogUtil.setConfirmClickListener("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String phones = alertDialogUtil.getPhones();
						String num = alertDialogUtil.getNums();
						// Both the company and the tracking number must be non-empty; otherwise
						// the dialog stays open and a toast is shown.
						if (!phones.equals("") && !num.equals("")) {
							postData(goods_id, phones, num);
						} else {
							CommonTools.showShortToast(ac, "快递信息不能为空");
						}
					}
				});
		alertDialogUtil.setCancelClickListener("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		// Tapping the company field opens the company picker, which writes its choice back into
		// this dialog.
		alertDialogUtil.setInputClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog();
			}
		});
		alertDialogUtil.show();
		// Runs after show(), and only when a tracking number is already stored, so a first-time
		// entry keeps the dialog's own hints.
		if (!"".equals(detail.getSingle_sn())) {
			alertDialogUtil.setNameHint(detail.getSingle_name());
			alertDialogUtil.setNumHint(detail.getSingle_sn());
		}
	}

	/**
	 * 取消报名
	 */
	private void showDialogs(final String goods_id) {
		alertDialogUtil = new AlertDialogUtil(this);
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您确定要对该商品取消报名");
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmation closes before the request starts, so the result is
						// reported only through toasts and view updates.
						alertDialogUtil.cancel();
						postDatas(goods_id);
					}
				});
		alertDialogUtil.setCancelClickListener("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogUtil.cancel();
					}
				});
		alertDialogUtil.show();
	}

	/**
	 * 请求服务器数据 需要添加填写快递
	 * 
	 * @param goods_id
	 * @param single_name
	 * @param single_sn
	 */
	private void postData(String goods_id, String single_name, String single_sn) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("single_name", single_name);
		params.addQueryStringParameter("single_sn", single_sn);
		params.addQueryStringParameter("token", XSharedPreferencesUtils
				.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendPOST(
				"https://appapi2.vendorapp.example/vendor/express.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// The server's "info" message is shown for every parsed reply, whether
							// it reports success or failure.
							CommonTools.showShortToast(ac,
									JSONUtils.getString(object, "info", ""));
							// On success the dialog is closed and the same product is reloaded, so
							// the status, button and shipping info are refreshed from the server.
							if (JSONUtils.getInt(object, "status", 0) == 1) {// 成功
								alertDialogUtil.cancel();
								shopData(detail.getProduct_id());
							} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {// 登录信息失效
								AppInfomation
										.showDialogLogin(ApplyQueryActivity.this);
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CommonTools.showShortToast(ac, "取消失败,请检查网络设置");
					}
				});
	}

	/**
	 * 请求服务器数据 取消报名data
	 * 
	 * @param goods_id
	 */
	private void postDatas(String goods_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("token", XSharedPreferencesUtils
				.getString(ac, "token", ""));
		params.addQueryStringParameter("platform", "Android");
		params.addQueryStringParameter("version", AppInfomation.getVersionCode(ac)+"");
		HttpUtil.getInstance().sendPOST(
				"https://appapi2.vendorapp.example/vendor/cancel.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							CommonTools.showShortToast(ac,
									JSONUtils.getString(object, "info", ""));
							// On success nothing is reloaded; the status text changes locally and
							// the button is greyed out and disabled, while bt_name keeps the value
							// 取消报名.
							if (JSONUtils.getInt(object, "status", 0) == 1) {// 成功
								tv_status.setText("取消报名");
								bt_seller_manage_cancel.setBackgroundResource(R.color.hint_logn);
								bt_seller_manage_cancel.setEnabled(false);
							} else if (JSONUtils.getInt(object, "error_code", 0) == 406) {// 登录信息失效
								AppInfomation
										.showDialogLogin(ApplyQueryActivity.this);
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CommonTools.showShortToast(ac, "取消失败,请检查网络设置");
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only a fully emptied box resets the screen to the hint state; typing alone never
		// triggers a search.
		if ("".equals(s.toString())) {
			img_hint.setImageResource(R.drawable.search_input_shop);
			img_hint.setVisibility(View.VISIBLE);
			layout_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 弹出Dialog选择快递公司
	 */
	@SuppressLint("InlinedApi")
	public void createDialog() {
		// Builds a plain list dialog on the Holo light dialog theme, with one row per express
		// company.
		ListView lv = new ListView(this);
		lv.setDividerHeight(1);
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog);
		dialog.setTitle("选择快递公司");
		List<String> provinceList = new ArrayList<String>();
		// A straight copy of the array in the same order, so a row position is also a valid index
		// into expressCompanies.
		for (int i = 0; i < expressCompanies.length; i++) {
			provinceList.add(expressCompanies[i]);
		}
		ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
		lv.setAdapter(pAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picker closes first, then the chosen name is written into the express dialog
				// currently stored in alertDialogUtil.
				dialog.dismiss();
				alertDialogUtil.setInput(expressCompanies[position]);
			}
		});

		dialog.setContentView(lv);
		dialog.show();
	}

	/**
	 * Renders each string of the given list as one row; click handling works by position, so
	 * getItem and getItemId are never consulted.
	 */
	class ProvinceAdapter extends BaseAdapter {
		public List<String> adapter_list;

		public ProvinceAdapter(List<String> list) {
			this.adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;
			// A row layout is inflated only when there is no recycled view; its TextView is cached
			// in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = getLayoutInflater().inflate(
						R.layout.item_listview_address, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			holder.tv.setText(adapter_list.get(position));
			return convertView;
		}
	}

	/**
	 * Row holder that caches the single text view of a picker row.
	 */
	class ViewHolders {
		TextView tv;
	}

}
