/*
 * Shows the daily ten-item list. The endpoint, a data type name and titles are set before the
 * inherited view setup, list dividers are removed once views exist, and the base class hands over
 * the item list through getListDate. getViews binds each row from that stored list, reusing a
 * ViewHolder kept in the row's tag. Each row shows a sold-out mark, a discount, a price with sized
 * spans, a floor badge for the first ten positions, the struck-through original price, and a
 * thumbnail whose URL is rewritten to a 300-pixel size.
 */
package com.xm.homeframent;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xinbo.utils.UILUtils;
import com.xm.bean.appdatebean.VipData;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：每日十件界面
 */
public class TenPerDayFragment extends  BasePerfectFragment<VipData> {
    /**
     * Ten floor badges indexed by row position. getViews reads it only for positions 0 to 9.
     */
    private int[] storey = {R.drawable.storey0, R.drawable.storey1, R.drawable.storey2,
            R.drawable.storey3, R.drawable.storey4, R.drawable.storey5, R.drawable.storey6,
            R.drawable.storey7, R.drawable.storey8, R.drawable.storey9};

    /**
     * getListDate replaces this list wholesale, and getViews reads rows from whichever list was
     * handed over last.
     */
    private List<VipData> detailList = new ArrayList<VipData>();
    public int visibility = View.GONE;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        url = "http://appapi2.shop.example/index/ten.html";
        setType("VipData");
        setActionBarTitle("每日十件");
        setPageName(getActivity(), "每日十件");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void viewHasInited() {
        mListView.setDividerHeight(0);

    }


    @Override
    protected void getListDate(List detailList) {
        this.detailList = detailList;
    }

    @Override
    public View getViews(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout once and stores its views in a ViewHolder set as the tag.
        // Recycled rows read the holder back instead of searching for the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            //加载布局
            convertView = View.inflate(getActivity(), R.layout.item_listview_ten, null);
            //id_顶部图片
            holder.img_home_image = (ImageView) convertView.findViewById(R.id.img_home_image);
            //id_售罄图片
            holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
            //id_提示图片
            holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
            //id_楼层图片
            holder.img_storey = (ImageView) convertView.findViewById(R.id.img_storey);
            //id_主标题
            holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
            //id_折扣
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            //id_折扣价格
            holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            //id_原价
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);

            holder.img_home_image.setTag("");

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //封装对象
        final VipData tenDetail = detailList.get(position);
        if (tenDetail != null) {
            //当是售罄时
            if (tenDetail.getIsStock().equals("1")) {
                holder.img_sell_up.setVisibility(View.VISIBLE);
            } else {
                holder.img_sell_up.setVisibility(View.GONE);
            }

            tenDetail.getItemType();
            //原价
            float origin_price_float = Float.parseFloat(tenDetail.getOriginPrice());
            //特价
            float promo_price_float = Float.parseFloat(tenDetail.getPromoPrice());
            //折扣
            float discount_one = Math.round(promo_price_float / origin_price_float * 10 * 10) / (float) 10;
            holder.tv_discount.setText(discount_one + "折");
            // The app price is shown only when it is non-null, non-empty, not the text "null" and
            // parses above zero. Otherwise the promo price is shown and the notice image is
            // hidden.
            String app_price = tenDetail.getAppPrice();
            //当APP价格不是空,也不是null
            if (app_price != null && !"".equals(app_price) && !"null".equals(app_price)) {
                //APP价格大于0
                if (Float.parseFloat(tenDetail.getAppPrice()) > 0) {
                    holder.img_inform.setVisibility(View.VISIBLE);
                    app_price = "¥" + app_price;
                } else {
                    holder.img_inform.setVisibility(View.GONE);
                    app_price = "¥" + tenDetail.getPromoPrice();
                }

            } else {
                holder.img_inform.setVisibility(View.GONE);
                app_price = "¥" + tenDetail.getPromoPrice();
            }
            //设置特价字的大小
            SpannableString msp = new SpannableString(app_price);
            // For "¥59.90" the ¥ is drawn at 12sp and the trailing "90" at 14sp. The rest of the
            // text keeps the view's own size.
            msp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(14, true), app_price.length() - 2, app_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //特价
            holder.tv_discount_price.setText(msp);

            // The storey array has ten entries, so later positions skip setting a floor badge.
            if (position < 10) {
                holder.img_storey.setImageResource(storey[position]);
            }

            holder.tv_shop_title.setText(tenDetail.getGoodsName());

            holder.tv_original_price.setText("¥" + tenDetail.getOriginPrice() + "元");
            //删除线，抗锯齿
            holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            String tag = (String) holder.img_home_image.getTag();
            final String img = tenDetail.getImg();
            // Thumbnail URLs that already name a 300x300 size load as they are. URLs containing
            // the shop's domain text lose any tail from the first '@' past index 0 and gain a
            // 300-wide resize suffix. Other URLs get "_300x300Q100.jpg" appended. Null or empty
            // values are passed on unchanged.
            if (img != null && !img.equals("")) {
                if (img.toLowerCase().contains("_300x300".toLowerCase())) {
                    UILUtils.displayImage(img, holder.img_home_image);
                } else {
                    String url = img;
                    if (url.toLowerCase().contains("shop.example".toLowerCase())) {

                        int place = url.indexOf("@");
                        if (place > 0) {
                            url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        } else {
                            url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        }
                        UILUtils.displayImage(url, holder.img_home_image);
                    } else {
                        UILUtils.displayImage(img + "_300x300Q100.jpg", holder.img_home_image);
                    }

                }
            } else {
                UILUtils.displayImage(img, holder.img_home_image);
            }
        }
        return convertView;
    }

    class ViewHolder {

        ImageView img_home_image, img_sell_up, img_inform, img_storey;

        TextView tv_shop_title, tv_discount_price, tv_original_price;
        public TextView tv_discount;
        ImageView iv_tmall_or_taobao;
    }
}
