/*
 * Shows a float ball in its own window. The constructor loads text, colour and background by
 * resource name from the host package and sets up a 48 dp square anchored top-left; showAt adds or
 * moves the window and dismiss removes it. Touch handling uses the system touch slop to tell drags
 * from taps. A drag moves the window and records the position in FloatBallState, while a release
 * with no drag runs performClick. The showing flag keeps addView and removeView from running
 * twice.
 */
package app.suspension;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import app.FloatBallState;

/**
 * 可拖动的悬浮球：加到 Context 的 WindowManager 上，拖动时移动并记下位置，点击（未拖动）时通知监听器。
 */
public class SuspensionBallView extends TextView {

    private static final int BALL_SIZE_DP = 48;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final int touchSlop;
    private OnSuspensionBallClickListener listener;
    private boolean showing;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    @SuppressWarnings("deprecation")
    public SuspensionBallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        String packageName = context.getPackageName();
        setText(getResources().getIdentifier("gamehelper_ball_text", "string", packageName));
        setTextColor(getResources().getColor(getResources().getIdentifier("gamehelper_ball_text_color", "color", packageName)));
        setBackgroundResource(getResources().getIdentifier("gamehelper_ball", "drawable", packageName));
        setGravity(Gravity.CENTER);
        // Converts dp to pixels, and the cast drops the fraction: at density 2.0, 48 dp gives 96
        // px; at 1.5, 72 px; at 1.333, 63.98 truncates to 63 px.
        int size = (int) (BALL_SIZE_DP * getResources().getDisplayMetrics().density);
        params.width = size;
        params.height = size;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE keeps the ball's window from taking input focus, so key input goes to
        // the window beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, which
        // is what showAt and the drag code set.
        params.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public void setOnSuspensionBallClickListener(OnSuspensionBallClickListener listener) {
        this.listener = listener;
    }

    //在指定坐标显示
    public void showAt(int left, int top) {
        params.x = left;
        params.y = top;
        // WindowManager throws if a view is added twice, so a second showAt only updates the
        // layout of the attached window.
        if (showing) {
            windowManager.updateViewLayout(this, params);
        } else {
            windowManager.addView(this, params);
            showing = true;
        }
    }

    //移除悬浮球
    public void dismiss() {
        // Removes the window only when it is attached, so repeated dismiss calls do nothing.
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a possible tap. The raw screen point and the window
                // position at touch-down are the base for every later move.
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets use raw screen coordinates because the view moves with the finger, which
                // would shift view-relative coordinates.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once either axis passes the slop, the gesture stays a drag until up or cancel.
                // With a slop of 16 px, a 10 px move stays a tap and a later 20 px move becomes a
                // drag.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                // While the window is not attached, moves change nothing, since updateViewLayout
                // needs an added view.
                if (dragging && showing) {
                    //拖动：移动并保存位置
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                    FloatBallState.setLastX(params.x);
                    FloatBallState.setLastY(params.y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a click.
                if (!dragging) {
                    performClick();
                }
                dragging = false;
                return true;
            // Cancel ends any drag without a click.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    //点击：标记隐藏，交给监听器启动 Hook 并隐藏悬浮球
    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and accessibility click handling first.
        super.performClick();
        // With no listener set, a tap changes no state. With one, hidden is set before
        // startHookAndHide runs, so the listener already sees the ball as hidden. Either way the
        // method returns true.
        if (listener != null) {
            FloatBallState.setHidden(true);
            listener.startHookAndHide(getContext());
        }
        return true;
    }
}
