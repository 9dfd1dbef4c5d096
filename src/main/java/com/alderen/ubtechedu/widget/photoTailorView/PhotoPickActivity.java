/*
 * Shows device images in a six-column grid and opens a crop screen for the image tapped. onCreate
 * wires the views, sizes the cells from the screen width, attaches both adapters and asks the
 * presenter to load. The presenter answers through notifyFolderAndImages, which refills the lists
 * the adapters already hold. Tapping an image starts ImageDetailActivity with its path, the crop
 * type and the model id, and a RESULT_OK coming back is passed on to this screen's caller along
 * with its data. Tapping a folder switches the grid to that folder's images.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.bmp.ImageLoader;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.SystemUtil;
import com.alderen.ubtechedu.utils.UIUtils;
import com.alderen.ubtechedu.utils.screenAdaptive.XLinearLayout;
import com.alderen.ubtechedu.widget.layoutmanagers.WsGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends BaseActivity<IPickerView, PickerPresenter> implements IPickerView, View.OnClickListener, BaseAdapter.onItemClickListener {

    private BaseRecyclerView mPickerRecyclerView;
    private ImageView tvCancel;
    private XLinearLayout mNoPhotosLayout;
    private View mMask;
    private View mFolderPopupWindow;

    public static final String TAG = "PickerView";
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;
    public static final int PICKER_VIEW_NUMBER = 6;
    public static final int PICKER_VIEW_DIVIDER = 2;
    public final String PICKER_INDEX = "picker_index";
    public final String PICKER_CAMERA = "picker_camera";
    public final String TAILOR_TYPE_KEY = "TAILOR_TYPE_KEY";
    public final static int IMAGE_REQUEST_CODE = 100;
    public final static int IMAGE_REQUEST_CAMERA_CODE = 0x78;
    private String tailorType;
    /**
     * These lists are given to the adapters once and are afterwards only cleared and refilled, so
     * the adapters always see the current contents. They are declared above the adapter fields, so
     * they already exist when those initializers run.
     */
    private List<ImageBean> mImages = new ArrayList<>();
    private List<FolderBean> mFolders = new ArrayList<>();

    private PlaceHolderDrawable pDrawable;
    private int mImageWidth = 0;
    private int mPlaceHolderWidth = 0;
    private int mTitleHeight = 0;
    private int mScreenHeight = 0;
    public final static int IMAGE_RETURN_CANCEL_CODE = 130;
    private String mModelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public PickerPresenter createPresent() {
        return new PickerPresenter(this);
    }

    public void initViews() {
        mPickerRecyclerView = (BaseRecyclerView) findViewById(R.id.ryc_pick_view);
        tvCancel = (ImageView) findViewById(R.id.im_close);
        mNoPhotosLayout = (XLinearLayout) findViewById(R.id.ll_no_photos);
    }

    private void initData() {
        Intent intent = getIntent();
        tailorType = intent.getStringExtra(TAILOR_TYPE_KEY);
        mModelId = intent.getStringExtra("modelId");
        mTitleHeight = SystemUtil.dp2px(this, 40);
        int screenWidth = UIUtils.getScreenWidth();
        mScreenHeight = UIUtils.getScreenHeight();
        int mSpace = SystemUtil.dp2px(this, PICKER_VIEW_DIVIDER);
        int mSpaceHalf = mSpace / 2;
        // Six cells share the screen width minus one spacing. On a 1024px screen with 4px spacing,
        // each cell is (1024 - 4) / 6 = 170px, rounded down.
        mImageWidth = (screenWidth - mSpace) / PICKER_VIEW_NUMBER;
        mPlaceHolderWidth = SystemUtil.dp2px(this, 50);

        imageAdapter.setDatas(mImages);
        folderAdapter.setDatas(mFolders);
        folderAdapter.setOnItemClick(this);
        imageAdapter.setOnItemClick(this);
        mPickerRecyclerView.setAdapter(imageAdapter);
        mPickerRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpace, mSpaceHalf, PICKER_VIEW_NUMBER));
        initLoaders();
    }

    public void initListeners() {
        tvCancel.setOnClickListener(this);
    }

    private void initLoaders() {
        // Loading runs in the presenter, which reports back through notifyFolderAndImages.
        mPresent.initLoaders();
    }

    @Override
    public void notifyFolderAndImages(List<FolderBean> folders, List<ImageBean> images) {
        // Any delivery hides the no-photos layout, even when the image list is empty.
        mNoPhotosLayout.setVisibility(View.GONE);
        LogUtils.e("images:" + images);
        this.mImages.clear();
        this.mImages.addAll(images);
        imageAdapter.notifyDataSetChanged();

        this.mFolders.clear();
        this.mFolders.addAll(folders);
    }

    private BaseAdapter imageAdapter = new BaseAdapter<ImageBean>(this, mImages, new int[]{R.layout.layout_picker_view_item}) {

        @Override
        protected void onViewCreate(BaseViewHolder holder) {
            // Each new cell's frame is made a square of mImageWidth once, when its holder is
            // created.
            FrameLayout imageView = (FrameLayout) holder.getView(R.id.ly_image);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = mImageWidth;
            layoutParams.height = mImageWidth;
            imageView.setLayoutParams(layoutParams);
        }

        @Override
        protected void onBind(BaseViewHolder holder, ImageBean imageBean, int position) {

            ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
            // The inner ImageView is resized on every bind and then bound to the image path, with
            // a placeholder drawable.
            resizeImage(holder, position);
            ImageLoader.getInstance().loadingDrawable(R.drawable.settings_nopicture_bg)
                    .bind(imageView, imageBean.path);

        }

        @Override
        protected int onType(int position) {
            return 0;
        }
    };
    private BaseAdapter folderAdapter = new BaseAdapter<FolderBean>(this, mFolders, new int[]{R.layout.layout_folder_item}) {

        @Override
        protected void onViewCreate(BaseViewHolder holder) {
        }

        @Override
        protected void onBind(BaseViewHolder holder, FolderBean folder, int position) {

            ImageView cover = (ImageView) holder.getView(R.id.iv_folder_cover);
            ImageLoader.getInstance().loadingDrawable(R.drawable.settings_nopicture_bg)
                    .bind(cover, folder.cover.path);
            TextView name = (TextView) holder.getView(R.id.tv_folder_name);
            name.setText(folder.name + "");
            TextView size = (TextView) holder.getView(R.id.tv_folder_pics);
            size.setText(folder.images.size() + "");

        }

        @Override
        protected int onType(int position) {
            return 0;
        }
    };


    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // The clicked view's type tells the two adapters apart: a FrameLayout is treated as an
        // image cell, and any other view as a folder row.
        if (view instanceof FrameLayout) {

            Intent intent = new Intent();
            // position indexes mImages as currently shown, which may be a single folder's images.
            intent.putExtra(PICKER_INDEX, mImages.get(position).path);
            intent.putExtra(PICKER_CAMERA, false);
            intent.putExtra("modelId", mModelId);
            intent.putExtra(TAILOR_TYPE_KEY,tailorType);
            intent.setClass(this, ImageDetailActivity.class);
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
            LogUtils.e("点击图片=" + position);
        } else {
            // Replaces the grid contents in place and scrolls to the first cell. The cast requires
            // the recycler to use a WsGridLayoutManager.
            mImages.clear();
            mImages.addAll(mFolders.get(position).images);
            imageAdapter.notifyDataSetChanged();
            WsGridLayoutManager gridLayoutManager = (WsGridLayoutManager) mPickerRecyclerView.getLayoutManager();
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
            LogUtils.e("相机=" + position);
        }
    }

    @Override
    public boolean onItemLongClickListener(View view, BaseViewHolder holder, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                // 关闭PhotoPick
                setResult(IMAGE_RETURN_CANCEL_CODE);
                finish();
                break;
            default:
                break;
        }
    }

    private void resizeImage(BaseViewHolder holder, int pos) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = mImageWidth;
        layoutParams.height = mImageWidth;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("data datadata :" + data);
        LogUtils.e("data requestCode :" + requestCode);
        LogUtils.e("data resultCode :" + resultCode);
        // Any RESULT_OK, whatever the request code, closes the picker and forwards the returned
        // intent. Other results keep the picker open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
