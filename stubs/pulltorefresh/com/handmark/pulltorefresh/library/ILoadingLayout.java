/*
 * Replacement for the PullToRefresh library's label interface (com.handmark.pulltorefresh.library),
 * which no registry serves: the texts shown in a pull header or footer.
 */
package com.handmark.pulltorefresh.library;

/**
 * Only two setters; the library's ILoadingLayout also sets the refreshing and release labels, the
 * loading drawable and the typeface.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
