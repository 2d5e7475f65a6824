package com.ur.lang.react;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

/**
 * A Recipe that the caller pushes values into. New subscribers get the latest value, also after completion, so
 * last() returns it once the source is completed.
 */
public class RecipeSource<T> extends Recipe<T> implements Observer<T> {

    private final Subject<T> subject;

    public RecipeSource() {
        this(ReplaySubject.<T>createWithSize(1));
    }

    private RecipeSource(Subject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    @Override
    public void onNext(T t) {
        subject.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        subject.onError(e);
    }

    @Override
    public void onCompleted() {
        subject.onComplete();
    }
}
