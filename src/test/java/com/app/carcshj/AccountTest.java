package com.app.carcshj;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Activity.*;
import com.app.carcshj.Fragment.MyFragment;
import com.app.carcshj.Other.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账户: 登录, 注册, 找回密码, 我的页面, 个人信息, 设置, 照片 */
public class AccountTest extends AppTestCase {

    @Test
    public void loginShowsTheDealerPanelAndHandsTheTagToPush() {
        // The static tags field is cleared so the assertions only see tags set during this test.
        JPushInterface.tags = null;
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        assertEquals("登录成功", toast());
        View my = myTab(root).getView();
        // The list is passed as the failure message so a miss prints everything that was shown.
        assertTrue(texts(my).toString(), texts(my).containsAll(List.of("诚信二手车", "在售车辆(3辆)", "已售车辆(3辆)", "我的担保")));
        // 登录页关掉之后 tag 请求才答, 标签仍然交给推送
        assertEquals(1, JPushInterface.tags.size());
        // Exactly one tag, made of five digits.
        assertTrue(JPushInterface.tags.iterator().next().matches("\\d{5}"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndShowsAWaitingDealerItsGuarantors() {
        RootActivity root = startApp();
        // With the wrong password the login screen stays open.
        LoginActivity login = login(root, "13800000002", "654321");
        assertEquals("登录失败", toast());
        assertFalse(login.isFinishing());

        // 13800000006 is a dealer still under review. Its login shows a dialog listing the
        // guarantors it chose, not its own shop.
        enter(login, "13800000006", "123456");
        List<String> names = dialogTexts();
        assertTrue(names.toString(), names.containsAll(List.of("店铺正在审核", "好运车行", "北方汽车城")));
        assertFalse(names.contains("诚信二手车"));
        // Confirming the review dialog does not close the login screen either.
        click(dialogView(R.id.dialog_login_check_confirmTextView));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedDetailsLogInByThemselvesOnTheNextStart() {
        LoginActivity login = loginPage(startApp());
        // The toggle is tapped before the first login, and after restart that login is not
        // restored. The second login leaves the toggle as it was and does come back by itself.
        click(login, R.id.activity_loginImageButton);
        enter(login, "13800000001", "123456");
        assertTrue(login.isFinishing());
        RootActivity root = restart();
        assertTrue(texts(myTab(root).getView()).contains("点击登录"));

        login(root, "13800000001", "123456");
        assertTrue(texts(myTab(restart()).getView()).contains("张先生"));
        // After the restart the app-wide login flag is true again.
        assertTrue(App.getInstance().mLogin);
    }

    @Test
    public void registerAPersonWithAvatarAndCodeThenThatPhoneLogsIn() throws Exception {
        RootActivity root = startApp();
        LoginActivity login = loginPage(root);
        RegisterPersonActivity reg = register(login, R.id.dialog_register_register_person_numTextView, RegisterPersonActivity.class);
        click(reg, R.id.activity_register_person_addheadImageView);
        // This option asks for permissions first; once they are granted, pickPhoto answers the
        // gallery request.
        click(dialogView(R.id.dialog_photo_takeTextView));
        answerPermission(reg, true);
        pickPhoto(reg, Color.GREEN);
        assertEquals(30, shownBitmap(reg, R.id.activity_register_person_addheadImageView).getWidth());
        type(reg, R.id.activity_register_person_userNameEditText, "小王");
        type(reg, R.id.activity_register_person_phoneNumEditText, "13900000009");
        TextView get = (TextView) reg.findViewById(R.id.activity_register_seller_getNumTextView);
        click(get);
        // After a code is requested, the button shows a countdown number in place of its label.
        assertTrue(get.getText().toString().matches("\\d+"));
        type(reg, R.id.activity_register_seller_writeNumEditText, smsCode("13900000009"));
        type(reg, R.id.activity_register_seller_writePwdNumEditText, "abc123");
        type(reg, R.id.activity_register_seller_writePwdAgainNumEditText, "abc123");
        click(reg, R.id.activity_register_person_registerTextView);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        // Registering does not log the new user in.
        assertFalse(App.getInstance().mLogin);

        // The login screen under the finished register screen is still open, so the new phone logs
        // in there and its result goes back to root.
        enter(login, "13900000009", "abc123");
        giveResult(root, login);
        List<String> my = texts(myTab(root).getView());
        assertTrue(my.toString(), my.containsAll(List.of("小王", "个人信息", "贷款买车")));
    }

    @Test
    public void registerAPersonChecksEveryFieldTheCodeAndThePhone() throws Exception {
        RegisterPersonActivity reg = register(loginPage(startApp()), R.id.dialog_register_register_person_numTextView, RegisterPersonActivity.class);
        int get = R.id.activity_register_seller_getNumTextView;
        refuses(reg, get, "请输入手机号码");
        type(reg, R.id.activity_register_person_phoneNumEditText, "13800000002");
        refuses(reg, get, "该手机号已被注册");
        // The phone is cleared again so the later check for a missing phone can fire.
        type(reg, R.id.activity_register_person_phoneNumEditText, "");

        int register = R.id.activity_register_person_registerTextView;
        click(reg, R.id.activity_register_person_addheadTextView);
        click(dialogView(R.id.dialog_photo_takeTextView));
        // Denied permissions give a toast, and tapping the option again asks again.
        answerPermission(reg, false);
        assertEquals("需要相机和读写文件权限", toast());
        click(dialogView(R.id.dialog_photo_takeTextView));
        answerPermission(reg, true);
        // 相册交回一个读不出的文件: 不崩, 仍然没有头像
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/gone.png")));
        settle();
        // The avatar check is the first one on register, ahead of the name.
        refuses(reg, register, "请选择头像");
        click(reg, R.id.activity_register_person_addheadTextView);
        click(dialogView(R.id.dialog_photo_takeTextView));
        pickPhoto(reg, Color.RED);
        refuses(reg, register, "请填写用户名");
        type(reg, R.id.activity_register_person_userNameEditText, "小李");
        refuses(reg, register, "请填写手机号");
        type(reg, R.id.activity_register_person_phoneNumEditText, "13900000011");
        refuses(reg, register, "请填写验证码");
        // A code is typed before any has been requested.
        type(reg, R.id.activity_register_seller_writeNumEditText, "0000");
        refuses(reg, register, "请填写密码");
        // With only the first password filled in, the refusal is still the missing password.
        type(reg, R.id.activity_register_seller_writePwdNumEditText, "abc");
        refuses(reg, register, "请填写密码");
        type(reg, R.id.activity_register_seller_writePwdAgainNumEditText, "abd");
        refuses(reg, register, "两次密码输入不一致");
        type(reg, R.id.activity_register_seller_writePwdAgainNumEditText, "abc");
        // A real code now exists, but the field still holds 0000, so the code is refused.
        click(reg, get);
        String code = smsCode("13900000011");
        refuses(reg, register, "验证码不正确");
        // 倒计时中再点获取不发新码, 60 秒后按钮回到获取
        click(reg, get);
        assertEquals(code, smsCode("13900000011"));
        // Moving the main looper 61 seconds on lets the 60-second countdown finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", ((TextView) reg.findViewById(get)).getText().toString());
    }

    @Test
    public void registerADealerWithThreeGuarantorsWhoAcceptThenItLogsIn() throws Exception {
        JPushInterface.tags = null;
        RootActivity root = startApp();
        LoginActivity login = loginPage(root);
        // sellerFirst fills in step one and taps next; step two is then taken from what it
        // started.
        RegisterSellerActivity first = sellerFirst(login, "13900000010");
        RegisterSellerSecondActivity second = next(first, RegisterSellerSecondActivity.class);
        click(second, R.id.activity_register_seller_second_addHeadImageView);
        takePhoto(second, Color.BLUE);
        // 2048x1024 的照片缩到一百万像素以内 (1024x512), 页面再按一半显示
        assertEquals(512, shownBitmap(second, R.id.activity_register_seller_second_addHeadImageView).getWidth());
        type(second, R.id.activity_register_seller_second_shopNameEdieText, "新兴车行");
        type(second, R.id.activity_register_seller_second_callPersonEdieText, "刘经理");
        type(second, R.id.activity_register_seller_second_callNumEdieText, "0335-5550110");
        type(second, R.id.activity_register_seller_second_callAddressEdieText, "秦皇岛市海港区");
        // pickDate chooses 3 May 2015; the screen shows it without zero padding.
        pickDate(second);
        assertTrue(shown(second).contains("2015-5-3"));
        // Each tap toggles a vehicle type, so runCar, tapped twice, ends up unselected.
        click(second, R.id.activity_register_seller_second_suvCarTextView);
        click(second, R.id.activity_register_seller_second_longCarTextView);
        click(second, R.id.activity_register_seller_second_runCarTextView);
        click(second, R.id.activity_register_seller_second_runCarTextView);
        assertTrue(second.findViewById(R.id.activity_register_seller_second_suvCarTextView).isSelected());
        assertFalse(second.findViewById(R.id.activity_register_seller_second_runCarTextView).isSelected());
        guarantor(second, R.id.activity_register_seller_second_warrantTextView, 0);
        guarantor(second, R.id.activity_register_seller_second_warrantTwoTextView, 1);
        // 重复的被拒, 这一栏原来选的车商留着
        guarantor(second, R.id.activity_register_seller_second_warrantTwoTextView, 0);
        assertEquals("选择的车商重复", toast());
        guarantor(second, R.id.activity_register_seller_second_warranThreeTextView, 2);
        click(second, R.id.activity_register_seller_second_registerTextView);
        // Submitting answers with an under-review toast and hands one tag to push.
        assertEquals("正在审核", toast());
        assertEquals(1, JPushInterface.tags.size());
        // Handing step two's result back makes step one close as well.
        giveResult(first, second);
        assertTrue(first.isFinishing());

        // Until the guarantors accept, the new dealer only gets the review dialog naming the three
        // guarantors.
        enter(login, "13900000010", "pw1234");
        assertTrue(dialogTexts().containsAll(List.of("诚信二手车", "好运车行", "北方汽车城")));
        click(dialogView(R.id.dialog_login_check_confirmTextView));
        // 三家担保商家各自在 我的担保 - 担保审核 里同意, 然后新商家能登录
        enter(login, "13800000002", "123456");
        giveResult(root, login);
        MyFragment my = myTab(root);
        // Each pass approves the new shop as the dealer logged in at that moment, then logs out
        // and logs in the next number. The list ends with the new dealer, who gets in only after
        // all three have approved. 139 numbers use pw1234.
        for (String phone : new String[]{"13800000003", "13800000004", "13900000010"}) {
            click(my.getView().findViewById(R.id.fragment_my_myProductRelativeLayout));
            ProtectActivity protect = next(root, ProtectActivity.class);
            click(protect, R.id.activity_protect_protect_checkTextView);
            click(rowOf((RecyclerView) protect.findViewById(R.id.activity_protectRecyclerView), "新兴车行")
                    .findViewById(R.id.item_protect_info_yesTextView));
            assertEquals("成功", toast());
            enter(logOut(root, my, R.id.fragment_my_configSellerRelativeLayout), phone, phone.startsWith("139") ? "pw1234" : "123456");
            // The settings screen's result is handed back only after the login screen has been
            // used, in the same order the system would.
            giveResult(root, lastConfig);
        }
        List<String> shown = texts(my.getView());
        // The new shop starts with no cars on sale.
        assertTrue(shown.toString(), shown.containsAll(List.of("新兴车行", "在售车辆(0辆)")));
        // 注册时选的主营车型在店铺编辑里是选中的
        click(my.getView().findViewById(R.id.fragment_my_shopInfoRelativeLayout));
        ShopActivity shop = next(root, ShopActivity.class);
        click(shop, R.id.activity_shop_editTextView);
        EditShopActivity edit = next(shop, EditShopActivity.class);
        assertTrue(edit.findViewById(R.id.activity_edit_shop_longCarTextView).isSelected());
        assertTrue(edit.findViewById(R.id.activity_edit_shop_suvCarTextView).isSelected());
        // 拍的照片以 base64 到了替身服务器, 存成文件名
        assertFalse(App.getInstance().mImg.isEmpty());
    }

    @Test
    public void registerADealerChecksItsFieldsCodeAndGuarantors() throws Exception {
        RegisterSellerActivity first = register(loginPage(startApp()), R.id.dialog_register_register_seller_numTextView, RegisterSellerActivity.class);
        int get = R.id.activity_register_seller_getNumTextView;
        int nextStep = R.id.activity_register_seller_registerTextView;
        refuses(first, get, "请填写手机号码");
        type(first, R.id.activity_register_seller_writePhoneNumEditText, "13800000003");
        refuses(first, get, "该手机号已被注册");
        type(first, R.id.activity_register_seller_writePhoneNumEditText, "13900000012");
        click(first, get);
        // After a code is requested, an empty code and empty passwords give one general refusal.
        refuses(first, nextStep, "请填写资料");
        type(first, R.id.activity_register_seller_writeValidateNumEditText, smsCode("13900000012"));
        type(first, R.id.activity_register_seller_writePwdNumEditText, "pw1");
        type(first, R.id.activity_register_seller_writePwdAgainNumEditText, "pw2");
        refuses(first, nextStep, "密码不一致");
        type(first, R.id.activity_register_seller_writePwdAgainNumEditText, "pw1");
        // A code with an extra leading character is a wrong code.
        type(first, R.id.activity_register_seller_writeValidateNumEditText, "x" + smsCode("13900000012"));
        refuses(first, nextStep, "验证码错误");

        type(first, R.id.activity_register_seller_writeValidateNumEditText, smsCode("13900000012"));
        click(first, nextStep);
        RegisterSellerSecondActivity second = next(first, RegisterSellerSecondActivity.class);
        int register = R.id.activity_register_seller_second_registerTextView;
        refuses(second, register, "请输入店铺名称");
        type(second, R.id.activity_register_seller_second_shopNameEdieText, "新兴车行");
        refuses(second, register, "请输入从业时间");
        pickDate(second);
        refuses(second, register, "请输入联系人");
        type(second, R.id.activity_register_seller_second_callPersonEdieText, "刘经理");
        refuses(second, register, "请输入联系电话");
        type(second, R.id.activity_register_seller_second_callNumEdieText, "0335-5550110");
        refuses(second, register, "请输入联系地址");
        type(second, R.id.activity_register_seller_second_callAddressEdieText, "海港区");
        refuses(second, register, "请选择主营车型");
        click(second, R.id.activity_register_seller_second_miniCarTextView);
        refuses(second, register, "请选择联名担保");
        guarantor(second, R.id.activity_register_seller_second_warrantTextView, 0);
        // One or two guarantors are not enough; all three fields are needed.
        refuses(second, register, "请补全联名担保");
        guarantor(second, R.id.activity_register_seller_second_warrantTwoTextView, 1);
        refuses(second, register, "请补全联名担保");
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        RootActivity root = startApp();
        LoginActivity login = loginPage(root);
        click(login, R.id.activity_login_forget_pwdTextView);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.activity_find_pwd_writePhoneNumEditText, "13800000001");
        click(find, R.id.activity_find_pwd_getNumTextView);
        type(find, R.id.activity_find_pwd_writeValidateNumEditText, smsCode("13800000001"));
        type(find, R.id.activity_find_pwd_writePwdNumEditText, "654321");
        click(find, R.id.activity_find_pwd_submitTextView);
        assertEquals("修改成功", toast());
        assertTrue(find.isFinishing());

        // After the reset the old password fails and the new one logs in.
        enter(login, "13800000001", "123456");
        assertEquals("登录失败", toast());
        enter(login, "13800000001", "654321");
        giveResult(root, login);
        assertTrue(texts(myTab(root).getView()).contains("张先生"));
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndTheCode() throws Exception {
        LoginActivity login = loginPage(startApp());
        click(login, R.id.activity_login_forget_pwdTextView);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        int submit = R.id.activity_find_pwd_submitTextView;
        // Both requesting a code and submitting refuse when the phone is empty.
        refuses(find, R.id.activity_find_pwd_getNumTextView, "请填写手机号");
        refuses(find, submit, "请填写手机号");
        type(find, R.id.activity_find_pwd_writePhoneNumEditText, "13800000001");
        refuses(find, submit, "请填写验证码");
        click(find, R.id.activity_find_pwd_getNumTextView);
        type(find, R.id.activity_find_pwd_writeValidateNumEditText, "x" + smsCode("13800000001"));
        // A wrong code is only reported once the new password is also filled in.
        refuses(find, submit, "请填写新密码");
        type(find, R.id.activity_find_pwd_writePwdNumEditText, "654321");
        refuses(find, submit, "验证码不正确");
    }

    @Test
    public void myTabLoggedOutAsksToLogInAtEveryEntry() {
        RootActivity root = startApp();
        View my = myTab(root).getView();
        int[] entries = {R.id.fragment_my_infoRelativeLayout, R.id.fragment_my_recordRelativeLayout,
                R.id.fragment_my_buyRelativeLayout, R.id.fragment_my_pushChoiceImageView, R.id.fragment_my_configRelativeLayout};
        for (int entry : entries) {
            // Each entry is checked on its own, so an earlier toast cannot satisfy this one.
            ShadowToast.reset();
            click(my.findViewById(entry));
            assertEquals("请先登录", toast());
            // getNextStartedActivity consumes what it returns, so a null here means this tap
            // started nothing.
            assertNull(shadowOf(root).getNextStartedActivity());
        }
        click(my.findViewById(R.id.fragment_my_headImageView));
        // Only the avatar leads logged-out users to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabOfAPersonOpensItsScreensAndTheLoanLineCalls() {
        RootActivity root = startApp();
        login(root, "13800000001", "123456");
        View my = myTab(root).getView();
        opens(root, my, R.id.fragment_my_headImageView, PersonInfoActivity.class);
        opens(root, my, R.id.fragment_my_infoRelativeLayout, PersonInfoActivity.class);
        opens(root, my, R.id.fragment_my_recordRelativeLayout, BrowsingHistoryActivity.class);
        opens(root, my, R.id.fragment_my_configRelativeLayout, ConfigActivity.class);

        // 没有打电话的权限时先申请, 不拨
        click(my.findViewById(R.id.fragment_my_buyRelativeLayout));
        click(dialogView(R.id.dialog_call_confirm_confirmButton));
        // Android's requestPermissions starts an intent with this action, so the recorded start
        // shows a permission request and no call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(root).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(my.findViewById(R.id.fragment_my_buyRelativeLayout));
        assertEquals("买车贷款：010-5550100", ((TextView) dialogView(R.id.dialog_call_contentTextView)).getText().toString());
        click(dialogView(R.id.dialog_call_confirm_confirmButton));
        Intent call = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number drops the dash shown in the dialog.
        assertEquals(Uri.parse("tel:0105550100"), call.getData());
    }

    @Test
    public void myTabOfADealerOpensItsScreensFlipsPushAndReloadsTheShopName() {
        RootActivity root = startApp();
        login(root, "13800000003", "123456");
        View my = myTab(root).getView();
        opens(root, my, R.id.fragment_my_onSaleCarTextView, OnSaleActivity.class);
        opens(root, my, R.id.fragment_my_aleadySaleCarTextView, SoldActivity.class);
        opens(root, my, R.id.fragment_my_shopInfoRelativeLayout, ShopActivity.class);
        opens(root, my, R.id.fragment_my_headImageView, ShopActivity.class);
        opens(root, my, R.id.fragment_my_publishCarInfoRelativeLayout, PublishCarActivity.class);
        opens(root, my, R.id.fragment_my_saleNumRelativeLayout, SaleActivity.class);
        opens(root, my, R.id.fragment_my_userCallSumRelativeLayout, CallHistoryActivity.class);
        opens(root, my, R.id.fragment_my_myProductRelativeLayout, ProtectActivity.class);
        opens(root, my, R.id.fragment_my_configSellerRelativeLayout, ConfigActivity.class);

        // 推送开关: 两张图一起翻, 替身服务器收下设置
        for (int image : new int[]{R.mipmap.normal_button, R.mipmap.choice_button}) {
            ShadowToast.reset();
            click(my.findViewById(R.id.fragment_my_push_sellerChoiceImageView));
            assertEquals("设置成功", toast());
            for (int view : new int[]{R.id.fragment_my_push_sellerChoiceImageView, R.id.fragment_my_pushChoiceImageView}) {
                assertEquals(image, shadowOf(((ImageView) my.findViewById(view)).getDrawable()).getCreatedFromResId());
            }
        }

        // 从自己的店铺回来, 重新取店名和头像
        click(my.findViewById(R.id.fragment_my_shopInfoRelativeLayout));
        ShopActivity shop = next(root, ShopActivity.class);
        click(shop, R.id.activity_shop_editTextView);
        EditShopActivity edit = next(shop, EditShopActivity.class);
        // 13800000003's shop starts as 好运车行 and is renamed here.
        click(edit, R.id.activity_edit_shop_shop_nameRelativeLayout);
        ((EditText) dialogView(R.id.dialog_edit_shop_contentEditText)).setText("好运二手车");
        click(dialogView(R.id.dialog_edit_shop_confirm_confirmButton));
        click(edit, R.id.activity_edit_shop_saveTextView);
        giveResult(shop, edit);
        // Leaving the shop page and handing its result to root makes the My tab reload the shop
        // name.
        shop.onBackPressed();
        giveResult(root, shop);
        assertTrue(texts(my).contains("好运二手车"));
        assertFalse(texts(my).contains("好运车行"));
    }

    @Test
    public void personalInfoSavesAvatarNameAndPasswordThatLogsIn() {
        RootActivity root = startApp();
        login(root, "13800000001", "123456");
        MyFragment my = myTab(root);
        click(my.getView().findViewById(R.id.fragment_my_infoRelativeLayout));
        PersonInfoActivity info = next(root, PersonInfoActivity.class);
        assertTrue(shown(info).contains("张先生"));
        awaitPhoto((ImageView) info.findViewById(R.id.activity_person_info_headImageView));
        click(info, R.id.activity_person_info_headImageView);
        click(dialogView(R.id.dialog_photo_takeTextView));
        pickPhoto(info, Color.YELLOW);
        assertEquals("修改成功", toast());
        assertEquals(20, shownBitmap(info, R.id.activity_person_info_headImageView).getHeight());
        edit(info, R.id.activity_person_info_user_nameRelativeLayout, "老王");
        assertEquals("修改成功", toast());
        assertTrue(shown(info).contains("老王"));
        // The password is changed here, then checked by logging out and in again below.
        edit(info, R.id.activity_person_info_pwdRelativeLayout, "654321");
        assertEquals("修改成功", toast());

        LoginActivity login = logOut(root, my, R.id.fragment_my_configRelativeLayout);
        enter(login, "13800000001", "123456");
        assertEquals("登录失败", toast());
        enter(login, "13800000001", "654321");
        giveResult(root, lastConfig);
        assertTrue(texts(my.getView()).contains("老王"));
    }

    @Test
    public void settingsOpenTheirPagesSendFeedbackAndLogOut() {
        RootActivity root = startApp();
        login(root, "13800000001", "123456");
        MyFragment my = myTab(root);
        click(my.getView().findViewById(R.id.fragment_my_configRelativeLayout));
        ConfigActivity config = next(root, ConfigActivity.class);
        click(config, R.id.activity_config_contactRelativeLayout);
        assertTrue(shown(next(config, ContactCustomerActivity.class)).contains("联系客服"));
        click(config, R.id.activity_config_registerRelativeLayout);
        assertTrue(shown(next(config, RegisterGuideActivity.class)).contains("注册指南"));
        click(config, R.id.activity_config_aboutUsRelativeLayout);
        assertTrue(shown(next(config, AboutUsActivity.class)).contains("关于我们"));
        click(config, R.id.activity_config_suggestionRelativeLayout);
        FeedBackActivity feedback = next(config, FeedBackActivity.class);
        // Empty feedback is refused and the page stays open.
        click(feedback, R.id.activity_feedback_submitTextView);
        assertEquals("提交失败", toast());
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.activity_feedbackEditText, "希望多些北京的车");
        click(feedback, R.id.activity_feedback_submitTextView);
        assertEquals("提交成功", toast());
        assertTrue(feedback.isFinishing());

        click(config, R.id.activity_config_exitRelativeLayout);
        assertTrue(dialogTexts().contains("确定退出登录吗？"));
        // Cancelling the exit dialog keeps the user logged in.
        click(dialogView(R.id.dialog_exit_confirm_cancelButton));
        assertTrue(App.getInstance().mLogin);
        click(config, R.id.activity_config_exitRelativeLayout);
        click(dialogView(R.id.dialog_exit_confirm_confirmButton));
        assertTrue(config.isFinishing());
        // Confirming exit closes settings and opens the login screen.
        next(config, LoginActivity.class);
        giveResult(root, config);
        assertTrue(texts(my.getView()).contains("点击登录"));
        assertFalse(App.getInstance().mLogin);
        // The logout also survives a restart.
        assertTrue(texts(myTab(restart()).getView()).contains("点击登录"));
    }

    @Test
    public void aServerErrorLeavesNoWaitingDialogOnTheAccountScreens() throws Exception {
        LoginActivity login = loginPage(startApp());
        RegisterSellerSecondActivity second = next(sellerFirst(login, "13900000010"), RegisterSellerSecondActivity.class);
        type(second, R.id.activity_register_seller_second_shopNameEdieText, "新兴车行");
        type(second, R.id.activity_register_seller_second_callPersonEdieText, "刘经理");
        type(second, R.id.activity_register_seller_second_callNumEdieText, "0335-5550110");
        type(second, R.id.activity_register_seller_second_callAddressEdieText, "海港区");
        pickDate(second);
        click(second, R.id.activity_register_seller_second_miniCarTextView);
        guarantor(second, R.id.activity_register_seller_second_warrantTextView, 0);
        guarantor(second, R.id.activity_register_seller_second_warrantTwoTextView, 1);
        guarantor(second, R.id.activity_register_seller_second_warranThreeTextView, 2);
        serverError();
        click(second, R.id.activity_register_seller_second_registerTextView);
        // After the failed register, the screen still opens the guarantor list, so no blocking
        // dialog is left over it.
        click(second, R.id.activity_register_seller_second_warrantTextView);
        next(second, WarrantSellerActivity.class);
        enter(login, "13800000001", "123456");
        // A failed login also leaves no progress dialog showing.
        assertEquals(0, progressShown());
    }

    // ---- 帮手 ----

    /** logOut 打开的设置页, 它的结果等登录页用完再交回 */
    private ConfigActivity lastConfig;

    /** 下一次启动: 新进程里的 App 是新的, 手机里存的 userInfo 还在 */
    private RootActivity restart() {
        // These fields are reset to fresh-start values, and mRemember is "1" on every restart, so
        // whether the user comes back logged in depends only on what was stored.
        App.getInstance().mLogin = false;
        App.getInstance().mName = null;
        App.getInstance().mRemember = "1";
        return startApp();
    }

    /** 替身服务器发给这个手机号的短信验证码 */
    @SuppressWarnings("unchecked")
    private String smsCode(String phone) throws Exception {
        // The codes map is private, so it is read by reflection from the inherited server. A phone
        // that never requested a code gives null.
        Field codes = StandInServer.class.getDeclaredField("codes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(server)).get(phone);
    }

    private LoginActivity loginPage(RootActivity root) {
        // The login entry is on the My tab.
        click(myTab(root).getView().findViewById(R.id.fragment_my_loginTextView));
        return next(root, LoginActivity.class);
    }

    /** 点一下, 页面用 toast 拒绝 */
    private void refuses(Activity screen, int id, String toast) {
        // Reset first so a toast from an earlier step cannot pass the assertion.
        ShadowToast.reset();
        click(screen, id);
        assertEquals(toast, toast());
    }

    private <T extends Activity> T register(LoginActivity login, int entry, Class<T> type) {
        // The register dialog offers one entry per account kind; entry chooses which screen opens.
        click(login, R.id.activity_login_registerTextView);
        click(dialogView(entry));
        return next(login, type);
    }

    private void enter(LoginActivity login, String phone, String pass) {
        type(login, R.id.activity_login_nameEditText, phone);
        type(login, R.id.activity_login_pwdEditText, pass);
        // The result is not handed back here; callers use giveResult when the My tab has to
        // reflect the login.
        click(login, R.id.activity_loginImageView);
    }

    /** 商家注册第一步填好, 点下一步 */
    private RegisterSellerActivity sellerFirst(LoginActivity login, String phone) throws Exception {
        RegisterSellerActivity first = register(login, R.id.dialog_register_register_seller_numTextView, RegisterSellerActivity.class);
        type(first, R.id.activity_register_seller_writePhoneNumEditText, phone);
        click(first, R.id.activity_register_seller_getNumTextView);
        type(first, R.id.activity_register_seller_writeValidateNumEditText, smsCode(phone));
        type(first, R.id.activity_register_seller_writePwdNumEditText, "pw1234");
        type(first, R.id.activity_register_seller_writePwdAgainNumEditText, "pw1234");
        // Step one stays open; step two is the screen it has just started.
        click(first, R.id.activity_register_seller_registerTextView);
        return first;
    }

    /** 从业时间: 日期选择器选 2015-5-3 */
    private void pickDate(RegisterSellerSecondActivity second) {
        click(second, R.id.activity_register_seller_second_timeTextView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May, and the screen shows 2015-5-3.
        picker.updateDate(2015, 4, 3);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** 点担保栏, 在担保商家列表里点第 row 行 */
    private void guarantor(RegisterSellerSecondActivity second, int field, int row) {
        click(second, field);
        WarrantSellerActivity list = next(second, WarrantSellerActivity.class);
        tapRow((RecyclerView) list.findViewById(R.id.activity_warrant_sellerRecyclerView), row);
        // The list's result goes back to step two, which fills in that guarantor field.
        giveResult(second, list);
    }

    /** 系统的权限对话框: 允许或拒绝 */
    private void answerPermission(Activity screen, boolean allow) {
        // The permission request is taken from the screen's record of requests.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // This consumes the intent requestPermissions started, so the next lookup finds the
        // gallery or camera intent.
        shadowOf(screen).getNextStartedActivityForResult();
        if (allow) {
            // Permissions are granted before the callback runs, so any check the screen makes
            // inside it sees them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // One result per requested permission, all with the same answer.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
    }

    /** 相机: 把照片写进 EXTRA_OUTPUT 指的文件, 再交回 RESULT_OK (请求码 2) */
    private void takePhoto(Activity screen, int color) throws Exception {
        // Camera permission is granted up front, so no permission request comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(dialogView(R.id.dialog_photo_carema_numTextView));
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 2048x1024 is 2,097,152 pixels, above a million-pixel limit, so the shrink step has work
        // to do.
        Bitmap photo = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The photo is written to the path of the file Uri handed to the camera.
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // No data Intent is returned, since a camera using EXTRA_OUTPUT gives the image only in
        // the file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
    }

    /** 列表里显示 name 的那一行 */
    private static View rowOf(RecyclerView list, String name) {
        // Measured with an exact width of 1080 and at most 1920 in height, so the RecyclerView
        // creates its children; rows past that height are not created and cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError("列表里没有 " + name);
    }

    private static List<String> dialogTexts() {
        // Reads whichever dialog was shown last.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static Bitmap shownBitmap(Activity screen, int id) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** 个人信息的修改对话框: 填入, 确定 */
    private void edit(PersonInfoActivity info, int row, String text) {
        click(info, row);
        ((EditText) dialogView(R.id.dialog_edit_info_contentEditText)).setText(text);
        click(dialogView(R.id.dialog_edit_info_confirm_confirmButton));
    }

    private void opens(RootActivity root, View my, int entry, Class<?> screen) {
        click(my.findViewById(entry));
        // The started intent is consumed here, so each call checks only the screen opened by its
        // own tap.
        assertEquals(screen.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    /** 设置 - 退出登录 - 确定: 设置页关上并打开登录页; 设置页的结果等登录页用完才交回 (像系统那样) */
    private LoginActivity logOut(RootActivity root, MyFragment my, int settings) {
        click(my.getView().findViewById(settings));
        // Kept in a field so the test can hand its result to root after logging in again.
        lastConfig = next(root, ConfigActivity.class);
        click(lastConfig, R.id.activity_config_exitRelativeLayout);
        click(dialogView(R.id.dialog_exit_confirm_confirmButton));
        return next(lastConfig, LoginActivity.class);
    }
}
