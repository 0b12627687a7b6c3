/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): a share target. share() hands
 * the title, text and link to the system as a text/plain ACTION_SEND, then reports completion to
 * the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;

    Platform(Context context) {
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, SSOSetting(true) makes the platform authorize through its web
     * page instead of its installed app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, params.body())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        Throwable failure = null;
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            failure = e;
        }
        // The listener gets onComplete as soon as the system accepts the intent and never gets
        // onCancel, unlike ShareSDK, which reports the platform's own outcome.
        answer(failure);
    }

    private void answer(final Throwable failure) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    target.onError(Platform.this, ACTION_SHARE, failure);
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * This setter and setSite, setSiteUrl, setShareType and setAddress store nothing here,
         * unlike ShareSDK, which passes them to the platforms that use them.
         */
        public void setComment(String comment) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setAddress(String address) {
        }

        public String getUrl() {
            return url != null ? url : titleUrl;
        }

        /** The text followed by the link unless it holds it already; an image alone gives its location. */
        String body() {
            StringBuilder body = new StringBuilder(text == null ? "" : text);
            String link = getUrl();
            if (link != null && body.indexOf(link) < 0) {
                body.append(body.length() > 0 ? " " : "").append(link);
            }
            if (body.length() == 0) {
                body.append(imageUrl != null ? imageUrl : imagePath == null ? "" : imagePath);
            }
            return body.toString();
        }
    }
}
