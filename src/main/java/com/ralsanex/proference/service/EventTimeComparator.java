package com.ralsanex.proference.service;

import java.util.Comparator;

/**
 * Orders {@link Event} instances newest first.
 */
final class EventTimeComparator implements Comparator {

    /**
     * Takes two {@link Event} instances and orders the one with the
     * later time stamp first.
     * 
     * {@inheritDoc}
     */
    @Override
    public final int compare(final Object o1, final Object o2) {

        final Event e1 = (Event) o1;
        final Event e2 = (Event) o2;

        // Equal times return 0, so the sort keeps their current relative order.
        if (e1.getTime() == e2.getTime()) {

            return 0;
        }
        // The later time sorts first, giving newest-first order.
        if (e1.getTime() > e2.getTime()) {

            return -1;
        }

        return 1;
    }
}
