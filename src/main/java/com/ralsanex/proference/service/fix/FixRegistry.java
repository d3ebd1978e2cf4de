/*
 * Builds a fresh array of Fix objects, one per listed class, in the order of fixClasses.
 */
package com.ralsanex.proference.service.fix;

import java.util.LinkedList;

public final class FixRegistry {

    /**
     * Order here is the order getFixes returns; each class needs a no-argument constructor
     * reachable by newInstance.
     */
    static Class[] fixClasses = new Class[] {   DefaultsFix.class,
                                                PriorityFix.class,
                                                WallpaperDirFix.class,
                                                OrphanWallpaperFix.class,
                                                MissingWallpaperFix.class,
                                                TimedRuleFix.class,
                                                RuleLimitFix.class};

    public static Fix[] getFixes() {
        LinkedList<Fix> fixes = new LinkedList<Fix>();
        for (Class<? extends Fix> type: fixClasses) {
            Fix fix = null;
            try {
                // Any instantiation failure aborts the whole call as a RuntimeException, so no
                // partial array is returned.
                fix = type.newInstance();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            fixes.add(fix);
        }
        return fixes.toArray(new Fix[fixes.size()]);
    }
}
