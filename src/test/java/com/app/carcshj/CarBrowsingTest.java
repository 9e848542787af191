/*
 * Browsing tests for the car tab. Each test starts the app from the guide screen against the
 * per-test server and checks what the grid shows after listing, sorting, or choosing a brand and
 * series, a city, screen criteria or a search. Sub-pages are opened with next() and closed with
 * giveResult(), which carries their result back into RootActivity; cars() then lays out the grid
 * and reads its titles. layout() must run before any child view is read, because nothing is laid
 * out on its own, and hand-made touches go through touch(). The last test switches to HTTP 500
 * answers and checks that no waiting dialog stays open and that a failed reload leaves nothing
 * tappable.
 */
package com.app.carcshj;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.carcshj.Activity.BrandNavigationActivity;
import com.app.carcshj.Activity.BrowsingHistoryActivity;
import com.app.carcshj.Activity.CarDetailActivity;
import com.app.carcshj.Activity.CarModelListActivity;
import com.app.carcshj.Activity.CarSizeActivity;
import com.app.carcshj.Activity.CityChoiceActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.ScreenCarActivity;
import com.app.carcshj.Activity.SearchActivity;
import com.app.carcshj.Activity.SearchResultActivity;
import com.app.carcshj.Model.CitySortModel;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 车源浏览: 列表, 排序, 品牌, 城市, 筛选, 搜索 */
public class CarBrowsingTest extends AppTestCase {
    /**
     * Brand and series of each of the eight cars, in the order the unfiltered grid shows them;
     * tests compare against this list once a filter is lifted.
     */
    private static final List<String> ALL = Arrays.asList("福特 福克斯", "大众 朗逸", "日产 轩逸", "丰田 汉兰达",
            "别克 GL8", "宝马 3系", "本田 雅阁", "奔驰 E级");

    // ---- 工作 1: 车源列表 ----

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void carTabBannerShowsServerPhotosAndATapOpensThatCar() {
        // The qualifiers give a 360x640 dp phone screen at xxhdpi, so the page has to scroll to
        // reach the last car.
        RootActivity root = startApp();
        assertEquals(ALL, cars(root));
        // Child 0 of the banner's ViewPager is its first page; awaitPhoto waits until the loader
        // has put the server's image in it.
        ImageView photo = (ImageView) ((RollPagerView) root.findViewById(R.id.fragment_carRollPagerView))
                .getViewPager().getChildAt(0);
        awaitPhoto(photo);
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.fragment_carRecyclerView);
        // The info line of the first cell must match the server's text exactly.
        assertEquals("2026/0.6万公里", ((TextView) grid.getChildAt(0).findViewById(R.id.item_carInfoTextView)).getText().toString());

