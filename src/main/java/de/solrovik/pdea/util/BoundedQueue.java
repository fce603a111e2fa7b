package de.solrovik.pdea.util;

import java.util.ArrayDeque;

/**
 * A deque that holds at most capacity elements: add drops the oldest one once it is full, so
 * getFirst is the oldest of the last capacity values added.
 */
public class BoundedQueue<T> extends ArrayDeque<T> {
    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T element) {
        // The newest element is always kept, even with a capacity below 1.
        if (!isEmpty() && size() >= capacity) {
            removeFirst();
        }
        return super.add(element);
    }
}
