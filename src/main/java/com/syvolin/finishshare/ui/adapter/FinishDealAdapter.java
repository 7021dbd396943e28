package com.syvolin.finishshare.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.syvolin.finishshare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The works grid: a tap selects or unselects a file, a long click hands the file on; every change
 * of the selection is reported with the adapter's own selected list.
 */
public class FinishDealAdapter extends CommonAdapter {
	/**
	 * Selection uses File.equals, which compares paths, so it survives setData while paths stay
	 * the same.
	 */
	private List<File> mSelectedImgs = new ArrayList<File>();
	private SelectInterface mSelectInterface;

	public interface SelectInterface {
		public void selectItem(List<File> dataFile);

		public void onLongClickItem(File longClickFile);
	}

	public FinishDealAdapter(Context context, List<File> datas, int itemLayoutId) {
		// A copy of its own: a delete shrinks the screen's list file by file before setData.
		super(context, new ArrayList<File>(datas), itemLayoutId);
	}

	public void setSelectInterface(SelectInterface selectInterface) {
		mSelectInterface = selectInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Listeners are set again on each bind, so taps on a recycled view reach the file now
		// shown.
		final File file = mDatas.get(position);
		((CheckBox) view.findViewById(R.id.id_item_select)).setChecked(mSelectedImgs.contains(file));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImgs.contains(file)) {
					mSelectedImgs.remove(file);
				} else {
					mSelectedImgs.add(file);
				}
				// Redraws so the checkboxes follow the selection. mSelectInterface must be set
				// before the first tap.
				notifyDataSetChanged();
				mSelectInterface.selectItem(mSelectedImgs);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mSelectInterface.onLongClickItem(file);
				// Returning true consumes the long press, so it does not also toggle the
				// selection.
				return true;
			}
		});
		return view;
	}

	public void setData(List<File> datas) {
		// Does not redraw; the caller must call notifyDataSetChanged.
		mDatas = new ArrayList<File>(datas);
	}

	public void clearSelectedList() {
		mSelectedImgs.clear();
		mSelectInterface.selectItem(mSelectedImgs);
	}

	public List<File> getSelectImgsList() {
		// The live list, changed by later taps.
		return mSelectedImgs;
	}

	public void setSelectedImgsList(List<File> selectedImgs) {
		// Cleared before copying: passing the list from getSelectImgsList would leave the
		// selection empty.
		mSelectedImgs.clear();
		mSelectedImgs.addAll(selectedImgs);
		mSelectInterface.selectItem(mSelectedImgs);
	}
}
