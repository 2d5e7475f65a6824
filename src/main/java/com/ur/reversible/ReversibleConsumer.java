package com.ur.reversible;

/**
 * Receives recorded changes. Changes consumed between startSequence and endSequence form one step.
 */
public interface ReversibleConsumer<T> {
    void consume(Reversible<T> reversible);

    boolean isSequenceStarted();

    void startSequence();

    void endSequence();
}
