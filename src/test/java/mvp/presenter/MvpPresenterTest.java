/*
 * Tests MvpPresenter with a view stub that records only onRequestFinished and a callback that
 * writes into the same list. attachView and detachView set and clear the view the presenter holds.
 * subscribe runs an Observable and reports to the callback and the view; the test idles the main
 * looper while waiting, so results posted there get to run.
 */
package mvp.presenter;

import android.os.Looper;

import net.rx.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import autodispose2.AutoDisposeConverter;
import io.reactivex.rxjava3.core.Observable;
import lifecycle.LifecycleTransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The MVP presenter the army, login and game screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MvpPresenterTest {

    /** A view that records what the presenter tells it. */
    static class RecordingView implements MvpView {
        /**
         * Shared by the view and the callback, so one list holds both kinds of event.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void showLoading(String loadingText) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showError(String error) {
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public <T> LifecycleTransformer<T> bindLifecycle() {
            // Both binding hooks return null; these tests pass without any lifecycle binding from
            // the view.
            return null;
        }

        @Override
        public <T> AutoDisposeConverter<T> bindAutoDispose() {
            return null;
        }

        @Override
        public void onRequestFinished() {
            events.add("finished");
        }
    }

    /**
     * Polls for up to 5000 ms, idling the main looper each round; on timeout it returns without
     * failing and leaves the count asserts to report it.
     */
    private static void await(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void attachAndDetach() {
        MvpPresenter<RecordingView> presenter = new MvpPresenter<>();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        assertSame(view, presenter.getView());
        presenter.detachView();
        assertNull(presenter.getView());
    }

    @Test
    public void resultsReachTheCallbackAndTheAttachedView() throws Exception {
        MvpPresenter<RecordingView> presenter = new MvpPresenter<>();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String t) {
                view.events.add("success " + t);
            }

            @Override
            public void onFailure(Throwable e) {
                view.events.add("failure " + e.getMessage());
            }
        };
        // One success and one failure: each must reach the callback once and end with one
        // onRequestFinished, 2 + 2 = 4 events.
        presenter.subscribe(Observable.just("data"), callback);
        presenter.subscribe(Observable.<String>error(new IllegalStateException("offline")), callback);
        // The order of the two subscriptions' events is not asserted, only their counts.
        await(view.events, 4);
        assertEquals(4, view.events.size());
        assertEquals(2, view.events.stream().filter("finished"::equals).count());
        assertEquals(1, view.events.stream().filter("success data"::equals).count());
        assertEquals(1, view.events.stream().filter("failure offline"::equals).count());
    }
}
