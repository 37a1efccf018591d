/*
 * A download progress dialog with a percent label and a bar, which closes itself once progress
 * reaches 100.
 */
package com.quanelio.makeupstylist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelio.makeupstylist.R;

public class UpdateProgressDialog extends Dialog {

    TextView tvDownProgress;
    ProgressBar pbProgressBar;

    public UpdateProgressDialog(Context context) {
        super(context, R.style.SelectDialogStyle);
    }

    public UpdateProgressDialog(Context context, int theme) {
        super(context, R.style.SelectDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = this.getLayoutInflater().inflate(R.layout.dialog_update_progress, null);

        tvDownProgress = contentView.findViewById(R.id.tvDownProgress);
        pbProgressBar = contentView.findViewById(R.id.pbProgressBar);

        setContentView(contentView);

    }

    /**
     * Values below 100 update both views, so 42 shows "42%" and a bar at 42; 100 or more dismisses
     * the dialog instead of showing a full bar. Call this only after onCreate, since the views are
     * null until then.
     */
    public void setUpdateProgress(int progress){
        if (progress<100){
            tvDownProgress.setText(progress+"%");
            pbProgressBar.setProgress(progress);
        }else{
            this.dismiss();
        }
    }

}
