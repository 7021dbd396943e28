/*
 * Base grid adapter over a list of files. A cell inflates the given item layout when no view is
 * recycled. The shared ImageLoader then loads that file's image into id_item_image with
 * memory-only caching. The AdapterItemListener is only stored here, for subclasses to call.
 */
package com.syvolin.finishshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvolin.finishshare.R;
import com.syvolin.finishshare.data.DisplayImageOptions;
import com.syvolin.finishshare.data.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Grid of files, each item the layout given with the file's thumbnail in id_item_image.
 */
public class CommonAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<File> mDatas;
	private int mItemLayoutId;
	private DisplayImageOptions mOptions;
	protected AdapterItemListener mAdapterItemListener;

	public interface AdapterItemListener {
		public void onAdapterItemClick(int mSelectedImageNum);

		public void onCameraEnter();
	}

	public CommonAdapter(Context context, List<File> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
		// Built once per adapter: a stub while loading, an error image on failure, cached in
		// memory but not on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();
	}

	public void setAdapterItemListener(AdapterItemListener listener) {
		mAdapterItemListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid passes a recycled view when it has one. Inflating with parent and false gives
		// the grid's layout params without attaching the view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.id_item_image);
		// Called for recycled views too, so a reused cell is given the new file's image.
		ImageLoader.getInstance(mContext).loadImage(mDatas.get(position).getAbsolutePath(), imageView, mOptions);
		return convertView;
	}
}
