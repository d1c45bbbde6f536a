/*
 * Non-cancelable DialogFragment shown while the float ball is hidden. Its message and single
 * positive button use string resources looked up by name in the host package. Pressing the button
 * asks the callback to bring the ball back, then closes the dialog.
 */
package app.suspension;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 悬浮球隐藏后的提示框，按钮把悬浮球重新显示出来。
 */
@SuppressWarnings("deprecation")
public class HideDialog extends DialogFragment {

    public interface HideDialogCallback {
        void toggleSuspensionBall();
    }

    /**
     * Must be set through setCallback before the user presses the button, because onClick calls it
     * directly.
     */
    private HideDialogCallback callback;

    public HideDialog() {
        // 只能通过按钮关闭，悬浮球才不会丢失
        setCancelable(false);
    }

    public void setCallback(HideDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String packageName = getActivity().getPackageName();
        // getIdentifier returns 0 when the package has no resource with that name and type.
        int textId = getResources().getIdentifier("gamehelper_hide_text", "string", packageName);
        int buttonId = getResources().getIdentifier("gamehelper_show_ball", "string", packageName);
        return new AlertDialog.Builder(getActivity())
                .setMessage(textId)
                .setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        //显示悬浮球
                        callback.toggleSuspensionBall();
                        // dismissAllowingStateLoss closes the dialog even after the activity state
                        // has been saved, where plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }
}
