/*
 * Displays a swipeable list of media file paths, one page per path, with still images shown in a
 * zoomable MatrixImageView and videos shown as a first-frame preview with a play button.
 * ViewPagerAdapter picks the page layout from the path's extension. For images it loads through
 * one shared ImageLoader and DisplayImageOptions. For videos it reads a frame with
 * MediaMetadataRetriever and, 100 ms later on mUpdateHandler, resizes the video view to fit. Child
 * image views report pans through startDrag and stopDrag, which stop the pager from taking those
 * touches as page swipes.
 */
package com.syvolin.finishshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvolin.finishshare.R;
import com.syvolin.finishshare.data.DisplayImageOptions;
import com.syvolin.finishshare.data.ImageLoader;
import com.syvolin.finishshare.data.MatrixBitmapDisplayer;
import com.syvolin.finishshare.util.FileOperateUtil;

import java.util.List;

public class ShowPicturePager extends ViewPager implements MatrixImageView.OnMovingListener {
    public static final String TAG = "AlbumViewPager";
    /**
     * True between a child's startDrag and stopDrag calls; while it is set onInterceptTouchEvent
     * returns false so the child keeps the gesture.
     */
    private boolean mChildIsBeingDragged = false;
    /**
     * Read only when an image page is built, so it must be set before the adapter creates pages;
     * pages built earlier keep the old value.
     */
    private MatrixImageView.OnSingleTapListener onSingleTapListener;

//Img
    private DisplayImageOptions mOptions;
    /**
     * One loader and one options object are shared by every image page; the options keep loaded
     * bitmaps in memory but not on disk.
     */
    private ImageLoader mImageLoader;

    // for video
    private OnPlayVideoListener onPlayVideoListener = null;

    public void setOnPlayVideoListener(OnPlayVideoListener listener) {
        this.onPlayVideoListener = listener;
    }

    public interface OnPlayVideoListener {
        public void initPlayView(MyVideoView playView, String path, ImageView firstFrame, ImageButton imageBtPlay);

        public void onClickPlay();
    }

