/*
 * Builder gathers the activity, the MIME type (by default ShareContentType.FILE), the file URI, an
 * optional target component and a chooser title. build hands them to a Share2, and shareBySystem
 * turns them into one ACTION_SEND intent started from that activity.
 */
package com.lantetia.wheelsurf.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares one file through the system: to a given app component, or through a chooser.
 */
public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
        // The read grant lets the receiving app open the content URI, such as one served by the
        // app's FileProvider, which it could not read without it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When a package name is set, the intent goes straight to that component with no chooser.
        // Otherwise the system chooser opens with title as its heading.
        if (builder.componentPackageName != null) {
            intent.setComponent(new ComponentName(builder.componentPackageName, builder.componentClassName));
            builder.activity.startActivity(intent);
        } else {
            builder.activity.startActivity(Intent.createChooser(intent, builder.title));
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = ShareContentType.FILE;
        private Uri shareFileUri;
        private String componentPackageName;
        private String componentClassName;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /**
         * Give both names together; only the package name decides whether shareBySystem skips the
         * chooser.
         */
        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
