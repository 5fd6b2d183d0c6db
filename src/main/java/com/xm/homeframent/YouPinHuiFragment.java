/*
 * Shows the 优品汇 list through the inherited grid adapter. The endpoint and page name are set before
 * the inherited view setup, and the column count is forced to one once views exist. getItemViews
 * binds each cell from the inherited list, reusing a ViewHolder kept in the cell's tag. Each cell
 * shows a main image half as high as its width, a sold-out mark, a type badge, a price with sized
 * spans, discount, struck-through original price, sales count, and a ranking badge from topList
 * for the positions it covers.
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
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

/**
 * 描述：优品汇界面
 */
public class YouPinHuiFragment extends NextPreFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        url = "http://appapi2.shop.example/index/tmall.html";
        setPageName(getActivity(), "优品汇");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void viewHasInited() {

        gdAdapter.setNumColumns(1);

    }

    @Override
    protected View getItemViews(int position, View convertView) {
        // This is the screen width less 30 pixels, and the image height is set to half of it. A
        // 1080-pixel screen gives 1050 and an image 525 high. The sizing runs only when a cell is
        // first inflated.
        int width = AppInfomation.getScreenWidth(getActivity()) - 30;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            //加载布局
            convertView = View.inflate(getActivity(), R.layout.item_gridview_youpinhui, null);
            //id_顶部图片
            holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
            //id_排序图片
            holder.img_topTip = (ImageView) convertView.findViewById(R.id.img_topTip);
            //id_主标题
            holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
            //id_售罄图片
            holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
            //id_提示图片
            holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);

            holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);

            holder.img_today_image.getLayoutParams().height = width / 2;

            //id_折扣价格
            holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            //id_原价
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            //id_折扣
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            //id_销量
            holder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);

            holder.img_today_image.setTag("");

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //封装对象
        final VipData todayAd = list.get(position);

        if (todayAd != null) {
            // Only the exact string "1" marks an item sold out. Visibility is set both ways since
            // cells are recycled.
            if (todayAd.getIsStock().equals("1")) {
                holder.img_sell_up.setVisibility(View.VISIBLE);
            } else {
                holder.img_sell_up.setVisibility(View.GONE);
            }
            // Item types "1" and "0" pick two badge drawables. Any other value, including an empty
            // one, gets the third.
            if (todayAd.getItemType().equals("1")) {
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
            } else if (todayAd.getItemType().equals("0")) {
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);
            } else {
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
            }
            // The app price is used only when it is not the empty string and parses above zero.
            // Otherwise the promo price is shown and the notice image is hidden.
            String app_price = todayAd.getAppPrice();
            //当APP价格不是空
            if (!"".equals(app_price)) {
                //APP价格大于0
                if (Float.parseFloat(todayAd.getAppPrice()) > 0) {
                    holder.img_inform.setVisibility(View.VISIBLE);
                    app_price = "¥" + app_price;
                } else {
                    holder.img_inform.setVisibility(View.GONE);
                    app_price = "¥" + todayAd.getPromoPrice();
                }
            } else {
                holder.img_inform.setVisibility(View.GONE);
                app_price = "¥" + todayAd.getPromoPrice();
            }
            //设置特价字的大小
            SpannableString msp = new SpannableString(app_price);
            // For "¥128.00" the ¥ is drawn at 12sp and the trailing "00" at 16sp.
            msp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(16, true), app_price.length() - 2, app_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //特价
            holder.tv_discount_price.setText(msp);


            holder.tv_today_title.setText(todayAd.getGoodsName());
            ///折扣=折扣价/原价*（10*10）/10
            float origin_price_float = Float.parseFloat(todayAd.getOriginPrice());
            float promo_price_float = Float.parseFloat(todayAd.getPromoPrice());
            // The result keeps one decimal place. For example, 88 over 128 is 0.6875, times 100 is
            // 68.75, which rounds to 69 and shows as 6.9折.
            float discount_one = Math.round(promo_price_float / origin_price_float * 10 * 10) / (float) 10;


            holder.tv_original_price.setText("¥" + todayAd.getOriginPrice());
            holder.tv_sales.setText(todayAd.getSales() + "人已购买");
            //删除线，抗锯齿
            holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tv_discount.setText(discount_one + "折");


            // The URL rules match the daily ten page. Names already marked 300x300 load as they
            // are, and shop-domain URLs get their '@' tail replaced with a 300-wide resize suffix.
            // Other URLs gain "_300x300Q100.jpg", and null or empty values pass through.
            if (todayAd.getImg() != null && !todayAd.getImg().equals("")) {
                if (todayAd.getImg().toLowerCase().contains("_300x300".toLowerCase())) {
                    //加载主图
                    UILUtils.displayImage(todayAd.getImg(), holder.img_today_image);
                } else {
                    String url = todayAd.getImg();
                    if (url.toLowerCase().contains("shop.example".toLowerCase())) {
                        int place = url.indexOf("@");
                        if (place > 0) {
                            url = url.substring(0, place) + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        } else {
                            url = url + "@1e_300w_300h_1c_0i_1o_90Q_1x.jpg";
                        }
                        UILUtils.displayImage(url, holder.img_today_image);
                    } else {
                        UILUtils.displayImage(todayAd.getImg() + "_300x300Q100.jpg", holder.img_today_image);
                    }
                }
            } else {
                UILUtils.displayImage(todayAd.getImg(), holder.img_today_image);
            }
        }

        // A badge appears only for positions that topList covers. With ten entries, rows 0 to 9
        // get one, and later or recycled cells have it hidden.
        if (topList != null && topList.size() > position) {
            holder.img_topTip.setVisibility(View.VISIBLE);
            holder.img_topTip.setImageResource(topList.get(position));
        } else {
            holder.img_topTip.setVisibility(View.GONE);
        }


        return convertView;
    }

    public class ViewHolder {
        ImageView img_today_image;
        private ImageView img_topTip;
        TextView tv_today_title, tv_original_price, tv_discount_price, tv_discount, tv_sales;
        ImageView img_sell_up, img_inform, iv_tmall_or_taobao;

    }

}
