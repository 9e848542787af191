/*
 * Robolectric tests that drive the app through its screens the way a user would: car detail, the
 * dealer list and search, a dealer's shop with its three tabs, comments and replies, and the
 * message board. Each test calls startApp(), may log in with a phone number and password, and then
 * moves between screens with clicks and next(). Expected texts and counts come from the server's
 * seed data. The private helpers at the bottom read what is on screen. rows() and board() lay a
 * RecyclerView out before reading it, tab() selects a shop tab, page() finds a tab's fragment
 * view, and photos() identifies pictures by pixel colour.
 */
package com.app.carcshj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Activity.BrowsingHistoryActivity;
import com.app.carcshj.Activity.CarDetailActivity;
import com.app.carcshj.Activity.EditShopActivity;
import com.app.carcshj.Activity.EvaluateReplyActivity;
import com.app.carcshj.Activity.MessageListActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Adapter.CarAdapter;
import com.app.carcshj.Adapter.LoopAdapter;
import com.app.carcshj.Fragment.AllCarFragment;
import com.app.carcshj.Fragment.UserEvaluateFragment;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 车辆详情, 商家页, 店铺, 评价回复, 留言板 */
public class ShopTest extends AppTestCase {
    /**
     * The seven photo ImageViews of the detail page, in screen order. photos() walks them in this
     * order, so the expected file lists in the tests must follow it.
     */
    private static final int[] PHOTOS = {R.id.activity_car_detail_imgOneImageView, R.id.activity_car_detail_imgTwoImageView,
            R.id.activity_car_detail_imgThreeImageView, R.id.activity_car_detail_imgFourImageView,
            R.id.activity_car_detail_imgFiveImageView, R.id.activity_car_detail_imgSixImageView,
            R.id.activity_car_detail_imgSevenImageView};

