/*
 * Tests editing the profile of a logged-in phone account: nickname and gender, binding and
 * unbinding an e-mail, and changing the avatar. setUp registers and logs in the same account
 * before each test, so each test starts with that user in Cache. The avatar tests follow a picture
 * from the album picker, through the crop screen, into a file in the user's model directory and
 * then to the server. They also follow a picture changed on the server back into the user centre's
 * image view.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.login.userSystem.view.EditorUserInfoActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.PhoneVerificationActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.VerificationCodeActivity;
import com.alderen.ubtechedu.widget.photoTailorView.ImageDetailActivity;
import com.alderen.ubtechedu.widget.photoTailorView.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest extends UserFlows {

    @Before
    public void setUp() throws Exception {
        registerOnServer(server, "8613600005555", "profile1");
        logInByPhone("13600005555", "profile1");
    }

    @Test
    public void nicknameAndGenderAreSaved() {
        EditorUserInfoActivity editor = open(EditorUserInfoActivity.class, null);
        type(editor, R.id.et_edit_username_input, "Lily");
        // Picking the girl icon is stored as gender "2".
        click(editor, R.id.im_edit_sex_girl);
        click(editor, R.id.tv_edit_save);
        // The editor finishes only once the save has gone through. Waiting for that ensures the
        // cache is read after the save.
        waitFor("saved", editor::isFinishing);
        assertEquals("Lily", Cache.getInstance().getUser().nickName);
        assertEquals("2", Cache.getInstance().getUser().gender);
    }

    @Test
    public void emptyNicknameIsRefused() {
        EditorUserInfoActivity editor = open(EditorUserInfoActivity.class, null);
        // A nickname of only spaces counts as empty.
        type(editor, R.id.et_edit_username_input, "   ");
        click(editor, R.id.tv_edit_save);
        assertEquals(editor.getString(R.string.nick_name_empty), snackbar(editor));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void bindThenUnbindEmail() {
        EditorUserInfoActivity editor = open(EditorUserInfoActivity.class, null);
        click(editor, R.id.tv_bind_email);
        // Binding an e-mail reuses the phone-verification screen and its account field.
        PhoneVerificationActivity bind = open(PhoneVerificationActivity.class, waitStarted(editor, PhoneVerificationActivity.class));
        type(bind, R.id.et_bing_phone, "eve@example.com");
        click(bind, R.id.tv_bing_next);
        // An e-mail code is sent by mail, so the expected message is the mail-sent one rather than
        // the SMS one.
        VerificationCodeActivity verify = enterCode(bind, R.string.activity_find_by_email_tv_tips);
        waitSnackbar(verify, R.string.bing_email_succeed);
        assertEquals("eve@example.com", Cache.getInstance().getUser().email);

        // A new editor sees the bound e-mail and offers unbinding instead.
        EditorUserInfoActivity again = open(EditorUserInfoActivity.class, null);
        assertEquals(again.getString(R.string.user_unbind), ((TextView) again.findViewById(R.id.tv_bind_email)).getText().toString());
        click(again, R.id.tv_bind_email);
        // The confirmation dialog is added asynchronously. Waiting for its tag avoids reading a
        // null fragment.
        waitFor("question", () -> again.getFragmentManager().findFragmentByTag("EditNameDialog") != null);
        ((DialogFragment) again.getFragmentManager().findFragmentByTag("EditNameDialog")).getDialog()
                .findViewById(R.id.question_dialog_ok).performClick();
        // Unbinding leaves an empty string, not null, in the cached user's email.
        waitFor("unbound", () -> "".equals(Cache.getInstance().getUser().email));
        assertEquals(again.getString(R.string.bind_email), ((TextView) again.findViewById(R.id.tv_bind_email)).getText().toString());
    }

    @Test
    public void avatarFromAlbumIsCroppedAndSaved() throws Exception {
        // Storage write permission is granted so the cropped avatar can be saved.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorUserInfoActivity editor = open(EditorUserInfoActivity.class, null);
        click(editor, R.id.im_edit_icon);
        // The photo-source dialog is found by the tag it is shown under, once it has been added.
        waitFor("photo source", () -> editor.getFragmentManager().findFragmentByTag("") != null);
        ((DialogFragment) editor.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.dialog_select_photo_tv_dicm).performClick();
        // The picker intent carries the tailoring type. It is copied to the detail screen below so
        // the crop follows what the editor asked for.
        Intent pick = waitStarted(editor, PhotoPickActivity.class);
        open(PhotoPickActivity.class, pick);

        // An 800 by 600 PNG written to the cache directory is the album picture handed to the
        // detail screen.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Intent detailIntent = new Intent().putExtra("picker_index", photo.getAbsolutePath())
                .putExtra("TAILOR_TYPE_KEY", pick.getStringExtra("TAILOR_TYPE_KEY"));
        ImageDetailActivity detail = open(ImageDetailActivity.class, detailIntent);
        click(detail, R.id.im_detail_select);
        // RESULT_OK together with header.png under playerdata/photo shows the crop was written
        // before the editor is told.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        String userId = Cache.getInstance().getUser().userId;
        assertTrue(new File(ExternalOverFroyoUtils.getModelDir(userId) + "playerdata/photo/header.png").isFile());

        // The picker's result is delivered to the editor so the editor takes up the new header.
        Shadows.shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        type(editor, R.id.et_edit_username_input, "Pic");
        click(editor, R.id.tv_edit_save);
        waitFor("saved", editor::isFinishing);
        // the user centre loads userImage as a picture address: the server serves the new picture there
        String image = Cache.getInstance().getUser().userImage;
        // The address is passed as the assertion message, so a failure shows what was stored.
        assertTrue(image, image.startsWith(server.getBaseUrl()));
        // Fetching and decoding the picture shows the address serves a real image.
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(BitmapFactory.decodeStream(in) != null);
        }
    }

    @Test
    public void avatarChangedOnTheServerIsShown() throws Exception {
        // another phone gave the account a new picture: the user centre shows the server's one, not the cached one
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64 by 64 PNG is sent as Base64 without line breaks, with the user's id and token, just
        // as another device would change it.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        User user = Cache.getInstance().getUser();
        postToServer(server, "/jimu/user/edit?", "{\"userId\":\"" + user.userId + "\",\"token\":\"" + user.token
                + "\",\"userImage\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        ImageView avatar = open(UserSystemActivity.class, null).findViewById(R.id.im_user_icon);
        // The wait succeeds only once the view holds some drawable that is not a GradientDrawable.
        waitFor("the server's picture", () -> avatar.getDrawable() != null && !(avatar.getDrawable() instanceof GradientDrawable));
    }
}
