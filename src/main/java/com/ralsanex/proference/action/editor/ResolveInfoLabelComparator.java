/*
 * Orders launcher entries by their displayed label using plain String.compareTo. The order is
 * therefore case-sensitive and by UTF-16 code unit, so uppercase letters sort before lowercase.
 * Each comparison loads both labels from the package manager again.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class ResolveInfoLabelComparator
    implements Comparator
{

    ResolveInfoLabelComparator(ActivityLoadTask task, Context context)
    {
        owner = task;
        this.context = context;
    }

    public final int compare(Object first, Object second)
    {
        ResolveInfo firstInfo = (ResolveInfo)first;
        ResolveInfo secondInfo = (ResolveInfo)second;
        String firstLabel = firstInfo.loadLabel(context.getPackageManager()).toString();
        String secondLabel = secondInfo.loadLabel(context.getPackageManager()).toString();
        // For example, "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97.
        return firstLabel.compareTo(secondLabel);
    }

    final ActivityLoadTask owner;
    private final Context context;
}
