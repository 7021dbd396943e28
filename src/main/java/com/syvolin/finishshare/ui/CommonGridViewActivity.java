/*
 * Shows a grid of image files taken from the image folder singleton. It is a base class whose
 * click, item-click and camera hooks are left empty for subclasses to fill.
 */
package com.syvolin.finishshare.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.syvolin.finishshare.R;
import com.syvolin.finishshare.data.GetImageFolderSingleInstance;
import com.syvolin.finishshare.data.ImageFolder;
import com.syvolin.finishshare.ui.adapter.CommonAdapter;

import java.util.ArrayList;

public class CommonGridViewActivity extends AbstractGridViewActivity implements CommonAdapter.AdapterItemListener, View.OnClickListener {
	
    protected  RelativeLayout myBackgroundLayout;
	protected ArrayList<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();
	@Override
	protected void initView() {
		setContentView(R.layout.activity_common_main);
		mGridView = (GridView) findViewById(R.id.common_gridview);
		// The adapter is built over mGridViewDataList, the same list InitData fills, and reports
		// item clicks back to this activity.
		mAdapter = new CommonAdapter(getApplicationContext(), mGridViewDataList, R.layout.common_grid_view);
		((CommonAdapter)mAdapter).setAdapterItemListener(this);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	protected void InitData(){		
		// Files go into the grid list while folders are kept apart in mImageFolders; both come
		// from the singleton built with this activity.
		mGridViewDataList.addAll(GetImageFolderSingleInstance.Instance(this).getImgListFile());
		mImageFolders.addAll(GetImageFolderSingleInstance.Instance(this).getImageFolderArrayList());		
	}

	@Override
	public void onCameraEnter() {
	}

	@Override
	public void onClick(View v) {
		
	}



	@Override
	public void onAdapterItemClick(int mSelectedImageNum) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}  
}
