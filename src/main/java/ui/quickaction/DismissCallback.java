package ui.quickaction;

/** Held by {@link QuickAction} for a dismiss notification; it is never set or called. */
interface DismissCallback {
}
