/*
 * Names the stages around consuming, undoing and redoing a recorded change.
 */
package com.ur.reversible;

public enum ReversibleAction {
    Consume, ConsumeNew, PreUndo, PostUndo, PreRedo, PostRedo
}
