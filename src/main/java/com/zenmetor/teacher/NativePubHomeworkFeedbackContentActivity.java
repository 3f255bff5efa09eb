/*
 * Edits the feedback text. It starts from the text passed in the content extra, and Save returns
 * the edited text under result with RESULT_OK and closes, but only when it is 300 characters or
 * fewer; longer text shows a toast and the screen stays open.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmetor.util.UIUtil;

public class NativePubHomeworkFeedbackContentActivity extends ActionBarActivity {
    private EditText mHomeworkFeedbackContentEdit;
    private Button mHomeworkFeedbackContentSave;

    private String mHomeworkFeedbackContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtil.setStatusBarBg(this);

        setContentView(R.layout.activity_native_pubhomework_feedback_content);

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("content") != null) {
            mHomeworkFeedbackContent = getIntent().getExtras().getString("content");
        }

        mHomeworkFeedbackContentEdit = (EditText) findViewById(R.id.edit_native_homework_feedback_content);
        mHomeworkFeedbackContentEdit.setText(mHomeworkFeedbackContent);

        mHomeworkFeedbackContentSave = (Button) findViewById(R.id.btn_save_homework_feedback_content);
        mHomeworkFeedbackContentSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // length() counts UTF-16 chars, so the limit is 300 chars, and exactly 300 is
                // still accepted.
                if (mHomeworkFeedbackContentEdit.getText().toString().length() <= 300) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Stored with putSerializable; the caller reads it with getString, which
                    // returns it because the stored value is a String.
                    bundle.putSerializable("result", mHomeworkFeedbackContentEdit.getText().toString());
                    intent.putExtras(bundle);
                    NativePubHomeworkFeedbackContentActivity.this.setResult(RESULT_OK, intent);
                    NativePubHomeworkFeedbackContentActivity.this.finish();
                } else {
                    Toast.makeText(NativePubHomeworkFeedbackContentActivity.this, "作业反馈内容过长", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
