/*
 * Loads the signed-in user's profile for the user-system screen. When shared preferences hold a
 * user_id, it asks the model for the user's info, then shows the avatar as a circle through Glide
 * and puts the nickname on the view. The cached user taken from Cache decides whether the avatar
 * load shows the default image while loading.
 */
package com.alderen.ubtechedu.logic.login.userSystem.presenter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.BasePersenter;
import com.alderen.ubtechedu.bean.UserInfoBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserSystemModel;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserSystemView;
import com.alderen.ubtechedu.logic.login.userSystem.model.UserSystemModel;
import com.alderen.ubtechedu.widget.GlideCircleTransform;

/**
 * UserSystem Activity Presenter
 */
public class UserSystemPresenter extends BasePersenter<IUserSystemView> {
    private IUserSystemView mIUserSystemView;
    private IUserSystemModel mIUserSystemModel;
    private SharePreferenceHelper helper = new SharePreferenceHelper();


    public UserSystemPresenter(IUserSystemView iUserSystemView) {
        mIUserSystemView = iUserSystemView;
        mIUserSystemModel = new UserSystemModel();
    }


    public void initUserInfo() {
        // The empty default means no stored id, and in that case nothing is requested and the view
        // is left as it is.
        String uid = helper.getString("user_id", "");
        // Read before the request is made, so the comparison in the callback uses the cached user
        // as it was at call time.
        final User user = Cache.getInstance().getUser();
        if (!TextUtils.isEmpty(uid)) {
            mIUserSystemModel.initUserInfo(new IUserSystemModel.UserInfo() {
                @Override
                public void getUserInfoSucceed(UserInfoBean userInfoBean) {
                    // When the cached image URL equals the server's and the application already
                    // holds an avatar drawable, the load uses the default avatar as its
                    // placeholder; otherwise it loads without one.
                    if(!TextUtils.isEmpty(user.userImage)
                            &&user.userImage.equals(userInfoBean.getModels().getUserImage())
                            &&MyApplication.getApplication().getUserImageDrawable()!=null){
                        // Both branches cache every version on disk, crop to a circle, and fall
                        // back to the default avatar when the image fails to load.
                        Glide.with(mActivity)
                                .load(userInfoBean.getModels().getUserImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.default_avatar)
                                .placeholder(R.drawable.default_avatar)
                                .transform(new GlideCircleTransform(mActivity))
                                .into(mIUserSystemView.initUserImageView());

                    }else{
                        Glide.with(mActivity)
                                .load(userInfoBean.getModels().getUserImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.default_avatar)
                                .transform(new GlideCircleTransform(mActivity))
                                .into(mIUserSystemView.initUserImageView());
                    }


                    mIUserSystemView.showUserNickName(userInfoBean.getModels().getNickName());

                }
            });

        }
    }

}
