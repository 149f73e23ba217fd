/*
 * Plays one fixed local video file on the same layout as the main video screen and starts it once
 * the player is prepared. The play icon starts hidden, a single tap toggles between pause and
 * resume, and flings are only sorted by direction and logged.
 */
package com.evdevo.mimilove.activty;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;

public class VideoBakActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    VideoView video;

    //fling 的最小滑动距离
    private static final int FLIP_DISTANCE = 80;

    private static final int FLING_MIN_VELOCITY = 300;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    ImageView pause;
    ImageView play;
    //手势初始化
    GestureDetector mygesture = new GestureDetector(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoitem);
        video = (VideoView) findViewById(R.id.videoview);


        //加载视频信息
        Uri uri = Uri.parse("/storage/sdcard1/DCIM/Camera/VID_20190304_215954.mp4");
        // Playback is started in onPrepared, so it begins only once the source is loaded.
        video.setVideoURI(uri);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video.start();
             }
         });

        play = (ImageView) findViewById(R.id.video_play);
        // A hidden play icon stands for "playing", which matches the automatic start above.
        play.setVisibility(View.GONE);

    }

    //触屏事件，将触屏事件交给手势事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is passed to the gesture detector, and the
        // detector's result is returned.
        return mygesture.onTouchEvent(event);
    }



    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap while playing pauses and shows the icon; a tap while paused resumes and hides it.
        if(play.getVisibility()== View.GONE){
            play.setVisibility(View.VISIBLE);
            video.pause();
        }else{
            video.start();
            play.setVisibility(View.GONE);
        }
        return false;

    }
    /**
     * Uses the same limits as the main screen: more than 80 px along one axis and less than about
     * 8.94 px across it. Every matching direction only logs and returns true.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1：The first ACTION_DOWN MotionEvent ，手指按下
        // e2：手指抬起时的 MotionEvent
        //velocityX：X 轴上的移动速度，像素/秒

        //velocityY：Y 轴上的移动速度，像素/秒
        // 向左滑动
        if (e1.getX() - e2.getX() > FLIP_DISTANCE
                && Math.abs(e1.getY() - e2.getY()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向左滑..." );
            return true;
        }

        // 向右滑动
        if (e2.getX() - e1.getX() > FLIP_DISTANCE
                && Math.abs(e2.getY() - e1.getY()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向右滑..." );
            return true;
        }

        // 向上滑动
        if (e1.getY() - e2.getY() > FLIP_DISTANCE
                && Math.abs(e1.getX() - e2.getX()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向上滑..." );
            return true;
        }

        // 向下滑动
        if (e2.getY() - e1.getY() > FLIP_DISTANCE
                && Math.abs(e2.getX() - e1.getX()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向下滑..." );
            return true;
        }
        return false;
    }



    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
}
