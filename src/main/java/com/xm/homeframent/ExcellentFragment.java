/*
 * Shows a list of items fetched from a fixed URL and opens one of two detail screens when a row is
 * tapped. The items come from the response's "detail" array, parsed into ExcellentDetail beans,
 * and its "count" value goes into the inherited total. getListDate hands the fragment the list
 * that getViews and onItemClick read, and getViews binds each row through a ViewHolder. The URL,
 * data type and page title are set in onCreateView before the base class builds the view.
 */
package com.xm.homeframent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xinbo.utils.UILUtils;
import com.xm.bean.ExcellentDetail;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.yzw.ExcellentDetailOneActivity;
import com.xm.yzw.ExcellentDetailTwoActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘优品
 *
 */
public class ExcellentFragment extends BasePerfectFragment<ExcellentDetail> {
    /**
     * Rows are read from this list by position; it stays empty until getListDate replaces it with
     * the list the base class passes in.
     */
    protected List<ExcellentDetail> detailList = new ArrayList<ExcellentDetail>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The endpoint, type name and titles are assigned ahead of super.onCreateView, which
        // builds and returns the fragment's view.
        url = "http://api.shop.example/taoyoupin/index.html";
        setType("ExcellentDetail");
        String pageName = "淘优品";
        setActionBarTitle(pageName);
        setPageName(getActivity(),pageName);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    protected void getListDate(List list) {
        // Only the reference is stored, so later changes to the caller's list show up in getViews
        // and onItemClick.
        detailList =list;
    }
    @Override
    protected ArrayList<ExcellentDetail> jsonUrlData(JSONObject object) {
        // The base parsing runs first but its result is dropped; the list built below is what this
        // method returns.
        super.jsonUrlData(object);
        ArrayList<ExcellentDetail> DetailList=new ArrayList<ExcellentDetail>();
        try {
            // If "detail" is missing or is not an array, the exception skips the count, so total
            // keeps its old value and an empty list comes back. A bad element partway through
            // returns only the items parsed before it.
            JSONArray ja_detail= object.getJSONArray("detail");
            total= JSONUtils.getInt(object, "count", 0);
            for(int j=0;j<ja_detail.length();j++)
            {
                // Each field is read with an empty-string default, so a missing flag such as
                // is_new simply fails the "1" checks in getViews.
                ExcellentDetail Detail=new ExcellentDetail(
                        JSONUtils.getString(ja_detail.getJSONObject(j), "title",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "face_img",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "note",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "is_new",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "is_best",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "type",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "arr_params",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "arr_params_keys",""),
                        JSONUtils.getString(ja_detail.getJSONObject(j), "add_time",""));
                DetailList.add(Detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DetailList;
    }
    /**
     * Holds the row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder
    {
        TextView tv_excellent_shop_title,tv_excellent_shop_time,tv_excellent_comment;
        ImageView img_excellent_youpin,img_excellent_new,img_excellent_shop_image;
    }
    @Override
    protected View getViews(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if(view==null)
        {
            holder = new ViewHolder();
            view=View.inflate(getActivity(), R.layout.item_listview_excellent, null);
            holder.tv_excellent_shop_title = (TextView) view.findViewById(R.id.tv_excellent_shop_title);
            holder.tv_excellent_shop_time = (TextView) view.findViewById(R.id.tv_excellent_shop_time);
            holder.tv_excellent_comment = (TextView) view.findViewById(R.id.tv_excellent_comment);
            holder.img_excellent_youpin = (ImageView) view.findViewById(R.id.img_excellent_youpin);
            holder.img_excellent_new = (ImageView) view.findViewById(R.id.img_excellent_new);
            holder.img_excellent_shop_image = (ImageView) view.findViewById(R.id.img_excellent_shop_image);
            // Only on first inflation, the cover image is made as tall as the screen width minus
            // 30 pixels; for example, a width of 1080 gives a height of 1050.
            holder.img_excellent_shop_image.getLayoutParams().height = AppInfomation.getScreenWidth(getActivity())-30;
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        ExcellentDetail detail =detailList.get(position);
        if(detail!=null)
        {
            // When both flags are "1", the new badge is placed to the left of the youpin badge so
            // the two sit side by side.
            if("1".equals(detail.getIs_new())&&"1".equals(detail.getIs_best()))
            {
                //如果都存在
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, holder.img_excellent_youpin.getId());
                holder.img_excellent_new.setLayoutParams(lp);
                holder.img_excellent_new.setVisibility(View.VISIBLE);
                holder.img_excellent_youpin.setVisibility(View.VISIBLE);
            }
            else
            {
                //最多有一个
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Fresh layout params are set on both badges on every bind, because a recycled row
                // may still carry the LEFT_OF rule from an item that had both flags. One
                // right-aligned params object serves both badges, since at most one of them is
                // visible here.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                holder.img_excellent_new.setLayoutParams(lp);
                holder.img_excellent_youpin.setLayoutParams(lp);
                if("1".equals(detail.getIs_new()))
                {
                    holder.img_excellent_new.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.img_excellent_new.setVisibility(View.GONE);
                }
                if("1".equals(detail.getIs_best()))
                {
                    holder.img_excellent_youpin.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.img_excellent_youpin.setVisibility(View.GONE);
                }

            }
            holder.tv_excellent_shop_title.setText(detail.getTitle());
            holder.tv_excellent_shop_time.setText(XTimeUtils.getStrTimeDay(detail.getAdd_time()));
            holder.tv_excellent_comment.setText(detail.getNote());
            if (position > size) {
                UILUtils.displayImage(detail.getFace_img(), holder.img_excellent_shop_image);
            } else {
                UILUtils.displayImage(detail.getFace_img(), holder.img_excellent_shop_image);
            }
        }
        return view;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, final int position, long itemId) {
                    // Position 0 does nothing, and every other position maps to
                    // detailList.get(position - 1), so the list is offset by one row ahead of the
                    // items.
                    if(position==0)
                    {
                    }
                    else {

                        try {
                            // A tap past the end of the list throws IndexOutOfBoundsException,
                            // which is caught and ignored, so nothing opens.
                            ExcellentDetail detail = detailList.get(position - 1);
                            if (detail != null)
                            {
                                // A type of "1" opens ExcellentDetailOneActivity; any other value,
                                // including empty, opens ExcellentDetailTwoActivity.
                                if ("1".equals(detail.getType()))
                                {
                                    startActivity(detail, ExcellentDetailOneActivity.class);
                                } else {
                                    startActivity(detail, ExcellentDetailTwoActivity.class);
                                }

                            }
                        }catch (IndexOutOfBoundsException e)
                        {
                        }
                    }
    }

    /**
     * Passes title, add_time, note, arr_params and arr_params_keys as string extras; the image,
     * badge flags and type are not sent.
     */
    private void startActivity(ExcellentDetail detail, Class class1) {
        Intent intent = new Intent(getActivity(), class1);
        intent.putExtra("title", detail.getTitle());
        intent.putExtra("add_time",detail.getAdd_time());
        intent.putExtra("note", detail.getNote());
        intent.putExtra("arr_params", detail.getArr_params());
        intent.putExtra("arr_params_keys",detail.getArr_params_keys());
        startActivity(intent);
    }


}
