/*
 * Shows items from a fixed URL as a two-column grid and opens DetailsActivity for a tapped item.
 * initAdapter replaces the base adapter with a GridviewAdapter that reads the fragment's list, and
 * getListDate replaces that list with the base class's data. The adapter's getItemView calls
 * getItemViews to bind each cell. Page name, title, url and data type are set in onCreate before
 * the base onCreate runs, and setPageInfo is protected so a subclass can change them.
 */
package com.xm.homeframent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xinbo.utils.UILUtils;
import com.xm.bean.appdatebean.VipData;
import com.xm.yzw.DetailsActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;
import com.solbedor.listasgridview_adapter.GridItemClickListener;
import com.solbedor.listasgridview_adapter.ListAsGridBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的明日预告
 *
 */
public class NextPreFragment extends BasePerfectFragment<VipData> implements GridItemClickListener{
    /**
     * Shared by getItemViews, onGridItemClicked and the adapter, all of which index it by grid
     * position directly, with no header offset.
     */
    protected List<VipData> list = new ArrayList<VipData>();
    /**
     * Drawable resource ids for corner badges, one per position; when the list is null or too
     * short for a position, no badge is set for that cell.
     */
    protected ArrayList<Integer> topList;
    protected GridviewAdapter gdAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPageInfo();
        setType("VipData");
        super.onCreate(savedInstanceState);
    }

    protected void setPageInfo() {
       String pageName ="下期预告";
        setPageName(getActivity(),pageName);
        setActionBarTitle(pageName);
        url = "http://api.shop.example/index/tomorrow.html";
    }
    @Override
    protected  void notifyListView() {}

    public class ViewHolder
    {
        private ImageView img_topTip;
        ImageView img_today_image,img_sell_up,img_inform,iv_tmall_or_taobao;
        TextView tv_today_price,tv_today_sales,tv_today_title;
    }

    @Override
    protected void initAdapter() {
        gdAdapter = new GridviewAdapter(getActivity());
        gdAdapter.setOnGridClickListener(this);
        // Two columns are used, mListView's divider is removed, and the inherited adapter field
        // points at the grid adapter.
        gdAdapter.setNumColumns(2);
        mListView.setDivider(null);
        adapter = gdAdapter;
    }

    @Override
    protected void getListDate(List list1) {
        list = list1;
    }
    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        // Delegates to the base class; cell views come from getItemViews through the grid adapter
        // instead.
        return super.getViews(position, convertView, parent);
    }
    protected View getItemViews(int position, View view) {
        View convertView=view;
        // The cell width is the screen width minus 30 pixels, and the image height is half of
        // that; for example, a width of 1080 gives 1050 and an image 525 pixels tall.
        int width = AppInfomation.getScreenWidth(getActivity())-30;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=View.inflate(getActivity(), R.layout.item_gridview_today, null);
            holder.img_today_image = (ImageView) convertView.findViewById(R.id.img_today_image);
            holder.img_topTip = (ImageView) convertView.findViewById(R.id.img_topTip);
            holder.tv_today_price = (TextView) convertView.findViewById(R.id.tv_today_price);
            holder.tv_today_sales = (TextView) convertView.findViewById(R.id.tv_today_sales);
            holder.tv_today_title = (TextView) convertView.findViewById(R.id.tv_today_title);
            holder.img_sell_up = (ImageView) convertView.findViewById(R.id.img_sell_up);
            holder.img_inform = (ImageView) convertView.findViewById(R.id.img_inform);
            holder.iv_tmall_or_taobao = (ImageView) convertView.findViewById(R.id.iv_tmall_or_taobao);
            holder.img_today_image.getLayoutParams().height = 	 width/2;
            holder.img_today_image.setTag("");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VipData todayAd = list.get(position);
        if (todayAd != null) {
            // An isStock of "1" shows img_sell_up and anything else hides it; getIsStock and
            // getItemType must not return null here.
            if(todayAd.getIsStock().equals("1"))
            {
                holder.img_sell_up.setVisibility(View.VISIBLE);

            }else
            {
                holder.img_sell_up.setVisibility(View.GONE);
            }
            // An itemType of "1" picks the tmall drawable, "0" picks the taobao one, and any other
            // value picks the jd one.
            if(todayAd.getItemType().equals("1"))
            {
                //天猫
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.tmall);
            }else if (todayAd.getItemType().equals("0"))
            {
                //淘宝
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.taobao);

            }else
            {
                //京东
                holder.iv_tmall_or_taobao.setBackgroundResource(R.drawable.jd);
            }
            String app_price = todayAd.getAppPrice();
            // A non-empty app price above zero is shown with img_inform visible; an empty, zero or
            // negative app price falls back to the promo price with img_inform hidden. A non-empty
            // app price must parse as a float.
            if(!"".equals(app_price))
            {
                if(Float.parseFloat(todayAd.getAppPrice())>0)
                {
                    holder.img_inform.setVisibility(View.VISIBLE);
                    app_price= "¥"+app_price;
                }else
                {
                    holder.img_inform.setVisibility(View.GONE);
                    app_price= "¥"+todayAd.getPromoPrice();
                }

            }else
            {
                holder.img_inform.setVisibility(View.GONE);
                app_price= "¥"+todayAd.getPromoPrice();
            }
            // The leading ¥ is set to 12 and the last two characters to 16; for example, "¥19.90"
            // gets a small "¥" and a large "90". The text needs at least two characters.
            SpannableString msp=new SpannableString(app_price);
            //用dip单位指定大小
            msp.setSpan(new AbsoluteSizeSpan(12,true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(16,true),app_price.length()-2,app_price.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_today_price.setText(msp);
            holder.tv_today_title.setText(todayAd.getGoodsName());
            holder.tv_today_sales.setText(todayAd.getSales() + "人已买");
            if (todayAd.getImg() != null && !todayAd.getImg().equals("")) {
                    if (todayAd.getImg().toLowerCase().contains("_300x300".toLowerCase())) {
                        UILUtils.displayImage(todayAd.getImg(),holder.img_today_image );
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

            } else
                UILUtils.displayImage(todayAd.getImg(), holder.img_today_image);
        }
        //有topList时显示角标
        if(topList!=null&&topList.size()>position)
        {
            holder.img_topTip.setVisibility(View.VISIBLE);
            holder.img_topTip.setImageResource(topList.get(position));
        }

        return convertView;
    }

    @Override
    public void onGridItemClicked(View v, int position, long id) {
        // Uses position as a direct index into list, and five of the item's fields go to
        // DetailsActivity as extras.
        VipData todayAd = list.get(position);
        if (todayAd != null) {
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            intent.putExtra("isgai", todayAd.getIsGai());
            intent.putExtra("promo_price", todayAd.getPromoPrice());
            intent.putExtra("url", todayAd.getUrl());
            intent.putExtra("goods_id", todayAd.getGoodsId());
            intent.putExtra("goods_title", todayAd.getGoodsName());
            startActivity(intent);
        }
    }
    /**
     * Reads the outer fragment's list on every call, so it always shows whatever list getListDate
     * last stored.
     */
    class GridviewAdapter extends ListAsGridBaseAdapter {

        public GridviewAdapter(Context mainActivity) {
            super(mainActivity);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            int count = list.size();
            if (count < 0) count = 0;
            return count;
        }

        @Override
        protected View getItemView(int position, View v, ViewGroup parent) {
            return getItemViews(position, v);
        }

    }
}