        // 手机大小的屏幕: 整页滚到底, 最后一辆车在屏幕上, 点它打开它的详情
        ScrollView page = (ScrollView) grid.getParent().getParent();
        page.scrollTo(0, page.getChildAt(0).getHeight());
        // Laid out again after the scroll, so window locations take the scroll into account.
        layout(root, 1920);
        View last = grid.getLayoutManager().findViewByPosition(ALL.size() - 1);
        // Takes the window coordinates of the last car's centre, then checks that this point lies
        // inside the visible part of the page.
        int[] at = new int[2];
        last.getLocationInWindow(at);
        float x = at[0] + last.getWidth() / 2f;
        float y = at[1] + last.getHeight() / 2f;
        page.getLocationInWindow(at);
        assertTrue(y > at[1] && y < at[1] + page.getHeight());
        // Sent to the decor view rather than the row, so the touch passes through the ScrollView
        // and the grid as a real finger's would.
        touch(root.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
        touch(root.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
        settle();
        CarDetailActivity detail = next(root, CarDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("奔驰 E级"));
    }

    @Test
    public void recreatedRootKeepsOneFragmentPerTab() {
        // Built directly, without the guide screen, and recreated through the controller.
        ActivityController<RootActivity> app = Robolectric.buildActivity(RootActivity.class).setup();
        settle();
        myTab(app.get());
        // 旋转或进程恢复: 系统带回原来的页面, 不再另加一份
        app.recreate();
        settle();
        RootActivity root = app.get();
        // tabs() counts only fragments in the root container that are not hidden. After recreate
        // exactly the car tab must show, and after switching exactly the my tab.
        assertEquals(Collections.singletonList("CarFragment"), tabs(root));
        myTab(root);
        assertEquals(Collections.singletonList("MyFragment"), tabs(root));
    }

    // ---- 工作 2: 排序 ----

    @Test
    public void eachSortEntryReloadsTheGridInItsOrder() {
        RootActivity root = startApp();
        // entries, ticks and orders are parallel arrays: clicking entries[i] must show orders[i]
        // and leave ticks[i] as the only visible tick.
        int[] entries = {R.id.layout_sort_search_price_lowTextView, R.id.layout_sort_search_price_highTextView,
                R.id.layout_sort_search_ageTextView, R.id.layout_sort_search_millonTextView,
                R.id.layout_sort_search_newTextView, R.id.layout_sort_search_allTextView};
        int[] ticks = {R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView};
        // 五种排序只看所在城市秦皇岛的车, 综合排序看全部
        String[][] orders = {
                {"大众 朗逸", "福特 福克斯", "本田 雅阁", "别克 GL8", "丰田 汉兰达"},
                {"丰田 汉兰达", "别克 GL8", "本田 雅阁", "福特 福克斯", "大众 朗逸"},
                {"福特 福克斯", "丰田 汉兰达", "本田 雅阁", "别克 GL8", "大众 朗逸"},
                {"福特 福克斯", "丰田 汉兰达", "本田 雅阁", "大众 朗逸", "别克 GL8"},
                {"福特 福克斯", "大众 朗逸", "丰田 汉兰达", "别克 GL8", "本田 雅阁"},
                ALL.toArray(new String[0])};
        for (int i = 0; i < entries.length; i++) {
            // The popup is reopened each round, because choosing an entry closes it.
            PopupWindow popup = sortPopup(root);
            click(popup.getContentView().findViewById(entries[i]));
            assertFalse(popup.isShowing());
            assertEquals(Arrays.asList(orders[i]), cars(root));
            for (int tick : ticks) {
                // Every tick is checked each round, so a tick left over from the previous sort
                // also fails.
                assertEquals(tick == ticks[i], popup.getContentView().findViewById(tick).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void sortPopupClosesWithoutReloadOnTheSortTabOrOutside() {
        RootActivity root = startApp();
        PopupWindow popup = sortPopup(root);
        // Clicking the sort tab while the popup is open closes it.
        click(root, R.id.fragment_car_sort_searchTextView);
        assertFalse(popup.isShowing());
        popup = sortPopup(root);
        // The view outside the menu closes it as well; after both closes, the grid still holds
        // every car in the default order.
        click(popup.getContentView().findViewById(R.id.layout_sort_search_otherView));
        assertFalse(popup.isShowing());
        assertEquals(ALL, cars(root));
    }

    // ---- 工作 3: 品牌 ----

    @Test
    public void hotBrandAndSeriesComeBackAsBrandSeriesAndFilterTheGrid() {
        RootActivity root = startApp();
        BrandNavigationActivity brands = openBrands(root);
        GridView hot = (GridView) brands.findViewById(R.id.head_brand_hot_city);
        assertEquals("大众", texts(hot.getChildAt(0)).get(0));
        // performItemClick needs the child view, so the brands page must already be laid out,
        // which openBrands() does.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        CarModelListActivity series = next(brands, CarModelListActivity.class);
        RecyclerView rows = (RecyclerView) series.findViewById(R.id.activity_car_model_listRecyclerView);
        // Laid out so the series list creates its rows before texts() reads them.
        layout(series, 1920);
        assertEquals(Arrays.asList("不限车系", "其他车系", "朗逸", "帕萨特", "途观"), texts(rows));

        // Row 2 is 朗逸, because rows 0 and 1 are the no-limit and other-series entries.
        tapRow(rows, 2);
        // The series result goes to the brands page first; the brands page then sets its own
        // result, with brand and series joined by a space, and root receives that next.
        giveResult(brands, series);
        assertEquals("大众 朗逸", shadowOf(brands).getResultIntent().getStringExtra("brand"));
        giveResult(root, brands);
        assertEquals(Collections.singletonList("大众 朗逸"), cars(root));
    }

    @Test
    public void brandListIsSortedByPinyinAndTheSideBarMovesIt() {
        RootActivity root = startApp();
        BrandNavigationActivity brands = openBrands(root);
        // rows() reads the brand rows as CitySortModel items.
        ListView list = (ListView) brands.findViewById(R.id.country_lvcountry);
        List<String> names = new ArrayList<>();
        for (CitySortModel brand : rows(list)) {
            names.add(brand.getName());
        }
        assertEquals(Arrays.asList("奥迪", "宝马", "奔驰", "本田", "别克", "大众", "丰田", "福特", "日产", "沃尔沃"), names);

        // A 400px window keeps the list short, so the jump to D visibly scrolls it and child 0
        // becomes the first D row, shown with its section letter.
        layout(brands, 400);
        touchLetter(brands, R.id.sidrbar, list, "D");
        // The letter overlay shows the letter under the finger.
        assertEquals("D", label(brands, R.id.dialog));
        assertEquals(Arrays.asList("D", "大众"), texts(list.getChildAt(0)));
    }

    @Test
    public void brandChoicesWithoutASeries() {
        RootActivity root = startApp();
        // 列表里的品牌 (表头占第 0 行), 不限车系
        BrandNavigationActivity brands = openBrands(root);
        ListView list = (ListView) brands.findViewById(R.id.country_lvcountry);
        // With the order checked in the sorting test, 丰田 is index 6 among the models, so position
        // 7 is clicked.
        int toyota = 1 + rows(list).indexOf(find(rows(list), "丰田"));
        list.performItemClick(null, toyota, toyota);
        CarModelListActivity series = next(brands, CarModelListActivity.class);
        // 没选车系就返回: 品牌页还在
        series.onBackPressed();
        giveResult(brands, series);
        // A back press without a series leaves the brands page open, so the same list can be
        // clicked again.
        assertFalse(brands.isFinishing());
        list.performItemClick(null, toyota, toyota);
        series = next(brands, CarModelListActivity.class);
        // Row 0 is the no-limit series, so only the brand is applied and the 丰田 car shows.
        tapRow((RecyclerView) series.findViewById(R.id.activity_car_model_listRecyclerView), 0);
        giveResult(brands, series);
        giveResult(root, brands);
        assertEquals(Collections.singletonList("丰田 汉兰达"), cars(root));

        // 其他品牌: 没有不在品牌表里的车
        brands = openBrands(root);
        click(brands, R.id.head_brand_otherTextView);
        giveResult(root, brands);
        assertEquals(Collections.<String>emptyList(), cars(root));

        // 不限品牌: 全部车
        brands = openBrands(root);
        click(brands, R.id.head_brand_allTextView);
        giveResult(root, brands);
        assertEquals(ALL, cars(root));

        // 没选品牌就返回: 列表不变
        brands = openBrands(root);
        brands.onBackPressed();
        // Backing out still goes through giveResult(), and the grid must stay as it was.
        giveResult(root, brands);
        assertEquals(ALL, cars(root));
    }

    // ---- 工作 4: 城市 ----

    @Test
    public void chosenCityShowsOnTheTabAndFiltersTheGrid() {
        RootActivity root = startApp();
        // The address icon opens the city page here, and the address text opens it later in this
        // test.
        click(root, R.id.fragment_car_choice_addressImageView);
        CityChoiceActivity city = next(root, CityChoiceActivity.class);
        ListView list = (ListView) city.findViewById(R.id.activity_city_choice_listView);
        // 800px leaves room for several rows, so the jump to T shows in child 0.
        layout(city, 800);
        touchLetter(city, R.id.activity_city_choice_sideBar, list, "T");
        assertEquals(Arrays.asList("T", "太原"), texts(list.getChildAt(0)));
        // Unlike the brand list, the index among the models is used directly as the list position.
        int tangshan = rows(list).indexOf(find(rows(list), "唐山"));
        list.performItemClick(null, tangshan, tangshan);
        giveResult(root, city);
        assertEquals("唐山", ((TextView) root.findViewById(R.id.fragment_car_choice_addressTextView)).getText().toString());
        assertEquals(Collections.singletonList("日产 轩逸"), cars(root));

        // 没选城市就返回: 城市和列表不变
        click(root, R.id.fragment_car_choice_addressTextView);
        city = next(root, CityChoiceActivity.class);
        // Here the page's own back button is tested rather than onBackPressed.
        click(city, R.id.activity_city_choice_backImageView);
        giveResult(root, city);
        assertEquals("唐山", ((TextView) root.findViewById(R.id.fragment_car_choice_addressTextView)).getText().toString());
        assertEquals(Collections.singletonList("日产 轩逸"), cars(root));
    }

    // ---- 工作 5: 筛选 ----

    @Test
    public void screenCriteriaReloadTheGrid() {
        RootActivity root = startApp();
        ScreenCarActivity screen = openScreen(root);
        pickGrid(screen, R.id.activity_screen_car_car_modelGridView, 3); // 小型车
        pickGrid(screen, R.id.activity_screen_car_ageGridView, 5); // 5年以上
        pickGrid(screen, R.id.activity_screen_car_millionGridView, 4); // 10万公里以内
        // dragPrice takes values on the 0 to 48 scale: the left thumb moves from 0 to 5.5, then
        // the right from 48 to 8.5, and the labels must read 5 and 8.
        dragPrice(screen, 0, 5.5);
        dragPrice(screen, 48, 8.5);
        assertEquals(Arrays.asList("5", "8"), priceLabels(screen));

        click(screen, R.id.activity_screen_carSizeRelativeLayout);
        CarSizeActivity size = next(screen, CarSizeActivity.class);
        GridView sizes = (GridView) size.findViewById(R.id.activity_car_sizeGridView);
        // The size grid is laid out so that its child 6, the 1.6 cell, exists before it is read
        // and clicked.
        layout(size, 1920);
        assertEquals("1.6", texts(sizes.getChildAt(6)).get(0));
        sizes.performItemClick(sizes.getChildAt(6), 6, 6);
        giveResult(screen, size);
        click(screen, R.id.activity_screen_car_typeRelativeLayout);
        // dialogView searches the latest dialog, which is the transmission dialog just opened.
        click(dialogView(R.id.dialog_category_autoTextView));
        assertEquals("1.6", label(screen, R.id.activity_screen_car_size_valueTextView));
        assertEquals("自动", label(screen, R.id.activity_screen_car_type_valueTextView));

        // Handing the confirmed criteria to root must leave only the car that matches all of them.
        click(screen, R.id.activity_screen_car_confirmTextView);
        giveResult(root, screen);
        assertEquals(Collections.singletonList("大众 朗逸"), cars(root));
    }

    @Test
    public void screenControlsKeepOneChoiceEach() {
        RootActivity root = startApp();
        ScreenCarActivity screen = openScreen(root);
        // 格子只高亮最后点的一项
        pickGrid(screen, R.id.activity_screen_car_ageGridView, 1);
        pickGrid(screen, R.id.activity_screen_car_ageGridView, 2);
        GridView age = (GridView) screen.findViewById(R.id.activity_screen_car_ageGridView);
        for (int i = 0; i < age.getChildCount(); i++) {
            // Each cell's background is a GradientDrawable whose fill marks selection; only cell
            // 2, the last one picked, may be tinted.
            int fill = ((GradientDrawable) age.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals(i == 2 ? 0xFFFFE5E0 : 0xFFFFFFFF, fill);
        }
        // 右滑块到头读作不限, 两个滑块互不越过
        dragPrice(screen, 48, 10.5);
        dragPrice(screen, 10.5, 48);
        assertEquals(Arrays.asList("0", "不限"), priceLabels(screen));
        // The left thumb moves to 30 first; dragging the right one down to 20.5 must stop at the
        // left one, so both labels read 30.
        dragPrice(screen, 0, 30);
        dragPrice(screen, 48, 20.5);
        assertEquals(Arrays.asList("30", "30"), priceLabels(screen));
        // 变速箱: 取消不改, 手动
        click(screen, R.id.activity_screen_car_typeRelativeLayout);
        // Cancel keeps the previous value, the default 不限.
        click(dialogView(R.id.dialog_category_calcelTextView));
        assertEquals("不限", label(screen, R.id.activity_screen_car_type_valueTextView));
        click(screen, R.id.activity_screen_car_typeRelativeLayout);
        // dialog_category_headTextView picks 手动.
        click(dialogView(R.id.dialog_category_headTextView));
        assertEquals("手动", label(screen, R.id.activity_screen_car_type_valueTextView));
        // 排量页没选就返回: 仍是不限
        click(screen, R.id.activity_screen_carSizeRelativeLayout);
        CarSizeActivity size = next(screen, CarSizeActivity.class);
        // Backing out of the size page without a choice leaves the label at 不限.
        size.onBackPressed();
        giveResult(screen, size);
        assertEquals("不限", label(screen, R.id.activity_screen_car_size_valueTextView));
    }

    @Test
    public void screenNoLimitAndOtherMapToTheServersWords() {
        RootActivity root = startApp();
        ScreenCarActivity screen = openScreen(root);
        pickGrid(screen, R.id.activity_screen_car_car_modelGridView, 0); // 不限
        dragPrice(screen, 48, 10.5);
        dragPrice(screen, 10.5, 48); // 价格上限不限
        click(screen, R.id.activity_screen_car_confirmTextView);
        // The no-limit model and an open upper price both leave the page as "0" in the result
        // extras, and the grid then shows every car.
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("model"));
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("zprice"));
        giveResult(root, screen);
        assertEquals(ALL, cars(root));

        screen = openScreen(root);
        pickGrid(screen, R.id.activity_screen_car_car_modelGridView, 8); // 其他
        click(screen, R.id.activity_screen_car_confirmTextView);
        // Position 8 of the model grid sends the literal 其他车型, and no test car matches it.
        assertEquals("其他车型", shadowOf(screen).getResultIntent().getStringExtra("model"));
        giveResult(root, screen);
        assertEquals(Collections.<String>emptyList(), cars(root));
    }

    // ---- 工作 6: 搜索 ----

    @Test
    public void keyboardSearchShowsMatchesAndNearbyCarsAndKeepsHistory() {
        RootActivity root = startApp();
        click(root, R.id.fragment_car_searchTextView);
        SearchActivity search = next(root, SearchActivity.class);
        // search() types the words, fires the keyboard search action and opens the result page.
        SearchResultActivity result = search(search, "2.0");
        assertEquals("——找到4条搜索结果——", label(result, R.id.activity_search_result_findTextView));
        assertEquals(Arrays.asList("丰田 汉兰达", "宝马 3系", "本田 雅阁", "奔驰 E级"),
                results(result, R.id.activity_search_resultRecyclerView));
        // 附近: 所在城市秦皇岛里没匹配上的车
        assertEquals(Arrays.asList("福特 福克斯", "大众 朗逸", "别克 GL8"),
                results(result, R.id.activity_search_result_addressRecyclerView));
        // Row 1 of the nearby list is 大众 朗逸, going by the order just checked.
        tapRow((RecyclerView) result.findViewById(R.id.activity_search_result_addressRecyclerView), 1);
        CarDetailActivity detail = next(result, CarDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("大众 朗逸"));

        // The search page still exists behind the result page, so a second search can run from it.
        search(search, "大众");
        RecyclerView history = (RecyclerView) search.findViewById(R.id.activity_searchRecyclerView);
        layout(search, 1920);
        // History keeps the searches in the order they were made.
        assertEquals(Arrays.asList("2.0", "大众"), texts(history));
        // Tapping a history entry repeats that search; the history count stays at 2, so the repeat
        // adds no duplicate.
        tapRow(history, 0);
        result = next(search, SearchResultActivity.class);
        assertEquals(4, ((RecyclerView) result.findViewById(R.id.activity_search_resultRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, history.getAdapter().getItemCount());

        // 历史在下次打开搜索时还在; 清除后清空
        click(root, R.id.fragment_car_searchImageView);
        search = next(root, SearchActivity.class);
        history = (RecyclerView) search.findViewById(R.id.activity_searchRecyclerView);
        assertEquals(2, history.getAdapter().getItemCount());
        // Clearing empties the list at once, and the next search page starts empty as well.
        click(search, R.id.activity_seach_clearTextView);
        assertEquals(0, history.getAdapter().getItemCount());
        click(root, R.id.fragment_car_searchTextView);
        search = next(root, SearchActivity.class);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.activity_searchRecyclerView)).getAdapter().getItemCount());
    }

    // ---- 服务器出错 (HTTP 500) ----

    @Test
    public void serverErrorsCloseEveryWaitingDialogAndEmptyTheGrid() throws IOException {
        RootActivity root = startApp();
        // Logs in first, so the browsing history page is reachable and the second startApp() runs
        // with a remembered login.
        login(root, "13800000001", "123456");
        click(root, R.id.activity_root_tabCar);
        // These pages are opened while the server still answers normally; the tap starts the
        // detail page, which is built only after the errors begin.
        BrandNavigationActivity brands = openBrands(root);
        tapRow((RecyclerView) root.findViewById(R.id.fragment_carRecyclerView), 0);
        // From here every request gets HTTP 500, so each page built below loads against the error.
        serverError();
        // 车辆详情, 车系, 品牌, 搜索结果, 浏览记录, 记住登录后再启动的车源页
        next(root, CarDetailActivity.class);
        GridView hot = (GridView) brands.findViewById(R.id.head_brand_hot_city);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        next(brands, CarModelListActivity.class);
        openBrands(root);
        click(root, R.id.fragment_car_searchTextView);
        search(next(root, SearchActivity.class), "大众");
        click(myTab(root).getView().findViewById(R.id.fragment_my_recordRelativeLayout));
        next(root, BrowsingHistoryActivity.class);
        // A fresh app start, also against the 500 answers.
        startApp();
        // No waiting dialog from any of the pages above may still be showing.
        assertEquals(0, progressShown());

        // 排序没有答来: 清掉的车不再留在格子里让人点
        click(root, R.id.activity_root_tabCar);
        // Lays out the grid so that row 0's window position can be read before the sort.
        cars(root);
        View row = ((RecyclerView) root.findViewById(R.id.fragment_carRecyclerView)).getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The price-low sort fails with 500, and afterwards nothing may be left where row 0 was.
        click(sortPopup(root).getContentView().findViewById(R.id.layout_sort_search_price_lowTextView));
        touch(root.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(root.getWindow().getDecorView(), MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        settle();
        // A touch on the emptied spot must not start a detail page.
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals(0, progressShown());
    }

    // ---- 帮手 ----

    private static void layout(Activity activity, int height) {
        // Nothing is laid out on its own in these tests. Measuring the decor 1080 wide and exactly
        // height tall makes lists and grids create their visible children, and a smaller height
        // gives fewer children.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, height);
    }

    /** 根页面的页面框里没隐藏的页面 */
    private static List<String> tabs(RootActivity root) {
        List<String> out = new ArrayList<>();
        for (Fragment fragment : root.getFragmentManager().getFragments()) {
            // Only fragments in the root's fragment container count, and hidden ones are skipped,
            // so a tab that is kept but hidden is not reported.
            if (fragment.getId() == R.id.activity_root_fragment && !fragment.isHidden()) {
                out.add(fragment.getClass().getSimpleName());
            }
        }
        return out;
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 车源页格子里每辆车的品牌和车系, 按显示的顺序 */
    private static List<String> cars(RootActivity root) {
        // Only cells that fit within 1920px are counted, and the assertions against ALL show that
        // all eight test cars fit.
        layout(root, 1920);
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.fragment_carRecyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first two space-separated words of the title are brand and series; anything
            // after them is dropped, and a title with no space throws.
            String[] words = ((TextView) grid.getChildAt(i).findViewById(R.id.item_car_titleTextView)).getText().toString().split(" ");
            out.add(words[0] + " " + words[1]);
        }
        return out;
    }

    private static List<String> results(SearchResultActivity result, int id) {
        // 3000px tall so that both result lists lay out all their rows.
        layout(result, 3000);
        RecyclerView list = (RecyclerView) result.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String[] words = ((TextView) list.getChildAt(i).findViewById(R.id.item_result_nameTextView)).getText().toString().split(" ");
            out.add(words[0] + " " + words[1]);
        }
        return out;
    }

    private PopupWindow sortPopup(RootActivity root) {
        click(root, R.id.fragment_car_sort_searchTextView);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private BrandNavigationActivity openBrands(RootActivity root) {
        click(root, R.id.fragment_car_brand_searchTextView);
        BrandNavigationActivity brands = next(root, BrandNavigationActivity.class);
        layout(brands, 1920);
        return brands;
    }

    private ScreenCarActivity openScreen(RootActivity root) {
        click(root, R.id.fragment_car_screenTextView);
        ScreenCarActivity screen = next(root, ScreenCarActivity.class);
        layout(screen, 1920);
        return screen;
    }

    private static List<CitySortModel> rows(ListView list) {
        List<CitySortModel> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not CitySortModel, and nulls, are skipped, so the indexes here count
            // models only.
            if (list.getItemAtPosition(i) instanceof CitySortModel) {
                out.add((CitySortModel) list.getItemAtPosition(i));
            }
        }
        return out;
    }

    private static CitySortModel find(List<CitySortModel> rows, String name) {
        for (CitySortModel row : rows) {
            if (row.getName().equals(name)) {
                return row;
            }
        }
        // Fails the test instead of returning null.
        throw new AssertionError(name + " 不在列表里");
    }

    /** 手指按在字母索引条上 letter 那一格, 再抬起 */
    private void touchLetter(Activity activity, int barId, ListView list, String letter) {
        // Collects the section letters in first-seen order, which matches the bar only while the
        // list is sorted by letter.
        List<String> letters = new ArrayList<>();
        for (CitySortModel row : rows(list)) {
            if (!letters.contains(row.getSortLetters())) {
                letters.add(row.getSortLetters());
            }
        }
        View bar = activity.findViewById(barId);
        // The centre of the letter's band, with the bar split evenly among the letters: with
        // letters A, B, D and a 300px bar, D gives y = 2.5 * 300 / 3 = 250.
        float y = (letters.indexOf(letter) + 0.5f) * bar.getHeight() / letters.size();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        // Laid out again between press and release, so the list's children reflect the jump before
        // the finger lifts.
        layout(activity, list.getRootView().getHeight());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
    }

    private void pickGrid(ScreenCarActivity screen, int id, int position) {
        GridView grid = (GridView) screen.findViewById(id);
        // Passes the child view to the click, and the layout afterwards refreshes the cells before
        // they are read.
        grid.performItemClick(grid.getChildAt(position), position, position);
        layout(screen, 1920);
    }

    /** 把价格条上 from 处的滑块拖到 to (单位: 万) */
    private static void dragPrice(ScreenCarActivity screen, double from, double to) {
        View bar = screen.findViewById(R.id.seekbar);
        // r, a quarter of the bar's height, is the margin at each end of the track, and y is the
        // bar's vertical middle.
        float r = bar.getHeight() / 4f, y = bar.getHeight() / 2f;
        // Maps a value from 0 to 48 onto the track: with width 1000 and height 80, r = 20, so 12
        // lands at 20 + 960 * 12 / 48 = 260.
        touch(bar, MotionEvent.ACTION_DOWN, (float) (r + (bar.getWidth() - 2 * r) * from / 48), y);
        touch(bar, MotionEvent.ACTION_MOVE, (float) (r + (bar.getWidth() - 2 * r) * to / 48), y);
        touch(bar, MotionEvent.ACTION_UP, (float) (r + (bar.getWidth() - 2 * r) * to / 48), y);
    }

    private static List<String> priceLabels(ScreenCarActivity screen) {
        return Arrays.asList(label(screen, R.id.activity_screen_carStartPriceTextView),
                label(screen, R.id.activity_screen_carEndPriceTextView));
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time, so each event stands on its own; MOVE and UP are still read
        // as part of the gesture the earlier DOWN began.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private SearchResultActivity search(SearchActivity search, String words) {
        EditText edit = (EditText) search.findViewById(R.id.activity_searchEditText);
        edit.setText(words);
        // Fires the search action as the keyboard would, without any search button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(search, SearchResultActivity.class);
    }
}
