/*
 * Scales a FrameLayout's children from a 1024×768 design to the real screen as each child is
 * added. The constructor reads DisplayMetrics through getScreenInfo, then sets widthRatio to
 * screen width / 1024 and heightRatio to screen height / 768. addView uses those two ratios to
 * rewrite a child's text size, padding, margins and fixed size before FrameLayout receives it.
 * Children inflated from XML get AutoLayoutParams from generateLayoutParams, which pass the
 * FrameLayout.LayoutParams check in addView. The ratios are set only during construction, so they
 * stay fixed for the life of the view.
 */
package com.alderen.ubtechedu.utils.screenAdaptive;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Description:屏幕适配布局
 */
public class XFrameLayout extends FrameLayout {

    private Context context;
    private float mWidthPixels;
    private float mHeightPixels;
    private  float widthRatio;
    private  float heightRatio;
    private  float density; //屏幕密度因子
    private  int densityDpi;//屏幕dpi
    private  float densityRatio;//屏幕密度因子缩放比例
    /**
     * Design reference size in pixels: horizontal values scale by screen width over 1024, vertical
     * ones by screen height over 768.
     */
    private final float standardWidth = 1024;
    private final float standardHeight = 768;
    /**
     * densityRatio is density divided by this, so a density of 3.0 gives 1.5.
     */
    private final float standardDensity= 2;

    public  XFrameLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        // Must run before the lines below, since it fills mWidthPixels, mHeightPixels and density.
        // The ratios it sets are replaced here, so a 1920×1080 screen ends with widthRatio 1.875
        // and heightRatio 1.40625.
        getScreenInfo();
        widthRatio = mWidthPixels / standardWidth;
        heightRatio = mHeightPixels/ standardHeight;
        densityRatio = density / standardDensity;
    }
    //FrameLayout布局自定义LayoutParams,用于适配
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // LayoutInflater asks the parent for each XML child's params, so inflated children get
        // AutoLayoutParams. Being a FrameLayout.LayoutParams subclass, they pass the instanceof
        // check in addView.
        return new AutoLayoutParams(context,attrs);
    }

    /**
     * The other addView overloads of ViewGroup end in this one. The child's current values are
     * scaled on every call, so a view added a second time is scaled again.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Text scales by height only. getTextSize is in pixels, so 20px at heightRatio 2 becomes
        // 40px; Buttons and other TextView subclasses are included.
        if(child instanceof TextView){
            float textSize = ((TextView)child).getTextSize();//文本本身的size
            ((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX,heightRatio*textSize );
        }
        float paddingBottom = child.getPaddingBottom();
        float paddingTop = child.getPaddingTop();
        float paddingLeft = child.getPaddingLeft();
        float paddingRight = child.getPaddingRight();
        // Padding is rewritten only if some side is nonzero. Each side uses the ratio of its own
        // axis, and adding 0.5 before the int cast rounds a positive result to the nearest pixel.
        if(paddingBottom != 0 || paddingTop != 0 || paddingLeft != 0 || paddingRight != 0){
            child.setPadding((int)(paddingLeft * widthRatio + 0.5),(int)(paddingTop * heightRatio + 0.5),(int)(paddingRight * widthRatio + 0.5),(int)(paddingBottom * heightRatio + 0.5));
        }
        // Margins and size are changed only for FrameLayout.LayoutParams; any other params go to
        // the superclass as they are.
        if(params instanceof LayoutParams){
            float itemWidth = ((LayoutParams)params).width;
            float itemHeight = ((LayoutParams)params).height;
            //四个外边距
            float topMargin = ((LayoutParams)params).topMargin;
            float leftMargin = ((LayoutParams)params).leftMargin;
            float bottomMargin = ((LayoutParams)params).bottomMargin;
            float rightMargin = ((LayoutParams)params).rightMargin;
            //FrameLayout四个外边距规则的处理
            if(topMargin !=0){
                ((LayoutParams)params).topMargin = (int)(topMargin * heightRatio + 0.5);
            }
            // Zero margins are skipped. At widthRatio 1.875, a 10px left margin becomes
            // (int)(18.75 + 0.5) = 19.
            if(bottomMargin != 0){
                ((LayoutParams)params).bottomMargin = (int)(bottomMargin * heightRatio +0.5);
            }
            if(leftMargin != 0){
                ((LayoutParams)params).leftMargin = (int)(leftMargin * widthRatio +0.5);
            }
            if(rightMargin != 0){
                ((LayoutParams)params).rightMargin = (int)(rightMargin * widthRatio +0.5);
            }
            int pHeight = (int)(heightRatio * itemHeight + 0.5);
            // Only a fixed height is scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep their
            // meaning.
            if(itemHeight > 0){
                ((LayoutParams)params).height =pHeight;
            }
            if(itemWidth > 0){
                // With a fixed height, the width keeps the declared aspect ratio rather than using
                // widthRatio. At heightRatio 1.40625, 100×50 becomes height 70 and width (int)(70
                // × 2 + 0.5) = 140. Without a fixed height, this quotient is not used and the
                // width scales by widthRatio.
                float proportiton = itemWidth / itemHeight;
                int pWidth = itemHeight > 0 ? (int)(pHeight * proportiton + 0.5) : (int)(itemWidth * widthRatio + 0.5);//高度不固定时按宽度比例
                ((LayoutParams)params).width = pWidth;

            }
        }
        super.addView(child, index, params);
    }

    class AutoLayoutParams extends LayoutParams {
        public AutoLayoutParams(Context context,
                                AttributeSet attrs){
            super(context, attrs);
        }
    }
    //从屏幕里面得到的屏幕密度因子的宽高像素值
    private void getScreenInfo(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;// 屏幕密度（0.75 / 1.0 / 1.5 / 2.0/3.0尺寸为）
        densityDpi = metrics.densityDpi;// 屏幕密度dpi（120 / 160 / 213 /240 /320尺寸为）
        mHeightPixels = metrics.heightPixels; //屏幕的真实像素高度值
        mWidthPixels = metrics.widthPixels;   //屏幕的真实像素宽度值

        // The constructor overwrites both ratios as soon as this method returns.
        widthRatio = standardWidth / mWidthPixels;
        heightRatio= mHeightPixels / mHeightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(getLayoutParams() instanceof LayoutParams){
            int width = ((LayoutParams) getLayoutParams()).width;
            int height = ((LayoutParams)getLayoutParams()).height;

        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

}
