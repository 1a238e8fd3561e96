package com.daltedex.module_callershow.util.RxBus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The caller-show module's event bus: posted events reach the subscribers of their class.
 */
public class CsBus {

    private static final CsBus sIns = new CsBus();

    /**
     * Serialized so posts from several threads reach subscribers one at a time. Being a
     * PublishSubject, it replays nothing to late subscribers.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static CsBus getIns() {
        return sIns;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Filters by class, so subclasses of eventType match too.
        return mBus.ofType(eventType);
    }
}
