/*
 * Scales a TextInputLayout's children to the current screen. Each constructor reads the display
 * metrics, then works out width, height and density ratios against a 1024×768 design at density 2.
 * Every child that goes through addView has its text size, padding, margins and fixed width and
 * height multiplied by these ratios before the normal add. That includes children inflated from
 * XML, which get the LinearLayout params this class generates. The ratios must exist before any
 * child is added, and the constructors set them first.
 */
package com.alderen.ubtechedu.utils.screenAdaptive;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.ubtechedu.utils.LogUtils;

public class XTextInputLayout extends TextInputLayout {
    private Context context;
    private float density ;
    private int densityDpi ;
    private float mHeightPixels ;// 屏幕高度
    private float mWidthPixels; // 屏幕宽度

    // 设计稿的参照宽高与密度
    private final float standardWidth = 1024;
    private final float standardHeight = 768;
    private final float standardDensity =2f;

    // 当前屏幕相对参照值的比例
    private float widthRatio;
    private float heightRatio;
    private float densityRatio;
    public XTextInputLayout(Context context) {
        super(context);
        this.context = context;
        getScreenInfo();
        // For example, a 2048×1536 screen gives widthRatio 2 and heightRatio 2. These assignments
        // replace whatever getScreenInfo left in the ratio fields.
        widthRatio = mWidthPixels/ standardWidth;
        heightRatio = mHeightPixels / standardHeight;
        densityRatio = density / standardDensity;
    }

    public XTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getScreenInfo();
        widthRatio = mWidthPixels/ standardWidth;
        heightRatio = mHeightPixels / standardHeight;
        densityRatio = density / standardDensity;
    }

    public XTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        getScreenInfo();
        widthRatio = mWidthPixels/ standardWidth;
        heightRatio = mHeightPixels / standardHeight;
        densityRatio = density / standardDensity;
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {

        // Returning LinearLayout params means XML children reach addView as
        // LinearLayout.LayoutParams, so their margins and sizes get scaled there.
        return new AutoLayoutParams(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TextView) {
            // getTextSize is already in pixels, so the new size is also set in pixels. A 20px
            // label becomes 30px when heightRatio is 1.5.
            float textSize = ((TextView) child).getTextSize();
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, heightRatio * (textSize));
        }
        //在这里处理你需要的 把每个子View 省略的按比例重新设置
        int childPaddingBottom = child.getPaddingBottom();
        int childPaddingTop = child.getPaddingTop();
        int childPaddingLeft = child.getPaddingLeft();
        int childPaddingRight = child.getPaddingRight();
        // Vertical padding scales by heightRatio and horizontal padding by widthRatio. Adding 0.5
        // before the int cast rounds to the nearest pixel, for example 7 × 1.5 = 10.5 gives 11.
        if(childPaddingBottom !=0||childPaddingTop != 0||childPaddingLeft !=0||childPaddingRight !=0){
            child.setPadding((int) (childPaddingLeft * widthRatio + 0.5),(int) (childPaddingTop * heightRatio + 0.5),(int) (childPaddingRight * widthRatio + 0.5),(int) (childPaddingBottom * heightRatio + 0.5));
        }
        if(params instanceof LinearLayout.LayoutParams){
            float childWidth = ((LinearLayout.LayoutParams) params).width;
            float childHeight = ((LinearLayout.LayoutParams) params).height;
            int childMarginTop = ((LinearLayout.LayoutParams) params).topMargin;
            int childMarginLeft = ((LinearLayout.LayoutParams) params).leftMargin;
            int childMarginBottom = ((LinearLayout.LayoutParams) params).bottomMargin;
            int childMarginRight = ((LinearLayout.LayoutParams) params).rightMargin;
            if(childMarginTop !=0){
                ((LinearLayout.LayoutParams) params).topMargin = (int) (childMarginTop * heightRatio + 0.5);
            }
            if(childMarginBottom !=0){
                ((LinearLayout.LayoutParams) params).bottomMargin = (int) (childMarginBottom * heightRatio + 0.5);
            }
            if(childMarginLeft !=0){
                ((LinearLayout.LayoutParams) params).leftMargin = (int) (childMarginLeft * widthRatio + 0.5);
            }
            if(childMarginRight !=0){
                ((LinearLayout.LayoutParams) params).rightMargin = (int) (childMarginRight * widthRatio + 0.5);
            }
            // Only positive sizes are real pixel values. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // fail the greater-than-zero checks and are left unchanged.
            int adapterHeight = (int) (childHeight * heightRatio + 0.5);
            if(childHeight>0)
                ((LinearLayout.LayoutParams) params).height = adapterHeight;

            // When the height is fixed, the width follows the scaled height to keep the shape:
            // 200×100 with heightRatio 1.5 gives 150 high and 2 × 150 = 300 wide. If the height is
            // 0 or less, the float division does not throw, and the width is scaled by widthRatio
            // instead.
            float aspectRatio = childWidth / childHeight;
            int adapterWidth = childHeight > 0 ? (int) (adapterHeight * aspectRatio + 0.5) : (int) (childWidth * widthRatio + 0.5);//高度不固定时按宽度比例
            if(childWidth>0)
                ((LinearLayout.LayoutParams) params).width = adapterWidth;
            LogUtils.e("childWidth="+childWidth+"--childHeight"+childHeight
                    +"--adapterHeight="+adapterHeight+"--adapterWidth="+adapterWidth
                    +"aspectRatio="+aspectRatio+"--heightRatio="+heightRatio
            +"---widthRatio="+widthRatio);
        }
        super.addView(child, index, params);
    }

    private void getScreenInfo() {
        // Fills the pixel and density fields that the constructors turn into ratios.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        mHeightPixels = dm.heightPixels;
        mWidthPixels = dm.widthPixels;

        widthRatio = standardWidth / mWidthPixels;
        heightRatio = mHeightPixels / mHeightPixels;

        LogUtils.e( "Density is " + density + " densityDpi is " + densityDpi + " height: " + mHeightPixels + " width: "  + mWidthPixels );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getLayoutParams() instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            int width = layoutParams.width;
            int height = layoutParams.height;
        }
        // Measurement is left to TextInputLayout; all scaling happens in addView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    /**
     * Exists so that generateLayoutParams can return LinearLayout params built from XML
     * attributes.
     */
    class AutoLayoutParams extends LinearLayout.LayoutParams {

        public AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