    public ShowPicturePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImageLoader = ImageLoader.getInstance(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        mOptions = builder
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new MatrixBitmapDisplayer())
                .build();
    }

    /**
     * Assumes the adapter is a ViewPagerAdapter, since the cast would fail otherwise; returns the
     * new position text, or null when the current path is null.
     */
    public String deleteCurrentPath() {
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        return adapter.deleteCurrentItem(getCurrentItem());
    }

    /**
     * Inner class so pages can reach the pager's listeners, shared loader options and
     * mUpdateHandler; the path list is used as given, and deletions change it in place.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<String> paths;
        private Context context;

        public ViewPagerAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            String path = paths.get(position);
            View view = null;
            // The extension test is case-sensitive, so a path ending in ".MP4" or ".GIF" falls
            // through to the still-image layout.
            if (path.endsWith(".mp4") || path.endsWith(".avi") || path.endsWith(".flv")) {
                view = getLayoutFromVideo(viewGroup, position);
            } else if (path.endsWith(".gif")) {
                view = getLayoutFromGifImg(viewGroup, position);
            } else {
                view = getLayoutFromImg(viewGroup, position);
            }
            return view;
        }

        private View getLayoutFromGifImg(ViewGroup viewGroup, int position) {
            return null;
        }

        private View getLayoutFromImg(ViewGroup viewGroup, int position) {
            View imageLayout = View.inflate(context, R.layout.item_album_pager, null);
            // The page is added to the container here, as PagerAdapter requires, and destroyItem
            // removes the same view later.
            viewGroup.addView(imageLayout);
            assert imageLayout != null;
            MatrixImageView imageView = (MatrixImageView) imageLayout.findViewById(R.id.image);
            // Registers the pager itself as the moving listener, which links the image's drag
            // state to mChildIsBeingDragged.
            imageView.setOnMovingListener(ShowPicturePager.this);
            imageView.setOnSingleTapListener(onSingleTapListener);
            String path = paths.get(position);
            // The tag lets callers find a page view by its path.
            imageLayout.setTag(path);

            mOptions.fromNet = path.startsWith("http://");
            mImageLoader.loadImage(path, imageView, mOptions);
            return imageLayout;
        }

        private View getLayoutFromVideo(ViewGroup viewGroup, int position) {
            View imageLayout = View.inflate(context, R.layout.item_video_pager, null);
            viewGroup.addView(imageLayout);
            assert imageLayout != null;
            final MyVideoView videoView = (MyVideoView) imageLayout.findViewById(R.id.video_layout);
            final ImageButton imageButton = (ImageButton) imageLayout.findViewById(R.id.button_play);
            final ImageView imgView = (ImageView) imageLayout.findViewById(R.id.img_view_background);

            final String path = paths.get(position);
            // Runs on the calling thread while the page is built, so reading the frame happens
            // before the page is returned.
            initVideoWidthHeight(path, imgView,videoView);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping play does nothing; otherwise the listener gets
                    // the page's views and path first, then the play signal.
                    if (onPlayVideoListener != null) {
                        onPlayVideoListener.initPlayView(videoView, path, imgView, imageButton);
                        onPlayVideoListener.onClickPlay();
                    }
                }
            });
            imageLayout.setTag(path);
            return imageLayout;
        }

        /**
         * @param mImgFirstFrame 视频第一帧，用于赋值,在正式视频未加载时用
         * @param mMyVideoView   视频窗口，本窗口是在初始化后，保持窗口大小（也可动态修改窗口大小）
         */
        public void initVideoWidthHeight(String path,
                                         final ImageView mImgFirstFrame,
                                         final MyVideoView mMyVideoView) {

            // Reads one frame to learn the video's pixel size and to show as a placeholder, then
            // passes the size to mUpdateHandler for the resize.
            android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
            try {
                // With an empty path no data source is set before the frame is requested.
                if (path.isEmpty() == false) {
                    mmr.setDataSource(path);
                }
                // getFrameAtTime with no argument returns a representative frame; its width and
                // height stand in for the video's size.
                Bitmap bmFrame  = mmr.getFrameAtTime();
                int m_nSrcVideoWidth = bmFrame.getWidth();
                int m_nSrcVideoHeight= bmFrame.getHeight();

                mImgFirstFrame.setImageBitmap(bmFrame);
                mImgFirstFrame.invalidate();

                PassValue yPass = new PassValue();
                yPass.path = path;
                yPass.thumbImageView = mImgFirstFrame;
                yPass.videoView = mMyVideoView;

                Message sMsg = new Message();
                sMsg.obj  = yPass;
                sMsg.arg1 = m_nSrcVideoWidth;
                sMsg.arg2 = m_nSrcVideoHeight;

                // The resize is posted 100 ms later because mUpdateHandler reads the thumbnail
                // view's current size at that time, and a view not yet laid out reports zero.
                mUpdateHandler.sendMessageDelayed(sMsg, 100);
            } catch(Exception ex) {
                // Any failure while reading the frame is only logged, so the page stays with no
                // preview and no resize.
                Log.e("SDLMain", "MediaMetadataRetriever exception " + ex);
            }
            finally {
                // Release runs on both success and failure; its declared IOException is ignored.
                try { mmr.release(); } catch (java.io.IOException e) { }
            }
        }

        @Override
        public int getItemPosition(Object object) { // show itemView
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a deletion
            // never leaves a page showing a removed path.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Deletes the source file, removes the path by value, refreshes the pages and returns a
         * "current/total" string. For example, with 2 paths left and the pager at index 0 it
         * returns "1/2"; when the list becomes empty it returns "0/0".
         */
        public String deleteCurrentItem(int locate) {
            String path = paths.get(locate);
            String s = null;
            if (path != null) {
                FileOperateUtil.deleteSourceFile(path, getContext());
                paths.remove(path);
                notifyDataSetChanged();
                if (paths.size() > 0) {
                    s = (getCurrentItem() + 1) + "/" + paths.size();
                } else {
                    s = "0/0";
                }

            }
            return s;
        }
    }

    /**
     * Carries the views and path of one video page through a Message to mUpdateHandler.
     */
    class PassValue {
        String path;
        ImageView thumbImageView;
        MyVideoView videoView;
    }

    /**
     * 动态设置窗口宽、高
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created in a field initializer, so it is bound to the looper of the thread that
            // constructs the pager.
            PassValue yPass = (PassValue)msg.obj;
            final int nSurfaceW = yPass.thumbImageView.getWidth();
            final int nSurfaceH = yPass.thumbImageView.getHeight();
            final int m_nSurfaceWidth;
            final int m_nSurfaceHeight;

            // Fits the video inside the thumbnail view while keeping its aspect ratio. For a
            // 1920x1080 video (ratio about 1.78) in a 1080x1920 view (0.5625), the video is wider,
            // so the size is 1080x607. For a 480x640 video (0.75) in a 1080x720 view (1.5), the
            // size is 540x720.
            double  fVideo          = (double)msg.arg1 / msg.arg2;
            double  fWidthDivHeightBase = (double)nSurfaceW / nSurfaceH;

            if(fVideo > fWidthDivHeightBase)
            {
                m_nSurfaceWidth     = nSurfaceW;
                m_nSurfaceHeight    = (int)(nSurfaceW / fVideo);
            }
            else
            {
                m_nSurfaceWidth     = (int)(nSurfaceH * fVideo);
                m_nSurfaceHeight    = nSurfaceH;
            }

            yPass.videoView.setVideoScale(m_nSurfaceWidth, m_nSurfaceHeight);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Skipping interception lets a zoomed image pan freely; otherwise normal ViewPager swipe
        // detection applies.
        if (mChildIsBeingDragged) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void startDrag() {
        mChildIsBeingDragged = true;
    }

    @Override
    public void stopDrag() {
        mChildIsBeingDragged = false;
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }
}
