/*
 * Event listener given a reversible action and the reversible it applies to.
 */
package com.ur.reversible;

import java.util.EventListener;

public interface UndoRedoListener<T> extends EventListener {
    void perform(ReversibleAction action, Reversible<T> reversible);
}
