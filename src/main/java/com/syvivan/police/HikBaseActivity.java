/*
 * Lets several callbacks share one activity's results: each registered handler receives every
 * result this activity gets.
 */
package com.syvivan.police;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class HikBaseActivity extends Activity {

    /**
     * Handlers stay for the activity's lifetime, since nothing removes them.
     */
    private List<ProcessActivityResult> processActivityResultList =  new ArrayList<ProcessActivityResult>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handlers run in the order they were added, each with the same three arguments, and null
        // entries are skipped; adding one handler twice makes it run twice.
        for (ProcessActivityResult processActivityResult : processActivityResultList) {
            if(processActivityResult != null) {
                processActivityResult.onProcess(requestCode, resultCode, data);
            }
        }
    }

    public void addProcessActivityResult(ProcessActivityResult processActivityResult) {
        processActivityResultList.add(processActivityResult);
    }

    public interface ProcessActivityResult {
        void onProcess(final int requestCode, final int resultCode, final Intent data);
    }
}
