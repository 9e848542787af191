/*
 * Drives the dealer side of the app through Robolectric. Each test starts the app, logs in from
 * the My tab, opens one dealer screen, and checks what the screen shows or sends. Screens are
 * reached with openFromMyTab, and results go back to the opener with giveResult. Most checks read
 * the latest toast or a RecyclerView's items and laid-out rows. The tests rest on the data the app
 * starts with, such as three cars on sale and three sold, so counts and totals move together.
 * Publishing adds an on-sale car, and taking one off sale moves it to sold.
 */
package com.app.carcshj;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Activity.BrandNavigationActivity;
import com.app.carcshj.Activity.BrowsingHistoryActivity;
import com.app.carcshj.Activity.CallHistoryActivity;
import com.app.carcshj.Activity.CarDetailActivity;
import com.app.carcshj.Activity.CarModelListActivity;
import com.app.carcshj.Activity.CarSizeActivity;
import com.app.carcshj.Activity.CityChoiceActivity;
import com.app.carcshj.Activity.ConfigActivity;
import com.app.carcshj.Activity.EditShopActivity;
import com.app.carcshj.Activity.LoginActivity;
import com.app.carcshj.Activity.OnSaleActivity;
import com.app.carcshj.Activity.ProtectActivity;
import com.app.carcshj.Activity.PublishCarActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.SaleActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Activity.SoldActivity;
import com.app.carcshj.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商家: 发布, 在售, 已售, 记录, 担保, 修改店铺; 都从"我的"页面登录开始 */
public class DealerTest extends AppTestCase {

    /**
     * Photo slots, in the order the publish check asks for them. PHOTOS[i] pairs with
     * PHOTO_TOASTS[i], so both arrays must keep the same length (seven) and the same order.
     */
    private static final int[] PHOTOS = {R.id.activity_publish_car_left_before_45ImageView,
            R.id.activity_publish_car_right_behind_45ImageView, R.id.activity_publish_car_diskImageView,
            R.id.activity_publish_car_left_beforeImageView, R.id.activity_publish_left_behindImageView,
            R.id.acctivity_publish_car_behindImageView, R.id.activity_publish_car_startImageView};
    /**
     * Each entry is the toast expected right after the matching photo is filled, and it names the
     * next missing photo. The last entry, after the seventh photo, asks for the dealer warranty
     * instead.
     */
    private static final String[] PHOTO_TOASTS = {"请上传右后45度照片", "请上传方向盘及仪表照片", "请上传左前门照片",
            "请上传左后门照片", "请上传后备箱照片", "请上传发动机舱照片", "请选择商家质保"};

