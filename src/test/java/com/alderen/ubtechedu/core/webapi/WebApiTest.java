/*
 * Runs the app's account, verification-code, version, robot-activation, custom-model and file-sync
 * calls end to end against a JimuServer that starts once and is shared by every test. The calls
 * use two styles. The callback services (AccountService, PackageService, UserModelService,
 * SyncRequestService) report into a Result that pumps the main looper. The HttpService from Api
 * returns RxJava observables that are read blocking. Each test makes a fresh phone number, so
 * accounts left on the shared server by earlier tests never clash. Server state such as the last
 * code sent is read back directly to drive later calls.
 */
package com.alderen.ubtechedu.core.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.bean.ReturnVerificationCodeBean;
import com.alderen.ubtechedu.bean.RuerySyncFilesReturnBean;
import com.alderen.ubtechedu.bean.UserLoginBean;
import com.alderen.ubtechedu.core.webapi.apis.AccountService;
import com.alderen.ubtechedu.core.webapi.apis.PackageService;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;
import com.alderen.ubtechedu.core.webapi.bean.VersionBean;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.HttpService;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.model.UploadModelFile;
import com.alderen.ubtechedu.services.SyncRequestService;
import com.alderen.ubtechedu.services.UserModelService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's web services (core.webapi over xUtils, http.HttpService over Retrofit) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    /**
     * Static, so users, codes and versions registered by one test stay on the server for the tests
     * after it.
     */
    private static JimuServer server;
    /**
     * Mixed into newPhone so that two numbers made in the same nanosecond window still differ.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Only the first test starts the server; every later test reuses it.
        if (server == null) {
            server = JimuServer.start();
        }
        AbsWebapi.BASE_URL = server.getBaseUrl();
    }

    /** Waits for an xUtils call, whose callbacks arrive on the main looper. */
    private static class Result implements ICallback {
        /**
         * Fully qualified because this ResponseBean is a different class from the imported
         * com.alderen.ubtechedu.bean.ResponseBean.
         */
        com.alderen.ubtechedu.core.webapi.bean.ResponseBean<?> bean;
        Throwable error;
        boolean finished;

        public void onSuccess(com.alderen.ubtechedu.core.webapi.bean.ResponseBean<?> result) { bean = result; }
        /**
         * Errors are only recorded; await stops on onFinished, so a call that ends without
         * onFinished times out even after onError.
         */
        public void onError(Throwable t, boolean isNetworkError) { error = t; }
        public void onCancelled(Exception cex) { error = cex; }
        public void onFinished() { finished = true; }

        /**
         * Robolectric runs main-looper callbacks only when the looper is idled. This loop idles it
         * every 5 ms for up to 10 seconds.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // Also needs a bean, so an error answer fails the test even though onFinished arrived,
            // and the message carries the error.
            assertTrue("no answer, error " + error, finished && bean != null);
            return this;
        }

        /**
         * The server's status code as text, where "0000" means success.
         */
        String info() { return bean.getInfo(); }
    }

    private static HttpService api() {
        return Api.getInstance().service;
    }

    private static String newPhone() {
        // The low two digits leave room for seq. For example, seq 1 and nanoTime % 100000 = 12345
        // give 13800000000 + 1 + 1234500 = 13801234501, so the phone is "8613801234501". The
        // largest offset, 9999900 + seq, keeps the number at 11 digits.
        return "86" + (13800000000L + seq.incrementAndGet() + System.nanoTime() % 100000 * 100);
    }

    /**
     * Passwords go out only as MD5 digests, so register and login must hash the same way for a
     * login to match.
     */
    private static String md5(String pwd) {
        return EncryptUtils.encodeMD5String(pwd);
    }

    private static RegisterBean register(String account, String pwd) throws Exception {
        Result r = new Result();
        // Registration goes through the xUtils callback path, while login uses the Retrofit
        // HttpService, so one account crosses both stacks.
        new AccountService().register(account, md5(pwd), 2, "86", "2000-01-01", r);
        assertEquals("0000", r.await().info());
        // getModels is untyped here; for a registration it holds a list whose first RegisterBean
        // carries the new user id.
        return ((List<RegisterBean>) r.bean.getModels()).get(0);
    }

    private static UserLoginBean login(String account, String pwd) {
        ParameterMap map = new ParameterMap();
        map.put("userName", account);
        map.put("userPassword", md5(pwd));
        // toBlocking().first() blocks the test thread until the first emission, so no looper
        // pumping is needed, unlike with Result.
        return api().login(map).toBlocking().first();
    }

    private static ReturnVerificationCodeBean sendSms(String phone) {
        ParameterMap map = new ParameterMap();
        map.put("phoneNumber", phone);
        // Must match the smsType in validateSms, or the server would look for a code of another
        // kind.
        map.put("smsType", "registerSms");
        return api().sendVerifySmsCode(map).toBlocking().first();
    }

    private static ReturnVerificationCodeBean validateSms(String phone, String code) {
        ParameterMap map = new ParameterMap();
        map.put("phoneNumber", phone);
        map.put("verifyCode", code);
        map.put("smsType", "registerSms");
        return api().validateSmsCode(map).toBlocking().first();
    }

    // ---------------------------------------------------------------- account

    @Test
    public void registerThenLoginWithRightPasswordGivesTheUser() throws Exception {
        String phone = newPhone();
        RegisterBean registered = register(phone, "secret1");
        UserLoginBean login = login(phone, "secret1");
        assertEquals("0000", login.getInfo());
        // The user id from registration must be the one login returns for the same phone.
        assertEquals(registered.getUserId(), login.getModels().get(0).getUserId());
        assertEquals(phone, login.getModels().get(0).getUserName());
    }

    @Test
    public void loginWithWrongPasswordAnswers1001() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        UserLoginBean login = login(phone, "wrong!");
        // A wrong password still gives an answer rather than an error, with status false and code
        // 1001.
        assertFalse(login.isStatus());
        assertEquals(ApiStateCode.CODE_WRONG_PWD_1001.getCode(), login.getInfo());
    }

    @Test
    public void registeringATakenNameAnswers1003() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        Result r = new Result();
        // The same name with a different password is still refused, so only the account name
        // decides.
        new AccountService().register(phone, md5("other1"), 2, "86", "2000-01-01", r);
        assertEquals(ApiStateCode.CODE_USER_ALREAD_EXIST_1003.getCode(), r.await().info());
    }

    @Test
    public void checkUserExistTellsFreeFromTaken() throws Exception {
        String phone = newPhone();
        ParameterMap map = new ParameterMap();
        map.put("userPhone", phone);
        // The status here is true while the number is free and turns false with "0001" once it is
        // registered.
        assertTrue(api().checkUserIsExist(map).toBlocking().first().isStatus());
        register(phone, "secret1");
        ResponseBean taken = api().checkUserIsExist(map).toBlocking().first();
        assertFalse(taken.isStatus());
        assertEquals("0001", taken.getInfo());
    }

    // ---------------------------------------------------------------- verification codes

    @Test
    public void smsCodeSentThenValidated() {
        String phone = newPhone();
        assertEquals("0000", sendSms(phone).getInfo());
        // Reads the code the server generated for the last send, then checks that the server log
        // recorded it.
        String code = server.lastCode();
        assertTrue(server.log().toString().contains(code));
        ReturnVerificationCodeBean ok = validateSms(phone, code);
        assertTrue(ok.isStatus());
        assertEquals("0000", ok.getInfo());
    }

    @Test
    public void wrongSmsCodeAnswers0002() {
        String phone = newPhone();
        sendSms(phone);
        // Picks a six-digit code that surely differs from the real one, whatever the server
        // generated.
        String wrong = server.lastCode().equals("000000") ? "111111" : "000000";
        assertEquals(ApiStateCode.VERIFICATION_CODE_STATE_0002.getCode(), validateSms(phone, wrong).getInfo());
    }

    @Test
    public void expiredSmsCodeAnswers0001() {
        String phone = newPhone();
        // A negative lifetime makes the code expire as soon as it is sent. The finally block
        // restores five minutes, so later tests on the shared server get live codes even if the
        // send throws.
        server.setCodeLifetimeMillis(-1);
        try {
            sendSms(phone);
        } finally {
            server.setCodeLifetimeMillis(5 * 60 * 1000);
        }
        // Validates the code issued while the lifetime was negative, which the server must report
        // as expired.
        assertEquals(ApiStateCode.VERIFICATION_CODE_STATE_0001.getCode(), validateSms(phone, server.lastCode()).getInfo());
    }

    @Test
    public void passwordResetByPhoneWithTheSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "oldpass");
        sendSms(phone);
        ParameterMap map = new ParameterMap();
        map.put("userPhone", phone);
        map.put("userPassword", md5("newpass"));
        map.put("code", server.lastCode());
        // The reset needs the code from sendSms. After it, the new password logs in and the old
        // one gets 1001.
        assertEquals("0000", api().rpasswordPhone(map).toBlocking().first().getInfo());
        assertEquals("0000", login(phone, "newpass").getInfo());
        assertEquals("1001", login(phone, "oldpass").getInfo());
    }

    // ---------------------------------------------------------------- versions and robots

    @Test
    public void versionCheckGivesTheNewerVersion() throws Exception {
        // Registers version 9.1.0 for type 3 on the server, so versionCheck(3, -1) has a known
        // answer to return.
        server.addVersion(3, "9.1.0", "/parts/android/board.bin", "faster servos");
        Result r = new Result();
        new PackageService().versionCheck(3, -1, r);
        assertEquals("0000", r.await().info());
        VersionBean version = ((List<VersionBean>) r.bean.getModels()).get(0);
        assertEquals("9.1.0", version.versionName);
        assertEquals(Collections.singletonList("faster servos"), version.versionContent);
        assertTrue(PackageHelper.versionCompare("1.0.0", version.versionName));
    }

    @Test
    public void robotActivatesOnceThenIsRefused() throws Exception {
        // Built from newPhone so the serial has not been activated by an earlier test on the
        // shared server.
        String sn = "SN" + newPhone();
        Result first = new Result();
        new PackageService().activeRobot("1", sn, "mcu-1", "", 0, 0, first);
        assertEquals("0000", first.await().info());
        Result again = new Result();
        new PackageService().activeRobot("1", sn, "mcu-1", "", 0, 0, again);
        // A second activation of the same serial is refused with 2001 and status false.
        assertEquals("2001", again.await().info());
        assertFalse(again.bean.isStatus());
    }

    @Test
    public void answerWithoutCallbackIsNoErrorAndEmptyDeleteListIsSent() throws Exception {
        // With a null callback there is no Result to await, so completion is detected through the
        // "onFinished" line logged under the AbsWebapi tag.
        new PackageService().versionCheck(3, -1, null);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && ShadowLog.getLogsForTag("AbsWebapi").stream().noneMatch(l -> "onFinished".equals(l.msg)); Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer must still be logged as a result, with no error line, when nobody listens.
        assertTrue(ShadowLog.getLogsForTag("AbsWebapi").stream().anyMatch(l -> l.msg.startsWith("webapiResult:")));
        assertTrue(ShadowLog.getLogsForTag("AbsWebapi").stream().noneMatch(l -> l.msg.startsWith("onError")));
        // Deleting an empty list with no callback must still return an object rather than null.
        assertNotNull(new UserModelService().deleteMultiModel("1", Collections.<CustomModelBean>emptyList(), null));
    }

    // ---------------------------------------------------------------- models and files

    @Test
    public void customModelIsCreatedAndListed() throws Exception {
        // Appending an empty string turns the numeric user id into the String the service calls
        // take.
        String userId = register(newPhone(), "secret1").getUserId() + "";
        UploadModelFile icon = new UploadModelFile();
        icon.fileName = "icon.png";
        icon.fileType = "1";
        icon.orderNum = "1";
        icon.fileString = "aWNvbg==";
        Result created = new Result();
        new UserModelService().createCustomModel("Rover", "my rover", userId, "local-42", "1",
                System.currentTimeMillis(), Collections.singletonList(icon), created);
        assertEquals("0000", created.await().info());
        // For a create call getModels holds a single ModelBean, not a list as for registration.
        int modelId = ((ModelBean) created.bean.getModels()).modelId;

        Result listed = new Result();
        // Asks for page 1 with 20 per page. The user is new, so exactly the one created model must
        // come back.
        new UserModelService().queryCustomModelListByUser(userId, 1, 20, 0, listed);
        List<CustomModelBean> models = (List<CustomModelBean>) listed.await().bean.getModels();
        assertEquals(1, models.size());
        assertEquals(modelId, models.get(0).getModelId());
        assertEquals("Rover", models.get(0).getModelName());
    }

    @Test
    public void uploadedFileComesBackByItsUrl() throws Exception {
        String phone = newPhone();
        String userId = register(phone, "secret1").getUserId() + "";
        // Written under the application's cache directory, which Robolectric provides per test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "move.xml");
        byte[] bytes = "<xml>forward</xml>".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        Result uploaded = new Result();
        new SyncRequestService().uploadFile(userId, phone, SyncRequestService.OPERATION_ADD, "7", "2",
                "playerdata/7", file, uploaded);
        assertEquals("0000", uploaded.await().info());

        ParameterMap map = new ParameterMap();
        map.put("accountName", phone);
        map.put("userId", userId);
        // The user is new, so the first synced entry for this account and user id is the file just
        // uploaded.
        RuerySyncFilesReturnBean.ModelsBean stored = api().querySyncFiles(map).toBlocking().first().getModels().get(0);
        assertEquals("move.xml", stored.getFileName());
        assertNotNull(stored.getFileUrl());
        // The Range value "bytes=0-" asks for the whole body from offset 0, so the bytes must
        // equal those written.
        byte[] back = api().download("bytes=0-", stored.getFileUrl()).map(body -> {
            try {
                return body.bytes();   // read before the streamed call is unsubscribed
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }).toBlocking().first();
        assertArrayEquals(bytes, back);
    }
}
