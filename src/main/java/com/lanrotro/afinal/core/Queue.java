/*
 * Queue contract over Collection with head access, insertion and removal.
 */
package com.lanrotro.afinal.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
    @Override
    boolean add(E object);

    E element();

    boolean offer(E object);

    E peek();

    E poll();

    E remove();
}
