/*
 * Collects picked students from several classes and sends one feedback text to all of them.
 * onCreate restores the homework ID, the allowed class IDs and the text, then lists the allowed
 * classes with a picked-student count for each. It wires three actions: a class row opens the
 * student picker with request code 0, the content area opens the text editor with request code 1,
 * and Send posts the text and the joined student IDs from a worker thread. onActivityResult files
 * each class's picks in mHomeworkFeedbackStudentsData under the class ID and updates that row's
 * count. A successful send stores a local record and resets every pick.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativePubHomeworkFeedbackClassesActivity extends ActionBarActivity {
    private ListView mHomeworkFeedbackRangeList;
    private RelativeLayout mHomeworkFeedbackContentArea;
    private TextView mHomeworkFeedbackContentText;
    private Button mHomeworkFeedbackSend;

    /**
     * Backing data of the class list: each map holds title (class name), classID (an Integer) and
     * rangeitems (the picked count, as a String); the adapter, onActivityResult and the send
     * thread all read or change these maps.
     */
    private List<HashMap<String, Object>> mFeedbackRangeItemList;
    private SimpleAdapter mFeedbackRangeListAdapter;

    private ArrayList<String> mHomeworkFeedbackStudents = new ArrayList<String>();

    /**
     * Must be a decimal integer by the time Send gets past its checks, because it goes through
     * Integer.valueOf there.
     */
    private String mHomeworkID = "";
    /**
     * ID of the class whose row was clicked last; it is set before the student picker opens and
     * read when the picker's result arrives, so that result is filed under this class.
     */
    private String mClassID = "";
    /**
     * Comma-separated class IDs, such as "3,12"; only these classes are listed.
     */
    private String mClassesIDs = "";

    private String mHomeworkFeedbackContent = "";

    /**
     * Picked student IDs per class ID string; a new result for a class replaces that class's list
     * rather than adding to it.
     */
    private HashMap<String, ArrayList<String>> mHomeworkFeedbackStudentsData = new HashMap<String, ArrayList<String>>();

    private DBServiceImpl mDBServiceImpl = new DBServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtil.setStatusBarBg(this);

        setContentView(R.layout.activity_native_pubhomework_feedback_classes);

        // A Bundle that onSaveInstanceState stored in the static cache under this class's name
        // takes the place of the one passed in, even when the system passed one.
        if(CommonFunction.ActivityBundleCache.containsKey(NativePubHomeworkFeedbackClassesActivity.class.toString())) {
            savedInstanceState = CommonFunction.ActivityBundleCache.get(NativePubHomeworkFeedbackClassesActivity.class.toString());
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("homework_id") != null) {
                mHomeworkID = (String) savedInstanceState.getSerializable("homework_id");
            }
            if (savedInstanceState.getSerializable("classes_ids") != null) {
                mClassesIDs = (String) savedInstanceState.getSerializable("classes_ids");
            }
            if (savedInstanceState.getSerializable("feedback") != null) {
                mHomeworkFeedbackContent = (String) savedInstanceState.getSerializable("feedback");
            }
        }

        // Intent extras are read after the saved state, so a homework or class ID passed in the
        // intent wins over a restored one; the text comes only from saved state.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("homework_id") != null) {
            mHomeworkID = getIntent().getExtras().getString("homework_id");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("classes_ids") != null) {
            mClassesIDs = getIntent().getExtras().getString("classes_ids");
        }

        mHomeworkFeedbackSend = (Button) findViewById(R.id.btn_send_homework_feedback);
        mHomeworkFeedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click starts a new thread so the publish call stays off the UI thread;
                // every toast and view change inside goes back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty mHomeworkID leaves no homework to attach the feedback to, so
                        // the send stops with a toast before any IDs are joined.
                        if (mHomeworkFeedbackStudentsData == null || mHomeworkID.length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NativePubHomeworkFeedbackClassesActivity.this, "没有任何学生信息", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }

                        // The listener callbacks show their toasts on the UI thread; this worker's
                        // looper is quit once the request is done, so the thread ends.
                        Looper.prepare();
                        // Joins the picked IDs of all classes with commas: {"12": ["5","7"], "13":
                        // ["9"]} gives "5,7,9,", and the trailing comma is dropped below; HashMap
                        // order decides which class comes first.
                        String studentIDs = "";
                        Iterator iter = mHomeworkFeedbackStudentsData.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry entry = (Map.Entry)iter.next();
                            entry.getKey();
                            ArrayList<String> feedbackStudents = (ArrayList<String>)entry.getValue();
                            if (feedbackStudents != null) {
                                for(String stuID : feedbackStudents) {
                                    studentIDs += stuID;
                                    studentIDs += ",";
                                }
                            }
                        }
                        // Guarded because on an empty string, substring(0, -1) would throw
                        // StringIndexOutOfBoundsException.
                        if (studentIDs.length() > 0) {
                            studentIDs = studentIDs.substring(0, studentIDs.length() - 1);
                        }

                        final String saveStudentIDs = new String(studentIDs);
                        // The names of the classes with picked students, as "3班,4班", for the
                        // local record.
                        String classNames = "";
                        for (HashMap<String, Object> classRangeItem : mFeedbackRangeItemList) {
                            // A class counts as picked unless its count is the string "0"; counts
                            // are kept as text, so the comparison is on strings.
                            if (!"0".equals(classRangeItem.get("rangeitems"))) {
                                classNames += (classNames.length() > 0 ? "," : "") + classRangeItem.get("title");
                            }
                        }
                        final String saveClassNames = classNames;

                        // Requires at least one picked student and non-empty text on screen; the
                        // text is read from the TextView, which onActivityResult keeps in step
                        // with mHomeworkFeedbackContent.
                        if (studentIDs.length() == 0 || mHomeworkFeedbackContentText.getText().toString().length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NativePubHomeworkFeedbackClassesActivity.this, "请选择反馈对象和输入反馈内容", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }

                        // Integer.valueOf throws NumberFormatException here if mHomeworkID is not
                        // a decimal integer.
                        HttpUtil.getInstance().publishHomeworkFeedback(mHomeworkFeedbackContentText.getText().toString(),
                                Integer.valueOf(mHomeworkID),
                                studentIDs,
                                new HttpUtil.IMessageListener() {
                                    @Override
                                    public void onSuccess(String success) {
                                        // Keeps a local record of the sent feedback with the
                                        // classes it went to, the current date, the homework ID
                                        // and the joined student IDs.
                                        mDBServiceImpl.insertHomeworkFeedback(saveClassNames, "", mHomeworkFeedbackContentText.getText().toString(), CommonFunction.getCurDateToStr(), mHomeworkID, saveStudentIDs);

                                        // View changes must run on the UI thread. This clears the
                                        // text, the kept text and the picked students, and sets
                                        // each class's count in the list's data to "0", so a next
                                        // send starts from nothing.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NativePubHomeworkFeedbackClassesActivity.this, "作业反馈发送成功", Toast.LENGTH_LONG).show();
                                                mHomeworkFeedbackContentText.setText("");
                                                mHomeworkFeedbackContent = "";
                                                mHomeworkFeedbackStudentsData.clear();
                                                for (HashMap<String, Object> classRangeItem : mFeedbackRangeItemList) {
                                                    classRangeItem.put("rangeitems", "0");
                                                }
                                                mFeedbackRangeListAdapter.notifyDataSetChanged();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailed() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NativePubHomeworkFeedbackClassesActivity.this, "作业反馈发送失败", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }
                                });

                        // The listener has already run, so the loop ends at once.
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();

            }
        });

        mHomeworkFeedbackContentArea = (RelativeLayout) findViewById(R.id.area_homework_feedback_content);
        mHomeworkFeedbackContentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current text to the editor; the edited text comes back under request
                // code 1.
                Intent intent = new Intent(NativePubHomeworkFeedbackClassesActivity.this, NativePubHomeworkFeedbackContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("content", mHomeworkFeedbackContent);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        mHomeworkFeedbackContentText = (TextView) findViewById(R.id.text_homework_feedback_content);
        // Shows text restored from saved state, or nothing on a fresh start.
        mHomeworkFeedbackContentText.setText(mHomeworkFeedbackContent);

        mHomeworkFeedbackRangeList = (ListView) findViewById(R.id.lt_homework_feedback_classes);
        mHomeworkFeedbackRangeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NativePubHomeworkFeedbackClassesActivity.this, NativePubHomeworkFeedbackStudentsActivity.class);
                Bundle bundle = new Bundle();
                // The row tag is the Integer class ID set in getView; it is kept in mClassID
                // because the picker's result carries only the picked list, not the class.
                mClassID = String.valueOf(((Integer) view.getTag()).intValue());
                bundle.putInt("class_id", (int)view.getTag());
                bundle.putString("homework_id", mHomeworkID);
                intent.putExtras(bundle);
                // Request code 0 routes the picker's result to the student branch of
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        });

        mFeedbackRangeItemList = new ArrayList<HashMap<String,Object>>();
        // Only classes whose ID is one of the comma-separated mClassesIDs are listed, and each
        // starts with a count of "0".
        for(HashMap<String, String> classInfo : Profile.getInstance().getTeachClass()) {
            // Wrapping both sides in commas matches whole IDs only: with mClassesIDs "3,12", the
            // text ",3,12," contains ",12," but not ",1,", so class 1 is not listed.
            if (mClassesIDs != null && ("," + mClassesIDs + ",").contains("," + classInfo.get("class_id") + ",")) {
                HashMap<String, Object> feedbackRangeItem = new HashMap<String, Object>();
                feedbackRangeItem.put("title", classInfo.get("class_name"));
                // class_id must be a decimal integer; stored as an Integer, it becomes the row tag
                // in getView.
                feedbackRangeItem.put("classID", Integer.valueOf(classInfo.get("class_id")));
                feedbackRangeItem.put("rangeitems", "0");
                mFeedbackRangeItemList.add(feedbackRangeItem);
            }
        }

        // getView also tags each row with its Integer classID. The click handler depends on that
        // tag.
        mFeedbackRangeListAdapter = new SimpleAdapter(NativePubHomeworkFeedbackClassesActivity.this,
                mFeedbackRangeItemList,
                R.layout.list_navigate_pubhomework_feedback_classes_item,
                new String[]{"title", "rangeitems"},
                new int[]{R.id.title_homework_feedback_range_item, R.id.text_homework_feedback_range_item})
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView already binds title and rangeitems through the from/to arrays; the
                // texts are set again from the same map.
                View v = super.getView(position, convertView, parent);

                HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
                if (map != null) {
                    TextView className = (TextView) v.findViewById(R.id.title_homework_feedback_range_item);
                    TextView classRangeNum = (TextView) v.findViewById(R.id.text_homework_feedback_range_item);
                    className.setText((String) map.get("title"));
                    classRangeNum.setText((String) map.get("rangeitems"));

                    v.setTag(map.get("classID"));
                }

                return v;
            }
        };
        mHomeworkFeedbackRangeList.setAdapter(mFeedbackRangeListAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the student picker and 1 the text editor; a result with no data, as when the
        // other screen is left with the back key, changes nothing, and resultCode is not
        // consulted.
        switch(requestCode) {
            case 0:
                if (data != null && data.getExtras() != null && data.getExtras().getSerializable("result") != null) {
                    mHomeworkFeedbackStudentsData.put(mClassID, (ArrayList<String>) data.getExtras().getSerializable("result"));
                    for (HashMap<String, Object> classRangeItem : mFeedbackRangeItemList) {
                        // Finds the row of the class that was clicked and shows its new count;
                        // picking three students for class 12 sets that row's rangeitems to "3".
                        if (mClassID.equals(String.valueOf((int)classRangeItem.get("classID")))) {
                            classRangeItem.put("rangeitems", String.valueOf(mHomeworkFeedbackStudentsData.get(mClassID).size()));
                            break;
                        }
                    }

                    // Redraws the rows so the new count appears.
                    mFeedbackRangeListAdapter.notifyDataSetChanged();
                }
                break;

            case 1:
                if (data != null && data.getExtras() != null && data.getExtras().getString("result") != null) {
                    // Kept in the field as well, so onSaveInstanceState saves it and the editor
                    // gets it back the next time it opens.
                    mHomeworkFeedbackContent = data.getExtras().getString("result");
                    mHomeworkFeedbackContentText.setText(data.getExtras().getString("result"));
                }
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("homework_id", mHomeworkID);
        savedInstanceState.putSerializable("classes_ids", mClassesIDs);
        savedInstanceState.putSerializable("feedback", mHomeworkFeedbackContent);
        // Also puts the Bundle in the static cache under this class's name, where onCreate looks
        // first; only the three strings are saved, not the picked students or counts.
        CommonFunction.ActivityBundleCache.put(NativePubHomeworkFeedbackClassesActivity.class.toString(), savedInstanceState);

        super.onSaveInstanceState(savedInstanceState);
    }

}
