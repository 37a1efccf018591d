/*
 * A two-button confirmation dialog that shows a title and a message. The four-argument constructor
 * stores the text and a callback, and onCreate inflates the layout, fills in the text and wires
 * the buttons. Cancel only closes the dialog, while the confirm button closes it and then reports
 * its view ID to the callback.
 */
package com.quanelio.makeupstylist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanelio.makeupstylist.R;

public class SelectUpdateDialog extends Dialog {


    Context context;
    SelectDialogButtonListener listener;
    String title;
    String content;

    TextView mTvSelectDialogTitle;
    TextView mTvSelectDialogContent;

    Button mBtnSelectDialogCancel;
    Button mBtnSelectDialogDetermine;

    public SelectUpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SelectUpdateDialog(Context context, int theme) {
        super(context, R.style.SelectDialogStyle);
        this.context = context;
    }

    /**
     * The only constructor that stores title, content and listener, which onCreate and the confirm
     * button read later.
     */
    public SelectUpdateDialog(Context context,String title,String content,SelectDialogButtonListener listener) {
        super(context, R.style.SelectDialogStyle);
        this.context = context;
        this.content = content;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = this.getLayoutInflater().inflate(R.layout.dialog_select_update, null);

        mTvSelectDialogTitle = contentView.findViewById(R.id.tvSelectDialogTitle);
        mTvSelectDialogContent = contentView.findViewById(R.id.tvSelectDialogContent);

        mBtnSelectDialogCancel = contentView.findViewById(R.id.btnSelectDialogCancel);
        mBtnSelectDialogDetermine = contentView.findViewById(R.id.btnSelectDialogDetermine);

        mTvSelectDialogTitle.setText(title);
        mTvSelectDialogContent.setText(content);

        setContentView(contentView);

        // Runs after the views are looked up, since it sets click handlers on the buttons found
        // above.
        initButtonListener();

    }

    void initButtonListener(){
        mBtnSelectDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnSelectDialogDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closing.
                dismiss();
                listener.checkButton(R.id.btnSelectDialogDetermine);
            }
        });
    }
    /**
     * Receives the view ID of the clicked button; only the confirm button reports, passing
     * R.id.btnSelectDialogDetermine.
     */
    public interface SelectDialogButtonListener {
        void checkButton(int ID);
    }
}
