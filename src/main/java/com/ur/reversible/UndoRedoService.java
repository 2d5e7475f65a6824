package com.ur.reversible;

public interface UndoRedoService<T> extends ReversibleConsumer<T> {
    void addListener(UndoRedoListener<T> listener);

    void removeListener(UndoRedoListener<T> listener);

    int getMaximumNumberOfUndoSteps();

    boolean canUndo();

    boolean canRedo();

    /**
     * @return the reversible undone, or null when there is nothing to undo
     */
    Reversible<T> undo();

    /**
     * @return the reversible redone, or null when there is nothing to redo
     */
    Reversible<T> redo();

    boolean isUndoingOrRedoing();

    void clear();

    int getUndoStackSize();
}
