// Stand-in for the Lorvevel SDK's bounded packet queue (liblinker.common): adding past the capacity
// drops the oldest element.
package com.lorvevel.liblinker.common;

import java.util.ArrayList;

public class CircularArrayList<E> extends ArrayList<E> {
    private final int mCapacity;

    public CircularArrayList(int capacity) {
        super(capacity);
        mCapacity = capacity;
    }

    @Override
    public boolean add(E e) {
        if (size() >= mCapacity) {
            remove(0);
        }
        return super.add(e);
    }
}
