package com.app.micaihu;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.view.lunch.LunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API server stand-in, launches LunchActivity as the launcher intent does,
 * runs through the splash to MainActivity, logs the seeded user in at the login screens a first start opens and
 * opens each tab, printing every screen and saving it as a PNG under
 * target/screens. Not a test (its name does not end in Test); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun(true);
        Activity lunch = run.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), LunchActivity.class);
        run.show("splash", lunch);
        run.agreeToPrivacy(lunch);
        Activity main = run.awaitMain(lunch);
        run.awaitNews(main);
        run.show("home", main);
        // on its first start the main screen asks the user to log in: the seeded user 铁血老兵 logs in with a password
        Activity phoneLogin = run.next(run.next(main));
        run.show("login", phoneLogin);
        run.show("password-login", run.loginWithPassword(phoneLogin, "13800000001", "laobing123"));
        run.awaitLoggedIn();
        run.started(main, 1000);
        if (run.findDialog((FragmentActivity) main) != null) {
            run.show("login-reward", main);
            run.closeDialog((FragmentActivity) main, R.id.ivClose);
        }
        String[] tabs = {"home", "topics", "armory", "messages", "me"};
        for (int tab = 1; tab < tabs.length; tab++) {
            Activity opened = run.openTab(main, tab);
            if (opened == null) {
                run.show(tabs[tab], main);
            } else {
                run.visit(tabs[tab], opened);
            }
        }
        run.finish();
    }
}