    @Test
    public void publishChecksEachFieldInOrderThenTheCarIsOnSaleAndOnTheCarTab() {
        RootActivity root = startApp();
        // The publish page is opened from the My tab after the dealer login.
        PublishCarActivity publish = asDealer(root, R.id.fragment_my_publishCarInfoRelativeLayout, PublishCarActivity.class);
        // With nothing filled in, the first missing item reported is the front-left 45-degree
        // photo.
        confirm(publish, "请上传左前45度照片");
        // 第一次点相册先要读写权限, 允许后才打开相册
        click(publish, PHOTOS[0]);
        click(dialogView(R.id.dialog_photo_takeTextView));
        // Without the storage permission, the page asks for it instead of opening the gallery, and
        // that request is what is checked here.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(publish).getLastRequestedPermission().requestedPermissions[0]);
        // Delivering the grant through onRequestPermissionsResult lets the page go on and start
        // the gallery pick that is read below.
        publish.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 读不出来的照片不算上传, 页面照常
        Uri unreadable = Uri.parse("content://media/external/images/media/unreadable");
        // Every read of this URI throws, so the picked photo can never be decoded.
        shadowOf(publish.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("读不出");
            }
        });
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unreadable));
        settle();
        // The same first-photo toast shows that a failed read leaves the slot empty while the page
        // keeps working.
        confirm(publish, "请上传左前45度照片");
        // Granting at the application level means later gallery opens skip the permission request,
        // so pickPhoto can answer at once.
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(publish, PHOTOS[0]);
        click(dialogView(R.id.dialog_photo_takeTextView));
        pickPhoto(publish, Color.RED);
        confirm(publish, PHOTO_TOASTS[0]);
        // Fills the remaining six slots in order, each with a different colour; for example, i = 3
        // gives rgb(120, 200, 100).
        for (int i = 1; i < PHOTOS.length; i++) {
            click(publish, PHOTOS[i]);
            click(dialogView(R.id.dialog_photo_takeTextView));
            pickPhoto(publish, Color.rgb(40 * i, 200, 100));
            confirm(publish, PHOTO_TOASTS[i]);
        }
        // Choosing the three-month warranty clears the last check of the photo stage, so brand is
        // asked next.
        click(publish, R.id.activity_publish_car_three_mon_protectImageView);
        confirm(publish, "请选择品牌");

        click(publish, R.id.activity_publish_car_brandRelativeLayout);
        BrandNavigationActivity brands = next(publish, BrandNavigationActivity.class);
        pickItem(brands, R.id.country_lvcountry, 1); // 列表头之后的第一个品牌: 奥迪
        CarModelListActivity series = next(brands, CarModelListActivity.class);
        tapRow((RecyclerView) series.findViewById(R.id.activity_car_model_listRecyclerView), 2); // 不限车系, 其他车系之后: A4L
        // The series result goes back to the brand list first, and the brand list then hands brand
        // and series back to the publish page, joined with a space.
        giveResult(brands, series);
        giveResult(publish, brands);
        assertEquals("奥迪 A4L", text(publish, R.id.activity_publish_car_brand_valueTextView));
        confirm(publish, "请选择款式");

        click(publish, R.id.activity_publish_car_styleRelativeLayout);
        ((EditText) dialogView(R.id.dialog_car_style_contentEditText)).setText("2016款 35TFSI 技术型");
        click(dialogView(R.id.dialog_car_style_confirm_confirmButton));
        confirm(publish, "请选择排量");

        click(publish, R.id.activity_publish_car_sizeRelativeLayout);
        CarSizeActivity size = next(publish, CarSizeActivity.class);
        pickItem(size, R.id.activity_car_sizeGridView, 8); // 2.0
        giveResult(publish, size);
        confirm(publish, "请选择手动/自动");

        click(publish, R.id.activity_publish_car_typeRelativeLayout);
        click(dialogView(R.id.dialog_category_autoTextView));
        confirm(publish, "请选择归属地");

        chooseCity(publish, R.id.activity_publish_car_addressRelativeLayout);
        confirm(publish, "请选择所在城市");
        chooseCity(publish, R.id.activity_publish_car_inCityRelativeLayout);
        confirm(publish, "请选择首次上牌时间");

        // 车龄: 上牌两年多是"3年以内", 满五年以后是"5年以上"
        Calendar date = Calendar.getInstance();
        // Twenty-five months back is just over two years, which the page labels as within three
        // years.
        date.add(Calendar.MONTH, -25);
        chooseDate(publish, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        assertEquals("3年以内", text(publish, R.id.activity_publish_car_ageValueTextView));
        // Month index 4 shows as 5 because DatePickerDialog months start at zero; the date text is
        // trimmed before comparing.
        chooseDate(publish, 2016, 4, 8);
        assertEquals("2016-5-8", text(publish, R.id.activity_publish_car_firstTimeValueTextView).trim());
        assertEquals("5年以上", text(publish, R.id.activity_publish_car_ageValueTextView));
        confirm(publish, "请选择车型");

        click(publish, R.id.activity_publish_car_carModelRelativeLayout);
        click(dialogView(R.id.dialog_car_model_middleTextView));
        confirm(publish, "请填写表显历程");
        // Mileage and price are typed in units of ten thousand, as the listing texts checked at
        // the end show.
        type(publish, R.id.activity_publish_car_millonEditView, "7.5");
        confirm(publish, "请填写价格");
        type(publish, R.id.activity_publish_car_priceEditView, "12.6");
        confirm(publish, "请填写首付");
        type(publish, R.id.activity_publish_car_firstPayEditText, "4");
        confirm(publish, "请填写补充说明");
        type(publish, R.id.activity_publish_car_addExplainEditText, "原厂漆");
        confirm(publish, "发布成功");
        // Handing back the publish result lets the My tab refresh its on-sale count from three to
        // four.
        giveResult(root, publish);

        assertEquals("在售车辆(4辆)", text(root, R.id.fragment_my_onSaleCarTextView));
        click(root, R.id.activity_root_tabCar);
        assertEquals(9, rows(root, R.id.fragment_carRecyclerView));
        List<String> shown = texts(root.getWindow().getDecorView());
        // The listing title joins brand, series, displacement, gearbox and style.
        assertTrue(shown.toString(), shown.contains("奥迪 A4L 2.0 自动 2016款 35TFSI 技术型"));
        assertTrue(shown.toString(), shown.contains("总价12.6万"));
        // The mileage line pairs the first-registration year with the mileage.
        assertTrue(shown.toString(), shown.contains("2016/7.5万公里"));
    }

    @Test
    public void editFromTheOnSaleListLoadsTheCarAndSavesTheChange() throws Exception {
        RootActivity root = startApp();
        OnSaleActivity onSale = asDealer(root, R.id.fragment_my_onSaleCarTextView, OnSaleActivity.class);
        click(row(onSale, R.id.activity_onsaleRecyclerView, 1).findViewById(R.id.item_onsale_editTextView));
        PublishCarActivity edit = next(onSale, PublishCarActivity.class);

        assertEquals("丰田 汉兰达", text(edit, R.id.activity_publish_car_brand_valueTextView));
        assertEquals("2018款 2.0T 四驱豪华版", text(edit, R.id.activity_publish_car_style_valueTextView));
        assertEquals("2018-06-15", text(edit, R.id.activity_publish_car_firstTimeValueTextView));
        assertEquals("5年以上", text(edit, R.id.activity_publish_car_ageValueTextView));
        assertEquals("SUV", text(edit, R.id.activity_publish_car_car_model_valueTextView));
        assertEquals("22.5", text(edit, R.id.activity_publish_car_priceEditView));
        // The warranty buttons act as one choice: the loaded twelve-month button is selected and
        // the no-warranty button is not.
        assertTrue(edit.findViewById(R.id.activity_publish_car_twelve_mon_protectImageView).isSelected());
        assertFalse(edit.findViewById(R.id.activity_publish_car_no_protectImageView).isSelected());
        // Each of the seven photo slots is awaited before any save is tried.
        for (int id : PHOTOS) {
            awaitPhoto((ImageView) edit.findViewById(id));
        }
        // 没重选上牌日期, 修改仍带着载入的日期和车龄
        String[] posted = serverAnswers(200, "{\"return\":\"0\"}");
        confirm(edit, "修改失败");
        serverBack();
        // The license field carries the loaded date, and age is whatever Utils.dataReturn gives
        // for that date, so the check holds on any day the test runs.
        assertTrue(posted[0], posted[0].contains("&license=2018-06-15&age=" + Utils.dataReturn("2018-06-15") + "&"));

        // 修改时照片不必重传, 其余各项仍要填
        type(edit, R.id.activity_publish_car_priceEditView, "");
        // Clearing the price proves the non-photo checks still run in edit mode; entering 21.9
        // afterwards lets the save go through.
        confirm(edit, "请填写价格");
        type(edit, R.id.activity_publish_car_priceEditView, "21.9");
        confirm(edit, "修改成功");

        // Reopening row 1 in detail shows the new price, the unchanged date and the twelve-month
        // warranty.
        click(row(onSale, R.id.activity_onsaleRecyclerView, 1));
        CarDetailActivity detail = next(onSale, CarDetailActivity.class);
        assertEquals("21.9万元", text(detail, R.id.activity_car_detail_priceTextView));
        assertEquals("2018-06-15", text(detail, R.id.activity_car_detail_brandTimeTextView));
        assertEquals("12个月", text(detail, R.id.activity_car_detail_sellerProtectTextView));
    }

    @Test
    public void takingACarOffSaleAsksPriceAndNoteAndMovesItToSold() {
        RootActivity root = startApp();
        OnSaleActivity onSale = asDealer(root, R.id.fragment_my_onSaleCarTextView, OnSaleActivity.class);
        assertEquals(3, rows(onSale, R.id.activity_onsaleRecyclerView));
        assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", rowText(onSale, R.id.activity_onsaleRecyclerView, 0, R.id.item_onsale_nameTextView));

        // The off-sale dialog checks the price first, then the note, and only then sends.
        click(row(onSale, R.id.activity_onsaleRecyclerView, 0).findViewById(R.id.item_onsale_offTextView));
        click(dialogView(R.id.dialog_off_car_confirmButton));
        assertEquals("请输入成交价格", toast());
        ((EditText) dialogView(R.id.dialog_off_car_priceEditText)).setText("6.5");
        click(dialogView(R.id.dialog_off_car_confirmButton));
        assertEquals("请输入备忘信息", toast());
        ((EditText) dialogView(R.id.dialog_off_car_remarkEditText)).setText("全款");
        click(dialogView(R.id.dialog_off_car_confirmButton));
        assertEquals("下架成功", toast());
        // The sold car leaves the list at once, so three rows become two.
        assertEquals(2, rows(onSale, R.id.activity_onsaleRecyclerView));

        onSale.onBackPressed();
        // The My tab counts refresh only after the closed list's result is handed back.
        giveResult(root, onSale);
        assertEquals("在售车辆(2辆)", text(root, R.id.fragment_my_onSaleCarTextView));
        assertEquals("已售车辆(4辆)", text(root, R.id.fragment_my_aleadySaleCarTextView));
        SoldActivity sold = openFromMyTab(root, R.id.fragment_my_aleadySaleCarTextView, SoldActivity.class);
        // Cumulative sales rise by the price just entered: the starting 54.7 plus 6.5 gives 61.2.
        assertEquals("累计销售额统计(61.2万元)", text(sold, R.id.activity_sold_allTextView));
        assertEquals(4, rows(sold, R.id.activity_soldRecyclerView));
    }

    @Test
    public void soldListOpensTheCarAndSalesShowThisMonthAndYear() {
        RootActivity root = startApp();
        SoldActivity sold = asDealer(root, R.id.fragment_my_aleadySaleCarTextView, SoldActivity.class);
        assertEquals("累计销售额统计(54.7万元)", text(sold, R.id.activity_sold_allTextView));
        assertEquals(3, rows(sold, R.id.activity_soldRecyclerView));
        // Tapping the first sold row opens that car's detail page.
        tapRow((RecyclerView) sold.findViewById(R.id.activity_soldRecyclerView), 0);
        CarDetailActivity detail = next(sold, CarDetailActivity.class);
        assertEquals("沃尔沃 XC60", text(detail, R.id.activity_car_detail_brandTextView));

        SaleActivity sale = openFromMyTab(root, R.id.fragment_my_saleNumRelativeLayout, SaleActivity.class);
        assertEquals("销 量:2辆", text(sale, R.id.activity_sale_monthSaleTextView));
        assertEquals("销售额:43.5万元", text(sale, R.id.activity_sale_monthPriceTextView));
        // 种子里 45 天前卖出的一辆是否算今年, 看今天的日期
        Calendar soldDay = Calendar.getInstance();
        // When today falls within the first 45 days of the year, the sale 45 days back lands in
        // last year, and the year totals equal the month totals. Otherwise the year adds that car:
        // 54.7 minus 43.5 leaves its 11.2.
        soldDay.add(Calendar.DAY_OF_MONTH, -45);
        boolean thisYear = soldDay.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear ? "销 量:3辆" : "销 量:2辆", text(sale, R.id.activity_sale_yearSaleTextView));
        assertEquals(thisYear ? "销售额:54.7万元" : "销售额:43.5万元", text(sale, R.id.activity_sale_yearPriceTextView));
    }

    @Test
    public void callHistoryListsTheVisitorsAndATapCallsAfterThePermission() {
        RootActivity root = startApp();
        CallHistoryActivity calls = asDealer(root, R.id.fragment_my_userCallSumRelativeLayout, CallHistoryActivity.class);
        RecyclerView list = (RecyclerView) calls.findViewById(R.id.activity_call_historyRecyclerView);
        assertEquals(2, rows(calls, R.id.activity_call_historyRecyclerView));
        assertEquals("访问:丰田 汉兰达  2018款 2.0T 四驱豪华版", rowText(calls, R.id.activity_call_historyRecyclerView, 0, R.id.item_call_history_nameTextView));

        // Without CALL_PHONE, the tap asks for the permission and starts no call.
        tapRow(list, 0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(calls).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = shadowOf(calls).getNextStartedActivity();
        // The started intent may be null, and the check treats that as no call.
        assertFalse(Intent.ACTION_CALL.equals(asked == null ? null : asked.getAction()));
        // Once the permission is granted, a tap on row 1 places the call directly with ACTION_CALL
        // on that visitor's number.
        shadowOf(calls.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapRow(list, 1);
        Intent dial = shadowOf(calls).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getData().toString());
    }

    @Test
    public void browsingHistoryShowsTheOpenedCarsNewestFirst() {
        RootActivity root = startApp();
        login(root, "13800000001", "123456");
        BrowsingHistoryActivity history = openFromMyTab(root, R.id.fragment_my_recordRelativeLayout, BrowsingHistoryActivity.class);
        // The most recently opened car is row 0.
        assertEquals(2, rows(history, R.id.activity_browsingRecyclerView));
        assertEquals("丰田 汉兰达 2018款 2.0T 四驱豪华版", rowText(history, R.id.activity_browsingRecyclerView, 0, R.id.item_browsing_history_nameTextView));
        assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", rowText(history, R.id.activity_browsingRecyclerView, 1, R.id.item_browsing_history_nameTextView));
    }

    @Test
    public void anEmptyBrowsingHistoryClosesWithItsToast() {
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        // 这个商家没看过车; 浏览记录的入口在个人面板里, 所以直接打开这个页面
        BrowsingHistoryActivity history = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        // settle lets the empty load finish; the page then closes itself and shows its toast.
        settle();
        assertTrue(history.isFinishing());
        assertEquals("记录为空", toast());
    }

    @Test
    public void threeAcceptedGuaranteesLetTheWaitingDealerLogIn() {
        RootActivity root = startApp();
        // Each of the two guarantor accounts accepts the one pending request, then logs out so the
        // next account can log in.
        for (String guarantor : new String[]{"13800000003", "13800000004"}) {
            ProtectActivity protect = guarantees(root, guarantor);
            if (guarantor.endsWith("3")) {
                // For the first account only, the three names shown on its guarantee page are
                // checked.
                assertEquals("诚信二手车", text(protect, R.id.activity_protect_my_protect_oneTextView));
                assertEquals("北方汽车城", text(protect, R.id.activity_protect_my_protect_twoTextView));
                assertEquals("冀东车市", text(protect, R.id.activity_protect_my_protect_threeTextView));
            }
            // Two taps on the check tab must still leave the single pending request listed.
            click(protect, R.id.activity_protect_protect_checkTextView);
            click(protect, R.id.activity_protect_protect_checkTextView);
            assertEquals(1, rows(protect, R.id.activity_protectRecyclerView));
            assertEquals("鑫源二手车", rowText(protect, R.id.activity_protectRecyclerView, 0, R.id.item_protect_info_nameTextView));
            answer(protect, R.id.item_protect_info_yesTextView);
            logout(root);
        }
        LoginActivity login = login(root, "13800000006", "123456");
        // After both acceptances, the waiting dealer's login succeeds: the login page finishes and
        // the My tab shows the shop name.
        assertTrue(login.isFinishing());
        assertEquals("鑫源二手车", text(root, R.id.fragment_my_loginTextView));
    }

    @Test
    public void aRefusedGuaranteeLeavesTheList() {
        RootActivity root = startApp();
        ProtectActivity protect = guarantees(root, "13800000003");
        click(protect, R.id.activity_protect_protect_checkTextView);
        // A refusal is also answered with the success toast and empties the list.
        answer(protect, R.id.item_protect_info_noTextView);
        logout(root);
        LoginActivity login = login(root, "13800000006", "123456");
        // The waiting dealer's login stays open on a check dialog instead of finishing.
        assertFalse(login.isFinishing());
        assertEquals("好运车行", ((TextView) dialogView(R.id.dialog_login_check_oneTextView)).getText().toString());
    }

    @Test
    public void aServerErrorClosesTheWaitingDialogOnEveryDealerScreen() throws IOException {
        RootActivity root = startApp();
        OnSaleActivity onSale = asDealer(root, R.id.fragment_my_onSaleCarTextView, OnSaleActivity.class);
        // From here on every request fails, and each screen opened and the off-sale send must
        // close its waiting dialog.
        serverError();
        openFromMyTab(root, R.id.fragment_my_userCallSumRelativeLayout, CallHistoryActivity.class);
        openFromMyTab(root, R.id.fragment_my_aleadySaleCarTextView, SoldActivity.class);
        openFromMyTab(root, R.id.fragment_my_saleNumRelativeLayout, SaleActivity.class);
        click(row(onSale, R.id.activity_onsaleRecyclerView, 0).findViewById(R.id.item_onsale_offTextView));
        ((EditText) dialogView(R.id.dialog_off_car_priceEditText)).setText("6.5");
        ((EditText) dialogView(R.id.dialog_off_car_remarkEditText)).setText("全款");
        click(dialogView(R.id.dialog_off_car_confirmButton));
        // No progress dialog may still be showing after all four failures.
        assertEquals(0, progressShown());
    }

    @Test
    public void editShopShowsTheDataAndSavesNameAvatarAndCarTypes() {
        ShopActivity shop = ownShop(startApp());
        // The avatar value is saved before editing so the last check can see that it changed.
        String seedAvatar = shop.head;
        EditShopActivity edit = editShop(shop);
        assertEquals("诚信二手车", text(edit, R.id.activity_edit_shop_shop_nameValueTextView));
        assertEquals("王经理", text(edit, R.id.activity_edit_shop_phone_personValueTextView));
        assertEquals("0335-5550102", text(edit, R.id.activity_edit_shop_phoneValueTextView));
        assertTrue(edit.findViewById(R.id.activity_edit_shop_suvCarTextView).isSelected());
        assertTrue(edit.findViewById(R.id.activity_edit_shop_miniCarTextView).isSelected());
        assertFalse(edit.findViewById(R.id.activity_edit_shop_runCarTextView).isSelected());

        click(edit, R.id.activity_edit_shop_shop_nameRelativeLayout);
        assertEquals("请输入商家名", ((TextView) dialogView(R.id.dialog_edit_shop_titeleTextView)).getText().toString());
        ((EditText) dialogView(R.id.dialog_edit_shop_contentEditText)).setText("诚信好车");
        click(dialogView(R.id.dialog_edit_shop_confirm_confirmButton));
        // Run car is switched on and mini car off, which leaves the three types checked below.
        click(edit, R.id.activity_edit_shop_runCarTextView);
        click(edit, R.id.activity_edit_shop_miniCarTextView);
        click(edit, R.id.activity_edit_shop_headImageView);
        // The permission is granted before the photo dialog is used, so the gallery opens without
        // a request.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialogView(R.id.dialog_photo_takeTextView));
        pickPhoto(edit, Color.BLUE);
        click(edit, R.id.activity_edit_shop_saveTextView);
        assertEquals("修改成功", toast());
        // The shop page shows the new texts and avatar only after the edit result is handed back.
        giveResult(shop, edit);

        List<String> shown = texts(shop.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("诚信好车"));
        assertTrue(shown.toString(), shown.contains("跑车 SUV 中型车"));
        assertNotEquals(seedAvatar, shop.head);
    }

    @Test
    public void editShopRefusesAnEmptyFieldOrNoCarType() {
        EditShopActivity edit = editShop(ownShop(startApp()));
        // Toggling these three clears every type that starts out selected (SUV, middle and mini,
        // as the other shop test shows), so the save has none.
        for (int id : new int[]{R.id.activity_edit_shop_suvCarTextView, R.id.activity_edit_shop_middleCarTextView,
                R.id.activity_edit_shop_miniCarTextView}) {
            click(edit, id);
        }
        click(edit, R.id.activity_edit_shop_saveTextView);
        assertEquals("请选择主营车型", toast());
        click(edit, R.id.activity_edit_shop_phoneRelativeLayout);
        ((EditText) dialogView(R.id.dialog_edit_shop_contentEditText)).setText("");
        click(dialogView(R.id.dialog_edit_shop_confirm_confirmButton));
        // The car types are still all cleared, yet the toast names the phone, so the phone check
        // runs before the car-type check.
        click(edit, R.id.activity_edit_shop_saveTextView);
        assertEquals("请输入联系电话", toast());
        // A refused save keeps the page open.
        assertFalse(edit.isFinishing());
    }

    private <T extends Activity> T asDealer(RootActivity root, int id, Class<T> type) {
        // Logs in with the dealer account shared by the dealer tests, then opens one My tab entry.
        login(root, "13800000002", "123456");
        return openFromMyTab(root, id, type);
    }

    private <T extends Activity> T openFromMyTab(RootActivity root, int id, Class<T> type) {
        // Clicks a view looked up inside the My tab fragment's view, and returns the activity next
        // started from root as the given type.
        click(myTab(root).getView().findViewById(id));
        return next(root, type);
    }

    /** 设置 -> 退出登录 -> 确定, 结果交回我的页面 */
    private void logout(RootActivity root) {
        ConfigActivity config = openFromMyTab(root, R.id.fragment_my_configSellerRelativeLayout, ConfigActivity.class);
        click(config, R.id.activity_config_exitRelativeLayout);
        click(dialogView(R.id.dialog_exit_confirm_confirmButton));
        giveResult(root, config);
    }

    private ProtectActivity guarantees(RootActivity root, String phone) {
        // Logs in with the given guarantor phone and opens that account's guarantee page from the
        // My tab.
        login(root, phone, "123456");
        return openFromMyTab(root, R.id.fragment_my_myProductRelativeLayout, ProtectActivity.class);
    }

    /** 同意或拒绝第一个请求: 发出后列表重新载入, 这个请求不再出现 */
    private void answer(ProtectActivity protect, int button) {
        // Only row 0 is answered, so callers rely on exactly one pending request being listed.
        click(row(protect, R.id.activity_protectRecyclerView, 0).findViewById(button));
        assertEquals("成功", toast());
        assertEquals(0, rows(protect, R.id.activity_protectRecyclerView));
    }

    private ShopActivity ownShop(RootActivity root) {
        login(root, "13800000002", "123456");
        return openFromMyTab(root, R.id.fragment_my_shopInfoRelativeLayout, ShopActivity.class);
    }

    private EditShopActivity editShop(ShopActivity shop) {
        click(shop, R.id.activity_shop_editTextView);
        return next(shop, EditShopActivity.class);
    }

    private void confirm(PublishCarActivity publish, String toast) {
        // The publish page checks fields in a fixed order, so each press gives the toast for the
        // first item still missing.
        click(publish, R.id.activity_publish_car_configTextView);
        assertEquals(toast, toast());
    }

    private void chooseCity(PublishCarActivity publish, int row) {
        click(publish, row);
        CityChoiceActivity city = next(publish, CityChoiceActivity.class);
        // Picking the first city is enough to satisfy either city check.
        pickItem(city, R.id.activity_city_choice_listView, 0);
        giveResult(publish, city);
    }

    private void chooseDate(PublishCarActivity publish, int year, int month, int day) {
        click(publish, R.id.activity_publish_car_firstTimeRelativeLayout);
        // The date row opens a DatePickerDialog, fetched as the latest dialog; the month argument
        // is zero-based, as in updateDate.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickItem(Activity page, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) page.findViewById(id);
        // performItemClick gets no row view and uses the position as the item id.
        list.performItemClick(null, position, position);
    }

    private static int rows(Activity page, int id) {
        // Counts adapter items, so rows that are not yet laid out are counted too.
        return ((RecyclerView) page.findViewById(id)).getAdapter().getItemCount();
    }

    private static String rowText(Activity page, int id, int position, int textId) {
        return text(row(page, id, position), textId);
    }

    private static View row(Activity page, int id, int position) {
        // Returns only a row that is laid out; for a row off screen findViewByPosition gives null,
        // and callers would then fail on findViewById.
        return ((RecyclerView) page.findViewById(id)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The view must be a TextView; an EditText also passes, which is how typed field values
        // are read.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
