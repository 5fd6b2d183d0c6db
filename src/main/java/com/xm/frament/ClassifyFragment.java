/*
 * Shows a fixed grid of six product categories, each a text label with an icon above it, and opens
 * a category screen when a cell is tapped. onCreateView inflates the layout only once and keeps it
 * in mView, so later calls reuse the same grid. The adapter reads mDatas and imageRes at the same
 * position for each cell. The click handler passes that position plus one, together with the
 * cell's label, to UIHelper.
 */
package com.xm.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.xm.base.BaseFragment;
import com.xm.myutil.UIHelper;
import com.solbedor.activity.R;

import java.util.Arrays;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Parallel to imageRes: index i of both arrays describes the same category. getView reads
	 * imageRes up to mDatas.size(), so the two must keep the same length and order.
	 */
	private List<String> mDatas=Arrays.asList("时尚女装","潮流男装"
			,"母婴儿童","鞋包配饰","家居生活","美食特产");
	private ListAdapter mAdapter;
	private GridView mCategories;
	private View mView;
	
	private int [] imageRes =new int[]{
			R.drawable.cate_dress,R.drawable.cate_manswear,R.drawable.cate_moternal,
			R.drawable.cate_shoesbag,R.drawable.cate_home,R.drawable.cate_foods};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView==null) {
			setPageName(getActivity(), "类目");
			mView=inflater.inflate(R.layout.left_menu, container, false);
			// findViewById reads from mView, so it has to run after the inflate above.
			findViewById();

			mCategories = (GridView) mView.findViewById(R.id.id_listview_categories);
			mAdapter=new ListAdapter();
			mCategories.setAdapter(mAdapter);
			mCategories.setOnItemClickListener(this);
			
		} else {
			// Reuse the cached view: detach it from its old parent first
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
		View mActionBar = mView.findViewById(R.id.actionBarLayout);
		mActionBar.setVisibility(View.VISIBLE);
		View mBackIv = mActionBar.findViewById(R.id.image_back);
		mBackIv.setVisibility(View.INVISIBLE);
		TextView mTitle = (TextView) mActionBar.findViewById(R.id.tv_actionbar_title);
		mTitle.setText("全部商品分类");
		
	}

	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(position);

	}
	
	/**
	 * Tapping the third cell gives num 2, which sends id "3" and the label mDatas.get(2).
	 */
	private void startActivity(int num) {
		// Category ids are 1-based
		UIHelper.startClassifyAcivity(getActivity(), (num+1)+"", mDatas.get(num));
	}



	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatas.size();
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
		public View getView(int position, View convertView, ViewGroup rootview) {
			View view=convertView;
			ViewHolder holder;
			// A recycled convertView already holds its ViewHolder in its tag, so the lookup by id
			// only runs for freshly inflated rows.
			if (view==null) {
				holder=new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_listview_menu, null);
				holder.text=(TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			}else {
				holder=(ViewHolder) view.getTag();
			}
			holder.text.setText(mDatas.get(position));
			// A zero means no drawable on that side, so the category icon sits only above the
			// text.
			holder.text.setCompoundDrawablesWithIntrinsicBounds(0, imageRes[position], 0, 0);
			return view;
		}
	}
	
	class ViewHolder{
		TextView text;
	}

}
