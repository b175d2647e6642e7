/*
 * Offers two shortcut buttons in a small title-less dialog. Either click shows the same toast,
 * logs the button to analytics, and asks CommonService to add the matching shortcut by action name
 * before the dialog closes. The first button also stores false under addShortcut in SettingInfo.
 * The second button is shown only above API 15.
 */
package com.dormero.cleaner.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.service.CommonService;
import com.dormero.cleaner.util.SettingInfo;

import cool.mob.clear.R;

public class CreatShortDialog extends DialogFragment {
    public static CreatShortDialog newInstance() {
        return new CreatShortDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The window feature is requested before the content view is set, which Android requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = inflater.inflate(R.layout.ap, container, false);
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ICE_CREAM_SANDWICH_MR1 is API 15, so this button is hidden on 15 and older.
        getView().findViewById(R.id.cn).setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.cl,R.id.cn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.cl:
                Toast.makeText(getActivity(), R.string.ab, Toast.LENGTH_SHORT).show();
                // Only this button clears the addShortcut flag.
                SettingInfo.getInstance(getActivity()).putBoolean("addShortcut", false);
                AnalyticsUtil.getInstance(getActivity()).addButtonClickLog("BtnSetBoosterShortBtn");

                CommonService.actionCommonService(getActivity(),"addShortcut");
                break;
            case R.id.cn:
                Toast.makeText(getActivity(), R.string.ab, Toast.LENGTH_SHORT).show();
                AnalyticsUtil.getInstance(getActivity()).addButtonClickLog("BtnSetSuperBoosterShortBtn");

                CommonService.actionCommonService(getActivity(),"addSuperShortcut");
                break;
        }
        // Runs after either case, and for any other id as well.
        dismiss();
    }
}
