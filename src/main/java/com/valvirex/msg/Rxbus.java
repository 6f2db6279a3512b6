/*
 * Publishes Msg events, keyed by their integer what(), to subscribers that name the keys they
 * want, using RxJava 1. Live events go through a serialized PublishSubject, so posts from several
 * threads are delivered one at a time. postSticky also keeps the latest event per key in a
 * concurrent map, and new subscribers receive those stored events first. register delivers on a
 * scheduler (io by default) and needs the interest array sorted ascending, because matching uses
 * binary search. observe follows a single key with no scheduler of its own, instances come from
 * the Builder, and destroy ends the live stream for everyone.
 */
package com.valvirex.msg;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class Rxbus {
    private static final String TAG = "Rxbus";
    private final Subject<Msg, Msg> mSubject = new SerializedSubject<>(PublishSubject.<Msg>create());
    private final Map<Integer, Msg> mStickyEvent = new ConcurrentHashMap<>();
    private final Scheduler mDefaultScheduler;
    private final boolean mVerbose;
    private final boolean mValidate;

    private Rxbus(@NonNull Scheduler scheduler, boolean verbose, boolean validate) {
        mDefaultScheduler = scheduler;
        mVerbose = verbose;
        mValidate = validate;
    }

    public void post(@NonNull Msg event) {
        Log.i(TAG, "post: " + event);
        mSubject.onNext(event);
    }

    public void postSticky(@NonNull Msg event) {
        Log.i(TAG, "postSticky: " + event);
        // A later sticky post with the same what replaces the stored one; e.g. posting what 7
        // twice keeps only the second.
        mStickyEvent.put(event.what(), event);
        mSubject.onNext(event);
    }

    @NonNull
    public Subscription register(@NonNull Integer[] interests, @NonNull Action1<Msg> action) {
        return register(interests, action, mDefaultScheduler);
    }

    @NonNull
    public Subscription register(@NonNull Integer[] interests, @NonNull Action1<Msg> action, @Nullable Scheduler scheduler) {
        if (mValidate) {
            validate(interests);
        }
        if (scheduler == null) {
            scheduler = mDefaultScheduler;
        }

        // The map lookup runs after observeOn, so sticky events are read on the scheduler thread
        // at delivery time; keys with nothing stored map to null and are dropped.
        Observable<Msg> sticky = Observable.from(interests).observeOn(scheduler).map(mStickyEvent::get).filter(Rxbus::isNotNull);
        // Arrays.binarySearch only works on an ascending array, so with an unsorted array and
        // validation off, matching events can be missed.
        Observable<Msg> common = mSubject.observeOn(scheduler).filter(e -> Rxbus.containsWhat(interests, e));
        // The sticky subscription is started first, but only the live-stream Subscription is
        // returned to the caller.
        logSubscribe(action, sticky);
        return logSubscribe(action, common);
    }

    private Subscription logSubscribe(@NonNull Action1<Msg> action, Observable<Msg> observable) {
        if (mVerbose) {
            return observable.doOnNext(logMessage(action)).subscribe(action);
        } else {
            return observable.subscribe(action);
        }
    }

    @NonNull
    private Action1<Msg> logMessage(@NonNull Action1<Msg> action) {
        return interested -> logDispatch(action, interested);
    }

    @NonNull
    public Observable<Msg> observe(@NonNull Integer of) {
        // The key is looked up once at subscribe time and emitted if present, then concatWith
        // switches to live events; with no observeOn, events arrive on the posting thread.
        Observable<Msg> sticky = Observable.just(of).map(mStickyEvent::get).filter(Rxbus::isPresent);
        Observable<Msg> common = mSubject.filter(msg -> Rxbus.matchesWhat(of, msg));
        Observable<Msg> merged = sticky.concatWith(common);
        if (mVerbose) {
            return merged.doOnNext(Rxbus::logDispatchSingle);
        } else {
            return merged;
        }
    }

    private void validate(Integer[] interests) {
        // Compares against a sorted copy, so {1, 3} passes, duplicates such as {1, 1} pass, and
        // {3, 1} throws.
        Integer[] sorted = Arrays.copyOf(interests, interests.length);
        Arrays.sort(sorted);
        if (!Arrays.equals(sorted, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    public void removeSticky(Integer what) {
        Log.i(TAG, "removeSticky: " + what);
        // Only stops future replays; subscribers that already received the event are unaffected.
        mStickyEvent.remove(what);
    }

    public void destroy() {
        // After onCompleted the subject emits nothing more, so existing subscribers see completion
        // and later posts reach nobody.
        mStickyEvent.clear();
        mSubject.onCompleted();
        Log.i(TAG, "destroyed");
    }

    static Boolean isNotNull(Msg e) {
        return e != null;
    }

    static Boolean containsWhat(Integer[] interests, Msg e) {
        // A non-negative index means the key was found; e.g. interests {2, 5, 9} with what 5 gives
        // index 1.
        return Arrays.binarySearch(interests, e.what()) >= 0;
    }

    static void logDispatch(Action1<Msg> action, Msg interested) {
        Log.d(TAG, String.format("dispatch event %s to %s", interested, action));
    }

    static Boolean isPresent(Msg e) {
        return e != null;
    }

    static Boolean matchesWhat(Integer of, Msg msg) {
        return of.intValue() == msg.what();
    }

    static void logDispatchSingle(Msg e) {
        Log.d(TAG, String.format("dispatch event %s", e));
    }

    public static class Builder {
        private boolean mValidate;
        private boolean mVerbose;
        private Scheduler mScheduler;

        public Builder scheduler(Scheduler scheduler) {
            mScheduler = scheduler;
            return this;
        }

        public Builder verbose(boolean verbose) {
            mVerbose = verbose;
            return this;
        }

        public Builder validate(boolean validate) {
            mValidate = validate;
            return this;
        }

        public Rxbus build() {
            // Without a scheduler the bus delivers on Schedulers.io(); verbose and validate
            // default to false.
            Scheduler scheduler = mScheduler == null ? Schedulers.io() : mScheduler;
            return new Rxbus(scheduler, mVerbose, mValidate);
        }
    }
}
