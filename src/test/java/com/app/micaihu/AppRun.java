package com.app.micaihu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.next.easynavigation.view.EasyNavigationBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.Store;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: the API server stand-in, launching, the privacy agreement,
 * waiting on the network (the main looper runs while real time passes), tabs, and printing a screen.
 */
class AppRun {
    private static final long TIMEOUT_MS = 20000;
    private final boolean print;
    /** The screens, in the order they were started; the last is on top. */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private int screens;

    AppRun(boolean print) throws Exception {
        this.print = print;
        StubServer.start();
        // utilcode keeps the Application of an earlier test (its provider hands it the new one only in a new process),
        // and its SharedPreferences in a static cache
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().clear(true);
        // and so does the logged-in user: a fresh process has none
        UserInfoManager.getInstance().setCurrentUser(null);
        // and InteractionHelper the black list of an earlier test's user: without a user it keeps an empty one
        InteractionHelper.getInstance().loadBlacklist();
        // and Glide its engine and caches, made with the Application of an earlier test
        Glide.tearDown();
        Application app = RuntimeEnvironment.getApplication();
        // and AppConstants its folders on the external storage of the first test: a process has one external storage
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_PATH).getParentFile().toPath());
        // so does PrefsManager its preferences
        PrefsManager.getInstance().getPreferences().edit().clear().commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Closes the screens still open and stops the server. */
    void finish() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.get().finish();
        }
        destroyFinished();
        StubServer.stop();
    }

    /** Starts a screen over the one on top, which is paused and stopped as the system does. */
    <T extends Activity> T launch(Intent intent, Class<T> type) {
        ActivityController<? extends Activity> below = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        // the screen below stops before the looper runs (setup's visible() idles it): a reply from the network that
        // the new screen asked for comes later than that on a device
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        controller.visible().topActivityResumed(true);
        controllers.add(controller);
        return controller.get();
    }

    /** Destroys the screens that finished, as the system does, and resumes the one then on top. */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controllers.remove(controller);
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        ActivityController<? extends Activity> top = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
        if (top != null && stopped.remove(top)) {
            top.restart().resume();
        }
    }

    /** Runs the main looper until the condition holds; network replies arrive on it as real time passes. */
    void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "agree" on the privacy agreement that a first start shows. */
    void agreeToPrivacy(Activity activity) {
        DialogFragment dialog = findDialog((FragmentActivity) activity);
        assertNotNull("the privacy agreement is shown", dialog);
        dialog.requireView().findViewById(R.id.tvAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    DialogFragment findDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Waits until the splash starts MainActivity, then starts it. */
    MainActivity awaitMain(Activity from) {
        final Intent[] next = new Intent[1];
        await("MainActivity", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return launch(next[0], MainActivity.class);
    }

    /** Starts the app as a first-time user would: the launcher intent, the privacy agreement, the splash, the news. */
    MainActivity start() {
        Activity lunch = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), LunchActivity.class);
        agreeToPrivacy(lunch);
        MainActivity main = awaitMain(lunch);
        awaitNews(main);
        return main;
    }

    /**
     * Starts the app and logs a seeded user in with its account and password through the login screens that a first
     * start opens (QuickLogin, which falls back to PhoneLogin, then 密码登录), as a user does.
     */
    MainActivity startLoggedIn(String account, String password) {
        MainActivity main = start();
        loginWithPassword(next(next(main)), account, password);
        awaitLoggedIn();
        return main;
    }

    /** On the phone login screen: 密码登录, then the account and password, agreed, 登录; returns the password screen. */
    Activity loginWithPassword(Activity phoneLogin, String account, String password) {
        phoneLogin.findViewById(R.id.tvLoginAccount).performClick();
        Activity accountLogin = next(phoneLogin);
        ((TextView) accountLogin.findViewById(R.id.etPhone)).setText(account);
        ((TextView) accountLogin.findViewById(R.id.etPassWord)).setText(password);
        ((CompoundButton) accountLogin.findViewById(R.id.cbAgree)).setChecked(true);
        accountLogin.findViewById(R.id.tvLogin).performClick();
        return accountLogin;
    }

    /** Waits until the login has finished: the user and the task centre's answer are saved, the login screens closed. */
    void awaitLoggedIn() {
        await("the login", () -> UserInfoManager.getInstance().hasTask() && ActivityUtils.getTopActivity() instanceof MainActivity);
    }

    /** Me → settings → 退出登录. */
    void logOut(MainActivity main) {
        openTab(main, 4);
        main.findViewById(R.id.iv_set).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.textView_cancel_login).performClick();
        await("the settings closed", settings::isFinishing);
    }

    /** The dialog of that type that is showing (android.app.Dialog, not a DialogFragment), or null. */
    static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The screen that the activity starts next (within two seconds). */
    Activity next(Activity from) {
        Activity next = started(from, 2000);
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        return next;
    }

    /** The text of the newest toast (the app's own and utilcode's), or null. */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : firstText(toast.getView());
    }

    /** The first text in a view that is not on the screen (a toast's), or null. */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Waits until the home tab lists news. */
    void awaitNews(Activity main) {
        await("the first page of news", () -> listedItems(main.getWindow().getDecorView()) > 0);
    }

    /** Items shown by the lists (ListView, RecyclerView) on the screen. */
    static int listedItems(View view) {
        if (!onScreen(view)) {
            return 0;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            return ((AdapterView<?>) view).getAdapter().getCount();
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += listedItems(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** Taps a tab of the bottom bar as a user does; returns the screen the tap opened instead, if any. */
    Activity openTab(Activity main, int position) {
        EasyNavigationBar bar = main.findViewById(R.id.navigationBar);
        ((View) bar.getTabList().get(position).getParent().getParent()).performClick();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        Activity opened = started(main, 1000);
        // the pager scrolls to the tab's page as it is drawn
        ViewPager pager = bar.getViewPager();
        while (opened == null && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth()) {
            assertTrue("timed out waiting for the tab's page", System.currentTimeMillis() < end);
            opened = started(main, 100);
        }
        return opened;
    }

    /**
     * Lets time pass on the main looper, drawing the screen each frame as a device does (scroll animations advance
     * when drawn); returns the screen that activity started meanwhile, if any.
     */
    Activity started(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent started = null;
        View root = from.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        while (started == null && System.currentTimeMillis() < end) {
            root.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            destroyFinished();
            started = shadowOf(from).getNextStartedActivity();
            sleep();
        }
        if (started == null) {
            return null;
        }
        try {
            return launch(started, Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows a screen and the screens it opens by itself, then goes back from it. */
    void visit(String name, Activity activity) throws Exception {
        show(name, activity);
        Activity next = started(activity, 1000);
        if (next != null) {
            visit(name, next);
        }
        if (!activity.isFinishing()) {
            back(activity);
        }
    }

    /** Closes the dialog on the screen with its close button. */
    void closeDialog(FragmentActivity activity, int closeId) {
        DialogFragment dialog = findDialog(activity);
        assertNotNull("a dialog is shown", dialog);
        dialog.requireView().findViewById(closeId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes a screen as the back key does. */
    void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the screen. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Shown and inside the window (pages of a pager beside the current one are not). */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints what the screen shows and saves it as a PNG under target/screens. */
    void show(String name, Activity activity) throws Exception {
        if (!print) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = visibleTexts(root);
        FragmentActivity host = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        DialogFragment dialog = host == null ? null : findDialog(host);
        if (dialog != null) {
            texts.addAll(visibleTexts(dialog.getDialog().getWindow().getDecorView()));
        }
        System.out.println("== screen " + (++screens) + " (" + name + "): " + activity.getClass().getSimpleName()
                + (dialog == null ? "" : " + " + dialog.getClass().getSimpleName()));
        System.out.println("   " + String.join(" | ", texts));
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    /** Taps the item of a list on the screen that shows {@code text} (scrolling it into view) and returns the screen it opens. */
    <T extends Activity> T openFromList(Activity screen, String text, Class<T> type) {
        AdapterView<?> list = listWith(screen.getWindow().getDecorView(), text);
        assertNotNull("a list shows " + text, list);
        View item = itemOf(list, text);
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        Activity opened = started(screen, 1000);
        assertTrue("opened " + opened, type.isInstance(opened));
        return type.cast(opened);
    }

    /** The item of the list that shows {@code text}, scrolled into view. */
    static View itemOf(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        int position = 0;
        while (position < adapter.getCount() && !textsOf(adapter.getView(position, null, list)).contains(text)) {
            position++;
        }
        assertTrue("the list shows " + text, position < adapter.getCount());
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static AdapterView<?> listWith(View view, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (textsOf(adapter.getView(i, null, (ViewGroup) view)).contains(text)) {
                    return (AdapterView<?>) view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = listWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the text on the screen (the view that handles taps around it) and returns the screen it opens, if any. */
    Activity tapText(Activity screen, String text) {
        View view = textView(screen.getWindow().getDecorView(), text);
        assertNotNull("the screen shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return started(screen, 1000);
    }

    static View textView(View view, String text) {
        if (view instanceof TextView && onScreen(view) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Like {@link #await}, but drawing the screen each frame, so that lists lay out and scroll animations run. */
    void awaitScreen(Activity activity, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; the screen shows " + visibleTexts(root),
                    System.currentTimeMillis() < end);
            root.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            destroyFinished();
            sleep();
        }
    }

    /** A form POST to the API server stand-in, as another device of the app sends it; returns the answer's JSON. */
    static JsonObject api(String url, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Picks {@code file} in the photo picker that {@code from} opened (the EasyPhotos stand-in, which asks the system
     * picker), and hands the picker's result back to {@code from}, as the system does.
     */
    void pickPhoto(Activity from, File file) {
        Activity picker = started(from, 1000);
        assertNotNull("the photo picker opens", picker);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }

    /** A first start through the splash to the main screen with its news, going back from the login it offers. */
    MainActivity startToMain() throws Exception {
        MainActivity main = start();
        for (Activity login = started(main, 2000); login != null; login = started(main, 1000)) {
            visit("login", login);
        }
        if (findDialog(main) != null) {
            closeDialog(main, R.id.ivClose);
        }
        return main;
    }

    /** The fragment of that class shown in the activity, looked for through the fragments' own fragments. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the screen");
    }

    /** {@link #startLoggedIn} as the seeded user 铁血老兵, then the main screen with the login reward it offers closed. */
    MainActivity startLoggedInToMain() {
        MainActivity main = startLoggedIn("13800000001", "laobing123");
        started(main, 1000);
        if (findDialog(main) != null) {
            closeDialog(main, R.id.ivClose);
        }
        return main;
    }

    /**
     * Me → 今日任务 after a day's task: the task centre shows what the day earned and the task done (in the colour of
     * what was earned); back on the Me tab, the user's numbers.
     */
    void awaitTaskDone(Activity main, int task, String earnedToday, String... numbers) {
        openTab(main, 4);
        started(main, 300);
        Activity centre = tapText(main, "今日任务");
        awaitTexts(centre, earnedToday);
        assertEquals(centre.getColor(R.color.usertask_price), ((TextView) centre.findViewById(task)).getCurrentTextColor());
        back(centre);
        started(main, 300);
        awaitTexts(main, numbers);
    }

    /** A small picture in the app's files, as a user has one on the phone. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Brings a screen back to the front (as after the screen it opened is closed): pauses and resumes it. */
    void resume(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the view from height {@code fromY} to {@code toY} in ten moves and lets go. */
    static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Whether the server's table holds a row of the user with that field's value. */
    static boolean stored(String table, String uid, String field, String value) {
        Store store = StubServer.store();
        synchronized (store) {
            return !store.where(table, r -> uid.equals(Store.str(r, "uid")) && value.equals(Store.str(r, field))).isEmpty();
        }
    }

    /** Waits until the screen shows each of the texts. */
    void awaitTexts(Activity screen, String... texts) {
        awaitScreen(screen, String.join(", ", texts),
                () -> visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    /**
     * A finger on the view, as a user's touch: down at {@code from} of its width (at half its height), moved to
     * {@code to} and lifted (the same place for a tap); then the taps' and animations' time passes.
     */
    void swipe(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * from, y, 0));
        for (int i = 1; i <= 4 && from != to; i++) {
            float x = at[0] + view.getWidth() * (from + (to - from) * i / 4);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + view.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
