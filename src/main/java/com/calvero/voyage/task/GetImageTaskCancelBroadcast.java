/*
 * An IntentFilter for the image-task cancel action. getIntent builds a matching Intent, and
 * sending it locally cancels running GetImageTask instances.
 */
package com.calvero.voyage.task;

import android.content.Intent;
import android.content.IntentFilter;

public class GetImageTaskCancelBroadcast extends IntentFilter {

    public Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction("com.example.voyage.IMAGE_TASK_CANCEL");
        return intent;
    }

    public GetImageTaskCancelBroadcast() {
        super("com.example.voyage.IMAGE_TASK_CANCEL");
    }
}
