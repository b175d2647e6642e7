/*
 * Shows a no-title confirmation dialog with an OK button, a cancel button and a checkbox that can
 * be hidden. The listener and the checkbox flag come in through the constructor. ButterKnife binds
 * the checkbox and routes both button clicks to onClick, which logs the click, closes the dialog
 * and calls the matching listener method. Callers read the checkbox state through IsCheck once the
 * view exists.
 */
package com.dormero.cleaner.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.analytic.AnalyticsUtil;

import cool.mob.clear.R;

public class SuperSpeedDialog extends DialogFragment {

    /**
     * Set only by the two-argument constructor; a dialog recreated by the system through the empty
     * constructor has it null.
     */
    private onActionListener mActionListener = null;
    @BindView(R.id.bp) CheckBox mCheckBox = null;
    private boolean mShowShortCheckbox = true;

    public SuperSpeedDialog(onActionListener listener,boolean showCheckbox){
        mActionListener = listener;
        mShowShortCheckbox = showCheckbox;
    }

    /** For the system, which restores the dialog after a rotation or a process restart. */
    public SuperSpeedDialog() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // A restored dialog has lost its listener, so none of its buttons would act: it closes.
        if (mActionListener == null) {
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled by back press or a touch outside, not by dismiss(), so
        // the button path and this path each report a different callback.
        super.onCancel(dialog);
        if(mActionListener!=null){
            mActionListener.onUCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.cq,container,false);

        ButterKnife.bind(this,v);

        return  v;
    }
    /**
     * Depends on ButterKnife.bind in onCreateView having filled mCheckBox, so it works only after
     * the view is created.
     */
    public boolean IsCheck(){ return mCheckBox.isChecked();}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CheckBox checkBox =(CheckBox) getView().findViewById(R.id.bp);
        // Hiding uses GONE, so the checkbox takes no layout space.
        checkBox.setVisibility(mShowShortCheckbox?View.VISIBLE:View.GONE);
    }

    @OnClick({R.id.bl,R.id.gj})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bl:
                AnalyticsUtil.getInstance(getActivity()).addButtonClickLog("BtnSuperSpeedDialogCancel");

                dismiss();
                if(mActionListener!=null){
                    mActionListener.onCancel();
                }
                break;

            case R.id.gj:
                dismiss();
                AnalyticsUtil.getInstance(getActivity()).addButtonClickLog("BtnSuperSpeedDialogOk");

                if(mActionListener!=null){
                    mActionListener.onOk();
                }
                break;

        }

    }

    /**
     * onOk and onCancel answer the two buttons; onUCancel answers a cancel from outside the
     * buttons, as in onCancel above.
     */
    public interface onActionListener{
        void onOk();
        void onCancel();
        void onUCancel();
    }

}
