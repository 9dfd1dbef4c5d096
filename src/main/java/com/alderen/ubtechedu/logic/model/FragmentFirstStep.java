/*
 * Shows four model categories as images with labels and lets the user move on only after picking
 * one. Each image tap runs both selectType overloads: the View overload moves the enlarged size
 * from the previous image to the tapped one. The TextView overload records the matching
 * CustomModelType in robotType, enables the next button and recolors the labels. onAttach keeps
 * the host twice, as the step listener and as a BaseActivity for color lookup, and a next tap is
 * forwarded to the listener. A back tap notifies MainActivity, reopens it and closes the host.
 */
package com.alderen.ubtechedu.logic.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.DisplayUtil;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FragmentFirstStep extends Fragment {


    @ViewInject(R.id.fragment_first_step_tv_next)
    private TextView tvNext;


    @ViewInject(R.id.fragment_first_step_tv_animal)
    private TextView tvAnimal;

    @ViewInject(R.id.fragment_first_step_tv_machine)
    private TextView tvMachine;

    @ViewInject(R.id.fragment_first_step_tv_robot)
    private TextView tvRobot;

    @ViewInject(R.id.fragment_first_step_tv_other)
    private TextView tvOthers;


    @ViewInject(R.id.fragment_first_step_img_animal)
    private ImageView animal;

    @ViewInject(R.id.fragment_first_step_img_machine)
    private ImageView machine;

    @ViewInject(R.id.fragment_first_step_img_robot)
    private ImageView robot;

    @ViewInject(R.id.fragment_first_step_img_other)
    private ImageView others;

    /**
     * Image sizes in pixels, converted from dp when the fragment is constructed: on tablets a
     * picked image grows from 180 to 230 dp, on phones from 120 to 150 dp.
     */
    private LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(DisplayUtil.dip2px(180), DisplayUtil.dip2px(180));
    private LinearLayout.LayoutParams paramsNormalPhone = new LinearLayout.LayoutParams(DisplayUtil.dip2px(120), DisplayUtil.dip2px(120));
    private LinearLayout.LayoutParams paramsSelected = new LinearLayout.LayoutParams(DisplayUtil.dip2px(230), DisplayUtil.dip2px(230));
    private LinearLayout.LayoutParams paramsSelectedPhone = new LinearLayout.LayoutParams(DisplayUtil.dip2px(150), DisplayUtil.dip2px(150));

    /**
     * The enlarged image and the highlighted label. Both are null until the first pick, so
     * selectType skips resetting a previous one.
     */
    private View selected;
    private TextView tvSelected;

    /**
     * Null when the host does not implement IFirstStepListener, and then the next button does
     * nothing.
     */
    private IFirstStepListener activity;
    private BaseActivity context;

    private int bgResId;
    private int bgSelectResId;


    public interface IFirstStepListener {
        void onSecondStepEvent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IFirstStepListener) {
            this.activity = (IFirstStepListener) activity;
        }
        // The host must be a BaseActivity, or this cast throws ClassCastException; it supplies
        // getColorResource for the label colors.
        context = (BaseActivity) activity;

        // Chooses the tablet or phone pair of background drawables on each attach.
        if (MyApplication.getApplication().isTablet()) {
            bgResId = R.drawable.pad_model_new_bg;
            bgSelectResId = R.drawable.pad_model_new_bg_selected;
        } else {
            bgResId = R.drawable.model_new_bg;
            bgSelectResId = R.drawable.model_new_bg_selected;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_step, null);
        // xUtils fills the @ViewInject fields and binds the @Event handlers from the inflated
        // view, so no injected field or handler works before this call.
        x.view().inject(this, view);
        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Event(value = R.id.fragment_first_step_tv_back)
    private void onBackEvent(View view) {
        // Sends "QuitCreateNewModel" with an empty payload through MainActivity before returning
        // to MainActivity and finishing the host.
        MainActivity.communityWithUnity(getActivity(), "QuitCreateNewModel", "");
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Event(value = R.id.fragment_first_step_tv_next)
    private void onNextEvent(View view) {
        // Only an image tap sets robotType, so the wizard cannot advance until a category is
        // picked.
        if (activity != null && robotType != null) {
            activity.onSecondStepEvent();
        }
    }


    @Event(value = R.id.fragment_first_step_img_animal)
    private void onAnimalEvent(View view) {
        // The static type of the argument picks the overload. view is a View, so this call resizes
        // the image; tvAnimal is a TextView, so the next call sets the type and the label.
        selectType(view);
        selectType(tvAnimal);
    }

    @Event(value = R.id.fragment_first_step_img_machine)
    private void onMachineEvent(View view) {
        selectType(view);
        selectType(tvMachine);
    }

    @Event(value = R.id.fragment_first_step_img_robot)
    private void onRobotEvent(View view) {
        selectType(view);
        selectType(tvRobot);
    }

    @Event(value = R.id.fragment_first_step_img_other)
    private void onOthersEvent(View view) {
        selectType(view);
        selectType(tvOthers);
    }


    /**
     * Public, and null until the first category tap.
     */
    public CustomModelType robotType;

    private void selectType(View view) {
        // Shrinks the previous pick before enlarging the new one, so only one image is large at a
        // time. Tapping the same image twice shrinks it, then enlarges it again.
        if (selected != null) {
            if (MyApplication.getApplication().isTablet()) {
                selected.setLayoutParams(paramsNormal);
            } else {
                selected.setLayoutParams(paramsNormalPhone);
            }
        }
        selected = view;
        if (MyApplication.getApplication().isTablet()) {
            selected.setLayoutParams(paramsSelected);
        } else {
            selected.setLayoutParams(paramsSelectedPhone);
        }
    }

    private void selectType(TextView tv) {
        // Matches the tapped label against the injected labels to choose the category. A label
        // that matches none leaves robotType unchanged but still gets highlighted.
        if (tv.equals(tvAnimal)) {
            robotType = CustomModelType.ANIMAL;
        } else if (tv.equals(tvMachine)) {
            robotType = CustomModelType.MACHINE;
        } else if (tv.equals(tvRobot)) {
            robotType = CustomModelType.ROBOT;
        } else if (tv.equals(tvOthers)) {
            robotType = CustomModelType.OTHER;
        }

        tvNext.setEnabled(true);
        // Puts the previous label back to the unselected color before highlighting the new one.
        if (tvSelected != null) {
            tvSelected.setTextColor(context.getColorResource(R.color.txt_728286));
        }
        tvSelected = tv;
        tvSelected.setTextColor(context.getColorResource(R.color.txt_101111));
    }


}
