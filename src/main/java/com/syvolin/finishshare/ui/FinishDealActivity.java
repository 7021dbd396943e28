/*
 * Lists the image and video files in the save folder as a selectable grid, and lets the user
 * preview, share or delete the selected files. Setup only posts INIT_COMPLETE to mHandler, and the
 * handler then reads the folder and builds a FinishDealAdapter, so the adapter stays null until
 * that message runs. The adapter reports selection changes through selectItem, which keeps
 * mSelectedList and the title and select-all labels in step. Deletion runs in MyImgsProcessTask
 * off the main thread. The task posts one DELETE_ITEM per file and then DELETE_COMPLETE, and the
 * handler applies them in that order to the grid list and the adapter.
 */
package com.syvolin.finishshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.finishshare.R;
import com.syvolin.finishshare.data.AllConstanceData;
import com.syvolin.finishshare.data.GetImageFolderSingleInstance;
import com.syvolin.finishshare.ui.adapter.FinishDealAdapter;
import com.syvolin.finishshare.util.ImageUtils;
import com.syvolin.finishshare.view.AppQuitDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinishDealActivity extends CommonGridViewActivity implements FinishDealAdapter.SelectInterface {
    
	/**
	 * Hides the inherited mAdapter field behind the concrete adapter type; it stays null until
	 * initMyData runs, which is why onClick checks it.
	 */
	private FinishDealAdapter mAdapter;
    /**
     * Message codes for mHandler; DELETE_ITEM carries the File to drop from the grid list in
     * msg.obj.
     */
    private static final int INIT_COMPLETE = 0;
    private static final int DELETE_COMPLETE = 1;
    private static final int DELETE_ITEM = 2;
    /**
     * Replaced, not copied, by whatever list the adapter passes to selectItem or returns from
     * getSelectImgsList.
     */
    private List<File> mSelectedList = new ArrayList<File>();
    private Button mSharePicturesButton;
    private Button mBackButton;
    private TextView mPictureTitTextView;
    private TextView mDeleteButton;
    private TextView mAllImgButton;
    private TextView mYulanButton;
    
    /**
     * Created and advanced by MyImgsProcessTask, and dismissed by the handler, the task and
     * onPause.
     */
    private ProgressDialog pdialog;    
    /**
     * Held in a field so the cancel button's listener in showDialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog = null;
    AlertDialog mDlgChooseShare = null;

    String weixinAppID = "YOUR_WEIXIN_APP_ID";
    String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             // InitData sends INIT_COMPLETE, so the grid is filled on the main thread after
             // onCreate's setup has returned.
             if(msg.what==INIT_COMPLETE){
             	initMyData();
             }else if(msg.what == DELETE_ITEM){
             	// List.remove(Object) matches by equals on the File sent from the task, so the
             	// first equal entry is dropped.
             	mGridViewDataList.remove(msg.obj);
             }else if(msg.what == DELETE_COMPLETE){
           	 // Every DELETE_ITEM for the batch was sent earlier to this same handler, so the
           	 // adapter receives the already shrunk list.
           	 mAdapter.setData(mGridViewDataList);
           	 mAdapter.clearSelectedList();
           	 mAdapter.notifyDataSetChanged();
           	 pdialog.dismiss();
           	 GetImageFolderSingleInstance.Instance(FinishDealActivity.this).flashInit();
           	 ImageUtils.fileScan(FinishDealActivity.this, AllConstanceData.SavePath);
           	 Toast.makeText(FinishDealActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
             }
        } 
      }; 
	@Override
	public List<File> getArrayListFromDirPath(String dirPath){
		File mImgDir =new File(dirPath);
		// A missing folder yields an empty list, so initMyData adds nothing.
		if(!mImgDir.exists()){
			return new ArrayList<File>();
		}
		File[] files = mImgDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) { 
				// The extension match is case sensitive: photo.JPG is left out, while clip.mp4 is
				// kept.
				return (filename.endsWith(".jpg")
					|| filename.endsWith(".png")
					|| filename.endsWith(".jpeg")
					|| filename.endsWith(".gif")
					|| filename.endsWith(".mp4"));
			}
		});
		// listFiles returns null when the path is not a readable directory
		if(files == null){
			return new ArrayList<File>();
		}
		// Arrays.asList gives a fixed-size view of the array; initMyData only copies from it.
		return Arrays.asList(files);
	}
	private void initMyData(){
		List<File> tempList = getArrayListFromDirPath(AllConstanceData.SavePath);
		if(tempList==null){
			tempList = new ArrayList<File>();
		}
		mGridViewDataList.addAll(tempList);		
		// The list is sorted before the adapter is built, so the adapter's first draw already uses
		// that order.
		collectionsSort(mGridViewDataList);
		// The adapter is created and bound here rather than in initView, and it registers this
		// activity for selection callbacks.
		mAdapter = new FinishDealAdapter(getApplicationContext(), mGridViewDataList, R.layout.finish_deal_item);
		mAdapter.setSelectInterface(this);
		mGridView.setAdapter(mAdapter);	
	}
	protected void showDialog(File file) {
		AppQuitDialog.Builder myBuilder=new AppQuitDialog.Builder(this);
		myBuilder.setTitle(getResources().getString(R.string.save_path));
		myBuilder.setMessage(file.getAbsolutePath());		
		myBuilder.setBackButton(getResources().getString(R.string.api_cancel),new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// This uses the field rather than the listener's own argument, so dialog
						// must still hold the dialog created below when the button is pressed.
						dialog.dismiss();
						dialog = null;						
					}
				});		
		dialog=myBuilder.create();
		dialog.show();
	}
	@Override
	protected void initView() {
		// This replaces the parent's layout without calling the parent's initView, so no
		// CommonAdapter is created; mAdapter is set later in initMyData.
		setContentView(R.layout.finish_main_activity);
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mSharePicturesButton = (Button) findViewById(R.id.share_imgs);
		mBackButton = (Button) findViewById(R.id.back_imgs);
		mPictureTitTextView = (TextView) findViewById(R.id.picture_title);
		mDeleteButton =  (TextView) findViewById(R.id.img_delete);
		mAllImgButton =  (TextView) findViewById(R.id.img_all);
		mYulanButton = (TextView) findViewById(R.id.img_yulan);
		myBackgroundLayout = (RelativeLayout)findViewById(R.id.finished_layout);		
		
		// All five controls go to onClick, which tells them apart by view id.
		mYulanButton.setOnClickListener(this);
		mSharePicturesButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mAllImgButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		 int id = view.getId();
		 if(id == R.id.img_yulan){
			 //预览
			if(mSelectedList.size()>0){
				Intent intent = new Intent(this, PicturesPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("AllSelected", getArrayListFromList(mSelectedList));					
				intent.putExtra("All_Select", bundle);
				startActivity(intent);
			}else{
				Toast.makeText(this, getResources().getString(R.string.should_select_pic_video), Toast.LENGTH_SHORT).show();
			}
		 } else if(id == R.id.share_imgs){	
			 //分享
			int selectedCount=-1; 
			if(mSelectedList!=null)
				selectedCount = mSelectedList.size();
			if(selectedCount==-1) {
				Toast.makeText(this, getResources().getString(R.string.shoudl_have_watermark), Toast.LENGTH_SHORT).show();
			} else if(selectedCount==0) {
				Toast.makeText(this, getResources().getString(R.string.shoudl_select_to_share), Toast.LENGTH_SHORT).show();
			} else {
				// 1 means pictures only and 2 means videos only; any other value is a mix, which
				// is refused with a message.
				int sumTag = getShareTag(mSelectedList);
				if(sumTag == 1){
					//图片分享
					sharePicsToThirdPart(mSelectedList);
				}else if(sumTag == 2){
					//视频分享
					shareVideoToThirdPart(mSelectedList);
				}else{
					//图片视频混合
					Toast.makeText(this, getResources().getString(R.string.video_picture_all_select), Toast.LENGTH_SHORT).show();
				}
			}
		 }else if(id==R.id.back_imgs){
			 finish();			 
		 }else if(id == R.id.img_delete){
			 if(mAdapter!=null){
				 // The adapter's selection is read before the task is built, because the task's
				 // constructor sizes the progress dialog from mSelectedList.
				 mSelectedList = mAdapter.getSelectImgsList();
				 if(mSelectedList.size()>0){
					 MyImgsProcessTask myTask=new MyImgsProcessTask(this);
					 myTask.execute(mSelectedList);
				 }
				 else 
					 Toast.makeText(this,getResources().getString(R.string.should_select_pics),Toast.LENGTH_SHORT).show();
			 }else
				 Toast.makeText(this, getResources().getString(R.string.have_none_pic), Toast.LENGTH_SHORT).show();
		 }else if(id == R.id.img_all && mAdapter!=null){
			 // This toggles the selection. If every grid item is already selected it clears the
			 // adapter's selection; otherwise it selects all. With 3 of 5 selected, all 5 become
			 // selected and the button reads select all (5).
			 if(mSelectedList.size() == mGridViewDataList.size()){
				 mAllImgButton.setText(getResources().getString(R.string.select_all));
				 mAdapter.setSelectedImgsList(new ArrayList<File>());
				 mAdapter.notifyDataSetInvalidated();
			 }else{
				 mAdapter.setSelectedImgsList(mGridViewDataList);
				 mSelectedList.clear();
				 mSelectedList.addAll(mGridViewDataList);
				 mAdapter.notifyDataSetInvalidated();				 
				 mAllImgButton.setText(getResources().getString(R.string.select_all)+ "("+mGridViewDataList.size()+")");
			 }
				
		 }
		 // Runs after every branch, so the title shows the selected count over the grid size, such
		 // as (2/5), or no count when nothing is selected.
		 if (mSelectedList.size() > 0){
			 mPictureTitTextView.setText(getResources().getString(R.string.have_watermark_pic)+"("+mSelectedList.size()+"/"+mGridViewDataList.size()+")");
		 } else {
			 mPictureTitTextView.setText(getResources().getString(R.string.have_watermark_pic));
		 }
		
	}
	/**
	 * Each kind found sets a flag rather than adding to a count: 1 for any non-mp4 file, 2 for any
	 * mp4. For example, a.jpg with b.mp4 gives 3, and an empty list gives 0.
	 */
	private int getShareTag(List<File> mSelectedImage) {
		int picture = 0;
		int video = 0;
		for (int i = 0; i < mSelectedImage.size(); i++) {
			if (mSelectedImage.get(i).getAbsolutePath().endsWith(".mp4")) {
				video = 2;
			} else {
				picture = 1;
			}
		}
		return picture + video;
	}
	/**
	 * 分享视频到第三方
	 */
	public void shareVideoToThirdPart(List<File> mSelectedImage) {
		if(mSelectedImage.size() == 0){
			return ;
		}
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (int i = 0; i < mSelectedImage.size(); i++) {
				imageUris.add(Uri.fromFile(mSelectedImage.get(i)));
		}
        Intent shareIntent = new Intent();
        if (mSelectedImage.size() > 1) {
	        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
	        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
	        shareIntent.setType("video/*");
        }
        else if (mSelectedImage.size() == 1) {
	        	shareIntent.setAction(Intent.ACTION_SEND);
	        	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mSelectedImage.get(0)));
	        	shareIntent.setType("video/*");
        }
        startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.share_video)));					
	}
	/**
	 * Keeps the selection order while turning each file into its absolute path.
	 */
	private ArrayList<String> getArrayListFromList(List<File> selectedList){
		ArrayList<String> temp = new ArrayList<String>();
		for(int i=0;i<selectedList.size();i++){
			temp.add(selectedList.get(i).getAbsolutePath());
		} 
		return temp;
	}
	@Override
	protected void InitData() {
		/** 其它进行新的处理:判断是否存在sd卡等. */
		String state = Environment.getExternalStorageState();
		// Without mounted external storage the user is told, and INIT_COMPLETE is never sent, so
		// the grid stays empty and mAdapter stays null.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
		    Toast.makeText(this, getResources().getString(R.string.have_no_sdcard), Toast.LENGTH_SHORT).show();
		}else {
			mHandler.sendEmptyMessage(INIT_COMPLETE);
		}
	}
	@Override
	public void selectItem(List<File> dataFile) {
		// The adapter calls this on each selection change. With 5 of 5 selected, the select-all
		// label gains (5); with 4 of 5 it is plain.
		mSelectedList = dataFile;
		if (mSelectedList.size() > 0){
			mPictureTitTextView.setText(getResources().getString(R.string.have_watermark_pic)+"("+mSelectedList.size()+"/"+mGridViewDataList.size()+")");
		} else {
			mPictureTitTextView.setText(getResources().getString(R.string.have_watermark_pic));
		}
		if (mSelectedList.size() < mGridViewDataList.size()){
			mAllImgButton.setText(getResources().getString(R.string.select_all));
		}else{
			mAllImgButton.setText(getResources().getString(R.string.select_all) + "("+mGridViewDataList.size()+")");
		}	
	}


	/**
	 * Deletes the files in the list passed to execute on a background thread while a horizontal
	 * progress dialog counts them.
	 */
	class MyImgsProcessTask extends AsyncTask<List, Integer, Boolean> {		
		Context mContext;

		public MyImgsProcessTask(Context mcontext) {
			mContext = mcontext;
			// The dialog's progress is counted in files, from 0 up to the selection size.
			pdialog = new ProgressDialog(mcontext);
			pdialog.setTitle(mcontext.getString(R.string.str_processing));
			pdialog.setProgress(0);
			pdialog.setMax(mSelectedList.size());
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
	       @Override
	       protected void onPreExecute() {
	           super.onPreExecute();	         
	           if(pdialog!=null&&!pdialog.isShowing())
	        	   pdialog.show();
	       }
		@Override
		protected Boolean doInBackground(List... mlist) {		
			// Only the first argument list is used; an empty one skips deletion, so no
			// DELETE_COMPLETE is posted.
			int sum = mlist[0].size();
			if (sum > 0){
				deleteImgsByThread(mlist[0]);
			}
			return null;
		}		
		public void deleteImgsByThread(List<File> mList) {
			for (int i = 0; i < mList.size(); i++) {
				File file = mList.get(i);
				// A file that is already gone is not deleted again but is still removed from the
				// grid.
				if(file.exists()){
					file.delete();
				}				
				// The screen's list is shrunk on the main thread, through the handler ahead of
				// DELETE_COMPLETE, which then hands it to the adapter.
				mHandler.obtainMessage(DELETE_ITEM, mList.get(i)).sendToTarget();
				// The percentage uses the index before this file, so 4 files give 0, 25, 50 and
				// 75.
				publishProgress((int) (((i * 100/(double)mList.size()))));
				// The dialog bar counts finished files, i + 1, against the maximum set in the
				// constructor.
				pdialog.setProgress(i + 1);
			}		
			mHandler.sendEmptyMessage(DELETE_COMPLETE);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			// The select-all label goes back to its plain text once the batch ends.
			mAllImgButton.setText(getResources().getString(R.string.select_all));	
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only the dialog is closed here; the deletion task is not cancelled.
		if (pdialog!=null&&pdialog.isShowing())
			pdialog.dismiss();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mDlgChooseShare != null){
			mDlgChooseShare.dismiss();
		}			
	}


	@Override
	public void onLongClickItem(File longClickFile) {
		// A long press on a grid item shows where that file is stored.
		showDialog(longClickFile);
	}

	
}
