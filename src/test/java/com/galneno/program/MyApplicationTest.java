/*
 * Checks that Robolectric starts the manifest's MyApplication before the test. It also checks that
 * startup filled the static context with the application itself, created the Gson, initialised the
 * image loader and gave OkGo an in-memory cookie store.
 */
package com.galneno.program;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestApplicationStartsAndSetsItsStatics() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        assertNotNull(MyApplication.getGson());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(OkGo.getInstance().getCookieStore() instanceof MemoryCookieStore);
    }
}
