/*
 * Seek bar listener that keeps SortAppDialog.progress in step with the bar; ConfirmClickListener
 * later saves that value.
 */
package com.obvitix.launcher.preference;

import android.widget.SeekBar;

class ProgressListener implements SeekBar.OnSeekBarChangeListener {
    final SortAppDialog dialog;

    ProgressListener(SortAppDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // The value is offset by 10, so a bar at 0 gives progress 10 and a bar at 50 gives 60.
        dialog.progress = progress + 10;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
    
};
