/*
 * Process-wide static store for the float ball: whether it is showing, whether it is hidden, and
 * its last dragged x and y, each -1 until set. SuspensionBallView writes the position while
 * dragging and sets hidden on a tap; SuspensionHost reads hidden.
 */
package app;

/**
 * 悬浮球的全局状态：是否显示、是否被隐藏、最后拖动到的位置（未拖动过为 -1）。
 */
public class FloatBallState {

    private static boolean ballShowing;
    private static boolean hidden;
    private static int lastX = -1;
    private static int lastY = -1;

    public static boolean isBallShowing() {
        return ballShowing;
    }

    public static void setBallShowing(boolean ballShowing) {
        FloatBallState.ballShowing = ballShowing;
    }

    public static boolean isHidden() {
        return hidden;
    }

    public static void setHidden(boolean hidden) {
        FloatBallState.hidden = hidden;
    }

    public static int getLastX() {
        return lastX;
    }

    public static void setLastX(int lastX) {
        FloatBallState.lastX = lastX;
    }

    public static int getLastY() {
        return lastY;
    }

    public static void setLastY(int lastY) {
        FloatBallState.lastY = lastY;
    }
}