    @Test
    public void carDetailShowsTheCarCallsOpensTheShopSharesAndIsRecorded() {
        RootActivity root = startApp();
        login(root, "13800000001", "123456");
        click(root, R.id.activity_root_tabCar);
        // openCar looks the car up by its id in the adapter data rather than by row position, so
        // the test does not depend on the grid's order.
        CarDetailActivity detail = openCar(root, "1");

        // containsAll checks only that each value appears somewhere on the screen. It does not
        // check which view shows it or in what order.
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("大众 朗逸", "2015款 1.6L 自动舒适版", "1.6", "自动",
                "秦皇岛", "2015-03-02", "5年以上", "小型车", "6.5万公里", "6.8万元", "2万元", "3个月", "一手车，按时保养",
                "诚信二手车", "3辆")));
        // 七个照片位依次是 motor labove rback steering above back trunk, 轮播图同样七张
        List<String> files = Arrays.asList("car_red", "car_red", "car_blue", "car_green", "car_orange", "car_purple", "car_blue");
        // Slots two and three differ, but both are "car_red" because both show the same upload.
        assertEquals(files, photos(detail));
        // The carousel adapter keeps file names with the extension, so each expected page is the
        // slot's file plus ".png", for example "car_blue" gives "car_blue.png", in the same
        // seven-slot order.
        List<String> pages = new ArrayList<>();
        for (String file : files) {
            pages.add(file + ".png");
        }
        RollPagerView carousel = (RollPagerView) detail.findViewById(R.id.activity_car_detailPagerView);
        assertEquals(pages, ((LoopAdapter) carousel.getViewPager().getAdapter()).imgs);

        // The share dialog is answered before the call buttons are tried, so its confirm button is
        // out of the way of the call dialogs.
        click(detail, R.id.activity_car_detail_shareTextView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("把这辆车分享给好友"));
        click(dialogView(R.id.dialog_call_confirm_confirmButton));

        // dial() passes through two dialogs and returns the dial intent's data. For example,
        // "贷款咨询: 0100-55550123" in the first dialog leads to "tel:0100-55550123".
        assertEquals("tel:0100-55550123", dial(detail, R.id.activity_car_detail_callOneTextView, "贷款咨询: 0100-55550123"));
        assertEquals("tel:0335-5550102", dial(detail, R.id.activity_car_detail_callTwoTextView, "联系卖家: 0335-5550102"));

        click(detail, R.id.activity_car_detail_lookShopTextView);
        // The shop opened from the car is identified only by its name field.
        assertEquals("诚信二手车", text(next(detail, ShopActivity.class), R.id.fragment_shop_product_shop_nameValueTextView));

        // 浏览记录最上面是刚看过的车 (种子数据里最新的是丰田 汉兰达)
        click(myTab(root).getView().findViewById(R.id.fragment_my_recordRelativeLayout));
        // Row 0, column 0 is the car's brand and model joined with its version, which proves car 1
        // was recorded as the latest visit.
        BrowsingHistoryActivity history = next(root, BrowsingHistoryActivity.class);
        assertEquals("大众 朗逸 2015款 1.6L 自动舒适版",
                rows((RecyclerView) history.findViewById(R.id.activity_browsingRecyclerView)).get(0).get(0));
    }

    @Test
    public void carDetailFormatsAgeWarrantyAndRemarkAndCancelledCallsDialNothing() {
        // No login here: car detail, call dialogs and the formatted fields all work for a
        // logged-out user.
        RootActivity root = startApp();
        CarDetailActivity newCar = openCar(root, "5");
        // Only the suffix is checked for the new car's age.
        assertTrue(text(newCar, R.id.activity_car_detail_carTimeTextView).endsWith("年以内"));
        assertEquals("准新车", text(newCar, R.id.activity_car_detail_remarksTextView));
        assertEquals("无质保", text(openCar(root, "4"), R.id.activity_car_detail_sellerProtectTextView));
        // Car 8 has no remark in the data, and the page shows "暂无" in its place.
        CarDetailActivity noRemark = openCar(root, "8");
        assertEquals("暂无", text(noRemark, R.id.activity_car_detail_remarksTextView));

        // The first attempt cancels at the confirm dialog and must close it. The second confirms,
        // reaches the number dialog and cancels there.
        click(noRemark, R.id.activity_car_detail_callTwoTextView);
        click(dialogView(R.id.dialog_call_confirm_cancelButton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(noRemark, R.id.activity_car_detail_callTwoTextView);
        click(dialogView(R.id.dialog_call_confirm_confirmButton));
        assertEquals("0315-5550105", ((TextView) dialogView(R.id.dialog_call_contentTextView)).getText().toString());
        click(dialogView(R.id.dialog_call_confirm_cancelButton));
        // Cancelling at either dialog must leave no started activity, so no dial intent is sent.
        assertNull(shadowOf(noRemark).getNextStartedActivity());
    }

    @Test
    public void sellersTabListsDealersSearchesByNameAndOpensTheShop() {
        RootActivity root = startApp();
        click(root, R.id.activity_root_tabShop);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.activity_sellerRecyclerView);
        List<List<String>> dealers = rows(list);
        // Four dealers from the seed data. Each row's visible texts are name, main models and
        // start date, in that order.
        assertEquals(4, dealers.size());
        assertEquals(Arrays.asList("诚信二手车", "主营车型:SUV 中型车 小型车", "从业时间: 2010-5-1"), dealers.get(0));
        assertEquals("北方汽车城", dealers.get(2).get(0));
        // awaitPhoto is given the row-0 image, so the dealer logo has to load.
        awaitPhoto((ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_sellerImageView));

        EditText search = (EditText) root.findViewById(R.id.fragment_seller_search_shopEditText);
        // Two search paths are tried: the keyboard's send action with "车行", then the icon at the
        // right edge with "二手". Each keeps only the dealers whose name contains the typed text.
        search.setText("车行");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(Arrays.asList("好运车行"), names(list));
        search.setText("二手");
        tapRightIcon(search);
        assertEquals(Arrays.asList("诚信二手车"), names(list));

        // Row 0 now belongs to the filtered list, so the tap must open 诚信二手车 rather than the first
        // dealer of the full list.
        tapRow(list, 0);
        assertEquals("诚信二手车", text(next(root, ShopActivity.class), R.id.fragment_shop_product_shop_nameValueTextView));
    }

    @Test
    public void shopShowsIntroGuarantorLinksCarsAndALoggedInUsersComment() {
        RootActivity root = startApp();
        // Logged in as 13800000001, whom the comment list later shows as "张先生".
        login(root, "13800000001", "123456");
        ShopActivity shop = openShop(root, 0);
        assertEquals("诚信二手车", text(shop, R.id.fragment_shop_product_shop_nameValueTextView));
        assertEquals("0335-5550102", text(shop, R.id.fragment_shop_product_shop_phoneValueTextView));
        // The models text is compared after trim(), so surrounding spaces do not count.
        assertEquals("SUV 中型车 小型车", text(shop, R.id.fragment_shop_product_import_carModelValueTextView).trim());
        assertEquals("2010-5-1", text(shop, R.id.fragment_shop_product_timelValueTextView));
        // Guarantor names are shown with the "(点击链接)" suffix.
        assertEquals("好运车行(点击链接)", text(shop, R.id.fragment_shop_product_protectValueOneTextView));
        assertEquals("北方汽车城(点击链接)", text(shop, R.id.fragment_shop_product_protectValueTwoTextView));
        awaitPhoto((ImageView) shop.findViewById(R.id.fragment_shop_product_shop_imgImageView));

        // Tab positions are 0 for shop details, 1 for all cars and 2 for user comments, as the
        // fragments looked up after each selection show.
        tab(shop, 1);
        RecyclerView cars = (RecyclerView) page(shop, AllCarFragment.class).findViewById(R.id.fragment_all_carRecyclerView);
        // The shop has three cars, and row 1 is the Toyota that opens in detail.
        assertEquals(3, rows(cars).size());
        tapRow(cars, 1);
        assertEquals("丰田 汉兰达", text(next(shop, CarDetailActivity.class), R.id.activity_car_detail_titleTextView));

        tab(shop, 2);
        View comments = page(shop, UserEvaluateFragment.class);
        // Two seed comments before posting.
        assertEquals(2, rows((RecyclerView) comments.findViewById(R.id.fragment_all_carRecyclerView)).size());
        ((EditText) comments.findViewById(R.id.fragment_user_evaluateEditText)).setText("车况和描述一致");
        click(comments.findViewById(R.id.fragment_user_evaluateTextView));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        List<List<String>> shown = rows((RecyclerView) comments.findViewById(R.id.fragment_all_carRecyclerView));
        // The new comment is added at the top: row 0 holds the poster's name in column 0 and the
        // comment text in column 2.
        assertEquals(3, shown.size());
        assertEquals("张先生", shown.get(0).get(0));
        assertEquals("车况和描述一致", shown.get(0).get(2));

        // 三个担保商家的链接各自打开那家店铺, 本店铺关闭
        tab(shop, 0);
        int[] links = {R.id.fragment_shop_product_protectValueOneTextView,
                R.id.fragment_shop_product_protectValueTwoTextView, R.id.fragment_shop_product_protectValueThreeTextView};
        String[] guarantors = {"好运车行", "北方汽车城", "冀东车市"};
        for (int i = 0; i < links.length; i++) {
            // A guarantor link closes the shop it was clicked in. So the first link is clicked in
            // the shop already open, and each later link in a freshly opened shop 0.
            ShopActivity from = i == 0 ? shop : openShop(root, 0);
            click(from.findViewById(links[i]));
            assertTrue(from.isFinishing());
            assertEquals(guarantors[i], text(next(from, ShopActivity.class), R.id.fragment_shop_product_shop_nameValueTextView));
        }
    }

    @Test
    public void commentsNeedLoginAndTextAndOnlyTheOwnerSeesEdit() {
        RootActivity root = startApp();
        // Logged out: the edit button is hidden and a comment is refused with a login toast.
        ShopActivity shop = openShop(root, 0);
        assertEquals(View.GONE, shop.findViewById(R.id.activity_shop_editTextView).getVisibility());
        tab(shop, 2);
        View comments = page(shop, UserEvaluateFragment.class);
        ((EditText) comments.findViewById(R.id.fragment_user_evaluateEditText)).setText("好");
        click(comments.findViewById(R.id.fragment_user_evaluateTextView));
        assertEquals("清先登录", ShadowToast.getTextOfLatestToast());

        // 13800000002 is the account that owns 诚信二手车, as its own-shop page and its posts in the
        // other tests show.
        login(root, "13800000002", "123456");
        ((EditText) comments.findViewById(R.id.fragment_user_evaluateEditText)).setText("");
        click(comments.findViewById(R.id.fragment_user_evaluateTextView));
        // Empty text fails even when logged in, and the list stays at its two seed comments.
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows((RecyclerView) comments.findViewById(R.id.fragment_all_carRecyclerView)).size());

        // 商家自己的店铺有"编辑", 打开编辑页并带上店铺资料
        click(root, R.id.fragment_my_shopInfoRelativeLayout);
        ShopActivity own = next(root, ShopActivity.class);
        assertEquals(View.VISIBLE, own.findViewById(R.id.activity_shop_editTextView).getVisibility());
        click(own, R.id.activity_shop_editTextView);
        List<String> edit = texts(next(own, EditShopActivity.class).getWindow().getDecorView());
        // The edit page must start filled with the shop's name, contact person and phone.
        assertTrue(edit.toString(), edit.containsAll(Arrays.asList("诚信二手车", "王经理", "0335-5550102")));
    }

    @Test
    public void commentOpensItsRepliesAndAReplySentFromTheKeyboardShows() {
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        ShopActivity shop = openShop(root, 0);
        tab(shop, 2);
        // Row 1 of the comments is the one whose replies are checked. Its text is shown at the top
        // of the reply page.
        tapRow((RecyclerView) page(shop, UserEvaluateFragment.class).findViewById(R.id.fragment_all_carRecyclerView), 1);
        EvaluateReplyActivity replies = next(shop, EvaluateReplyActivity.class);
        assertEquals("车况很好，老板很实在", text(replies, R.id.activity_evaluate_contentTextView));
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.activity_evaluate_replyRecyclerView);
        assertEquals(2, rows(list).size());
        // Replies use the same column layout as comments: name in 0, text in 2.
        assertEquals("谢谢惠顾，欢迎再来", rows(list).get(0).get(2));

        click(replies, R.id.activity_evaluate_replyTextView);
        EditText reply = (EditText) dialogView(R.id.dialog_replyEditTet);
        reply.setText("欢迎随时来看车");
        // The reply is sent with the keyboard's send action, not with a button, and this must
        // close the reply dialog.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<List<String>> shown = rows(list);
        assertEquals(3, shown.size());
        // New replies go to the end of the list under the shop's name, because the replier owns
        // the shop.
        assertEquals("诚信二手车", shown.get(2).get(0));
        assertEquals("欢迎随时来看车", shown.get(2).get(2));
    }

    @Test
    public void messageBoardShowsOwnSideTakesADealersPostAndOpensTheList() {
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        click(root, R.id.activity_root_tabMessage);
        RecyclerView board = (RecyclerView) root.findViewById(R.id.fragment_messageRecyclerView);
        // board() labels each row by the side it is drawn on: "我" for the logged-in dealer's own
        // posts, "他" for everyone else's.
        assertEquals(Arrays.asList("他: 北京地区可上门验车", "他: 高价收购二手车，当天过户", "我: 本店新到一批SUV，欢迎看车"), board(board));

        click(root, R.id.fragment_messageSendTextView);
        // Sending empty text only shows a toast.
        assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
        type(root, R.id.fragment_mesageEditText, "周末店内优惠");
        click(root, R.id.fragment_messageSendTextView);
        // On the board a new post goes to the top, the count becomes four and the input is
        // cleared.
        assertEquals("我: 周末店内优惠", board(board).get(0));
        assertEquals(4, board(board).size());
        assertEquals("", text(root, R.id.fragment_mesageEditText));

        click(root, R.id.fragment_message_message_listTextView);
        MessageListActivity all = next(root, MessageListActivity.class);
        List<String> shown = board((RecyclerView) all.findViewById(R.id.activity_message_listRecyclerView));
        // The full list holds the same four posts in another order, with the new post last.
        assertEquals(Arrays.asList("我: 本店新到一批SUV，欢迎看车", "他: 高价收购二手车，当天过户", "他: 北京地区可上门验车",
                "我: 周末店内优惠"), shown);
    }

    @Test
    public void messagePostingIsRefusedLoggedOutAndForAPerson() {
        RootActivity root = startApp();
        click(root, R.id.activity_root_tabMessage);
        type(root, R.id.fragment_mesageEditText, "有人吗");
        click(root, R.id.fragment_messageSendTextView);
        // Logged out, posting is refused with a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(root, "13800000001", "123456");
        click(root, R.id.activity_root_tabMessage);
        type(root, R.id.fragment_mesageEditText, "有人吗");
        click(root, R.id.fragment_messageSendTextView);
        // A personal account (13800000001) may not post either.
        assertEquals("个人无法发言", ShadowToast.getTextOfLatestToast());
        click(root, R.id.fragment_message_message_listTextView);
        // After both refusals the full list still has only the three seed posts.
        assertEquals(3, board((RecyclerView) next(root, MessageListActivity.class)
                .findViewById(R.id.activity_message_listRecyclerView)).size());
    }

    @Test
    public void aServerErrorLeavesNoWaitingDialogAndUnloadedLinksDoNothing() throws IOException {
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        click(root, R.id.activity_root_tabShop);
        // From here every request fails. Opening a shop, commenting, searching and opening the
        // message list each meet an error, and afterwards no progress dialog may still be showing.
        serverError();
        ShopActivity failed = openShop(root, 0);
        tab(failed, 2);
        View comments = page(failed, UserEvaluateFragment.class);
        ((EditText) comments.findViewById(R.id.fragment_user_evaluateEditText)).setText("好");
        click(comments.findViewById(R.id.fragment_user_evaluateTextView));
        EditText search = (EditText) root.findViewById(R.id.fragment_seller_search_shopEditText);
        search.setText("车行");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        click(root, R.id.activity_root_tabMessage);
        click(root, R.id.fragment_message_message_listTextView);
        next(root, MessageListActivity.class);
        assertEquals(0, progressShown());
        // 担保商家没有载入, 点链接什么也不做
        tab(failed, 0);
        click(failed, R.id.fragment_shop_product_protectValueOneTextView);
        // The guarantor links never loaded, so clicking one must not finish the shop.
        assertFalse(failed.isFinishing());
    }

    @Test
    public void shopPagesComeBackWhenTheShopIsRecreated() {
        RootActivity root = startApp();
        click(root, R.id.activity_root_tabShop);
        tapRow((RecyclerView) root.findViewById(R.id.activity_sellerRecyclerView), 0);
        // The shop is built through a controller from the intent that the dealer-row tap started,
        // because recreate() needs the controller.
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class,
                shadowOf(root).getNextStartedActivity()).setup();
        settle();
        tab(controller.get(), 2);
        // The shop is recreated while the comments tab is selected. Afterwards every tab must have
        // its data again.
        controller.recreate();
        settle();
        ShopActivity shop = controller.get();
        tab(shop, 2);
        assertEquals(2, rows((RecyclerView) page(shop, UserEvaluateFragment.class)
                .findViewById(R.id.fragment_all_carRecyclerView)).size());
        tab(shop, 1);
        assertEquals(3, rows((RecyclerView) page(shop, AllCarFragment.class)
                .findViewById(R.id.fragment_all_carRecyclerView)).size());
        tab(shop, 0);
        assertEquals("诚信二手车", text(shop, R.id.fragment_shop_product_shop_nameValueTextView));
    }

    @Test
    public void messageBoardKeepsItsListWhenTheReloadAfterAPostFails() throws Exception {
        RootActivity root = startApp();
        login(root, "13800000002", "123456");
        click(root, R.id.activity_root_tabMessage);
        type(root, R.id.fragment_mesageEditText, "周末店内优惠");
        // performClick() is called directly, which leaves the main looper's tasks to be run by
        // hand below.
        root.findViewById(R.id.fragment_messageSendTextView).performClick();
        // 留言已收下, 之后重新载入时服务器出错
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One task is run to send the post. The loop then waits up to 1000 × 10 ms = 10 s while
        // the looper stays idle, until something is posted back to it.
        looper.runOneTask();
        for (int i = 0; i < 1000 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Only after that is the server switched to errors, so the post itself succeeded and the
        // reload that follows fails.
        serverError();
        settle();
        // The board keeps the three rows it had before the post instead of being emptied by the
        // failed reload.
        assertEquals(3, board((RecyclerView) root.findViewById(R.id.fragment_messageRecyclerView)).size());
    }

    /** 在车源页点编号为 id 的车, 打开详情 */
    private CarDetailActivity openCar(RootActivity root, String id) {
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.fragment_carRecyclerView);
        CarAdapter cars = (CarAdapter) grid.getAdapter();
        for (int i = 0; i < cars.data.size(); i++) {
            if (cars.data.get(i).id.equals(id)) {
                tapRow(grid, i);
                return next(root, CarDetailActivity.class);
            }
        }
        // A missing id fails the test with a message, not with an index or null error.
        throw new AssertionError("车源页没有车 " + id);
    }

    /** 商家页点第 position 个商家 */
    private ShopActivity openShop(RootActivity root, int position) {
        click(root, R.id.activity_root_tabShop);
        tapRow((RecyclerView) root.findViewById(R.id.activity_sellerRecyclerView), position);
        return next(root, ShopActivity.class);
    }

    /** 先"确定"再"呼叫": 两个对话框之后的拨号 */
    private String dial(Activity detail, int button, String first) {
        // The first dialog's text is checked before confirming. The first confirm must open a
        // second dialog, and confirming that one starts the dial intent.
        click(detail, button);
        assertEquals(first, ((TextView) dialogView(R.id.dialog_call_contentTextView)).getText().toString());
        click(dialogView(R.id.dialog_call_confirm_confirmButton));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(dialogView(R.id.dialog_call_confirm_confirmButton));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    private void tab(ShopActivity shop, int position) {
        ((TabLayout) shop.findViewById(R.id.activity_shopTabLayout)).getTabAt(position).select();
        // Selecting a tab is followed by settle(), and the next line may then read the tab's
        // fragment.
        settle();
    }

    private static View page(ShopActivity shop, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the requested type among the shop's fragments.
        // The AssertionError names that type when none is found.
        for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("店铺没有 " + type.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 点输入框右侧的搜索图标 */
    private void tapRightIcon(EditText edit) {
        // The field gets a fixed 600 × 80 box. A down and an up 50 ms apart at x = 590, y = 40 hit
        // the middle of its rightmost 10 pixels, where the search icon sits.
        edit.layout(0, 0, 600, 80);
        long t = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 590, 40, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 590, 40, 0));
        settle();
    }

    /** 列表每行看得见的文字 */
    private static List<List<String>> rows(RecyclerView list) {
        // The list is measured exactly 1080 wide and up to 20000 high, then laid out. This makes
        // rows exist as views, because findViewByPosition returns null for positions that are not
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        List<List<String>> out = new ArrayList<>();
        // One entry per adapter item, each holding that row's visible texts in view order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(texts(list.getLayoutManager().findViewByPosition(i)));
        }
        return out;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            // Column 0 of each row is the dealer name.
            out.add(row.get(0));
        }
        return out;
    }

    /** 留言板每行: 自己一侧"我", 对方一侧"他", 加上留言 */
    private static List<String> board(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // rows() is called only for its layout, so that findViewByPosition below finds every row.
        rows(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // A row is the user's own when its "my" layout is visible, and the text is then read
            // from that side's TextView.
            boolean mine = row.findViewById(R.id.item_message_myRelativeLayout).getVisibility() == View.VISIBLE;
            int text = mine ? R.id.item_message_myTextTextView : R.id.item_message_textTextView;
            out.add((mine ? "我: " : "他: ") + ((TextView) row.findViewById(text)).getText());
        }
        return out;
    }

    /** 详情七个照片位显示的上传图片 (按颜色认) */
    private List<String> photos(Activity detail) {
        List<String> out = new ArrayList<>();
        for (int id : PHOTOS) {
            // Each slot is identified by comparing its pixel at (2, 2) with the same pixel of each
            // of the five upload files. A slot that matches none adds nothing, which makes the
            // length of the compared list part of the check.
            int color = awaitPhoto((ImageView) detail.findViewById(id)).getBitmap().getPixel(2, 2);
            for (String file : new String[]{"car_red", "car_blue", "car_green", "car_orange", "car_purple"}) {
                if (BitmapFactory.decodeFile("stubs/server/uploads/" + file + ".png").getPixel(2, 2) == color) {
                    out.add(file);
                }
            }
        }
        return out;
    }
}
