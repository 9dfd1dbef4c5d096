/*
 * Adapts a RadioGroup's children from a 1024×768 design to the device screen while they are being
 * added. Construction reads DisplayMetrics via getScreenInfo and derives widthRatio = width / 1024
 * and heightRatio = height / 768. addView scales each child's text size, padding, nonzero margins
 * and positive dimensions by these ratios, then hands the child to RadioGroup.
 * generateLayoutParams supplies AutoLayoutParams for inflated children so they reach the margin
 * and size scaling.
 */
package com.alderen.ubtechedu.utils.screenAdaptive;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Description:自定义RadioGroup布局实现UI适配
 */
public class XRadioGroup extends RadioGroup {

    private Context context;
    private float mWidthPixels;
    private float mHeightPixels;
    private  float widthRatio;
    private  float heightRatio;
    private  float density; //屏幕密度因子
    private  int densityDpi;//屏幕dpi
    private  float densityRatio;//屏幕密度因子缩放比例
    /**
     * Design size the screen is compared against; a 1024×768 screen gives ratios of 1 and leaves
     * children unchanged.
     */
    private final float standardWidth = 1024;
    private final float standardHeight = 768;
    private final float standardDensity= 2;

    public XRadioGroup(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        // Fills the screen fields that the ratio lines below read. The ratios it sets itself are
        // discarded by those lines.
        getScreenInfo();
        widthRatio = mWidthPixels / standardWidth;
        heightRatio = mHeightPixels/ standardHeight;
        densityRatio = density / standardDensity;
    }
    //自定义RadioGroup布局适配
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // AutoLayoutParams extends RadioGroup.LayoutParams, which is itself a
        // LinearLayout.LayoutParams, so XML children pass the check in addView.
        return new AutoLayoutParams(context,attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // RadioButton is a TextView subclass, so every button label here has its pixel text size
        // multiplied by heightRatio.
        if(child instanceof TextView){
            float textSize = ((TextView)child).getTextSize();//文本本身的size
            ((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX,heightRatio*textSize );
        }
        float paddingBottom = child.getPaddingBottom();
        float paddingTop = child.getPaddingTop();
        float paddingLeft = child.getPaddingLeft();
        float paddingRight = child.getPaddingRight();
        // If all four paddings are 0 the padding is left as is; otherwise each side is scaled
        // along its own axis with +0.5 rounding.
        if(paddingBottom != 0 || paddingTop != 0 || paddingLeft != 0 || paddingRight != 0){
            child.setPadding((int)(paddingLeft * widthRatio + 0.5),(int)(paddingTop * heightRatio + 0.5),(int)(paddingRight * widthRatio + 0.5),(int)(paddingBottom * heightRatio + 0.5));
        }
        // Params of another type skip margin and size scaling; text and padding were already
        // scaled above.
        if(params instanceof RadioGroup.LayoutParams){
            float itemWidth = ((RadioGroup.LayoutParams)params).width;
            float itemHeight = ((RadioGroup.LayoutParams)params).height;
            //四个外边距
            float topMargin = ((RadioGroup.LayoutParams)params).topMargin;
            float leftMargin = ((RadioGroup.LayoutParams)params).leftMargin;
            float bottomMargin = ((RadioGroup.LayoutParams)params).bottomMargin;
            float rightMargin = ((RadioGroup.LayoutParams)params).rightMargin;
            //RadioGroup四个外边距规则的处理
            if(topMargin !=0){
                ((RadioGroup.LayoutParams)params).topMargin = (int)(topMargin * heightRatio + 0.5);
            }
            // Margins of 0 stay 0. A nonzero one is scaled by the ratio of its axis, so a 12px
            // right margin at widthRatio 2 becomes 24.
            if(bottomMargin != 0){
                ((RadioGroup.LayoutParams)params).bottomMargin = (int)(bottomMargin * heightRatio +0.5);
            }
            if(leftMargin != 0){
                ((RadioGroup.LayoutParams)params).leftMargin = (int)(leftMargin * widthRatio +0.5);
            }
            if(rightMargin != 0){
                ((RadioGroup.LayoutParams)params).rightMargin = (int)(rightMargin * widthRatio +0.5);
            }

            int pHeight = (int)(heightRatio * itemHeight + 0.5);
            // Only positive heights are scaled. MATCH_PARENT and WRAP_CONTENT are negative
            // constants and are kept.
            if(itemHeight > 0){
                ((RadioGroup.LayoutParams)params).height =pHeight;
            }
            if(itemWidth > 0){
                // With a fixed height, the width is derived from the scaled height to keep the
                // aspect ratio: 120×40 at heightRatio 1.5 gives height 60 and width 180. With
                // height 0 or negative, the quotient is ignored and widthRatio applies.
                float proportiton = itemWidth / itemHeight;
                int pWidth = itemHeight > 0 ? (int)(pHeight * proportiton + 0.5) : (int)(itemWidth * widthRatio + 0.5);//高度不固定时按宽度比例
                ((RadioGroup.LayoutParams)params).width = pWidth;

            }
        }
        // The child then goes through RadioGroup's own addView, which handles a RadioButton that
        // is already checked.
        super.addView(child, index, params);
    }

    class AutoLayoutParams extends RadioGroup.LayoutParams {
        public AutoLayoutParams(Context context,
                                AttributeSet attrs){
            super(context, attrs);
        }
    }
    //从屏幕里面得到的屏幕密度因子的宽高像素值
    private void getScreenInfo(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;// 屏幕密度（0.75 / 1.0 / 1.5 / 2.0/ 3.0尺寸为）
        densityDpi = metrics.densityDpi;// 屏幕密度dpi（120 / 160 / 213 /240 / 320尺寸为）
        mHeightPixels = metrics.heightPixels; //屏幕的真实像素高度值
        mWidthPixels = metrics.widthPixels;   //屏幕的真实像素宽度值

        // These values do not last; the constructor assigns new ratios right after this method
        // returns.
        widthRatio = standardWidth / mWidthPixels;
        heightRatio= mHeightPixels / mHeightPixels;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(getLayoutParams() instanceof FrameLayout.LayoutParams){
            int width = ((FrameLayout.LayoutParams) getLayoutParams()).width;
            int height = ((FrameLayout.LayoutParams)getLayoutParams()).height;

        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }


}
