/*
 * Implements a draggable floating round button hosted directly in a WindowManager window, showing
 * the game icon and an optional message on whichever screen edge it sits against. Side and message
 * state live in static fields of RoundView (isNearLeft, isMsg, textMsg), which this view both
 * reads and writes. A touch drags the window by moving the shared mParams; on release, a short
 * press opens a dialog, and every release starts a Timer task that slides x to the nearest edge in
 * 16 ms steps. Window updates from that timer are posted back through mHandler. setParams must be
 * called before any touch or position update, because every move and animation step mutates those
 * params in place.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.event.SuspensionEvent;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.FileResUtil;
import com.game.sdk.utils.PreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class RoundWindowSmallView extends LinearLayout {
 
    private static final String TAG = "RoundView";
 
    /** 所处的view */
    private View view;
    /**
     * Handles message code 1 by calling hidePop; pending code-1 messages are removed on touch-down
     * and when the view is set GONE.
     */
    private Handler handler;
 
 
    /** 所处view的布局参数 */
    private WindowManager.LayoutParams mParams;
    /** 父窗口 */
    private WindowManager windowManager;
 
 
    /**
     * 上次触摸点的坐标
     */
    private float mPrevX;
    /**
     * Raw screen coordinates of the previous DOWN or MOVE event, so each MOVE adds only the
     * distance travelled since the last event.
     */
    private float mPrevY;
 
 
    /**
     * 窗口当前的宽度
     */
    private int mWidth;
 
 
    /**
     * 窗口当前的高度
     */
    private int mHeight;
 
 
    /** 动画定时器,通过Timer类实现窗口的移动 */
    private Timer mAnimationTimer;
    /** 动画定时器任务 */
    private AnimationTimerTask mAnimationTask;
    /**
     * Created on the constructing thread; the animation runs on the Timer's own thread, so its
     * window updates are posted through this handler.
     */
    private Handler mHandler = new Handler();


 
 
    /** 动画点插入的时间 */
    private int mAnimationPeriodTime = 16;
    private Context context;
    private TextView msgLeft;
    private TextView msgRight;
    private ImageView iv_content;
    private ImageView iv_content_right;
    /**
     * Any press shorter than this many milliseconds from DOWN to UP counts as a click, however far
     * the finger moved.
     */
    private final int TOUCH_TIME_THRESHOLD = 150;
    private long mLastTouchDownTime;
 
    public RoundWindowSmallView(Context context) {
        super(context);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case 1:
                        hidePop();
                        break;
                }
            }
        };
        this.context = context;
        windowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        
        Point point = new Point();//获取包含虚拟按键栏在内的屏幕真实宽度
        // On API 23 and later, the width is replaced by the real display width including the
        // navigation bar; the height keeps the display-metrics value.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(point);
            mWidth = point.x;
        }
 
        // Resource ids are looked up by name at runtime, and the layout is inflated into this view
        // itself.
        LayoutInflater.from(context).inflate(FileResUtil.getResIdFromFileName(context, "layout", "round_view"), this);
        view = findViewById(FileResUtil.getResIdFromFileName(context, "id", "rl_content"));
        
         msgLeft = (TextView) findViewById(FileResUtil.getResIdFromFileName(context, "id", "round_msg_left"));
        
         msgRight = (TextView) findViewById(FileResUtil.getResIdFromFileName(context, "id", "round_msg_right"));
         
         iv_content = (ImageView) findViewById(FileResUtil.getResIdFromFileName(context, "id", "iv_content"));
         
         iv_content_right  = (ImageView) findViewById(FileResUtil.getResIdFromFileName(context, "id", "iv_content_right"));
         
         // Only the image on the side given by the static edge flag is shown.
         if(RoundView.isNearLeft){
        	 iv_content.setVisibility(View.VISIBLE);
        	 iv_content_right.setVisibility(View.GONE);
         }else{
        	 iv_content_right.setVisibility(View.VISIBLE);
        	 iv_content.setVisibility(View.GONE);
         }

          // When isMsg is true, RoundView.textMsg must be non-null, since its text is read here
          // and in every refresh method.
          if(RoundView.isMsg){
         	 if(RoundView.isNearLeft){
         		 msgLeft.setVisibility(VISIBLE);
        		 msgLeft.setText(RoundView.textMsg.getMsg());
         	 }else{
         		 msgRight.setVisibility(VISIBLE);
         		 msgRight.setText(RoundView.textMsg.getMsg());
         	 }
         	 
          }else{
         		 msgLeft.setVisibility(GONE);
         		 msgRight.setVisibility(GONE);
          }
          // The stored icon address goes into both images, so the icon appears whichever side is
          // active; loading is skipped when the address is empty.
          if(!PreferenceManager.getInstance().getGame_app_icon().equals("")){
        	DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
			ImageLoader.getInstance().displayImage(PreferenceManager.getInstance().getGame_app_icon(), iv_content, options); 
			ImageLoader.getInstance().displayImage(PreferenceManager.getInstance().getGame_app_icon(), iv_content_right, options); 
          }
         setOnTouchListener(new OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 int actionMasked = event.getActionMasked();
                 switch (actionMasked)
                 {
                     case MotionEvent.ACTION_DOWN:
                         // Start time of the press, compared against TOUCH_TIME_THRESHOLD on
                         // release.
                         mLastTouchDownTime=System.currentTimeMillis();
                         handler.removeMessages(1);
                         //按下时停止还在进行的贴边动画
                         if (mAnimationTimer != null) mAnimationTimer.cancel();
                         mPrevX = event.getRawX();
                         mPrevY = event.getRawY();
                         break;

                     case MotionEvent.ACTION_UP:
                     case MotionEvent.ACTION_CANCEL:
                    	 // A click with a pending message opens the dialog at the message's URL
                    	 // and clears the static message state, so later refreshes no longer show
                    	 // it; otherwise user info opens. The context must be an Activity for the
                    	 // cast.
                    	 if (isOnClickEvent()) {
	                    	 if (RoundView.isMsg) {
	                    		 MaiySDKManager.getInstance().openGameUserDialog((Activity) context, RoundView.textMsg.getUrl());
								 RoundView.isMsg = false;
								 RoundView.textMsg = null;
								 msgLeft.setVisibility(GONE);
								 msgRight.setVisibility(GONE);
							 }else{
								 MaiySDKManager.getInstance().openUserInfo((Activity)context);
							 }
                    	 }
                    	 
                         // Every UP or CANCEL, whether a click or a drag, starts a fresh snap; a
                         // new Timer is needed because a cancelled Timer cannot schedule again.
                         mAnimationTimer = new Timer();
                         mAnimationTask = new AnimationTimerTask();
                         // 每16毫秒插入一组动画点
                         mAnimationTimer.schedule(mAnimationTask, 0, mAnimationPeriodTime);
                         timehide();
                         break;

                     case MotionEvent.ACTION_MOVE:
                         // Example: previous raw x 100, current raw x 112, so mParams.x grows by
                         // 12.
                         float xDistance = event.getRawX() - mPrevX;
                         float yDistance = event.getRawY() - mPrevY;
                         mParams.x += xDistance;
                         mParams.y += yDistance;


                         mPrevX = event.getRawX();
                         mPrevY = event.getRawY();
                         // Keeps the window fully on screen; for example, with mWidth 1080 and a
                         // view 120 wide, x is capped at 960.
                         if (mParams.x < 0){
                             mParams.x = 0;
                         }

                         if (mParams.x > mWidth - v.getWidth()) {
                             mParams.x = mWidth - v.getWidth();
                         }

                         if (mParams.y < 0){
                             mParams.y = 0;
                         }

                         if (mParams.y > mHeight - v.getHeight()) {
                             mParams.y = mHeight - v.getHeight();
                         }
                         
                         try{
                             windowManager.updateViewLayout(v, mParams);
                         }catch(Exception e){
                             Log.d(TAG, e.toString());
                         }

                         break;
                 }


                 // The listener does not report the event as consumed.
                 return false;
             }
         });
 
 
    }
     
    /**
     * Stores the params the window was added with; this view mutates their x and y in place on
     * drags and animation steps.
     */
    public void setParams(WindowManager.LayoutParams mParams){
        this.mParams = mParams;
    }
    private long lastClickTime;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    /**
     * Measures the time from the last DOWN to now; for example, DOWN at t and UP at t+120 gives
     * true, while t+150 gives false.
     */
    protected boolean isOnClickEvent()
	{
		long curTouchUpTime = System.currentTimeMillis();
		long touchTime = curTouchUpTime - mLastTouchDownTime;
		if (touchTime < TOUCH_TIME_THRESHOLD) {
			return true;
		}
		return false;
	}
     
    /**
     * VISIBLE also refreshes the icon and message for the current side, GONE cancels any pending
     * code-1 message, and any other state only changes visibility.
     */
    public void setVisibilityState(int state){
        if (state ==View.VISIBLE){ 
        	timehide();
        }else if (state == View.GONE){
        	handler.removeMessages(1);
        }
        this.setVisibility(state);
    }

        /**
         * 更新位置
         */
    public void updateViewPosition(){
        // Pushes the current mParams to the window; the animation calls this through mHandler once
        // per step.
        windowManager.updateViewLayout(this, mParams);
         
    }
    
    /**
     * Shows the icon and message for the current side and hides the other side's; when isMsg is
     * false, the message views are left unchanged.
     */
    public void timehide(){
    	if(RoundView.isNearLeft){
       	 iv_content.setVisibility(View.VISIBLE);
       	 iv_content_right.setVisibility(View.GONE);
       	 if(RoundView.isMsg){
       		 msgLeft.setVisibility(VISIBLE);
       		 msgRight.setVisibility(GONE);
    		 msgLeft.setText(RoundView.textMsg.getMsg());
    	 }
	     }else{
	    	 iv_content_right.setVisibility(View.VISIBLE);
	    	 iv_content.setVisibility(View.GONE);
	    	 if(RoundView.isMsg){
	    		 msgRight.setVisibility(VISIBLE);
	    		 msgLeft.setVisibility(GONE);
	    		 msgRight.setText(RoundView.textMsg.getMsg());
	    	 }
	     }
    	
		Message msg = new Message();
		msg.what = 1;
    }
    
    /**取消延迟的隐藏消息**/
    public void stopDelayed(){
    	if(handler!=null){
    		handler.removeMessages(1);
    	}
    }
    
    /**
     * The constructor chooses the target edge from x at creation time and records it in
     * RoundView.isNearLeft, which later refreshes read.
     */
    class AnimationTimerTask extends TimerTask{

        int mStepX;
        int mDestX;
       
        public AnimationTimerTask(){

               // Example: mWidth 1080, x 700, view width 120 gives dest 960 and step 38; after six
               // steps x is 928, and the remaining 32 is at most 38, so x jumps to 960.
               if(mParams.x > mWidth / 2){
                   RoundView.isNearLeft = false;
                   mDestX = mWidth-view.getWidth();
                   
                   // 步数累计为十步
                   mStepX = (mWidth-mParams.x) / 10;
                    
               }else{
                   RoundView.isNearLeft = true;
                   mDestX = 0;
                   
                   // 步数累计为十步
                   mStepX = - ((mParams.x + 9) / 10);
                    
               }
        }
         

        @Override
        public void run() {
            // Landing exactly on mDestX when within one step is what lets the equality check below
            // stop the timer.
            if (Math.abs(mDestX-mParams.x) <= Math.abs(mStepX)){
                mParams.x = mDestX;
            }else{
                mParams.x += mStepX;
            }
            try{
                // Window layout updates are posted to the handler's thread rather than made from
                // the Timer thread.
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        updateViewPosition();
                        
                    }
                });
            }catch(Exception e){
                Log.d(TAG, e.toString());
            }

            // Both the task and its Timer are cancelled once x reaches the destination; a DOWN
            // event can also cancel the Timer early.
            if (mParams.x == mDestX) {
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
                
            }
        }
    }
    
    
    /**按贴边方向刷新图标和消息的显示**/
    public void hidePop(){
	    // Runs when handler message code 1 arrives, and refreshes the same way as timehide.
	    if(RoundView.isNearLeft){
       	 iv_content.setVisibility(View.VISIBLE);
       	 iv_content_right.setVisibility(View.GONE);
       	 if(RoundView.isMsg){
    		 msgLeft.setVisibility(VISIBLE);
    		 msgRight.setVisibility(GONE);
    		 msgLeft.setText(RoundView.textMsg.getMsg());
    	 }
	     }else{
	    	 iv_content_right.setVisibility(View.VISIBLE);
	    	 iv_content.setVisibility(View.GONE);
	    	 if(RoundView.isMsg){
	    		 msgRight.setVisibility(VISIBLE);
	    		 msgLeft.setVisibility(GONE);
	    		 msgRight.setText(RoundView.textMsg.getMsg());
	    	 }
	     }
    }
    
    /**显示屏幕上的小圆点的消息**/
    public void showRoundMsg(SuspensionEvent textMsg){
    	    // Reads the message from the static RoundView.textMsg and shows it only when
    	    // RoundView.isMsg is true; the opposite side's message view is not hidden here.
    	    if(RoundView.isNearLeft){
          	 iv_content.setVisibility(View.VISIBLE);
          	 iv_content_right.setVisibility(View.GONE);
          	 if(RoundView.isMsg){
       		 msgLeft.setVisibility(VISIBLE);
       		 msgLeft.setText(RoundView.textMsg.getMsg());
       	 }
	        }else{
	    	 iv_content_right.setVisibility(View.VISIBLE);
	    	 iv_content.setVisibility(View.GONE);
	    	 if(RoundView.isMsg){
	    		 msgRight.setVisibility(VISIBLE);
	    		 msgRight.setText(RoundView.textMsg.getMsg());
	    	 }
	     }
    }
    
    /**隐藏屏幕上的小圆点的消息**/
    public void hideRoundMsg(){
    		// Only the views are hidden; RoundView.isMsg is untouched, so a later refresh shows
    		// the message again while it stays set.
    		msgLeft.setVisibility(GONE);
			msgRight.setVisibility(GONE);
    	}
 
}
