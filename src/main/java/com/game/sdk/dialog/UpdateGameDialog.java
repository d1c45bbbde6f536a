/*
 * Dialog that shows the version and content of a GameUpdateBean passed in its arguments. Tapping
 * the update text hands the bean to an optional callback and dismisses. It does not call
 * setCancelable(false), so it stays cancelable.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.game.sdk.api.bean.GameUpdateBean;
import com.game.sdk.utils.FileResUtil;

/**
 * 游戏更新弹窗
 */
public class UpdateGameDialog extends DialogFragment implements View.OnClickListener {
    private static final String BEAN = "bean";
    private GameUpdateBean gameUpdateBean;

    public static UpdateGameDialog newInstance(GameUpdateBean gameUpdateBean) {
        Bundle args = new Bundle();
        // putSerializable accepts only Serializable values, so GameUpdateBean must implement
        // Serializable for this to compile.
        args.putSerializable(BEAN, gameUpdateBean);
        UpdateGameDialog fragment = new UpdateGameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The argument is read on each view creation, so the bean comes from the arguments rather
        // than from a field kept across recreation.
        gameUpdateBean = (GameUpdateBean) getArguments().getSerializable(BEAN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FileResUtil.getResIdFromFileName(getActivity(), "layout", "game_update_heng_layout"), container, false);
        TextView text_content = (TextView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "text_content"));
        // Without data the text keeps its layout default; with version 1.2 and content "fixes" it
        // reads "1.2", then "fixes" on the next line.
        if (gameUpdateBean.getData() != null) {
            text_content.setText(gameUpdateBean.getData().getVersion() + "\n" + gameUpdateBean.getData().getContent());
        }
        // Only text_update gets a listener, so the callback fires only from that view.
        view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "text_update")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The callback is optional; without it the click only dismisses.
        if (callBlack != null) {
            callBlack.updateGame(getActivity(), gameUpdateBean);
        }
        dismiss();
    }

    /**
     * Set through setActionCallBlack after newInstance; it is not saved in the arguments, so a
     * recreated dialog has no callback.
     */
    ActionCallBlack callBlack;

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    /**
     * 接口回调
     */
    public interface ActionCallBlack {

        void updateGame(Activity activity, GameUpdateBean bean);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Exceptions from either transaction are printed and ignored, so a failed show leaves
            // no dialog.
            e.printStackTrace();
        }
    }
}
