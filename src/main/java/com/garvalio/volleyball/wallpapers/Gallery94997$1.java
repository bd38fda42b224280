package com.garvalio.volleyball.wallpapers;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class Gallery94997$1 implements DialogInterface.OnClickListener {
    final Gallery94997 activity;

    Gallery94997$1(Gallery94997 this$0) {
        this.activity = this$0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; the request code comes from the menu handler.
        if (which == -1) {
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.activity.permissionRequestCode);
        }
    }
}
