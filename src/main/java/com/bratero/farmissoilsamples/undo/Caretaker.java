package com.bratero.farmissoilsamples.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo history, oldest first.
 */
public class Caretaker {
    private final List<AbstractMemento> mementos = new ArrayList<>();

    public void add(AbstractMemento memento) {
        mementos.add(memento);
    }

    /**
     * Removes and returns the newest memento, or the nil memento when the history is empty.
     */
    public AbstractMemento getLastMemento() {
        if (mementos.isEmpty()) {
            return AbstractMemento.NIL;
        }
        return mementos.remove(mementos.size() - 1);
    }

    /**
     * The oldest memento, kept in the history; the nil memento when the history is empty.
     */
    public AbstractMemento getFirstMemento() {
        return mementos.isEmpty() ? AbstractMemento.NIL : mementos.get(0);
    }

    public int getSavedStatesCount() {
        return mementos.size();
    }

    public void clear() {
        mementos.clear();
    }
}
