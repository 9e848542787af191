/*
 * Base class for the Robolectric tests. Before each test it starts a StandInServer on a free port,
 * points http.proxyHost/http.proxyPort at it and resets the App singleton. After each test it
 * waits for outstanding work and then stops the servers. The helpers drive the app as a user
 * would, and each ends in settle() so that network callbacks and main-looper messages have run
 * before the next assertion. next() builds the page that a screen started, and giveResult() hands
 * that page's result back to the screen that started it. serverAnswers() moves the proxy port to a
 * second local server until serverBack() points it back.
 */
package com.app.carcshj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Activity.GuideActivity;
import com.app.carcshj.Activity.LoginActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Fragment.MyFragment;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试的宿主部分: 每个测试起一个新的替身服务器, 由 http.proxyHost/http.proxyPort 指过去,
 * 像用户一样从引导页启动, 点击、输入、等回答.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Created fresh for every test; the proxy port names this server except between
     * serverAnswers() and serverBack().
     */
    protected StandInServer server;
    /**
     * Null until serverAnswers() runs, so stopServer() closes it only when it was created.
     */
    private HttpServer errorServer;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so the port must be read from port() after
        // starting.
        server = StandInServer.start(0);
        // These are the standard Java proxy properties, so requests that honour them reach the
        // local server whatever host their URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // App 是进程内单例, 测试之间清回启动时的样子
        App app = App.getInstance();
        app.mLogin = false;
        app.mId = null;
        app.mStore = "0";
        app.mPublish = "0";
        app.mPlace = "秦皇岛";
        app.mName = null;
        app.mUserName = null;
        app.mPwd = null;
        app.mZai = null;
        app.mYi = null;
        app.mImg = null;
        app.mRemember = "1";
        app.mSearch.clear();
    }

    @After
    public void stopServer() {
        // Drains pending requests first, so no callback is still waiting on a server that is about
        // to go away.
        settle();
        server.stop();
        if (errorServer != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            errorServer.stop(0);
        }
    }

    /** 从现在起每个请求都答 500 和一页出错文字, 直到 serverBack() */
    protected void serverError() throws IOException {
        serverAnswers(500, "<html>500 Internal Server Error</html>");
    }

    /** 从现在起每个请求都答 code 和 body, 直到 serverBack(); 数组里放最近收到的表单 */
    protected String[] serverAnswers(final int code, final String body) throws IOException {
        // The one-element array lets the anonymous handler, which may only capture effectively
        // final locals, hand the latest form body back to the test; each request overwrites it.
        final String[] posted = new String[1];
        errorServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        errorServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Runs on the HttpServer's own thread and URL-decodes the whole body, so
                // name=a%20b comes back as name=a b; read it only after settle() has seen the
                // request finish.
                posted[0] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
                byte[] bytes = body.getBytes("UTF-8");
                // The declared length is the byte count of the UTF-8 body rather than its
                // character count, so Chinese text still matches it.
                ex.sendResponseHeaders(code, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
        errorServer.start();
        System.setProperty("http.proxyPort", String.valueOf(errorServer.getAddress().getPort()));
        return posted;
    }

    protected void serverBack() {
        // Sends requests back to the per-test server; errorServer keeps running until
        // stopServer().
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** 还开着的等待框 (CustomProgressDialog) 的个数 */
    protected static int progressShown() {
        // The shadow records every dialog that was shown, so isShowing() filters out those already
        // closed; dialogs of other types are not counted.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog && dialog.isShowing()) {
                shown++;
            }
        }
        return shown;
    }

    /** 等所有请求的回调都到了主线程, 主线程的消息也都跑完 */
    protected void settle() {
        // Uses a wall-clock deadline because requests run on real threads, which the Robolectric
        // clock cannot time out.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Runs every message already due on the main looper, including request callbacks
            // posted since the last pass.
            looper.idle();
            if (RequestQueue.running() == 0 && looper.isIdle()) {
                // Advances the looper clock by 50 ms to run delayed posts, which may start new
                // requests; the app counts as settled only if none are running afterwards,
                // otherwise the loop goes on.
                looper.idleFor(Duration.ofMillis(50));
                if (RequestQueue.running() == 0) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("请求没有在 15 秒内答完");
            }
            try {
                // Gives the network threads real time to finish before the next poll.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 宿主启动启动器 GuideActivity, 滑到第 4 页, 打开 RootActivity */
    protected RootActivity startApp() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.fragment_guide_viewPager);
        // Selects pages 1, 2 and 3 in turn, ending on index 3, the fourth page; next() then
        // asserts that this started RootActivity.
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i);
        }
        return next(guide, RootActivity.class);
    }

    /** 打开 from 刚启动的页面 */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes a started intent off the shadow's record, so the same start cannot be built twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("没有启动新页面", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the very intent that was started, so its extras reach the new page and
        // giveResult() can match it later.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** 把 page 的结果交回启动它的 caller (startActivityForResult) */
    protected void giveResult(Activity caller, Activity page) {
        Intent started = page.getIntent();
        // Robolectric matches this intent against those the caller started for a result to recover
        // the request code, then delivers the page's result code and data to onActivityResult.
        shadowOf(caller).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle();
    }

    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** 像手指一样点列表的第 position 行 (RecyclerItemClickListener 靠手势) */
    protected void tapRow(RecyclerView list, int position) {
        // A RecyclerView has no rows until it is measured and laid out: width exactly 1080, height
        // at most 1920. A row that would start below that height gets no view, and the assertion
        // fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("第 " + position + " 行不在", row);
        // The centre of the row in the list's own coordinates, which is what dispatchTouchEvent on
        // the list expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Released at the same spot 50 ms after the press, so a gesture detector reads a single
        // tap, not a long press or a scroll.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        settle();
    }

    /**
     * Sets the text directly, without focus, click or settle(); the next click() does the
     * settling.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 最近一条提示 */
    protected static String toast() {
        // Null if no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** 最近打开的对话框里的视图 */
    protected static View dialogView(int id) {
        // Looks in the window of the dialog shown most recently.
        View view = ShadowDialog.getLatestDialog().getWindow().findViewById(id);
        assertNotNull("对话框里没有这个视图", view);
        return view;
    }

    /** 点底部的"我的" */
    protected MyFragment myTab(RootActivity root) {
        click(root, R.id.activity_root_tabMy);
        // Returns the first MyFragment the manager holds, whether hidden or not.
        for (Fragment fragment : root.getFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return (MyFragment) fragment;
            }
        }
        throw new AssertionError("没有我的页面");
    }

    /** 从我的页面点"点击登录", 输入手机号和密码登录, 结果交回我的页面 */
    protected LoginActivity login(RootActivity root, String phone, String pass) {
        MyFragment my = myTab(root);
        // The login link is looked up inside the fragment's root view, not in the activity.
        click(my.getView().findViewById(R.id.fragment_my_loginTextView));
        LoginActivity login = next(root, LoginActivity.class);
        type(login, R.id.activity_login_nameEditText, phone);
        type(login, R.id.activity_login_pwdEditText, pass);
        click(login, R.id.activity_loginImageView);
        // Only a finishing login page has a result to hand back; when login fails the page stays
        // open and is returned as it is.
        if (login.isFinishing()) {
            giveResult(root, login);
        }
        return login;
    }

    /** 像系统相册一样交回一张图: 注册了内容的 content Uri, 请求码 1 */
    protected void pickPhoto(Activity screen, int color) {
        // Granted before the result arrives, so permission checks made while handling it pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A 60x40 PNG of one solid colour. Different colours give different images, and through
        // the hex in the Uri different Uris: 0xFFFF0000 ends the Uri in ffff0000.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Uri uri = Uri.parse("content://media/external/images/media/" + Integer.toHexString(color));
        // Opening this Uri through the content resolver now yields the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
        // The activity the screen started for a result must be a pick, as a gallery request is.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult recovers the request code recorded for this intent and answers RESULT_OK
        // with the Uri as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** 照片由 Universal Image Loader 在它自己的线程里从替身服务器取来: 等到视图显示的是取来的图 */
    protected static BitmapDrawable awaitPhoto(ImageView view) {
        // Uses a real-time deadline because the loader's threads do not follow the Robolectric
        // clock.
        long end = System.currentTimeMillis() + 20000;
        while (!isPhoto(view.getDrawable()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The loader hands its bitmap to the main thread, so the looper must be idled before
            // the view can change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("照片没有显示", isPhoto(view.getDrawable()));
        return (BitmapDrawable) view.getDrawable();
    }

    private static boolean isPhoto(Drawable drawable) {
        // Drawables inflated from a resource record its id, and -1 means none, so a placeholder
        // from resources is not mistaken for the fetched photo.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1;
    }

    /** 一棵视图树里看得见的文字 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so its children are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so their text is collected as well; empty and
        // all-blank text is dropped.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        // Walks depth-first in child order, so the list follows layout order within each parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
