/*
 * A factory base class: create() forwards to createHolder(), which returns null unless a subclass
 * overrides one of the two.
 */
package com.galneno.program.convenientbanner;

/**
 * Makes the holder that draws one banner page. Callers override either create() or
 * createHolder(); the banner asks create().
 */
public abstract class HolderCreator {

    public Object create() {
        return createHolder();
    }

    public Object createHolder() {
        return null;
    }
}
